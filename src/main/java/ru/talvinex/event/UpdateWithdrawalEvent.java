/*
 * Event that may carry a WithdrawalPaymentInfo: the one-argument constructor stores it, and the
 * no-argument one leaves it null.
 */
package ru.talvinex.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo;

public class UpdateWithdrawalEvent {
    @Nullable
    private final WithdrawalPaymentInfo mPaymentInfo;

    public UpdateWithdrawalEvent(@NonNull WithdrawalPaymentInfo paymentInfo) {
        mPaymentInfo = paymentInfo;
    }

    public UpdateWithdrawalEvent() {
        mPaymentInfo = null;
    }

    /**
     * Callers must handle null, which the no-argument constructor produces.
     */
    @Nullable
    public WithdrawalPaymentInfo getPaymentInfo() {
        return mPaymentInfo;
    }
}
