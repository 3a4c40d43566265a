/*
 * Draws a match progress bar with card and score markers for the first and second team. update()
 * takes the elapsed time from the match, restarts a one-second ticker, clears the three marker
 * containers, and derives a pixels-per-second scale from the timeline width and a total duration
 * chosen by sport and elapsed time. It then places the markers and the filled line with its point.
 * The ticker keeps advancing mCurrentTime and redrawing the progress until the view is detached or
 * update() restarts it.
 */
package ru.talvinex.ui.common.view

import ag.sportradar.android.sdk.enums.SRConstEventTypes.*
import ag.sportradar.android.sdk.enums.SRConstSports
import ag.sportradar.android.sdk.models.SREvent
import ag.sportradar.android.sdk.models.SRMatch

import android.content.Context
import android.support.v4.content.ContextCompat.getColor
import android.support.v4.content.ContextCompat.getDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import java.util.concurrent.TimeUnit

import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.di.DI

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LSPlayerTimelineView : RelativeLayout {

    // Elapsed match time in seconds
    private var mCurrentTime = 0L
    /**
     * Pixels per elapsed second, set in update() and used by showTimeLine and showEvents; it is 0
     * before the first update, so progress draws at 0 width.
     */
    private var mTimeInPixel = 0F
    /**
     * Kept so that both startTimer and onDetachedFromWindow can cancel the running ticker.
     */
    private var mTimerSubscription: Subscription? = null
    private var mIsPaused = false

    /**
     * Width available for the bar in pixels: screen width minus the text column and right margin,
     * measured once in the two-argument constructor.
     */
    private var mTimeLineWidth : Int = 0

    private companion object {
        /**
         * SECONDS also serves as minutes per hour when update() converts the match clock.
         */
        private var SECONDS = 60

        /**
         * Scale buckets in seconds: 5700, 7200 and 9600.
         */
        private var FOOTBALL_MATCH = SECONDS * 95
        private var FOOTBALL_MATCH_ADDITIONAL = SECONDS * 120
        private var FOOTBALL_MATCH_PENALTY = SECONDS * 160

        /**
         * Only events with these type ids get markers; showEvents drops all others.
         */
        private val SUPPORTED = arrayOf(
                EVENTTYPE_YELLOW_CARD,
                EVENTTYPE_RED_CARD,
                EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW,
                EVENTTYPE_SCORE_AFTER_NORMAL,
                EVENTTYPE_SCORE_AFTER_EXTRATIME,
                EVENTTYPE_SCORE_AFTER_PENALTIES,
                EVENTTYPE_SCORE_CHANGED,
                EVENTTYPE_SCORE_IN_EXTRA_PERIOD_1,
                EVENTTYPE_SCORE_IN_EXTRA_PERIOD_2)

        private val EVENT_LINE_HEIGHT: Int
        private val EVENT_LINE_WIDTH: Int
        private val EVENT_YELLOW: Int
        private val EVENT_RED: Int
        private val EVENT_GREEN: Int
        private val EVENT_ICON_MAX_HEIGHT: Int

        /**
         * Runs once, on first use of the companion; dimensions are truncated to whole pixels and
         * colors are resolved ints.
         */
        init {
            val res = DI.componentProvider.context.resources
            EVENT_LINE_HEIGHT = res.getDimension(R.dimen.timeline_player_line_height).toInt()
            EVENT_LINE_WIDTH = res.getDimension(R.dimen.timeline_player_event_width).toInt()
            EVENT_YELLOW = getColor(LSApplication.instance, R.color.player_yellow)
            EVENT_RED = getColor(LSApplication.instance, R.color.player_red)
            EVENT_GREEN = getColor(LSApplication.instance, R.color.player_green)
            EVENT_ICON_MAX_HEIGHT = res.getDimension(R.dimen.timeline_player_event_icon_height).toInt()
        }
    }

    /**
     * Inflates the layout, sets the background and measures the bar width; with a null context
     * none of this happens.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {
        if (context != null) {
            View.inflate(context, R.layout.view_player_timeline, this)
            setBackgroundColor(getColor(context, R.color.player_pane_1))
            mTimeLineWidth = getTimeLineWidth()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTimer()
    }

    fun update(stat: SRMatch) {
        val isFootball = stat.sport.sportId == SRConstSports.SPORT_SOCCER

        if (stat.matchTime != null) {
            with(stat.matchTime) {
                // Example: 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723 seconds.
                mCurrentTime = hours * SECONDS * SECONDS + minutes * SECONDS + seconds.toLong()
            }
        } else if (stat.matchDate != null) {
            // Fallback when no match clock is given: wall-clock seconds since the match date,
            // truncated by integer division.
            mCurrentTime = (System.currentTimeMillis() - stat.matchDate.time) / 1000
        }

        // startTimer cancels any earlier ticker first, so repeated updates keep a single one
        // running.
        startTimer()

        // update() may be called repeatedly, so old markers are removed before new ones are added.
        findViewById<FrameLayout>(R.id.playerTimelineEventTime).removeAllViews()
        findViewById<FrameLayout>(R.id.playerTimelineEvent1Team).removeAllViews()
        findViewById<FrameLayout>(R.id.playerTimelineEvent2Team).removeAllViews()

        var events = getTimeLineEvents(stat.events)
        mIsPaused = isPaused(events)

        // Example: a width of 1000 px at 3723 s of football uses the 5700 s bucket, giving about
        // 0.175 px per second.
        mTimeInPixel = mTimeLineWidth.toFloat() / getAllTime(mCurrentTime, isFootball)
        if (events.isNotEmpty()) {
            showEvents(events, isFootball)
        }

        showTimeLine(mCurrentTime)
    }

    private fun isPaused(events: List<SREvent>): Boolean {
        if (events.isNotEmpty()) {
        }
        return false
    }

    private fun startTimer() {
        stopTimer()
        // The ticker fires once a second and is observed on the main thread because the callback
        // changes layout params.
        mTimerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!mIsPaused) {
                        mCurrentTime++
                        showTimeLine(mCurrentTime)
                    }
                }
    }

    private fun stopTimer() {
        mTimerSubscription?.unsubscribe()
    }

    private fun getTimeLineWidth(): Int {
        val res = context.resources
        return (res.displayMetrics.widthPixels - res.getDimension(R.dimen.timeline_player_text_width) - res.getDimension(R.dimen.timeline_player_right_margin)).toInt()
    }

    private fun getTimeLineEvents(events: Set<SREvent>): List<SREvent> {
        val items = ArrayList<SREvent>()
        for (event in events) {
            // An event time of -1 has no place on the bar and is skipped.
            if (event.time != -1) {
                items.add(event)
            }
        }
        return items
    }

    private fun showTimeLine(current: Long) {
        // Example: at 0.175 px/s and 3723 s, the filled line is about 653 px wide.
        val centerPoint = (mTimeInPixel * current).toInt()

        val llp = findViewById<View>(R.id.playerTimeline1View).layoutParams as RelativeLayout.LayoutParams
        llp.width = centerPoint

        val pointLlp = (findViewById<ImageView>(R.id.playerTimelinePoint)).layoutParams as RelativeLayout.LayoutParams
        // The point is shifted left by 3 dp, converted to pixels through the screen density, from
        // the end of the filled line.
        pointLlp.leftMargin = centerPoint - (3 * context.resources.displayMetrics.density).toInt()
        findViewById<View>(R.id.playerTimeline1View).requestLayout()
        findViewById<ImageView>(R.id.playerTimelinePoint).requestLayout()
    }

    private fun showEvents(events: List<SREvent>, isFootball: Boolean) {
        val eventsShown = ArrayList<SREvent>()
        for (e in events) {
            if (SUPPORTED.contains(e.typeId)) {
                eventsShown.add(e)
            }
        }
        if (eventsShown.isNotEmpty()) {
            for (e in eventsShown) {
                // The event time is in minutes and is converted to seconds before scaling; at
                // 0.175 px/s, minute 45 lands at about 473 px.
                val point = (mTimeInPixel * e.time * SECONDS).toInt()
                // The comparison uses safe calls, so if both team ids are null it is true and the
                // marker goes to the first team's row.
                var isTeam1 = e.match?.team1?.teamId == e.team?.teamId
                // Yellow cards and the red-card id range get card icons; every other supported
                // type is a score, shown with a ball or puck icon chosen by sport.
                when (e.typeId) {
                    EVENTTYPE_YELLOW_CARD -> {
                        showEvent(point, isTeam1, R.drawable.player_yellow_card)
                    }
                    in EVENTTYPE_RED_CARD..EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW -> {
                        showEvent(point, isTeam1, R.drawable.player_red_card)
                    }
                    else -> {
                        showEvent(point, isTeam1, if (isFootball) R.drawable.icon_football else R.drawable.icon_hockey)
                    }
                }
            }
        }
    }

    private fun showEvent(point: Int, isTeam1: Boolean, icon: Int) {
        val view = View(context)
        with(view) {
            // The tick color marks the team: yellow for the first team, green for the other.
            setBackgroundColor(if (isTeam1) EVENT_YELLOW else EVENT_GREEN)

            // The view is added before its params are edited, because adding it creates the
            // FrameLayout params.
            this@LSPlayerTimelineView.findViewById<FrameLayout>(R.id.playerTimelineEventTime).addView(this)
            (layoutParams as FrameLayout.LayoutParams?)?.apply {
                height = EVENT_LINE_HEIGHT
                width = EVENT_LINE_WIDTH
                leftMargin = point - EVENT_LINE_WIDTH / 2
            }
        }

        // The drawable is loaded only to read its intrinsic width, so the icon can be centered on
        // the point.
        val iconDrawable = getDrawable(context, icon)
        val iconView = ImageView(context).apply {
            setImageResource(icon)
            maxHeight = EVENT_ICON_MAX_HEIGHT
            maxWidth = EVENT_ICON_MAX_HEIGHT
        }

        if (isTeam1) {
            findViewById<FrameLayout>(R.id.playerTimelineEvent1Team).addView(iconView)
        } else {
            findViewById<FrameLayout>(R.id.playerTimelineEvent2Team).addView(iconView)
        }

        (iconView.layoutParams as FrameLayout.LayoutParams?)?.apply {
            // First-team icons sit at the bottom of their container and second-team icons at the
            // top.
            gravity = if (isTeam1) Gravity.BOTTOM else Gravity.TOP
            height = FrameLayout.LayoutParams.WRAP_CONTENT
            width = FrameLayout.LayoutParams.WRAP_CONTENT
            leftMargin = point - iconDrawable.intrinsicWidth / 2
        }
    }

    /**
     * Example: football at 6000 s exceeds 5700 and picks 7200; any time above 7200 picks 9600.
     * Other sports always use 7200.
     */
    private fun getAllTime(currentTime: Long, isFootball: Boolean): Int {
        if (isFootball) {
            return when {
                currentTime <= FOOTBALL_MATCH -> FOOTBALL_MATCH
                currentTime <= FOOTBALL_MATCH_ADDITIONAL -> FOOTBALL_MATCH_ADDITIONAL
                else -> FOOTBALL_MATCH_PENALTY
            }
        } else {
            return SECONDS * 120
        }
    }
}
