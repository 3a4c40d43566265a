/*
 * Delivers a list of countries on success, or an inherited string error.
 */
package ru.talvinex.api.callback;

import java.util.List;

import ru.talvinex.api.model.client.csc.CscCountry;

public interface LSCscCountriesCallback extends LSErrorRequestCallback {

  void onComplete(final List<CscCountry> cscCountryList);

}
