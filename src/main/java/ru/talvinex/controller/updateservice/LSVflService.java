/*
 * Polls the VFL line every four minutes on the IntentService worker thread and reports each
 * outcome through LocalBroadcastManager. The receiver and the worker share mLocker and mIsExit. A
 * need-update broadcast cuts the wait short so the request goes out at once, and a finish
 * broadcast or onDestroy sets the flag and notifies so the loop ends. Incoming and outgoing
 * broadcasts both use the local manager, so only senders and receivers in this process take part.
 */
package ru.talvinex.controller.updateservice;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.talvinex.LSAppHelper;
import ru.talvinex.api.callback.LineCallback;
import ru.talvinex.api.model.client.line.Line;

/**
 * Periodically requests the VFL line and broadcasts the result locally.
 */
public class LSVflService extends IntentService implements LineCallback {
    //region Constants
    public static final String VFL_NEED_UPDATE_ACTION = "ru.talvinex.lsvflservice.line.need.update";
    public static final String VFL_UPDATED_ACTION = "ru.talvinex.lsvflservice.line.updated";
    public static final String VFL_UPDATED_FAILED_ACTION = "ru.talvinex.lsvflservice.line.updated.failed";
    public static final String SERVICE_FINISH_ACTION = "ru.talvinex.lsvflservice.service.finish";
    /**
     * 1000 * 60 * 4 = 240,000 ms, the longest wait between two requests.
     */
    public static final int UPDATE_INTERVAL = 1000 * 60 * 4; //four minutes
    //endregion

    //region Private fields
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SERVICE_FINISH_ACTION.equals(intent.getAction())) {
                // Any matching broadcast reaches the notify below; only the finish action also
                // stops the loop.
                mIsExit.set(true);
            }
            synchronized (mLocker) {
                mLocker.notifyAll();
            }
        }
    };
    private final Object mLocker = new Object();
    private final AtomicBoolean mIsExit = new AtomicBoolean(false);
    //endregion

    //region Constructor and lifecycle methods
    public LSVflService(String name) {
        super(name);
    }

    public LSVflService() {
        this(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SERVICE_FINISH_ACTION);
        intentFilter.addAction(VFL_NEED_UPDATE_ACTION);
        // The receiver must be unregistered from this same local manager in onDestroy, or it stays
        // registered after the service is gone.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        // The flag is set first and notify comes after, so the worker leaves its four-minute wait
        // and exits the loop right away.
        mIsExit.set(true);
        synchronized (mLocker) {
            mLocker.notifyAll();
        }
    }
    //endregion

    //region Base methods
    @Override
    protected void onHandleIntent(Intent intent) {
        while (!mIsExit.get()) {
            synchronized (mLocker) {
                LSAppHelper.requestVflLine(this);
                try {
                    // wait gives up mLocker while blocked, letting the receiver take the lock to
                    // notify.
                    mLocker.wait(UPDATE_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Clear the flag so a start intent queued behind this loop polls again.
        mIsExit.set(false);
    }
    //endregion

    @Override
    public void onComplete(Line line) {
        // Local broadcasts never leave this process, so no package restriction is needed; the
        // intent holds only the action and no data.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(VFL_UPDATED_ACTION));
    }

    @Override
    public void onError(String error) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(VFL_UPDATED_FAILED_ACTION));
    }
}
