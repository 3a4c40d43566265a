/*
 * Base for the callbacks here, which report each failure as one message string.
 */
package ru.talvinex.api.callback;

public interface LSErrorRequestCallback {

  void onError( final String errorMsg );

}
