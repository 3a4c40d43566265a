/*
 * Polls live data every seven seconds on the IntentService worker thread, or sooner when a
 * need-update broadcast wakes it. The receiver and the worker share mLocker and mIsExit. A finish
 * broadcast or onDestroy sets the flag and notifies, so the loop stops. The LineCallback methods
 * relay each outcome as a broadcast restricted to this package.
 */
package ru.talvinex.controller.updateservice;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.talvinex.LSAppHelper;
import ru.talvinex.api.callback.LineCallback;
import ru.talvinex.api.model.client.line.Line;

public class LSLiveService extends IntentService implements LineCallback {
    public static final String LIVE_NEED_UPDATE_ACTION = "ru.talvinex.lsliveservice.line.need.update";
    public static final String LIVE_UPDATED_ACTION = "ru.talvinex.lsliveservice.line.updated";
    public static final String LIVE_UPDATED_FAILED_ACTION = "ru.talvinex.lsliveservice.line.updated.failed";
    public static final String SERVICE_FINISH_ACTION = "ru.talvinex.lsliveservice.service.finish";
    /**
     * 7 * 1000 = 7000 ms, the longest a pass waits before requesting again.
     */
    private static final int UPDATE_INTERVAL = 7 * 1000;
    /**
     * Registered through the context rather than locally, so any broadcast with one of the two
     * actions wakes the loop, not only in-process ones.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SERVICE_FINISH_ACTION.equals(intent.getAction())) {
                mIsExit.set(true);
            }
            synchronized (mLocker) {
                mLocker.notifyAll();
            }
        }
    };
    private final Object mLocker = new Object();
    private final AtomicBoolean mIsExit = new AtomicBoolean(false);

    public LSLiveService() {
        this(null);
    }

    public LSLiveService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SERVICE_FINISH_ACTION);
        intentFilter.addAction(LIVE_NEED_UPDATE_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Setting the flag and notifying releases a worker blocked in wait, so the loop does not
        // outlive the service by up to seven seconds.
        mIsExit.set(true);
        synchronized (mLocker) {
            mLocker.notifyAll();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each pass requests live data, then waits for the interval or until a broadcast wakes it.
        // The loop ends only after SERVICE_FINISH_ACTION; a start after it (the app back in front,
        // handled once the finished loop has returned) polls again.
        mIsExit.set(false);
        while (!mIsExit.get()) {
            synchronized (mLocker) {
                LSAppHelper.requestLive(this);
                try {
                    // wait releases mLocker while blocked, so the receiver can acquire it to
                    // notify.
                    mLocker.wait(UPDATE_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onComplete(Line line) {
        // setPackage limits delivery to this app's own receivers.
        sendBroadcast(new Intent(LIVE_UPDATED_ACTION).setPackage(getPackageName()));
    }

    @Override
    public void onError(String error) {
        sendBroadcast(new Intent(LIVE_UPDATED_FAILED_ACTION).setPackage(getPackageName()));
    }
}
