/*
 * Sends two push broadcasts to the app under Robolectric. The first arrives while MainActivity is
 * in the foreground and shows the alert as a dialog. The second arrives after the activity is
 * stopped and posts a notification instead. That notification's content intent carries the push's
 * Barcode, and starting MainActivity with the intent opens AccountFragment. The banners request
 * and a non-empty push token mark the app as ready before anything is sent.
 */
package ru.talvinex.controller.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.talvinex.AppSteps;
import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.account.AccountFragment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void pushShowsTheDialogInTheAppAndItsBarcodeOpensTheCabinetFromTheNotification() {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.installPlayServices();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppSteps.idleUntil("config", () -> StandIn.requested("/mobile/banners"));

        AppSteps.idleUntil("the push token", () -> !TextUtils.isEmpty(LSAppHelper.getPushToken()));
        app.sendBroadcast(push("Ставка 123 выиграла"));
        AppSteps.idleUntil("the push dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Ставка 123 выиграла".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // Stopping the activity puts the app in the background, where the same kind of push
        // becomes a notification rather than a dialog.
        controller.pause().stop();
        app.sendBroadcast(push("Ставка 123 проиграла"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the first push, handled in the foreground, posted none.
        AppSteps.idleUntil("the notification", () -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The shadow exposes the intent saved in the PendingIntent, which is what tapping the
        // notification would start.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("123", open.getStringExtra(LSGcmListenerService.PARAM_BARCODE));

        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        AppSteps.idleUntil("the cabinet", () -> reopened.getSupportFragmentManager()
                .findFragmentById(R.id.mainContainer) instanceof AccountFragment);
    }

    private static Intent push(String alert) {
        // Mimics a push delivery: the receive action addressed to the app's package, with the
        // sender, the alert text and the Barcode as extras.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("from", "sender").putExtra("alert", alert).putExtra("Barcode", "123");
    }
}
