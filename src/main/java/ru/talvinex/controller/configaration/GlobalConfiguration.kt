/*
 * Holds app-wide settings: endpoint URLs, video tokens, support contacts, version gates, video
 * vendor lists, cash-out systems and sport/topic priorities. Instances come only from default(),
 * which fills built-in values from BuildConfig.URLS in init, or from fromJson(), which starts from
 * those same values and overwrites them from a server JSON object. A long-lived instance is
 * refreshed by passing a newly parsed one to updateWith(), which copies every field across.
 */
package ru.talvinex.controller.configaration

import org.json.JSONObject
import ru.talvinex.BuildConfig
import ru.talvinex.api.ApiUrls
import ru.talvinex.api.model.client.banking.WithdrawalPaymentSystem
import ru.talvinex.controller.configaration.data.ContentUrl
import ru.talvinex.controller.configaration.data.PrioritySport
import ru.talvinex.utils.toIntArray
import ru.talvinex.utils.toMap
import ru.talvinex.utils.toSparseIntArray
import ru.talvinex.utils.toStringArray

class GlobalConfiguration private constructor() {
	companion object {
        /**
         * Picks the production video token when the build targets ApiUrls.RuProd and the test
         * token for any other URL set; init uses it for videoToken.
         */
        private fun getTOKEN() = if (BuildConfig.URLS == ApiUrls.RuProd) "VIDEO_TOKEN_PROD_PLACEHOLDER" else "VIDEO_TOKEN_TEST_PLACEHOLDER"

		fun default() = GlobalConfiguration()

		/**
		 * Plain optString(key) returns an empty string for a missing key, so such fields end up ""
		 * rather than keeping the init default. For example, JSON without "liveUrl" yields liveUrl
		 * == "", not BuildConfig's liveUrl. Only imgGetToken and bannerUrl fall back to
		 * BuildConfig values.
		 */
		fun fromJson(json: JSONObject): GlobalConfiguration {
			val conf = GlobalConfiguration()
			conf.streamingUrl = json.optString("streamingUrl")
			conf.videoToken = json.optString("videoToken")
			conf.imgGetToken = json.optString("imgGetToken", BuildConfig.URLS.url.imgVideoTokenUrl)
            conf.bannerUrl = json.optString("bannerUrl", BuildConfig.URLS.url.bannerUrl)
			conf.liveUrl = json.optString("liveUrl")
			conf.prematchUrl = json.optString("prematchUrl")
			conf.paymentApi = json.optString("paymentApi")
			conf.authApi = json.optString("authApi")
			conf.notifications = json.optString("notifications")
			conf.ruComAuthorizationUrl = json.optString("WebViewAuthorization")

			val jsonContentUrl = json.optJSONObject("contentUrl")
			if (jsonContentUrl != null) {
				conf.contentUrl = ContentUrl(jsonContentUrl.optString("termsAndConditions"), jsonContentUrl.optString("bettingRules"), jsonContentUrl.optString("underAgeGambling"), jsonContentUrl.optString("bankingCards"), jsonContentUrl.optString("beeline"), jsonContentUrl.optString("mts"), jsonContentUrl.optString("mts"), jsonContentUrl.optString("qiwi"), jsonContentUrl.optString("license"))
			}
			// The JSON key here is "currentVersionAPK" (capital APK), which differs from the
			// property name.
			conf.currentVersionApk = json.optString("currentVersionAPK")
            conf.currentVersion = json.optString("currentVersion", "")
            // Array-valued fields keep their defaults when the key is absent, because the
            // assignment runs only inside let.
            json.optJSONArray("allowedVersions")?.let { conf.allowedVersions = it.toStringArray() }
			conf.supportEmail = json.optString("supportEmail")
			conf.supportPhone = json.optString("supportPhone")
			json.optJSONArray("allowedVendorMobile")?.let { conf.allowedVendorMobile = it.toIntArray() }
			json.optJSONArray("allowedVendorTablet")?.let { conf.allowedVendorTablet = it.toIntArray() }
			json.optJSONArray("fullscreenMobile")?.let { conf.fullscreenMobile = it.toIntArray() }
			json.optJSONArray("fullscreenTablet")?.let { conf.fullscreenTablet = it.toIntArray() }
			// optBoolean returns false for a missing key, so these flags drop from their true
			// defaults to false unless the server sends them.
			conf.liveLivescore = json.optBoolean("liveLivescore")
			conf.prematchLivescore = json.optBoolean("prematchLivescore")

			json.optJSONArray("cashOutStatus")
					?.let {
						// Names go through fromName, and any that come back UNDEFINED are dropped.
						// For example, ["X", "unknown"] keeps only X, provided X resolves.
						conf.cashOut = it.toStringArray()
								.asSequence()
								.map(WithdrawalPaymentSystem.Companion::fromName)
								.filter { it != WithdrawalPaymentSystem.UNDEFINED }
								.toList()
								.toTypedArray()
					}

			json.optJSONArray("cashOutDocument")
					?.let {
						// Builds no field on conf. Instead it sets isNeedDocument = true on each
						// instance that fromName returns, so the flag lives outside this object,
						// and updateWith does not copy it. This code only ever sets it to true.
						it.toStringArray()
								.asSequence()
								.map(WithdrawalPaymentSystem.Companion::fromName)
								.filter { it != WithdrawalPaymentSystem.UNDEFINED }
								.forEach { it.isNeedDocument = true }
					}

			conf.topicStatusPriority = json.optBoolean("topicStatusPriority")

			//priority sport and topic

			json.optJSONObject("priority")?.let {
				// The "line" key supplies the prematch half of each priority pair, and "live"
				// supplies the live half.
				it.optJSONObject("sport")?.let {
					val live = it.optJSONArray("live").toSparseIntArray()
					val prematch = it.optJSONArray("line").toSparseIntArray()
					conf.prioritySport = PrioritySport(live, prematch)
				}

				it.optJSONObject("topic")?.let {
					val live = it.optJSONObject("live").toMap()
					val prematch = it.optJSONObject("line").toMap()
					conf.priorityTopic = PriorityTopic(live, prematch)
				}
			}

			// Missing keys here fall back explicitly to "", so RuComContentUrl is always created,
			// even when none of the four keys are present.
			conf.ruComContentUrl = RuComContentUrl(json.optString("FederalLaw", ""), json.optString("Rules", ""), json.optString("License", ""), json.optString("AboutCompany", ""))

			conf.ruComRegisterContent = json.optString("Registrationtext")

			conf.useNewAuth = json.optBoolean("switchToNewAuthService", false)

			return conf
		}
	}

