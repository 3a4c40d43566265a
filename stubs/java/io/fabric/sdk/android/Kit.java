// Stand-in for Fabric (io.fabric.sdk.android, not served by any registry here): a library that
// Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onInit(Context context);
}
