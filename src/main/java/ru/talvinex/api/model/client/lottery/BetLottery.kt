package ru.talvinex.api.model.client.lottery

import android.content.Context
import ru.talvinex.R
import java.io.Serializable
import java.util.Date

/**
 * Serializable, so every property type, including BetLotteryValue and its BetLotteryCurrency, must
 * stay Serializable or serializing this object fails.
 */
data class BetLottery(val createdDate: Date, //Дата начала периода действия (типа Дата создания)
                      val endDate: Date, //Дата окончания периода действия
                      val number: Long, //Номер
                      val value: BetLotteryValue, //Стоимость фрибета. валюта фрибета
                      val betSizeOp: String?, //Операция сравнения с размером ставки
                      val betSizeVal: Int?, //Размер ставки
                      val expressFactorOp: String?, //Операция сравнения с коэффициентом экспресса
                      val expressFactorVal: Float?, //Значение коэффициентом экспресса
                      val factorOp: String?, //Операция сравнения с коэффициентом
                      val factorVal: Float?, //Значение коэффициента
                      val startDate: Date?, //Бронь. Дата начала периода действия
                      val betTypeVal: String?, //Тип ставки
                      val lotteryTitle: String? //Заголовок фрибета
) : Serializable {

    /**
     * Computed once at construction; the match is case-sensitive, so "express" does not count.
     */
    val isExpress: Boolean = betTypeVal == TYPE_EXPRESS

    /**
     * True only when all four op and type strings are null or empty; the numeric values are not
     * checked.
     */
    fun isEmptyExtValue(): Boolean = betSizeOp.isNullOrEmpty() && expressFactorOp.isNullOrEmpty()
            && factorOp.isNullOrEmpty() && betTypeVal.isNullOrEmpty()


    //region Bet Type
    companion object {
        const val TYPE_SINGLE = "SINGLE"
        const val TYPE_EXPRESS = "EXPRESS"
        const val TYPE_ANY = "ANY"
    }

    fun localizedBetType(context: Context): String? {
        // Null and unknown types both give "-", so a null result never comes back.
        if (betTypeVal == null) return "-"
        return when (betTypeVal) {
            TYPE_SINGLE -> context.getString(R.string.freebet_type_odinar)
            TYPE_EXPRESS -> context.getString(R.string.freebet_type_express)
            TYPE_ANY -> context.getString(R.string.freebet_type_any)
            else -> "-"
        }
    }
    //endregion

}

/**
 * Unrecognised ops read as no limit and drop value; "=" shows the bare value, e.g. "5".
 */
fun opToString(op: String, value: Number, context: Context): String {
    return when (op) {
        "<" -> context.getString(R.string.freebet_less) + " " + value
        ">" -> context.getString(R.string.freebet_more) + " " + value
        "<=" -> context.getString(R.string.freebet_less_equal) + " " + value
        ">=" -> context.getString(R.string.freebet_more_equal) + " " + value
        "=" -> "$value"
        else -> context.getString(R.string.freebet_no_limit)
    }
}
