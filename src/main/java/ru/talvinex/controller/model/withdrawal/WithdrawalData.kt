/*
 * Mutable holder for withdrawal state: card list, selected card and account document.
 */
package ru.talvinex.controller.model.withdrawal

import ru.talvinex.api.model.client.user.LSAccountDocument

class WithdrawalData {

    var cards: List<String>? = null
    var selectedCard: WithdrawalCard? = null

    var document: LSAccountDocument? = null
    var documentRequested = false

    /**
     * documentRequested keeps its value across clear().
     */
    fun clear() {
        cards = null
        selectedCard = null
        document = null
    }

}
