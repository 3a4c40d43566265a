/*
 * Delivers one bet history object, or an inherited string error message.
 */
package ru.talvinex.api.callback;

import ru.talvinex.api.model.client.history.BetHistory;

public interface LSHistoryRequestCallback extends LSErrorRequestCallback {

  void onComplete( final BetHistory history );

}
