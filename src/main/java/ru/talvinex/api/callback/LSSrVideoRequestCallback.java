/*
 * Delivers one video info object on success, or an inherited string error.
 */
package ru.talvinex.api.callback;

import ru.talvinex.video.VideoInfo;

public interface LSSrVideoRequestCallback extends LSErrorRequestCallback {

  void onComplete(final VideoInfo videoInfo);

}
