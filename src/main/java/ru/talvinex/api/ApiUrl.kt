/*
 * Contract listing the backend endpoint URLs; implementers must supply configUrl and
 * imgVideoTokenUrl, while every other URL defaults to an empty string.
 */
package ru.talvinex.api

/**
 * Interface for work with backend
 */
interface ApiUrl {

    val configUrl: String
    val pushUrl: String get() = ""
    val imgVideoTokenUrl: String
    val lineUrl: String get() = ""
    val apiUrl: String get() = ""
    val fvlUrl: String get() = ""
    val bannerUrl: String get() = ""
    val liveUrl: String get() = ""
    val authUrl: String get() = ""
    val videoUrl: String get() = ""

}
