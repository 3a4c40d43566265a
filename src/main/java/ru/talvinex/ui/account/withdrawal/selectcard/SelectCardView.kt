/*
 * What the card-selection screen shows: the formatted cards and the one to mark.
 */
package ru.talvinex.ui.account.withdrawal.selectcard

import ru.talvinex.ui.base.BaseView

interface SelectCardView : BaseView {
    fun showCardLis(cards: List<String>, selectedCard: String?)
}
