/*
 * Shows an event's free-text comment and a team text chosen from commentCtTeam in two text views,
 * refreshed whenever an event update arrives.
 */
package ru.talvinex.ui.event.srevent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.talvinex.R
import ru.talvinex.api.model.client.line.Event

class SRCommentFragment : SRBaseFragment() {
    /**
     * Looked up on every access, so it works only while the fragment's view exists.
     */
    private val commentView get() = view!!.findViewById<TextView>(R.id.commentView)
    private val commentCtView get() = view!!.findViewById<TextView>(R.id.commentCtView)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_sr_comment, container, false)
    }

    override fun onUpdateEvent(event: Event) {
        super.onUpdateEvent(event)
        // With no free-text comment the team text goes to the first view, and the second view
        // keeps whatever it last showed.
        if (event.comment.length > 0) {
            commentView.text = event.comment
            commentCtView.text = extructCTcomment(event)
        } else {
            commentView.text = extructCTcomment(event)
        }
    }

    /**
     * Team codes "1" and "2" select a string resource; any other value yields an empty string.
     */
    private fun extructCTcomment(event: Event): String = when (event.commentCtTeam) {
        "1" -> getString(R.string.cyber_sport_com1)
        "2" -> getString(R.string.cyber_sport_com2)
        else -> ""
    }
}
