/*
 * Delivers a message string on success, or an inherited string error message.
 */
package ru.talvinex.api.callback;

public interface LSWithdrawalRequestCallback extends LSErrorRequestCallback {

  void onComplete(final String msg);

}
