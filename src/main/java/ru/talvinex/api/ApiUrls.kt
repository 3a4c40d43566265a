package ru.talvinex.api

/**
 * Enum with api urls reference
 */
enum class ApiUrls private constructor(url: ApiUrl) {

    // Backends urls
    ComProd(ApiUrlImpl()),
    ComDev(ApiUrlImpl()),
    RuProd(ApiUrlImpl()),
    RuDev(ApiUrlImpl());

    /**
     * Set once from the constructor argument and never reassigned.
     */
    val url: ApiUrl

    init {
        this.url = url
    }

}
