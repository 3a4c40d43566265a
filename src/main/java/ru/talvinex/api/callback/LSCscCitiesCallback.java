/*
 * Delivers a list of cities together with a country object, or an inherited string error.
 */
package ru.talvinex.api.callback;

import java.util.List;

import ru.talvinex.api.model.client.csc.CscCity;
import ru.talvinex.api.model.client.csc.CscCountry;

public interface LSCscCitiesCallback extends LSErrorRequestCallback {

  void onComplete(final List<CscCity> cities, final CscCountry country);

}
