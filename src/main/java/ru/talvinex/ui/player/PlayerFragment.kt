/*
 * Plays an event's stream in a VideoView and shows match data pushed by PlayerPresenter through
 * PlayerView. The presenter is created in onCreate and bound once the views are looked up. From
 * then on, it calls back showMatchData and showMatchStat. newInstance puts the event id and stream
 * URL in the arguments, and onViewCreated reads them to start playback and loading. Playback and
 * the presenter follow the lifecycle together: both resume and pause at the same time, and
 * onDestroyView stops playback and unbinds.
 */
package ru.talvinex.ui.player

import ag.sportradar.android.sdk.models.SRMatch

import android.net.Uri
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import ru.talvinex.R
import ru.talvinex.api.model.client.line.Event
import ru.talvinex.ui.base.BaseViewFragment
import ru.talvinex.ui.common.view.LSPlayerBlockView
import ru.talvinex.ui.common.view.LSPlayerTimelineView

/**
 * Plays a live event's stream and shows the event under it: teams, score and time, the match
 * timeline once the statistics arrive, and the live markets. Betting on a market offers the
 * coupon, which PlayerPresenter.showCart opens.
 */
class PlayerFragment : BaseViewFragment(), PlayerView {

    /**
     * Created in onCreate, so it lives longer than the views. bind in onViewCreated and unbind in
     * onDestroyView pair it with each view hierarchy.
     */
    private lateinit var presenter: PlayerPresenter

    private lateinit var videoView: VideoView
    private lateinit var matchPanel: View
    private lateinit var sportIcon: ImageView
    private lateinit var teamsView: TextView
    private lateinit var scoreView: TextView
    private lateinit var timeView: TextView
    private lateinit var cartButton: View
    private lateinit var timelineView: LSPlayerTimelineView
    private lateinit var blockView: LSPlayerBlockView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PlayerPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoView = view.findViewById(R.id.playerVideo) as VideoView
        matchPanel = view.findViewById(R.id.playerMatchPanel)
        sportIcon = view.findViewById(R.id.playerSportIcon) as ImageView
        teamsView = view.findViewById(R.id.playerTeams) as TextView
        scoreView = view.findViewById(R.id.playerScore) as TextView
        timeView = view.findViewById(R.id.playerTime) as TextView
        cartButton = view.findViewById(R.id.playerCartBtn)
        timelineView = view.findViewById(R.id.playerTimeline) as LSPlayerTimelineView
        blockView = view.findViewById(R.id.playerBlocks) as LSPlayerBlockView

        cartButton.setOnClickListener { presenter.showCart() }
        // The first change in the card shows the cart button. Nothing in this fragment hides it
        // again.
        blockView.setOnCardItemChangedListener(object : LSPlayerBlockView.OnCardItemChangedListener {
            override fun onCardItemChanged() {
                cartButton.visibility = View.VISIBLE
            }
        })

        // Anchored to the VideoView, the controller puts its play, pause and seek controls over
        // the video.
        val mediaController = MediaController(activity)
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        videoView.setOnErrorListener(PlaybackErrorListener)
        // Without a URL no stream is set. The match panel still loads if an id is present.
        arguments?.getString(PARAM_URL)?.let {
            videoView.setVideoURI(Uri.parse(it))
            videoView.start()
        }

        // Bound before loadData so that results coming back from loading find a view to call.
        presenter.bind(this)
        arguments?.getString(PARAM_ID)?.let { presenter.loadData(it) }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
        // Restarts the stream that onPause paused, in step with the presenter's own resume.
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
        videoView.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // stopPlayback releases the player. The progress dialog is closed before unbinding so
        // nothing is left over the dead view.
        videoView.stopPlayback()
        hideProgressDialog()
        presenter.unbind()
    }

    /**
     * Without the event (it is no longer in the live line) only the stream is shown.
     */
    override fun showMatchData(event: Event?, @DrawableRes icon: Int) {
        if (event == null) {
            matchPanel.visibility = View.GONE
            return
        }
        matchPanel.visibility = View.VISIBLE
        sportIcon.setImageResource(icon)
        // Teams "A" and "B" give "A — B". A null or empty team2 shows only team1.
        teamsView.text = if (event.team2.isNullOrEmpty()) event.team1 else event.team1 + " — " + event.team2
        // With no full-time score, the text is set to null, which clears the old score.
        scoreView.text = event.fullTimeScore?.let { it.scoreTeam1 + ":" + it.scoreTeam2 }
        timeView.text = event.matchTime
        blockView.updateContent(event.sortedBlocks)
    }

    override fun showMatchStat(stat: SRMatch) {
        // The timeline stays at its layout visibility until the first statistics arrive.
        timelineView.visibility = View.VISIBLE
        timelineView.update(stat)
    }

    companion object {
        private const val PARAM_ID = "param_node_id"
        private const val PARAM_URL = "param_video_url"

        /**
         * nodeId is the event's nid in the live line.
         */
        fun newInstance(nodeId: String?, videoUrl: String?): PlayerFragment {
            // Null id or URL is stored as given. onViewCreated skips each missing value through
            // ?.let.
            val args = Bundle()
            args.putString(PARAM_ID, nodeId)
            args.putString(PARAM_URL, videoUrl)
            val fragment = PlayerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
