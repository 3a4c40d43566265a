// Stand-in for the dpanda helper library (com.devpocket.dpanda, not served by any registry here):
// makes main-thread Handlers that hold their DPStaticHandler weakly, so a pending message keeps no
// fragment alive; once the DPStaticHandler is gone, messages are dropped.
package com.devpocket.dpanda.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class DPStaticHandlerFactory {
    private DPStaticHandlerFactory() {
    }

    public static Handler create(DPStaticHandler target) {
        return new WeakHandler(target);
    }

    private static final class WeakHandler extends Handler {
        private final WeakReference<DPStaticHandler> target;

        WeakHandler(DPStaticHandler target) {
            super(Looper.getMainLooper());
            this.target = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            DPStaticHandler handler = target.get();
            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
    }
}
