/*
 * Delivers a map from string keys to integer counts, or an inherited error.
 */
package ru.talvinex.api.callback;

import java.util.Map;

public interface LSOrderCountRequestCallback extends LSErrorRequestCallback {

  void onComplete( final Map< String, Integer > orders );

}
