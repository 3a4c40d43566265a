/*
 * Turns incoming push messages into either an in-app broadcast or a system notification.
 * onMessageReceived drops messages that lack a non-empty alert text, then picks a title from the
 * payload keys. showNotification checks whether the app is active: if it is, the text and title
 * are broadcast to this package; if not, a notification that opens MainActivity is posted.
 */
package ru.talvinex.controller.pushservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.ui.MainActivity;

public class LSGcmListenerService extends GcmListenerService {
    //region Constants
    public static final String PARAM_BARCODE = "ls_param_barcode";
    public static final String BROADCAST_FILTER = "ru.talvinex.android.GCMIntentService.Filter";
    public static final String PUSH_MESSAGE = "ru.talvinex.android.GCMIntentService.Message";
    public static final String PUSH_TITLE = "ru.talvinex.android.GCMIntentService.TITLE";
    /**
     * A fixed id, so each new notification replaces the one already shown instead of stacking.
     */
    private static final int NOTIFICATION_ID = 65537;
    //endregion


    // region [-----------------------------  GcmListenerService methods -----------------------------]

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return;
        }

        final String msg = bundle.getString("alert", null);
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Amount plus AccountNumber gives the add_money title, so {alert, Amount, AccountNumber,
        // Barcode} still gets that title; otherwise a Barcode value becomes the title; otherwise
        // the title is null.
        if (bundle.containsKey("Amount") && bundle.containsKey("AccountNumber")) {
            showNotification(getString(R.string.add_money), msg);
        } else if (bundle.containsKey("Barcode")) {
            showNotification(bundle.getString("Barcode"), msg);
        } else {
            showNotification(null, msg);
        }
    }

    //endregion -----------------------------  GcmListenerService methods -----------------------------


    private void showNotification(@Nullable String title, @NonNull String msg) {
        if (LSAppHelper.isActive()) {
            // setPackage keeps the broadcast inside this app, and PUSH_TITLE may carry null.
            final Intent intent = new Intent(BROADCAST_FILTER).putExtra(PUSH_MESSAGE, msg).putExtra(PUSH_TITLE, title);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            final Intent intentInner = new Intent(this, MainActivity.class);
            // The add_money title is not a barcode, so only a barcode value or null is passed on
            // to MainActivity.
            if (!getString(R.string.add_money).equals(title)) {
                intentInner.putExtra(PARAM_BARCODE, title);
            }
            intentInner.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentInner.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a
            // tap delivers this message's barcode extra and not a stale one.
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentInner, PendingIntent.FLAG_CANCEL_CURRENT);

            // Set title, content, time and icon, and cancel automatically this notification when user clicks it.
            final NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
            // The visible title is always the app name; the chosen title reaches MainActivity only
            // as the extra.
            nb.setContentTitle(getString(R.string.app_name)).setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentText(msg)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification));

            final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(NOTIFICATION_ID, nb.build());
        }

    }

}
