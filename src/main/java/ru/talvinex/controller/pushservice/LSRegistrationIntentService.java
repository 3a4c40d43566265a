/*
 * Fetches a push registration token on the IntentService worker thread and hands it to
 * LSAppHelper.setPushToken.
 */
package ru.talvinex.controller.pushservice;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import ru.talvinex.LSAppHelper;

public class LSRegistrationIntentService extends IntentService {

    private static final String TAG = "LSRegistrationService";

    public LSRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Locking on the class lets only one token fetch run at a time, even across service
            // instances; getToken blocks on the network, which is why it runs on this worker
            // thread.
            synchronized (LSRegistrationIntentService.class) {
                final InstanceID instanceID = InstanceID.getInstance(this);
                final String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                LSAppHelper.setPushToken(token);
                Log.i(TAG, "GCM Registration Token received");
            }
        } catch (Exception e) {
            // A failure is only logged at debug level; the token is left unset and nothing here
            // retries.
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }
}
