/*
 * Delivers a list of withdrawal payment info entries, or an inherited string error.
 */
package ru.talvinex.api.callback;

import java.util.List;

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo;

public interface LSWithdrawalInfoCallback extends LSErrorRequestCallback {

  void onComplete( final List<WithdrawalPaymentInfo> paymentInfo );

}
