// Stand-in for iovation's device print SDK (com.iovation.mobile.android, not served by any registry
// here): ioBegin collects the device's fields into the blackbox, an encoded device description.
package com.iovation.mobile.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;

public final class DevicePrint {
    private static volatile String sBlackbox;

    private DevicePrint() {
    }

    public static void ioBegin(final Context context) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fields = Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.DEVICE + ";"
                        + Build.FINGERPRINT + ";" + Build.VERSION.SDK_INT + ";"
                        + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) + ";"
                        + Locale.getDefault() + ";" + TimeZone.getDefault().getID() + ";" + app.getPackageName();
                sBlackbox = Base64.encodeToString(fields.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            }
        }, "DevicePrint").start();
    }
}
