/*
 * Loads the client's external accounts into the shared withdrawal data and sends them to the view
 * as numbers split into spaced four-character groups, along with the current choice. When a card
 * is picked, its grouping and hints are rebuilt from the spaced text and a WithdrawalCard is
 * stored in that shared data. Applying only leaves the screen. onViewCreated must run first,
 * because it does the injection that onSelectCard needs.
 */
package ru.talvinex.ui.account.withdrawal.selectcard

import javax.inject.Inject
import javax.inject.Named
import ru.talvinex.controller.model.withdrawal.WithdrawalCard
import ru.talvinex.controller.model.withdrawal.WithdrawalData
import ru.talvinex.di.DI
import ru.talvinex.ui.account.BaseAccountPresenterImpl

class SelectCardPresenterImpl : BaseAccountPresenterImpl<SelectCardView>() , SelectCardPresenter {

    private var selectedCard: String? = null

    @Inject
    @Named("withdrawal_data")
    lateinit var withdrawalData: WithdrawalData;

    override fun onViewCreated() {
        // withdrawalData is lateinit, so it is only usable after this line runs.
        DI.componentProvider.accountComponent.inject(this)

        accountService.getClientExternalAccounts()
                .subscribe({ items ->
                    withdrawalData.cards = items
                    // A card that doesn't match REGEX splits to an empty list and is shown as an
                    // empty string.
                    withdrawalData.cards?.let { it.asSequence()
                            .map { splitCardNumber(it) }
                            .map { createHint(it) }
                            .toList().let {
                                // The mark is compared with the stored card's spaced text, the
                                // same form the adapter shows.
                                view?.showCardLis(it, withdrawalData.selectedCard?.card)
                            }
                    }
                }, { _ ->
                    // errors are ignored
                })
    }

    override fun onSelectCard(card: String) {
        // Example: "1234 56XX XXXX 7890" becomes "123456XXXXXX7890", which splits into "1234",
        // "56XX", "XXXX", "7890" and an empty fifth group.
        val rawNumber = card.replace(" ", "")
        val groups = splitCardNumber(rawNumber)
        val shortHint = createShortHint(groups)
        val hint = createHint(groups)
        val rawGroups = splitRawGroups(rawNumber)
        val withdrawalCard = WithdrawalCard(card, hint, shortHint, groups, rawGroups)
        withdrawalData.selectedCard = withdrawalCard
        selectedCard = card
    }

    override fun onApplySelection() {
        // Nothing is saved here, since onSelectCard already stored the choice.
        activity.supportFragmentManager.popBackStack()
    }

    private fun createShortHint(groups: List<String>) : String {
        var result = ""
        if (groups.size == 5) {
            result = groups[2] + " " + groups[3] + " " + groups[4]
        } else if (groups.size == 4) {
            result = groups[2] + " " + groups[3]
        } else if (groups.size == 3) {
            result = groups[1] + " " + groups[2]
        }
        // With 16 characters, the empty fifth group gives five groups, so the last three are used.
        return result.replace(WithdrawalCard.CARD_SYMBOL.toString(), "*")
    }

    fun createHint(groups: List<String>) : String {
        // trim drops the space left by an empty fifth group.
        return groups.joinToString(separator = " ").trim()
    }

    private fun splitRawGroups(card: String): List<String> {
        // Matches only whole strings of digits with exactly one X. For example, "1234X5678" gives
        // "1234", "X", "5678"; group 0 and digit runs longer than four are filtered out.
        if (REGEX_XXX.matches(card)) {
            val result = REGEX_XXX.find(card)
            if (result != null) {
                return result.groups
                        .asSequence()
                        .filter { it != null && it.value.length <= 4 }
                        .mapNotNull { it?.value }
                        .toList()
            }
        }
        return listOf()
    }

    fun splitCardNumber(card: String) : List<String> {
        // matches checks the whole string, and find then returns its groups. Group 0 is at least
        // 16 characters, so the length filter removes it.
        if (REGEX.matches(card)) {
            val result = REGEX.find(card)
            if (result != null) {
                return result.groups
                        .asSequence()
                        .filter { it != null && it.value.length <= 4 }
                        .mapNotNull { it?.value }
                        .toList()
            }
        }
        return listOf()
    }

    companion object {
        /**
         * Four fixed four-character groups, then any remainder; a remainder longer than four is
         * dropped.
         */
        val REGEX = Regex("([0-9X]{4})([0-9X]{4})([0-9X]{4})([0-9X]{4})([0-9X]*)")
        val REGEX_XXX = Regex("([0-9]*)([X])([0-9]*)")
    }
}
