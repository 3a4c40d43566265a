/*
 * Lets callers implement only onComplete; the empty onError discards every error message.
 */
package ru.talvinex.api.callback;

public abstract class LSSuccessRequestCallback implements LSRequestCallback {

  @Override
  public void onError( final String errorMsg ) {
    // Do nothing
  }

}
