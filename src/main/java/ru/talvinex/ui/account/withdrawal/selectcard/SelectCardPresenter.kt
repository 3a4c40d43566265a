/*
 * Actions the card-selection screen passes on: created, card picked, selection applied.
 */
package ru.talvinex.ui.account.withdrawal.selectcard

import ru.talvinex.ui.base.BasePresenter

interface SelectCardPresenter : BasePresenter {
    fun onViewCreated()
    fun onSelectCard(card: String)
    fun onApplySelection()
}
