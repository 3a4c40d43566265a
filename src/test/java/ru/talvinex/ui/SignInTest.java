package ru.talvinex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.di.DI;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void theDrawersLoginSignsTheSeedClientInAndAWrongPasswordShowsTheBackendsMessage() {
        // Logged out first, so the drawer's login item starts the login screen.
        LSUser.getInstance().logout();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        ActivityController<LoginActivity> screen = loginScreen(main.get());
        Activity login = screen.get();
        signIn(login, "test@standin.test", "wrong");
        // dialog() waits past any progress dialog, so the message read here is the backend's
        // answer.
        AlertDialog error = dialog();
        assertEquals("Неверный логин или пароль", shadowOf(error).getMessage().toString());
        assertFalse(login.isFinishing());
        assertFalse(LSUser.getInstance().isLogged());

        error.dismiss();
        // The save-password option is set before the second attempt, and the last assertion reads
        // that password back from the account manager.
        AppSteps.tap(login.findViewById(R.id.savePasswordBtn));
        signIn(login, "test@standin.test", "secret1");
        // a pause while the request runs, as when the notification shade is pulled down
        screen.pause().resume();
        StandIn.idleUntil("the login screen to close", login::isFinishing);
        // RESULT_OK is the result a caller of the login screen receives.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(LSUser.getInstance().isLogged());
        // The account number comes from the backend's reply and shows that the response was
        // stored.
        assertEquals("1000001", LSUser.getInstance().getBookmakerAccount().getAccountNumber());
        assertEquals("secret1", DI.getComponentProvider().getAppComponent().getAccountManager().getAccount().getPassword());
    }

    /** Signs the client in through the drawer's login screen and hands its result to MainActivity. */
    public static void signInFromDrawer(MainActivity main, String user, String password) {
        Activity login = openLogin(main);
        signIn(login, user, password);
        StandIn.idleUntil("the login screen to close", login::isFinishing);
        assertTrue(LSUser.getInstance().isLogged());
        // Robolectric does not pass activity results on by itself, so the login's result code and
        // intent are fed to MainActivity by hand.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Picks the drawer's login item and starts the screen MainActivity asks for. */
    public static Activity openLogin(MainActivity main) {
        return loginScreen(main).get();
    }

    private static ActivityController<LoginActivity> loginScreen(MainActivity main) {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigationView);
        drawer.getMenu().performIdentifierAction(R.id.drawer_menu_login, 0);
        // 150 ms of idle time covers the drawer's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The login screen is started for a result, so it is read from the for-result queue and
        // not from getNextStartedActivity.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller so that a caller can pause and resume the screen, as the test
        // above does.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** Waits for an alert (not a progress dialog) to be shown and returns it. */
    public static AlertDialog dialog() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to skip the spinner shown
        // while a request runs.
        StandIn.idleUntil("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Types both fields and taps the login button; the result comes later, so callers wait on a
     * dialog or on isFinishing.
     */
    public static void signIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.loginTextEdit)).setText(user);
        ((EditText) login.findViewById(R.id.passwordTextEdit)).setText(password);
        AppSteps.tap(login.findViewById(R.id.loginBtn));
    }
}
