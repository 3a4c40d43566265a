// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm, not served by any registry here): a
// receiver for c2dm RECEIVE broadcasts that passes each one to the app's service for that action.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (GcmListenerService.ACTION_RECEIVE.equals(intent.getAction())) {
            context.startService(new Intent(intent).setComponent(null).setPackage(context.getPackageName()));
        }
    }
}
