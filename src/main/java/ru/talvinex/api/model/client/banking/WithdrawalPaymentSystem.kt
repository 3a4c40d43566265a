package ru.talvinex.api.model.client.banking

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

import ru.talvinex.R

enum class WithdrawalPaymentSystem(
    @DrawableRes
    val resId: Int,
    @StringRes
    val hintResId: Int,
    var isNeedDocument: Boolean,
    val maxLen: Int
) {
    //TODO: нужно добавить параметр mask для полей ввода
    UNDEFINED(0, R.string.account_payment_hint, false, 0),
    //TODO: нужно добавить параметр mask для полей ввода
    BANKINGCARD(R.drawable.play_type_bank, R.string.account_payment_hint, false, Integer.MAX_VALUE - 1),
    //TODO: нужно добавить параметр mask для полей ввода
    QIWI(R.drawable.icon_qiwi, R.string.account_payment_hint, false, Integer.MAX_VALUE - 1),
    /**
     * maxLen caps input length; Integer.MAX_VALUE - 1 effectively means no limit, while this one
     * allows at most 20.
     */
    YAD(R.drawable.icon_yandex, R.string.account_payment_yad_number_hint, false, 20),
    WEBMONEY(R.drawable.icon_webmoney, R.string.account_payment_wm_number_hint, false, Integer.MAX_VALUE - 1),
    INTERNAL(R.drawable.icon_liga, R.string.account_payment_hint, true, Integer.MAX_VALUE - 1);

    companion object {
        /**
         * Unknown or mismatched names return UNDEFINED instead of throwing, unlike valueOf.
         * Matching is exact and case-sensitive.
         */
        fun fromName(name: String): WithdrawalPaymentSystem {
            return values().firstOrNull { it.name == name } ?: UNDEFINED
        }
    }

}
