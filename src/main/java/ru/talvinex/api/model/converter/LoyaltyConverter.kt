/*
 * Maps network loyalty exchange, balance and history models to client models. Required fields go
 * through getOrDie and raise ConvertException naming the field. Several optional numbers default
 * to zero, and a missing history list becomes an empty ArrayList. convertBalance passes each
 * history entry through convertHistory to convertHistoryItem, so one entry missing a required
 * field fails the whole balance conversion.
 */
package ru.talvinex.api.model.converter

import java.util.ArrayList

import ru.talvinex.api.model.client.lottery.NWLoyaltyExchange
import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.api.model.client.loyalty.LoyaltyExchange
import ru.talvinex.api.model.client.loyalty.LoyaltyHistory
import ru.talvinex.api.model.network.lottery.NWLoyaltyBalance
import ru.talvinex.api.model.network.lottery.NWLoyaltyHistory

object LoyaltyConverter {

    /**
     * id and endDate are passed through without checks, and a missing exFBSumm becomes 0f.
     */
    fun convertExchange(nwValue: NWLoyaltyExchange): LoyaltyExchange = nwValue.run {
        LoyaltyExchange(
                id = id,
                exCourse = getOrDie(exCourse, "exCourse").toFloat(),
                exFBSumm = nwValue.exFBSumm ?: 0f,
                marCource = getOrDie(marCource, "marCource"),
                startDate = getOrDie(startDate, "startDate"),
                endDate = nwValue.endDate)
    }

    fun convertBalance(nwValue: NWLoyaltyBalance): LoyaltyBalance = nwValue.run {
        LoyaltyBalance(
                balance = getOrDie(balance, "balance").toFloat(),
                burned = getOrDie(burned, "burned").toFloat(),
                consumed = getOrDie(consumed, "consumed").toFloat(),
                tierName = getOrDie(tierName, "tierName"),
                redeemed = redeemed,
                pointsToSaveTier = pointsToSaveTier ?: 0,
                pointsForImproveTier = pointsForImproveTier ?: 0,
                daysToTierBurnDate = daysToTierBurnDate ?: 0,
                tierStartDate = getOrDie(tierStartDate, "tierStartDate"),
                tierBurnDate = getOrDie(tierBurnDate, "tierBurnDate"),
                history = history?.let { convertHistory(it) } ?: ArrayList())
    }

    private fun convertHistory(nwArray: List<NWLoyaltyHistory>): ArrayList<LoyaltyHistory> =
            nwArray.asSequence().map { convertHistoryItem(it) }.toCollection(ArrayList())

    /**
     * points and freebetAmount are made Float and then truncated toward zero by toInt, so 12.7
     * gives 12 and -3.9 gives -3.
     */
    internal fun convertHistoryItem(nwValue: NWLoyaltyHistory): LoyaltyHistory = nwValue.run {
        LoyaltyHistory(
                createDate = getOrDie(createDate, "createDate"),
                txnTypeName = getOrDie(txnTypeName, "txnTypeName"),
                points = getOrDie(points, "points").toFloat().toInt(),
                freebetAmount = getOrDie(freebetAmount, "freebetAmount").toFloat().toInt())
    }

}
