/*
 * Delivers currency info through onSuccess, not onComplete, or an inherited string error.
 */
package ru.talvinex.api.callback;

import java.util.List;

import ru.talvinex.api.model.client.info.InfoCurrency;

public interface LSCurrenciesCallback extends LSErrorRequestCallback {

  void onSuccess(final List<InfoCurrency> list);

}
