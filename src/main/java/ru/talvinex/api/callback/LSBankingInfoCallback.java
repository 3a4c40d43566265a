/*
 * Delivers a list of banking info entries, or an inherited string error.
 */
package ru.talvinex.api.callback;

import java.util.List;

import ru.talvinex.api.model.client.banking.BankingInfo;

public interface LSBankingInfoCallback extends LSErrorRequestCallback {

  void onComplete(final List<BankingInfo> bankingInfoList);

}
