/*
 * Delivers one Line object on success, or an inherited string error message.
 */
package ru.talvinex.api.callback;

import ru.talvinex.api.model.client.line.Line;

public interface LineCallback extends LSErrorRequestCallback {

  void onComplete(final Line line);

}
