// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm, not served by any registry here):
// registration gets its token from the InstanceID stand-in.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static GoogleCloudMessaging sInstance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return sInstance;
    }

    public String register(String... senderIds) throws IOException {
        return InstanceID.getInstance(context).getToken(TextUtils.join(",", senderIds), INSTANCE_ID_SCOPE, null);
    }
}
