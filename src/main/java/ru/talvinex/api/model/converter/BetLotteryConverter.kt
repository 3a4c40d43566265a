/*
 * Maps network lottery bet models to client models by nested calls: convertLottery converts its
 * value with convertLotteryValue, which converts its currency with convertLotteryCurrency.
 * Required fields go through getOrDie, which throws ConvertException naming the missing field.
 * Other fields are copied unchanged.
 */
package ru.talvinex.api.model.converter

import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.api.model.client.lottery.BetLotteryCurrency
import ru.talvinex.api.model.client.lottery.BetLotteryValue
import ru.talvinex.api.model.network.lottery.NWBetLottery
import ru.talvinex.api.model.network.lottery.NWBetLotteryCurrency
import ru.talvinex.api.model.network.lottery.NWBetLotteryValue

object BetLotteryConverter {

    /**
     * endDate falls back to expire, and if both are null the error names endDate. If the nested
     * value fails to convert, maybeConvert turns that into null, so the error names lotteryValue,
     * not the inner field.
     */
    fun convertLottery(nwValue: NWBetLottery): BetLottery = nwValue.run {
        BetLottery(
                createdDate = getOrDie(createdDate, "createdDate"),
                endDate = endDate ?: getOrDie(expire, "endDate"),
                number = getOrDie(number, "number").toLong(),
                value = getOrDie(maybeConvert(value, ::convertLotteryValue),
                        "lotteryValue"),
                betSizeOp = betSizeOp,
                betSizeVal = betSizeVal,
                expressFactorOp = expressFactorOp,
                expressFactorVal = expressFactorVal,
                factorOp = factorOp,
                factorVal = factorVal,
                startDate = startDate,
                betTypeVal = betTypeVal,
                lotteryTitle = lotteryTitle)
    }

    fun convertLotteryValue(nwValue: NWBetLotteryValue): BetLotteryValue = nwValue.run {
        BetLotteryValue(
                amount = getOrDie(amount, "amount").toFloat(),
                localizedAmount = getOrDie(localizedAmount, "localizedAmount"),
                currency = getOrDie(maybeConvert(nwValue.currency, ::convertLotteryCurrency),
                        "currency"))
    }

    fun convertLotteryCurrency(nwValue: NWBetLotteryCurrency): BetLotteryCurrency = nwValue.run {
        BetLotteryCurrency(name = getOrDie(name, "name"))
    }

}
