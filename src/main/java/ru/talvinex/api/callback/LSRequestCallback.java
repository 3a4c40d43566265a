/*
 * Signals success with no payload; a failure arrives as an inherited error string.
 */
package ru.talvinex.api.callback;

public interface LSRequestCallback extends LSErrorRequestCallback {

  void onComplete();

}
