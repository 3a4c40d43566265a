/*
 * Selects the lotteries a given bet type may use: those whose end date is still ahead and whose
 * type is "ANY" or matches the bet type's value.
 */
package ru.talvinex.ui.account.freebet

import java.util.Date

import ru.talvinex.api.model.client.bet.BetTypes
import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.utils.specification.CompositeSpecification

class BetLotterySpecification(private val betType: BetTypes)
    : CompositeSpecification<BetLottery>() {

    /**
     * Both comparisons ignore case, so "any" also matches, and the infix and/or evaluate both
     * sides before combining.
     */
    override fun isSatisfiedBy(item: BetLottery): Boolean =
            isNotExpired(item)
                    .and("ANY".equals(item.betTypeVal, ignoreCase = true)
                            .or(betType.value.equals(item.betTypeVal, ignoreCase = true)))

    private fun isNotExpired(item: BetLottery): Boolean =
            item.endDate.after(Date())
}
