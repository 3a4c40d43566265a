/*
 * Video stream description read from JSON by Jackson, which ignores unknown fields, omits null
 * fields when writing, and reads the vendor type through VideoVender.fromValue.
 */
package ru.talvinex.video

import android.text.TextUtils
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class VideoInfo(
    @param:JsonProperty("id") var id: Int,
    @param:JsonProperty("positionId") val posId: Int?,
    @param:JsonProperty("hlsUrl") val hlsUrl: String?,
    @param:JsonProperty("rtmpUrl") val rtmpUrl: String?,
    @param:JsonProperty("externalId") val extId: String?,
    @param:JsonProperty("contentType") val contentType: String?,
    @param:JsonProperty("type") val vendorType: VideoVender?
) {

    /**
     * Set after construction; hasExtUrl treats both null and empty as absent.
     */
    var extUrl: String? = null

    fun hasExtUrl(): Boolean {
        return !TextUtils.isEmpty(extUrl)
    }

    fun hasVideo(): Boolean {
        // Case-sensitive substring match, so "video/mp4" counts but "Video" does not; a null
        // contentType gives false.
        return contentType?.contains("video") ?: false
    }
}
