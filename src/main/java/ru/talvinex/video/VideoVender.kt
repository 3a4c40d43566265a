/*
 * Known video vendors, each keyed by a numeric id, which Jackson matches against the JSON string
 * through fromValue.
 */
package ru.talvinex.video

import com.fasterxml.jackson.annotation.JsonCreator

enum class VideoVender(val id: Int) {
    Undef(-1),
    TorrentTv(0),
    Sportsman(1),
    Betradar(2),
    SatFeed(3),
    Sputnik(4),
    Perform(5),
    IMG(6),
    TWITCH(7);

    val value: String
        get() = id.toString()

    companion object {

        @JsonCreator
        @JvmStatic
        fun fromValue(value: String): VideoVender {
            for (vender in VideoVender.values()) {
                if (vender.id.toString().equals(value, ignoreCase = true)) return vender
            }
            return Undef
        }
    }
}
