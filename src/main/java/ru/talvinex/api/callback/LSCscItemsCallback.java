/*
 * Delivers a list of items on success, or an inherited string error.
 */
package ru.talvinex.api.callback;

import java.util.List;

import ru.talvinex.api.model.client.csc.CscItem;

public interface LSCscItemsCallback extends LSErrorRequestCallback {

  void onComplete(final List<CscItem> cscItems);

}
