/*
 * Drives the account screen through a deposit and a withdrawal with Robolectric, against the
 * backend that StandIn.start() runs. payOnThePage signs in and waits for the 5 000 balance. It
 * opens the account item and checks the arguments its web page fragment receives: the
 * authorization URL, and a form body holding the issued token and the item's redirect path. pay
 * then posts the payment straight to the backend, and going back must show the recomputed balance.
 */
package ru.talvinex.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.di.DI;
import ru.talvinex.ui.MainActivity;

/**
 * The ru.com build's deposit and withdrawal: the account screen opens the site's authorised
 * page for the client's bookmaker account, signed in with the token the stand-in issued.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositWithdrawalTest {

    /**
     * Root URL returned by StandIn.start(); every expected URL and the payment request are built
     * on it.
     */
    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = StandIn.start();
    }

    /** Each test starts from the seed's balance. */
    @Before
    public void seed() throws Exception {
        StandIn.start();
    }

    @Test
    public void depositPageOfTheAccountThenTheBalanceGoesUp() throws Exception {
        // pay sends 1500, so the 5 000 balance becomes 6 500 here; the withdrawal test takes the
        // same 1500 off and reaches 3 500.
        payOnThePage(R.string.account_deposit_title, "/PersonalFolder/Accounts/Deposit/1000001/1", "Deposit", "6 500");
    }

    @Test
    public void withdrawalPageOfTheAccountThenTheBalanceGoesDown() throws Exception {
        payOnThePage(R.string.account_withdrawal_title, "/PersonalFolder/Accounts/Withdrawal/1000001/1", "Withdraw", "3 500");
    }

    /**
     * Opens the item's page, makes the payment at the backend as the site's page does, and goes
     * back: the account screen then shows the new balance.
     */
    private void payOnThePage(int itemTitle, String redirect, String payment, String newBalance) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The auth API address comes from the loaded configuration, so login must wait until that
        // configuration points at this backend.
        StandIn.idleUntil("the config", () -> DI.getComponentProvider().getAppComponent().getConfiguration().getAuthApi().startsWith(base));
        AccountManager manager = DI.getComponentProvider().getAppComponent().getAccountManager();
        DI.getComponentProvider().getAppComponent().getAuthInteractor().login("test@standin.test", "secret1", activity);
        // login returns before the backend answers; getUserAccount stays null until sign-in
        // completes, and the token read below depends on it.
        StandIn.idleUntil("sign-in", () -> manager.getUserAccount() != null);

        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_menu_cabinet, 0);
        // Runs the drawer's navigation on the paused main looper before polling for the balance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StandIn.idleUntil("the balance", () -> balance(activity).contains("5 000"));

        AppSteps.clickAccountItem(activity, activity.getString(itemTitle));

        // The item click must have put the fragment tagged WebViewFragment in place; its arguments
        // carry the URL and POST body the web view loads.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("WebViewFragment");
        assertNotNull(page);
        Bundle args = page.getArguments();
        String token = manager.getAccessToken();
        // Checks that the app's token is the one it used to fetch the account from the backend.
        assertTrue("the token the stand-in issued", StandIn.requested("Account.json/Get/" + token));
        assertEquals(base + "/content/authorization", args.getString("ls_web_view_url"));
        // The redirect path is URL-encoded inside the body, so each "/" appears as "%2F", e.g.
        // "%2FPersonalFolder%2FAccounts%2FDeposit%2F1000001%2F1".
        assertEquals("token=" + token + "&redirectUrl=" + URLEncoder.encode(redirect, "UTF-8"), args.getString("ls_web_post"));

        pay(payment, token);
        // The new figure can appear only if the account screen reloads the balance from the
        // backend after the page is left.
        activity.onBackPressed();
        StandIn.idleUntil("the new balance", () -> balance(activity).contains(newBalance));
    }

    private static String balance(MainActivity activity) {
        TextView view = activity.findViewById(R.id.accountBalance);
        // An empty string while the balance view is absent keeps the idle checks polling instead
        // of failing on null.
        return view == null ? "" : view.getText().toString();
    }

    private static void pay(String method, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/PersonalFolder/AccountManagement.json/" + method).openConnection();
        c.setDoOutput(true);
        // The body names account 1000001, the number in both redirect paths, with payment system
        // "BANKINGCARD" and amount 1500; the token identifies the signed-in client.
        c.getOutputStream().write(("{\"token\":\"" + token + "\",\"request\":{\"Account\":{\"Number\":\"1000001\"},"
                + "\"PaymentSystem\":\"BANKINGCARD\",\"Amount\":\"1500\"}}").getBytes(StandardCharsets.UTF_8));
        // Any status other than 200 fails the test here, before the balance is awaited.
        assertEquals(200, c.getResponseCode());
    }
}
