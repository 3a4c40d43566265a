/*
 * Declares the callbacks the event screen receives: rendering an event and its comment, reporting
 * its removal, and delivering statistic tabs and data.
 */
package ru.talvinex.ui.event

import ag.sportradar.android.sdk.models.SRMatch

import android.support.annotation.DrawableRes

import ru.talvinex.api.model.client.line.Event
import ru.talvinex.helper.LSEventType
import ru.talvinex.srstatistic.LSSRContentInfo
import ru.talvinex.srstatistic.LSSRDataType
import ru.talvinex.ui.base.BaseView

interface EventView : BaseView {
    /**
     * icon must be a drawable resource id.
     */
    fun showEvent(event: Event?, eventType: LSEventType, time: String?, hasVideo: Boolean,
                  @DrawableRes icon: Int)

    fun showComment(event: Event?)

    fun showEventDeleted()

    fun onStatisticInitialized(tabs: List<LSSRContentInfo>)

    fun onStatisticReceived(type: LSSRDataType, srMatch: SRMatch?)
}
