/*
 * Extension that registers a disposable with a composite for joint disposal.
 */
package ru.veldeno.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addTo(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}
