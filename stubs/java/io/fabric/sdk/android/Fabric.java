// Stand-in for Fabric (io.fabric.sdk.android, not served by any registry here): starts the kits it is
// given, once per process. Nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
            for (Kit kit : kits) {
                kit.onInit(context.getApplicationContext());
            }
        }
        return singleton;
    }
}
