package ru.talvinex.video

import kotlin.jvm.JvmStatic

import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.video.provider.IMGVideoProvider

/**
 * Picks the video provider for a vendor.
 */
object VideoProvideFactory {

    /**
     * IMG streams get their URL from IMGVideoProvider. No other vendor has a provider, so for
     * them the returned one answers with no URL, and the video info stays as it is.
     */
    @JvmStatic
    fun createVideoProvider(vender: VideoVender?, accountManager: AccountManager,
                            configuration: GlobalConfiguration): LSVideoProvider =
            when (vender) {
                VideoVender.IMG -> IMGVideoProvider(configuration)
                else -> object : LSVideoProvider {
                    override fun buildUrl(aExtId: String?, aCallBack: LSVideoProvider.OnBuildUrlListener?) {
                        aCallBack?.onBuildUrl(null)
                    }
                }
            }
}
