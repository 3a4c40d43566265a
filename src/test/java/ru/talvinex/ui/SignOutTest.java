package ru.talvinex.ui;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.talvinex.AppSteps;
import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.di.DI;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void signOutFromTheDrawerAndFromTheAccountScreenUnregistersThePushToken() {
        MainActivity activity = AppSteps.start();
        AccountManager manager = DI.getComponentProvider().getAppComponent().getAccountManager();

        AppSteps.signIn(activity);
        // Waiting here means the null check in confirm shows a real unregistration, not a
        // registration that never arrived.
        pushRegistered();
        AppSteps.drawer(activity, R.id.drawer_menu_logout);
        confirm();
        assertFalse(manager.isLogged());

        AppSteps.signIn(activity);
        pushRegistered();
        AppSteps.drawer(activity, R.id.drawer_menu_cabinet);
        // On this round the logout is an options menu item of the account screen, not a drawer
        // item.
        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        confirm();
        assertFalse(manager.isLogged());
    }

    /** The push token MainActivity registered for reaches the stand-in with the signed-in client. */
    private static void pushRegistered() {
        AppSteps.idleUntil("the push token at the stand-in", () -> "test@standin.test".equals(
                StandInServer.state().deviceLogin(LSAppHelper.getPushToken())));
    }

    private static void confirm() {
        AppSteps.settle(); // lays the dialog out
        AppSteps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        AppSteps.idleUntil("push logout", () -> StandInServer.state().deviceLogin(LSAppHelper.getPushToken()) == null);
    }
}
