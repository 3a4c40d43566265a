/*
 * Signals success with no payload, or reports an inherited error string.
 */
package ru.talvinex.api.callback;

public interface LSSrVideoStreamsRequestCallback extends LSErrorRequestCallback {

  void onComplete();

}
