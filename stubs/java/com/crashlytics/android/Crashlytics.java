// Stand-in for Crashlytics (com.crashlytics.android, not served by any registry here): once started
// by Fabric and not disabled, it keeps the latest log lines given to it (also written to logcat),
// reports logged exceptions as non-fatal and uncaught ones as crashes, each with those lines, to the
// local log only (nothing is sent anywhere), and passes crashes on to the previous handler.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import java.util.ArrayDeque;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final int MAX_LINES = 256;

    private static Crashlytics sStarted;

    private final CrashlyticsCore core;
    private final ArrayDeque<String> lines = new ArrayDeque<>();

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onInit(Context context) {
        if (core.isDisabled()) {
            return;
        }
        sStarted = this;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                report("Crash in thread " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        Crashlytics started = sStarted;
        if (started != null) {
            synchronized (started.lines) {
                if (started.lines.size() == MAX_LINES) {
                    started.lines.removeFirst();
                }
                started.lines.addLast(tag + ": " + msg);
            }
        }
    }

    public static void logException(Throwable throwable) {
        Crashlytics started = sStarted;
        if (started != null) {
            started.report("Non-fatal exception", throwable);
        }
    }

    private void report(String what, Throwable throwable) {
        StringBuilder report = new StringBuilder(what);
        synchronized (lines) {
            for (String line : lines) {
                report.append('\n').append(line);
            }
        }
        Log.e(TAG, report.toString(), throwable);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
