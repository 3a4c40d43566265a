package ru.talvinex.di

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds one process-wide ComponentProvider. Reading it before init throws; calling init again
 * replaces it.
 */
object DI {

    @SuppressLint("StaticFieldLeak")
    @JvmStatic
    lateinit var componentProvider: ComponentProvider
        private set

    fun init(applicationContext: Context) {
        componentProvider = ComponentProvider(applicationContext)
    }
}
