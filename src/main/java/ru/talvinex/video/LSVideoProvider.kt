package ru.talvinex.video

/**
 * Builds the stream URL of an event's video for one video vendor.
 */
interface LSVideoProvider {

    /**
     * Builds the URL for the event aExtId and hands it to aCallBack, which gets null when no URL
     * could be built.
     */
    fun buildUrl(aExtId: String?, aCallBack: OnBuildUrlListener?)

    interface OnBuildUrlListener {
        fun onBuildUrl(aUrl: String?)
    }
}
