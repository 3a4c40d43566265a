/*
 * Polls the line data in a loop on the IntentService worker thread, every five minutes or sooner
 * when woken. The receiver registered in onCreate and the worker share mLocker and mIsExit. A
 * need-update broadcast wakes the wait so the next request goes out at once, while a finish
 * broadcast or onDestroy also sets the exit flag so the loop ends. Results arrive through the
 * LineCallback methods, which re-broadcast them to this package.
 */
package ru.talvinex.controller.updateservice;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.talvinex.LSAppHelper;
import ru.talvinex.api.callback.LineCallback;
import ru.talvinex.api.model.client.line.Line;

public class LSLineService extends IntentService implements LineCallback {
    public static final String LINE_NEED_UPDATE_ACTION = "ru.talvinex.lslineservice.line.need.update";
    public static final String LINE_UPDATED_ACTION = "ru.talvinex.lslineservice.line.updated";
    public static final String LINE_UPDATED_FAILED_ACTION = "ru.talvinex.lslineservice.line.updated.failed";
    public static final String SERVICE_FINISH_ACTION = "ru.talvinex.lslineservice.service.finish";
    /**
     * 1000 * 60 * 5 = 300,000 ms; this is the longest wait between requests, not a fixed period.
     */
    public static final int UPDATE_INTERVAL = 1000 * 60 * 5; //five minutes

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            if (SERVICE_FINISH_ACTION.equals(intent.getAction())) {
                // The flag is set before notifying, so the woken loop sees it at its next check
                // and stops instead of requesting again.
                mIsExit.set(true);
            }
            synchronized (mLocker) {
                mLocker.notifyAll();
            }
        }
    };

    private final Object mLocker = new Object();
    private final AtomicBoolean mIsExit = new AtomicBoolean(false);

    public LSLineService() {
        // The platform creates the service through this no-argument constructor.
        this(null);
    }

    public LSLineService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SERVICE_FINISH_ACTION);
        intentFilter.addAction(LINE_NEED_UPDATE_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Without setting the flag and notifying, the worker could stay blocked in wait for up to
        // five minutes after the service is destroyed.
        mIsExit.set(true);
        synchronized (mLocker) {
            mLocker.notifyAll();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        while (!mIsExit.get()) {
            synchronized (mLocker) {
                LSAppHelper.requestLine(this);
                try {
                    // wait releases mLocker, letting the receiver take the lock and notify; an
                    // interrupt is only printed and the loop goes on.
                    mLocker.wait(UPDATE_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Clear the flag so a start intent queued behind this loop polls again.
        mIsExit.set(false);
    }

    @Override
    public void onComplete(Line line) {
        sendBroadcast(new Intent(LINE_UPDATED_ACTION).setPackage(getPackageName()));
    }

    @Override
    public void onError(String error) {
        sendBroadcast(new Intent(LINE_UPDATED_FAILED_ACTION).setPackage(getPackageName()));
    }
}
