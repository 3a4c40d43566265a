package ru.talvinex.ui;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.TextUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.talvinex.AppSteps;
import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.pushservice.LSRegistrationIntentService;
import ru.talvinex.di.DI;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void signOutFromTheDrawerAndFromTheAccountScreenUnregistersThePushToken() {
        MainActivity activity = AppSteps.start();
        // the registration MainActivity starts when Play services pass their check
        Robolectric.buildIntentService(LSRegistrationIntentService.class).create().handleIntent();
        assertFalse(TextUtils.isEmpty(LSAppHelper.getPushToken()));
        AccountManager manager = DI.getComponentProvider().getAppComponent().getAccountManager();

        AppSteps.signIn(activity);
        String token = manager.getAccessToken();
        AppSteps.drawer(activity, R.id.drawer_menu_logout);
        confirm(token);
        assertFalse(manager.isLogged());

        AppSteps.signIn(activity);
        String second = manager.getAccessToken();
        AppSteps.drawer(activity, R.id.drawer_menu_cabinet);
        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        confirm(second);
        assertFalse(manager.isLogged());
    }

    private static void confirm(String token) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSteps.idleUntil("push logout of " + token, () -> StandIn.requested("/push/Logout/" + token));
    }
}