	lateinit var streamingUrl: String
        private set
	lateinit var videoToken: String
        private set

	lateinit var imgGetToken: String
		private set

	var topicStatusPriority: Boolean = false
		private set

    lateinit var bannerUrl: String
        private set

    lateinit var liveUrl: String
		private set
	lateinit var prematchUrl: String
		private set
	lateinit var authApi: String
		private set
	lateinit var notifications: String
		private set
	lateinit var paymentApi: String
		private set
	var supportEmail: String? = null
		private set
	var supportPhone: String? = null
		private set
	var contentUrl: ContentUrl? = null
		private set

    var ruComAuthorizationUrl: String? = null
		private set

	var currentVersionApk: String? = null
		private set
	var currentVersion: String = ""
		private set
	var allowedVersions: Array<String> = arrayOf()
		private set

	/**
	 * These lists have no public getter and are read only through isAllowedVideo and
	 * isSupportFullScreenVideo. They stay null unless the JSON supplies the matching array.
	 */
	private var allowedVendorMobile: IntArray? = null
	private var allowedVendorTablet: IntArray? = null
	private var fullscreenMobile: IntArray? = null
	private var fullscreenTablet: IntArray? = null

	var liveLivescore: Boolean = true
		private set
	var prematchLivescore: Boolean = true
		private set

	var prioritySport: PrioritySport? = null
		private set
	var priorityTopic: PriorityTopic? = null
		private set


	/**
	 * Runs for both factories before fromJson applies any JSON values, so these act as the
	 * baseline. imgGetToken is not set here.
	 */
	init {
		streamingUrl = BuildConfig.URLS.url.videoUrl
		videoToken = getTOKEN()
		liveUrl = BuildConfig.URLS.url.liveUrl
		prematchUrl = BuildConfig.URLS.url.lineUrl
		authApi = BuildConfig.URLS.url.authUrl
		notifications = BuildConfig.URLS.url.pushUrl
		paymentApi = BuildConfig.URLS.url.apiUrl
		bannerUrl = BuildConfig.URLS.url.bannerUrl
		supportEmail = "mobilesupport@company.example"
		supportPhone = "+7(800)000-00-00"
		contentUrl = ContentUrl("", "", "", "", "", "", "", "", "")
	}

	var cashOut: Array<WithdrawalPaymentSystem> = arrayOf()
		private set

	/**
	 * Chooses the tablet or mobile vendor list and checks whether it contains id. A null list
	 * gives false. For example, with allowedVendorMobile = [3, 7], id 7 on mobile gives true,
	 * while a tablet whose list was never sent gives false.
	 */
	fun isAllowedVideo(id: Int, isTablet: Boolean): Boolean = (if (isTablet) allowedVendorTablet else allowedVendorMobile)?.contains(id) ?: false

	fun isSupportFullScreenVideo(id: Int, isTablet: Boolean): Boolean = (if (isTablet) fullscreenTablet else fullscreenMobile)?.contains(id) ?: false

	var ruComContentUrl: RuComContentUrl? = null
		private set

	var ruComRegisterContent: String? = null
		private set

	var useNewAuth = false
		private set

	/**
	 * Copies every property from newConf, including the private vendor and fullscreen lists.
	 * Arrays and objects are assigned by reference, not copied. Holders of this instance see the
	 * new values, while any value they read earlier stays unchanged.
	 */
	fun updateWith(newConf: GlobalConfiguration) {
		streamingUrl = newConf.streamingUrl
		videoToken = newConf.videoToken
		imgGetToken = newConf.imgGetToken
        bannerUrl = newConf.bannerUrl
		liveUrl = newConf.liveUrl
		prematchUrl = newConf.prematchUrl
		paymentApi = newConf.paymentApi
		authApi = newConf.authApi
		notifications = newConf.notifications
        ruComAuthorizationUrl = newConf.ruComAuthorizationUrl
		contentUrl = newConf.contentUrl
		currentVersionApk = newConf.currentVersionApk
		currentVersion = newConf.currentVersion
		allowedVersions = newConf.allowedVersions
		supportEmail = newConf.supportEmail
		supportPhone = newConf.supportPhone
		allowedVendorMobile = newConf.allowedVendorMobile
		allowedVendorTablet = newConf.allowedVendorTablet
		fullscreenMobile = newConf.fullscreenMobile
		fullscreenTablet = newConf.fullscreenTablet
		liveLivescore = newConf.liveLivescore
		prematchLivescore = newConf.prematchLivescore
		cashOut = newConf.cashOut
		topicStatusPriority = newConf.topicStatusPriority
		prioritySport = newConf.prioritySport
		priorityTopic = newConf.priorityTopic
		ruComContentUrl = newConf.ruComContentUrl
		ruComRegisterContent = newConf.ruComRegisterContent
		useNewAuth = newConf.useNewAuth
	}
}
