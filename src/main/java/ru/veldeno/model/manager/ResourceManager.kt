package ru.veldeno.model.manager

import android.content.Context
import javax.inject.Inject

/**
 * Провайдер для запросов ресурсов из контекста приложения.
 *
 * Из презентора не должно быть обращений к методам андроид класса (View, Activity и т.п.),
 * по этому toast-сообщение с текством по ид ресурса выглядит так:
 * mViewState.showMessage(resourceManager.getString(R.string.message_hello_world))
 */
class ResourceManager @Inject constructor(private val context: Context) {
    fun getString(resId: Int): String =
            context.getString(resId)

    /**
     * The spread operator passes each argument to its own format placeholder, not one array.
     */
    fun getString(resId: Int, vararg params: Any?): String =
        context.getString(resId, *params)
}
