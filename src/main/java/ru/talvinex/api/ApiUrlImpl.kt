/*
 * Supplies only the two required endpoints; the config host comes from the ls.backend.url system
 * property, falling back to a fixed default.
 */
package ru.talvinex.api

class ApiUrlImpl : ApiUrl {

    override val configUrl: String
        get() = System.getProperty("ls.backend.url", "https://api.sportsapi.ru") + "/mobile/config/android-ru-prod.json"
    override val imgVideoTokenUrl: String
        get() = "https://mobile-api-v2.sportsentertainmentservices.com/external/imgVideoProvider/getToken"

}
