package ru.talvinex.api.model.client.lottery

import java.io.Serializable

/**
 * Must stay Serializable because BetLottery holds it.
 */
data class BetLotteryValue(val amount: Float, //Сумма
                           val localizedAmount: String, //Сумма в локализованном виде
                           val currency: BetLotteryCurrency //Валюта lottery
) : Serializable
