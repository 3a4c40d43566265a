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
    val teamsInfo: Triple<Boolean, List<SRLiveTableItem>, List<SRTeamTennis>>

    val event: Event?

    val match: SRMatch?

    val isLine: Boolean

    val videoInfo: Triple<VideoInfo, String, String>?

    val cartInfo: Pair<Int, Boolean>

    val isCalendar: Boolean

    val isFavorite: Boolean

    /**
     * Receives the arguments passed to the event screen once its view exists.
     */
    fun onViewCreated(args: Bundle)

    fun onFilterSelectAll()

    fun onFilterInvertAll()

    /**
     * Returns whether the item was handled, following the options-menu contract.
     */
    fun onOptionsItemSelected(item: MenuItem?): Boolean

    /**
     * Opens the cart screen for the user.
     */
    fun openCart()
}
