/*
 * The screen contract PlayerPresenter drives: event data with a sport icon, and match statistics.
 */
package ru.talvinex.ui.player

import ag.sportradar.android.sdk.models.SRMatch

import android.support.annotation.DrawableRes

import ru.talvinex.api.model.client.line.Event
import ru.talvinex.ui.base.BaseView

interface PlayerView: BaseView {
    fun showMatchData(event: Event?, @DrawableRes icon: Int)

    fun showMatchStat(stat: SRMatch)
}
