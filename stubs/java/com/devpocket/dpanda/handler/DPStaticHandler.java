// Stand-in for the dpanda helper library (com.devpocket.dpanda, not served by any registry here):
// what a handler made by DPStaticHandlerFactory passes its messages to.
package com.devpocket.dpanda.handler;

import android.os.Message;

public interface DPStaticHandler {
    void handleMessage(Message msg);
}
