// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm, not served by any registry here): a
// receiver for c2dm RECEIVE broadcasts that passes each one to the app's service for that action, the
// one the app's package resolves it to (without the package's category, which the broadcast carries).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (GcmListenerService.ACTION_RECEIVE.equals(intent.getAction())) {
            Intent service = new Intent(intent).setComponent(null).setPackage(context.getPackageName());
            service.removeCategory(context.getPackageName());
            ResolveInfo resolved = context.getPackageManager().resolveService(service, 0);
            if (resolved != null) {
                context.startService(service.setClassName(context.getPackageName(), resolved.serviceInfo.name));
            }
        }
    }
}
