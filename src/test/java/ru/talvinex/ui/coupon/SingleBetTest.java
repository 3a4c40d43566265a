/*
 * Places single bets through the live coupon against the backend StandIn.start() runs. The first
 * test stakes 100 and checks the backend balance fell. It then follows the bet into the history
 * list and its details. The second checks that a stake below the minimum, past the footer's range
 * or over the balance is refused without a PlaceBatch request. It also checks that top-up opens
 * the deposit page and that a restart returns to the account screen. openCoupon opens the event,
 * adds an outcome and scrolls the footer into view; placeSingle builds on it, and find waits for
 * views by a depth-first search.
 */
package ru.talvinex.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Predicate;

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
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.SignInTest;
import ru.talvinex.ui.account.AccountFragment;
import ru.talvinex.ui.common.view.LSOdinarFooterView;
import ru.talvinex.ui.common.view.LSOutcomeView;
import ru.veldeno.ui.webview.WebViewFragment;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SingleBetTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void aSingleFromTheCouponLowersTheBalanceAndShowsInTheHistoryWithItsDetails() throws Exception {
        // LSUser and the live cart are reached statically and outlive one activity, so each test
        // clears them before signing in.
        LSUser.getInstance().logout();
        LSCartManagerHelper.getCart(LSEventType.Live).removeAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignInTest.signInFromDrawer(main, "test@standin.test", "secret1");

        placeSingle(main, "100");
        // Read from the backend, not the screen: 4900 is the 5 000 seed balance less the 100
        // staked.
        assertEquals(4900, balance(), 0.001);

        drawer(main, R.id.drawer_menu_list_bet);
        // Only a shown list with this id matches, so a hidden one under the container is skipped.
        ListView history = find(main.findViewById(R.id.mainContainer), ListView.class, v -> v.getId() == R.id.myBetsList && v.isShown());
        StandIn.idleUntil("the bet in the history", () -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        int order = firstOrder(history);
        // setSelection brings the row on screen; getChildAt needs its index among laid-out
        // children, hence the subtraction, e.g. order 1 with first visible position 0 gives child
        // 1.
        history.setSelection(order);
        AppSteps.settle();
        View row = history.getChildAt(order - history.getFirstVisiblePosition());
        assertEquals("Ростов", ((TextView) row.findViewById(R.id.myBetTeam1View)).getText().toString());
        assertEquals("100 RUB", ((TextView) row.findViewById(R.id.myBetAmountView)).getText().toString());
        // A placed bet that is not yet settled shows order_waiting where the win amount would be.
        assertEquals(main.getString(R.string.order_waiting), ((TextView) row.findViewById(R.id.myBetWinningAmountView)).getText().toString());

        AppSteps.tap(row);
        // The details view exists before its text does, so the wait also requires a non-empty
        // amount.
        StandIn.idleUntil("the bet's details", () -> main.findViewById(R.id.betInfoBetView) != null
                && ((TextView) main.findViewById(R.id.betInfoBetView)).length() > 0);
        assertEquals("100 RUB", ((TextView) main.findViewById(R.id.betInfoBetView)).getText().toString());
    }

    @Test
    public void aStakeOutOfTheLimitsOrOverTheBalanceIsNotSentAndTopUpOpensTheDepositOnce() throws Exception {
        LSUser.getInstance().logout();
        LSCartManagerHelper.getCart(LSEventType.Live).removeAll();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        SignInTest.signInFromDrawer(main, "test@standin.test", "secret1");
        LSOdinarFooterView footer = openCoupon(main);
        // Balance and recorded requests are captured here so the later checks see only what the
        // refused stakes did.
        double balance = balance();
        StandInServer.requests.clear();

        // Typed as a keyboard does: the field takes whole numbers only, as the footer reads them.
        EditText stake = (EditText) footer.findViewById(R.id.summaEdit);
        stake.setText("");
        // commitText goes through the field's input connection as typing does; the dot is dropped,
        // so "0.5" becomes "05".
        stake.onCreateInputConnection(new EditorInfo()).commitText("0.5", 1);
        assertEquals("05", stake.getText().toString());
        AppSteps.click(footer, main.getString(R.string.bet_complete));
        // The message must begin with bet_amount_alert formatted with minimum "10" and an empty
        // second argument; startsWith allows text after it.
        assertTrue(shadowOf(SignInTest.dialog()).getMessage().toString().startsWith(main.getString(R.string.bet_amount_alert, "10", "")));
        // A stake past the whole numbers the footer reads is refused as incorrect, and clearing
        // the field takes the large-win warning away with the totals.
        View warning = footer.findViewById(R.id.warningMillionView);
        // Eleven nines is enough to raise the large-win warning as the totals are computed.
        stake.setText("99999999999");
        assertTrue(warning.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the pick's pop-up over the footer closes
        AppSteps.click(footer, main.getString(R.string.bet_complete));
        // The same oversize stake is refused on send with bet_incorrect_summa rather than being
        // sent.
        assertEquals(main.getString(R.string.bet_incorrect_summa), shadowOf(SignInTest.dialog()).getMessage().toString());
        stake.setText("");
        assertFalse(warning.isShown());
        // 6000 lies within the stake limits but above the client's balance, so the refusal is
        // err_balance_small.
        stake.setText("6000");
        AppSteps.click(footer, main.getString(R.string.bet_complete));
        AlertDialog noMoney = SignInTest.dialog();
        assertEquals(main.getString(R.string.err_balance_small), shadowOf(noMoney).getMessage().toString());
        // None of the three refused stakes may have reached the backend, and its balance must be
        // unchanged.
        assertFalse(StandIn.requested("/Bets.json/PlaceBatch"));
        assertEquals(balance, balance(), 0.001);

        // «Пополнить»: the account screen opens the authorised deposit page for the client's token, once.
        AppSteps.click(noMoney.getWindow().getDecorView(), main.getString(R.string.fill_up));
        StandIn.idleUntil("the deposit page", () -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WebViewFragment);
        String token = URLEncoder.encode(LSUser.getInstance().getAccessToken(), "UTF-8");
        // The deposit path is built from the client's own account number, as the account screen
        // builds it.
        String deposit = "/PersonalFolder/Accounts/Deposit/" + LSUser.getInstance().getBookmakerAccount().getAccountNumber() + "/1";
        assertEquals("token=" + token + "&redirectUrl=" + URLEncoder.encode(deposit, "UTF-8"),
                main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getArguments().getString("ls_web_post"));
        main.onBackPressed();
        // A full stop and restart must leave the account screen as the content, so the deposit
        // page is not opened a second time.
        app.pause().stop().restart().start().resume();
        AppSteps.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof AccountFragment);
    }

    /**
     * Opens the live event Ростов - Краснодар, adds its first outcome to the slip, opens the coupon
     * from the drawer and places a single of the stake; returns the outcome.
     */
    public static Outcome placeSingle(MainActivity main, String stake) {
        LSOdinarFooterView footer = openCoupon(main);
        // Taken before betting so the caller gets the outcome that was staked on.
        Outcome outcome = LSCartManagerHelper.getCart(LSEventType.Live).getCartContent().get(0);
        ((EditText) footer.findViewById(R.id.summaEdit)).setText(stake);
        AppSteps.click(footer, main.getString(R.string.bet_complete));
        AlertDialog confirm = SignInTest.dialog();
        AppSteps.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The answer has arrived once the newest dialog is neither the confirmation nor a
        // ProgressDialog.
        StandIn.idleUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(main.getString(R.string.bet_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return outcome;
    }

    /** Adds the first outcome of the live event Ростов - Краснодар to the slip and opens its single page. */
    private static LSOdinarFooterView openCoupon(MainActivity main) {
        AppSteps.openLiveEvent(main, 2101);
        // Taps the first shown, clickable outcome found in depth-first order.
        AppSteps.tap(find(main.findViewById(R.id.mainContainer), LSOutcomeView.class, v -> v.isShown() && v.isClickable()));

        drawer(main, R.id.drawer_menu_basket);
        LSOdinarFooterView footer = find(main.findViewById(R.id.mainContainer), LSOdinarFooterView.class, v -> true);
        TextView limits = (TextView) footer.findViewById(R.id.summaDescView);
        String expected = main.getString(R.string.basket_odinar_summa_desc, "10", "");
        // Waiting for the limits text means the limits have loaded; the minimum-stake check in the
        // second test depends on them.
        StandIn.idleUntil("the stake limits", () -> limits.getText().toString().startsWith(expected));
        showFooter(footer);
        return footer;
    }

    /** Scrolls the coupon's list, as the user does, until its footer's bottom (the bet button) shows. */
    public static void showFooter(View footer) {
        AppSteps.idleUntil("the coupon's footer on the screen", () -> {
            ListView list = (ListView) footer.getParent();
            // Selecting the last row with its top at list height minus footer height puts the
            // footer's bottom on the list's bottom edge, e.g. 800 and 300 give a top of 500.
            list.setSelectionFromTop(list.getCount() - 1, list.getHeight() - footer.getHeight());
            AppSteps.settle();
            Rect shown = new Rect();
            int[] at = new int[2];
            footer.getLocationInWindow(at);
            // Fully shown only when the visible rect's bottom equals the window top plus the
            // height; a clipped footer keeps the wait polling.
            return footer.getGlobalVisibleRect(shown) && shown.bottom == at[1] + footer.getHeight();
        });
    }

    /** The signed-in client's bookmaker balance as the backend holds it. */
    static double balance() throws Exception {
        // Asks the backend directly with the client's token; the root URL comes from the system
        // property under StandInServer.PROPERTY.
        URL url = new URL(System.getProperty(StandInServer.PROPERTY) + "/ExternalBet/Account.json/Get/" + LSUser.getInstance().getAccessToken());
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonArray accounts = JsonParser.parseReader(in).getAsJsonArray();
            // The first account in the returned array is the one whose Balance is read.
            return accounts.get(0).getAsJsonObject().get("Balance").getAsDouble();
        }
    }

    public static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        // 150 ms of the paused main looper lets the drawer's navigation run before callers look
        // for views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** Position of the first order row (the list has date headers between them). */
    public static int firstOrder(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // View type 1 marks an order row; the other rows are the date headers.
            if (list.getAdapter().getItemViewType(i) == 1) {
                return i;
            }
        }
        // An empty or headers-only history fails here.
        throw new AssertionError("no order in the history");
    }

    /** Waits for a view of the type that matches, under root, and returns it. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        // A lambda cannot assign a local, so the one-element array keeps the last search's result
        // for the return.
        Object[] found = new Object[1];
        StandIn.idleUntil(type.getSimpleName(), () -> (found[0] = search(root, type, match)) != null);
        return type.cast(found[0]);
    }

    private static <T extends View> T search(View view, Class<T> type, Predicate<T> match) {
        // The view itself is tested before its children, so the first match in a pre-order walk
        // wins.
        if (type.isInstance(view) && match.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = search(((ViewGroup) view).getChildAt(i), type, match);
                if (t != null) {
                    return t;
                }
            }
        }
        // null tells find to keep polling.
        return null;
    }
}
