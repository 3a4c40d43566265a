/*
 * Delivers one bet order on success, or an inherited string error message.
 */
package ru.talvinex.api.callback;

import ru.talvinex.api.model.client.history.BetOrder;

public interface LSOrderRequestCallback extends LSErrorRequestCallback {

  void onComplete( final BetOrder order );

}
