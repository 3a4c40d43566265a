/*
 * Shows a banner whose images and texts depend on where the current time falls against the
 * banner's start, event start, event stop and expiry times. showBanner stores the BannerData,
 * loads both images and runs update. update picks the phase, fills the text views, hides the root
 * outside the start-to-expiry window, and reposts itself on the shared Handler until expiry.
 * startChecking and stopChecking begin and cancel that self-reposting runnable. Tapping the view
 * opens the banner URL when one is set.
 */
package ru.talvinex.ui.common.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import ru.veldeno.ui.action.ActionActivity
import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.api.model.client.banner.BannerData

class LSBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    private var banner: BannerData? = null
    /**
     * Assigned in init; Handler() binds to the looper of the thread that builds the view, so
     * update always runs on that thread.
     */
    private val handlerTask: Handler
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            update()
        }
    };

    /**
     * Runs update at once; update then reschedules itself, so one call starts a repeating check.
     */
    fun startChecking() {
        handlerTask.post(runnable)
    }

    /**
     * Removes every pending post of the runnable, which ends the self-rescheduling loop.
     */
    fun stopChecking() {
        handlerTask.removeCallbacks(runnable)
    }

    /**
     * The images load first, then the banner is stored, so update sees the new data.
     */
    fun showBanner(bannerData: BannerData) {
        val image = bannerData.image
        val bannerImage = findViewById(R.id.bannerImage) as ImageView
        setImage(image, bannerImage)
        val bannerBackground = bannerData.background
        val bannerBackgroundView = findViewById(R.id.bannerBackground) as LSFitYCropXImageView
        setImage(bannerBackground, bannerBackgroundView)
        this.banner = bannerData
        update()
    }

    private fun setImage(img: String?, view: ImageView) {
        // getIdentifier gives 0 when no drawable of that name exists in the package; the string is
        // then handed to Glide as a source to load.
        val resId = resources.getIdentifier(img, "drawable", context.packageName)
        when (resId) {
            0 -> Glide.with(context).load(img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false).into(view)
            else -> view.setImageResource(resId)
        }
    }

    private fun update() {

        val timeStamp = System.currentTimeMillis()


        val bannerRoot = findViewById(R.id.bannerRoot) as FrameLayout
        // This is only a first guess: the time checks below can hide the root again when now is
        // before startTime or after expireTime.
        bannerRoot.setVisibility(if (banner == null) View.GONE else View.VISIBLE)
        if (banner != null) {

            // Shifts the event start from a fixed UTC+2 reading into device time. For example, a
            // device at UTC+3 has a raw offset of 3 h, so the offset is 3 h − 2 h = 1 h and the
            // local event time is one hour later.
            val offset = TimeZone.getDefault().rawOffset - EUROPE_TIME_OFFSET * ONE_HOUR
            val timeEventLocal = banner?.eventStartTime!!.time + offset

            var titleVisibility = GONE
            var title: String? = null
            var subtitle: String? = null
            if (timeStamp >= banner?.startTime!!.time) {
                if (timeStamp <= banner?.expireTime!!.time) {

                    if (timeStamp >= banner?.startTime!!.time && timeStamp < timeEventLocal) {

                        val isContains = banner?.beforeTitle?.contains("{Counter}", ignoreCase = true) ?: false
                        titleVisibility = if (isContains) VISIBLE else GONE
                        // first is the plural word for bannerDayTitle and second is the bare
                        // number for bannerDayCount.
                        val (first, second) = getRemainsTime(banner?.eventStartTime)
                        (findViewById(R.id.bannerDayCount) as TextView).text = second
                        (findViewById(R.id.bannerDayTitle) as TextView).text = first
                        title = banner?.beforeTitle?.replace("{Counter}", "", false);

                    } else if (timeStamp >= timeEventLocal) {
                        // Between the local event start and eventStopTime the "now" texts are
                        // used; after the stop, the "after" texts are used.
                        if (timeStamp < banner?.eventStopTime!!.time) {
                            title = banner?.nowTitle
                            subtitle = banner?.nowSubtitle
                        } else {
                            title = banner?.afterTitle
                            subtitle = banner?.afterSubtitle
                        }
                    } else {
                        title = banner?.afterTitle
                        subtitle = banner?.afterSubtitle
                    }

                } else {
                    bannerRoot.setVisibility(View.GONE)
                }
            } else {
                bannerRoot.setVisibility(View.GONE)
            }

            // titleVisibility is set to VISIBLE only in the countdown phase, so every other phase
            // hides the counter.
            findViewById<View>(R.id.bannerDayTitle).visibility = titleVisibility
            findViewById<View>(R.id.bannerDayContainer).visibility = titleVisibility
            (findViewById(R.id.bannerTitle) as TextView).text = title
            (findViewById(R.id.bannerSubTitle) as TextView).visibility = if (TextUtils.isEmpty(subtitle)) View.GONE else View.VISIBLE
            (findViewById(R.id.bannerSubTitle) as TextView).text = subtitle
            // Once expireTime has passed, nothing is reposted, so checking stops by itself.
            if (timeStamp < banner?.expireTime!!.time) {
                handlerTask.postDelayed(runnable, getUpdateInterval(timeStamp, banner!!))
            }
        }

    }

    /**
     * Refreshes every 20 s when the event start is less than an hour away, else every 60 s. For
     * example, 30 min to go gives 20 s, while 2 h to go or an event already started gives 60 s.
     */
    private fun getUpdateInterval(timeStamp: Long, banner: BannerData): Long {
        if (banner.eventStartTime != null) {
            val diffInMills = banner.eventStartTime!!.time - timeStamp
            if (diffInMills > 0 && diffInMills < ONE_HOUR) {
                return (20 * 1000).toLong() //20sec
            }
        }
        return (60 * 1000).toLong() //60sec
    }

    private fun getRemainsTime(eventStartTime: Date?): Pair<String?, String> {
        var textForPlurals: String? = null
        // The current moment serves as now; the calendar's zone does not change the instant that
        // getTime returns.
        val tz = TimeZone.getTimeZone("GMT+2")

        val timeStampEu = GregorianCalendar.getInstance(tz).time
        var value: Long = 0
        if (eventStartTime != null) {
            val ruLocale = Locale("ru")
            val defaultLocale = Locale.getDefault()
            Locale.setDefault(ruLocale)

            val diff = eventStartTime.time - timeStampEu.time
            var resId = 0

            value = getDays(eventStartTime, timeStampEu)

            // Unit is chosen in order: days, then hours, then minutes. With 5 h left on the same
            // calendar day, days is 0 and 5 hours is shown; with 30 min left, it shows 30 minutes.
            if (value > 0) {
                resId = R.plurals.banner_days
            } else if (diff / ONE_HOUR > 0) {
                value = diff / ONE_HOUR
                resId = R.plurals.banner_hours
            } else if (diff / ONE_MIN >= 0) {
                value = diff / ONE_MIN
                resId = R.plurals.banner_mins
            }

            // When no unit applies, resId stays 0, the text stays null and value keeps what
            // getDays returned.
            if (resId != 0) {
                textForPlurals = resources.getQuantityString(resId, value.toInt(), value)
            }
            Locale.setDefault(defaultLocale)
        }


        return Pair(textForPlurals, value.toString())
    }

    /**
     * Counts whole calendar days between the two dates in the device's default time zone, not the
     * wall-clock difference.
     */
    private fun getDays(eventTime: Date, timeStampEu: Date): Long {
        // Both dates get the same HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND reset, and the integer
        // division truncates, so 2.5 days gives 2.
        val eventDay = GregorianCalendar.getInstance()
        eventDay.time = Date(eventTime.time)
        eventDay.set(Calendar.HOUR_OF_DAY, 0)
        eventDay.set(Calendar.MINUTE, 0)
        eventDay.set(Calendar.SECOND, 1)
        eventDay.set(Calendar.MILLISECOND, 0)

        val nowDay = GregorianCalendar.getInstance()
        nowDay.time = Date(timeStampEu.time)
        nowDay.set(Calendar.HOUR_OF_DAY, 0)
        nowDay.set(Calendar.MINUTE, 0)
        nowDay.set(Calendar.SECOND, 1)
        nowDay.set(Calendar.MILLISECOND, 0)
        // Example: event at 23:00 on day 3 and now at 01:00 on day 1 both reduce to 00:00:01,
        // giving 2 days.
        return (eventDay.timeInMillis - nowDay.timeInMillis) / ONE_DAY
    }

    companion object {

        /**
         * Hours to shift the event start by; the ONE_* constants are milliseconds, and ONE_DAY is
         * 86,400,000.
         */
        private var EUROPE_TIME_OFFSET = 2
        private var ONE_MIN = 60 * 1000
        private var ONE_HOUR = 60 * ONE_MIN
        private var ONE_DAY = 24 * ONE_HOUR
    }

    init {
        // Inflation must come first, because every findViewById in this class reads the inflated
        // layout.
        View.inflate(context, R.layout.view_banner, this)

        val params = (findViewById(R.id.bannerContent) as LinearLayout).layoutParams as FrameLayout.LayoutParams
        val metrics = context.resources.displayMetrics
        val lsApplication = LSApplication.instance
        if (lsApplication != null && lsApplication.isTablet) {
            params.width = resources.getDimension(R.dimen.tablet_panel_width).toInt()
        } else {
            // Uses the shorter screen side, so a 1080×1920 screen gets a width of 1080 px in
            // either orientation.
            params.width = Math.min(metrics.widthPixels, metrics.heightPixels)
        }
        (findViewById(R.id.bannerContent) as LinearLayout).requestLayout()

        handlerTask = Handler()
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (banner != null && banner!!.url != null) {
                    val lsApplication = LSApplication.instance
                    val startUriIntent: Intent
                    // When isRuComApp is set, the URL is opened through ActionActivity; otherwise
                    // a generic ACTION_VIEW intent is used.
                    if (lsApplication != null && lsApplication.isRuComApp) {
                        startUriIntent = ActionActivity.createIntent(context, banner!!.url!!)
                    } else {
                        startUriIntent = Intent(Intent.ACTION_VIEW, Uri.parse(banner!!.url))
                    }
                    context.startActivity(startUriIntent)
                }
            }
        })

    }

}
