/*
 * Delivers country info through onSuccess, not onComplete, or an inherited string error.
 */
package ru.talvinex.api.callback;

import java.util.List;

import ru.talvinex.api.model.client.info.InfoCountry;

public interface LSCountriesCallback extends LSErrorRequestCallback {

  void onSuccess(final List<InfoCountry> list);

}
