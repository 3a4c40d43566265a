/*
 * Declares what the event screen asks of its presenter: reading the loaded event, match, video,
 * cart and favourite state, and forwarding view creation, filter actions, menu selections and cart
 * opening.
 */
package ru.talvinex.ui.event

import ag.sportradar.android.sdk.models.SRLiveTableItem
import ag.sportradar.android.sdk.models.SRMatch
import ag.sportradar.android.sdk.models.SRTeamTennis

import android.os.Bundle
import android.view.MenuItem

import ru.talvinex.api.model.client.line.Event
import ru.talvinex.ui.base.BasePresenter
import ru.talvinex.video.VideoInfo

interface EventPresenter : BasePresenter {
    /**
     * Returns a boolean flag together with live table rows and tennis teams as one value.
     */
    fun getTeamsInfo(): Triple<Boolean, List<SRLiveTableItem>, List<SRTeamTennis>>

    fun getEvent(): Event?

    fun getMatch(): SRMatch?

    fun isLine(): Boolean

    fun getVideoInfo(): Triple<VideoInfo, String, String>?

    fun getCartInfo(): Pair<Int, Boolean>

    fun isCalendar(): Boolean

    fun isFavorite(): Boolean

    fun onViewCreated(args: Bundle)

    fun onFilterSelectAll()

    fun onFilterInvertAll()

    fun onOptionsItemSelected(item: MenuItem?): Boolean

    fun openCart()
}
