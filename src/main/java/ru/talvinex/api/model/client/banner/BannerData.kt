package ru.talvinex.api.model.client.banner

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Модель баннера.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BannerData(

        @JsonProperty("id")
        val id: String,
        @JsonProperty("backgroundImage")
        val background: String?,
        @JsonProperty("logoImage")
        val image: String?,
        @JsonProperty("start")
        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss")
        val startTime: Date?,
        @JsonProperty("beforeTitle")
        val beforeTitle: String?,
        @JsonProperty("beforeSubtitle")
        val beforeSubtitle: String?,
        @JsonProperty("end")
        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss")
        val expireTime: Date?,
        @JsonProperty("afterTitle")
        val afterTitle: String?,
        @JsonProperty("afterSubtitle")
        val afterSubtitle: String?,

        /**
         * Время разбирается вместе со смещением часового пояса.
         */
        @JsonProperty("eventStart")
        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ssZ")
        val eventStartTime: Date?,

        @JsonProperty("eventEnd")
        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss")
        val eventStopTime: Date?,

        @JsonProperty("nowTitle")
        val nowTitle: String?,
        @JsonProperty("nowSubtitle")
        val nowSubtitle: String?,
        @JsonProperty("url")
        val url: String?
)
