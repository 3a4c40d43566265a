package ru.veldeno.presenter.webview

/**
 * Уникальный для текущей страницы набор данных.
 *
 * @property title заголовок страницы
 * @property url адресс страницы
 * @property headers дополнительные заголовки
 */
data class WebViewModel(
        val title: String,
        val url: String,
        val postData: String? = null,
        val content: String? = null,
        val navigable:Boolean = true,
        val headers: Map<String, String> = mapOf()
)
