/*
 * Drives MainActivity under Robolectric against the StandIn server, whose live line, balance and
 * bet endpoints each test reads and changes. A test calls start and usually signIn, then uses pick
 * to add outcomes through the event screen, openCoupon, and a footer or bet page to stake. It
 * waits with StandIn.idleUntil on a condition rather than for a fixed time. Afterwards it checks
 * both which requests the server saw and the balance, which is asked for afresh. The first
 * outcomes of the first two live events are 1.55 and 1.80, and most of the numbers below are
 * traced from them.
 */
package ru.talvinex.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ru.talvinex.AppSteps;
import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.controller.manager.account.AccountData;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.di.DI;
import ru.talvinex.ui.LoginActivity;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.account.freebet.FreebetActivity;
import ru.talvinex.ui.common.view.LSExpressFooterView;
import ru.talvinex.ui.common.view.LSOdinarFooterView;
import ru.talvinex.ui.common.view.LSOutcomeView;
import ru.talvinex.ui.common.view.LSSystemFooterView;
import ru.talvinex.ui.coupon.SingleBetTest;
import ru.talvinex.ui.event.EventFragment;
import ru.talvinex.utils.Pair;
import stubs.server.StandInServer;

/**
 * The bet slip from the live screens against the stand-in's bet desk: adding outcomes with
 * LSOutcomeView, the coupon's single, express and system bets, a freebet and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class BetSlipTest {

    /**
     * The cart is a process-wide singleton, so reset empties it. Otherwise one test's picks would
     * sit in the next test's coupon.
     */
    private final LSCartManager cart = LSCartManager.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void backend() throws Exception {
        // Before the app is created: it reads the backend's URL once.
        StandIn.start();
    }

    @Before
    public void reset() throws Exception {
        // Called before each test as well as once before the class. Each test below expects the
        // balance to start at 5000, whatever an earlier test staked.
        StandIn.start();
        cart.removeAll();
    }

    private void start() {
        // setup runs create, start and resume, so the activity is showing before the waits below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // the app's live line is static: the last test's stays until the stand-in's current one replaces it
        StandIn.idleUntil("the live line", () -> LSAppHelper.getCurrentLive() != null && liveList() != null
                && LSAppHelper.getCurrentLive().getDVer().equals(String.valueOf(StandInServer.state().liveVersion())));
    }

    @Test
    public void outcomeClickAddsItToTheSlipWithAPopUpAndASecondClickRemovesIt() {
        start();
        // Outcome 0 of the first event is the 1.55 the cart is checked for.
        openLiveEvent(0);
        AppSteps.tap(outcomeViews().get(0));
        assertEquals(1, cart.getCartCount());
        Outcome outcome = cart.getCartContent().get(0);
        assertEquals("1.55", outcome.getValue());
        // Each added outcome shows one pop-up in bottomContainer, so the count goes to 1 here and
        // back to 0 when the second tap removes the outcome.
        ViewGroup popUps = main.findViewById(R.id.bottomContainer);
        assertEquals(1, popUps.getChildCount());
        assertEquals("Ростов - Краснодар", this.<TextView>view(popUps, R.id.basketDialogEventView).getText().toString());

        // to the coupon and back: the event's outcomes are there again
        shadowOf(main).clickMenuItem(R.id.menu_basket);
        // Going to the coupon and coming back rebuilds the event screen. The tap after coming back
        // must still find the outcome in the slip and remove it.
        idle();
        main.onBackPressed();
        idle();
        AppSteps.tap(outcomeViews().get(0));
        assertTrue(cart.isCartEmpty());
        assertEquals(0, popUps.getChildCount());
    }

    @Test
    public void singleBetsFromTheCouponLowerTheBalance() {
        start();
        signIn();
        // Outcome 0 of each of the first two events, 1.55 and 1.80.
        pick(0, 0);
        pick(1, 0);
        openCoupon();
        TextView header = view(main.getWindow().getDecorView(), R.id.couponAccountBalance);
        // The header is filled once the account arrives, and a balance of 5000 starts with 5.
        StandIn.idleUntil("the balance over the coupon", () -> header.getText().toString().startsWith("5"));
        TabLayout tabs = view(main.getWindow().getDecorView(), R.id.couponTabs);
        // Tab 0 is the singles page.
        AppSteps.click(tabs, tabs.getTabAt(0).getText().toString());
        LSOdinarFooterView footer = footer(LSOdinarFooterView.class);
        this.<EditText>view(footer, R.id.summaEdit).setText("100");
        // Two singles of 100 each: 100 × 1.55 + 100 × 1.80 = 155 + 180 = 335. Non-digits are
        // stripped so the check holds whatever separators the formatter uses.
        assertEquals("335", this.<TextView>view(footer, R.id.possibleSummaView).getText().toString().replaceAll("\\D", ""));
        AppSteps.click(footer, main.getString(R.string.bet_complete));
        // Placing singles asks for confirmation in a dialog before the batch request is sent.
        confirm();
        // Both singles go in one PlaceBatch request.
        StandIn.idleUntil("the bet's answer", () -> StandIn.requested("/Bets.json/PlaceBatch") && dialogText().contains(main.getString(R.string.bet_success)));
        // 5000 − 2 × 100 = 4800, grouped with a space as FormatManagerImpl does.
        StandIn.idleUntil("the new balance over the coupon", () -> header.getText().toString().startsWith("4 800"));
        balanceIs(4800);
        assertTrue(cart.isCartEmpty());
    }

    @Test
    public void aSavedSignInRefusedAfterTheCouponIsLeftLeavesTheClientOut() {
        // Starts signed out, so the only sign-in attempted is the automatic one with the saved
        // account.
        LSUser.getInstance().logout();
        start();
        pick(0, 0);
        AccountManager accounts = DI.getComponentProvider().getAppComponent().getAccountManager();
        // The saved password differs from the one signIn uses, so the server refuses this sign-in.
        accounts.setAccount(new AccountData("test@standin.test", "changed", true));
        accounts.setCanAutoLogin(true);
        openCoupon();
        TabLayout tabs = view(main.getWindow().getDecorView(), R.id.couponTabs);
        AppSteps.click(tabs, tabs.getTabAt(0).getText().toString());
        // the single's row signs the saved client in first; the user leaves before the answer
        for (TextView row : all(main.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            // Only a shown basketItemEvent row is tapped, the first one found in depth-first
            // order.
            if (row.getId() == R.id.basketItemEvent && row.isShown()) {
                AppSteps.tap(row);
                break;
            }
        }
        // The activity is destroyed before the sign-in answer arrives, so the answer's callbacks
        // run after it is gone.
        controller.pause().stop().destroy();
        // what the device's handler would end the app for
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Exceptions that would reach the thread's handler are gathered in crashes instead, and
        // the list is asserted empty below.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        StandIn.idleUntil("the sign-in", () -> StandIn.requested("/Login.ashx"));
        // Nothing observable marks the handling of the refusal, so the test idles for one more
        // second of wall time after the request is seen.
        long answered = System.currentTimeMillis() + 1000;
        StandIn.idleUntil("its refusal", () -> System.currentTimeMillis() > answered);
        // The earlier handler is put back before the assertions, so later code runs with the
        // thread's own handler.
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertEquals(new ArrayList<>(), crashes);
        // The refused sign-in leaves the client signed out.
        assertFalse(LSUser.getInstance().isLogged());
    }

    @Test
    public void expressTakesTheProductOfTheCoefficients() {
        start();
        signIn();
        pick(0, 0);
        pick(1, 0);
        openCoupon();
        LSExpressFooterView footer = footer(LSExpressFooterView.class);
        // 1.55 × 1.80 = 2.79. A comma separator is turned into a point so the check holds with
        // either separator.
        assertEquals("2.79", this.<TextView>view(footer, R.id.coeffView).getText().toString().replace(',', '.'));
        AppSteps.click(footer, main.getString(R.string.bet_complete));
        // A lone separator is typed first and then replaced, and the express must still go through
        // with the stake of 100.
        this.<EditText>view(main.getWindow().getDecorView(), R.id.expressSummaEdit).setText(".");
        this.<EditText>view(main.getWindow().getDecorView(), R.id.expressSummaEdit).setText("100");
        // 100 × 2.79 = 279 is the possible win shown on the button.
        assertTrue(this.<TextView>view(main.getWindow().getDecorView(), R.id.bet_btn).getText().toString().contains("279"));
        bet();
        StandIn.idleUntil("the express", () -> dialogText().contains(main.getString(R.string.bet_success)));
        // An express goes to Place, not PlaceBatch, and costs one stake: 5000 − 100 = 4900.
        assertTrue(StandIn.requested("/Bets.json/Place"));
        balanceIs(4900);
        assertTrue(cart.isCartEmpty());
    }

    @Test
    public void systemBetSpreadsTheStakeOverItsCombinations() {
        // Adds a third live event under node 1101, whose first outcome is 2.50. With it the system
        // bet has three outcomes to combine.
        StandInServer.state().addNode(1101, "{\"ttl\":\"SEvent\",\"Id\":2103,\"Team1\":\"Сочи\",\"Team2\":\"Урал\","
                + "\"DateOfMatch\":\"2026-01-01T12:00:00\",\"markets\":[{\"Block\":\"Основные\",\"Group\":\"Основной\","
                + "\"Type\":\"WIN\",\"Outcomes\":[[\"1\",\"2.50\"],[\"X\",\"3.00\"],[\"2\",\"2.70\"]]}]}");
        start();
        signIn();
        // The live list refreshes on its own, and idling inside the wait lets the new event's row
        // appear.
        StandIn.idleUntil("the third live event", () -> {
            idle();
            return eventPositions().size() == 3;
        });
        pick(0, 0);
        pick(1, 0);
        pick(2, 0);
        openCoupon();
        TabLayout tabs = view(main.getWindow().getDecorView(), R.id.couponTabs);
        // Tab 2 is the system page.
        AppSteps.click(tabs, tabs.getTabAt(2).getText().toString());
        StandIn.idleUntil("the system page", () -> {
            idle();
            return !all(main.getWindow().getDecorView(), LSSystemFooterView.class, new ArrayList<>()).isEmpty();
        });
        AppSteps.click(footer(LSSystemFooterView.class), main.getString(R.string.bet_complete));
        StandIn.idleUntil("the system's variants", () -> view(main.getWindow().getDecorView(), R.id.systemGridView) != null);
        GridView variants = view(main.getWindow().getDecorView(), R.id.systemGridView);
        // Three outcomes offer a single system variant, 2 of 3.
        assertEquals(1, variants.getCount());
        View twoOfThree = variants.getChildAt(0);
        // The bottom title reads 3, which is C(3, 2), the number of pairs.
        assertEquals("3", this.<TextView>view(twoOfThree, R.id.variantBottomTitleView).getText().toString());
        // Scrolls the variant onto the screen so the tap lands on a shown view.
        twoOfThree.requestRectangleOnScreen(new Rect(0, 0, twoOfThree.getWidth(), twoOfThree.getHeight()), true);
        AppSteps.tap(twoOfThree);
        EditText total = view(main.getWindow().getDecorView(), R.id.systemSummaEdit);
        total.requestFocus();
        // A lone separator counts as no stake, which leaves the per-variant field blank.
        total.setText(".");
        assertEquals("", this.<EditText>view(main.getWindow().getDecorView(), R.id.systemVarSummaEdit).getText().toString());
        total.setText("300");
        // 300 over 3 combinations is 100 each, shown with one decimal. At 100 each the possible
        // win is 279 + 387.5 + 450 = 1116.5, whose digits 11165 contain the 1116 checked next.
        assertEquals("100.0", this.<EditText>view(main.getWindow().getDecorView(), R.id.systemVarSummaEdit).getText().toString());
        // 100 on each of 1.55 x 1.80, 1.55 x 2.50 and 1.80 x 2.50
        assertTrue(this.<TextView>view(main.getWindow().getDecorView(), R.id.bet_btn).getText().toString().replaceAll("\\D", "").contains("1116"));
        bet();
        StandIn.idleUntil("the system bet", () -> dialogText().contains(main.getString(R.string.bet_success)));
        // 5000 − 300 = 4700: the whole total is taken once.
        balanceIs(4700);
    }

    @Test
    public void freebetPaysForAnExpressInsteadOfTheBalance() {
        start();
        signIn();
        // Waits for the freebet list request so that the picker below has the client's freebets.
        StandIn.idleUntil("the client's freebets", () -> StandIn.requested("/Lottery.json/Get"));
        // These outcomes differ from the other tests: the third outcome of event 0 and the second
        // of event 1.
        pick(0, 2);
        pick(1, 1);
        openCoupon();
        AppSteps.click(footer(LSExpressFooterView.class), main.getString(R.string.bet_complete));
        View decor = main.getWindow().getDecorView();
        // The bet page's tabs are built after the click, and the score tab's label shows they are
        // there.
        StandIn.idleUntil("the express page's tabs", () -> AppSteps.find(decor, main.getString(R.string.basket_tab_score)) != null);
        AppSteps.click(decor, main.getString(R.string.basket_tab_freebet));
        AppSteps.tap(view(decor, R.id.betFreebetSelectBtn));
        // The select button starts FreebetActivity for a result. Robolectric only records that
        // start, so the intent is taken from the shadow and the activity is built by hand.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        FreebetActivity freebets = Robolectric.buildActivity(FreebetActivity.class, picker.intent).setup().get();
        RecyclerView list = view(freebets.getWindow().getDecorView(), R.id.freebetList);
        // The express's freebets are listed; the seed's one is of 500.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // Each listed freebet whose amount's digits start with 500 is tapped.
            if (this.<TextView>view(item, R.id.itemFreebetAmount).getText().toString().replaceAll("\\D", "").startsWith("500")) {
                AppSteps.tap(item);
            }
        }
        AppSteps.tap(view(freebets.getWindow().getDecorView(), R.id.freebetUse));
        // The result is delivered while main is paused, as when the picker is on top, and resuming
        // lets main act on it.
        controller.pause();
        shadowOf(main).receiveResult(picker.intent, shadowOf(freebets).getResultCode(), shadowOf(freebets).getResultIntent());
        controller.resume();
        idle();
        bet();
        StandIn.idleUntil("the freebet bet", () -> dialogText().contains(main.getString(R.string.bet_success)));
        // A freebet bet goes to PlaceLottery and the balance stays at 5000, since the freebet pays
        // for it.
        assertTrue(StandIn.requested("/Bets.json/PlaceLottery"));
        balanceIs(5000);
        assertTrue(cart.isCartEmpty());
    }

    @Test
    public void stakeOutsideTheLimitsOrOnAClosedOutcomeIsRefusedWithTheStandInsMessage() throws Exception {
        start();
        signIn();
        // Under the minimum: the single footer checks the stand-in's limits.
        pick(0, 0);
        openCoupon();
        LSOdinarFooterView footer = footer(LSOdinarFooterView.class);
        // The limits arrive from the server after the coupon opens, and the stake check reads
        // them.
        StandIn.idleUntil("the limits", () -> cart.getMinMax() != null);
        this.<EditText>view(footer, R.id.summaEdit).setText("5");
        AppSteps.tap(view(footer, R.id.odinarBtn));
        // 5 is under the minimum of 10, and the refusal quotes the range. The dialog text is the
        // failure message, so a mismatch shows what appeared instead.
        assertTrue(dialogText(), dialogText().contains("от 10 до"));

        // An outcome closed as the user confirms, before a live update takes it off the coupon: the bet
        // desk refuses it in the batch.
        long closed = cart.getCartContent().get(0).getId();
        this.<EditText>view(footer, R.id.summaEdit).setText("100");
        AppSteps.tap(view(footer, R.id.odinarBtn));
        // The node is removed between the tap and the confirmation, so the app still holds the
        // outcome while the server already refuses it.
        StandInServer.state().removeNode(closed);
        confirm();
        // The refusal names the closed outcome's id.
        StandIn.idleUntil("the refusal", () -> dialogText().contains("Ставки на исход " + closed + " больше не принимаются"));
        // Nothing is charged for a refused bet.
        balanceIs(5000);
    }

    @Test
    public void expressAboveTheBetDesksMaximumIsRefused() throws Exception {
        // Above the maximum: an express may win at most maxPayout, below each single's limit.
        Field limits = StandInServer.state().getClass().getDeclaredField("limits");
        limits.setAccessible(true);
        ((JsonObject) limits.get(StandInServer.state())).addProperty("maxPayout", 10000);
        start();
        signIn();
        pick(0, 0);
        pick(1, 0);
        openCoupon();
        // expressBtn opens the express bet page, where the stake field is.
        AppSteps.tap(view(footer(LSExpressFooterView.class), R.id.expressBtn));
        StandIn.idleUntil("the limits", () -> cart.getMinMax() != null);
        this.<EditText>view(main.getWindow().getDecorView(), R.id.expressSummaEdit).setText("4000");
        bet();
        // The quoted maximum is the cap over the coefficient, 10000 / 2.79 ≈ 3584.229, shown as 3
        // 584,22, so the stake of 4000 is over it.
        StandIn.idleUntil("the refusal", () -> dialogText().contains("Сумма ставки должна быть от 10 RUB до 3 584,22 RUB"));
        balanceIs(5000);
    }

    // ---- steps ----

    /** Signs the seed's client in on the app's sign-in screen. */
    private void signIn() {
        // The sign-in screen is built as its own activity beside main. LSUser is a singleton, so
        // main's coupon sees the sign-in done here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        this.<EditText>view(login.getWindow().getDecorView(), R.id.loginTextEdit).setText("test@standin.test");
        this.<EditText>view(login.getWindow().getDecorView(), R.id.passwordTextEdit).setText("secret1");
        AppSteps.tap(view(login.getWindow().getDecorView(), R.id.loginBtn));
        // The screen finishes on success, but the account with its balance arrives in a later
        // request, which is why there is a second wait.
        StandIn.idleUntil("the sign-in", login::isFinishing);
        StandIn.idleUntil("the account", () -> LSUser.getInstance().getBookmakerAccount() != null);
    }

    /** Adds outcome i of live event e from its event screen, and goes back to the live list. */
    private void pick(int e, int i) {
        openLiveEvent(e);
        AppSteps.tap(outcomeViews().get(i));
        // Popping the event screen returns to the live list, which openLiveEvent reads by position
        // on the next pick.
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    private void openLiveEvent(int e) {
        // Each event row of the live list holds a Pair whose first item is the Event, and e counts
        // event rows only.
        Object row = liveList().getItemAtPosition(eventPositions().get(e));
        long id = ((Event) ((Pair<?, ?>) row).getFirst()).getId();
        AppSteps.openLiveEvent(main, id);
        // an event with a stream gets its tabs over the outcomes once the stream is found: the screen as the user taps it
        StandIn.idleUntil("the event screen", () -> !outcomeViews().isEmpty() && (main.findViewById(R.id.eventStatisticsTabs).isShown()
                || !DI.getComponentProvider().getAppComponent().getStatistics().hasVideoStream(String.valueOf(id))));
    }

    private void openCoupon() {
        // The first event is opened before the basket menu item is clicked.
        openLiveEvent(0);
        shadowOf(main).clickMenuItem(R.id.menu_basket);
        idle();
    }

    /** Scrolls the bet page's button into view and taps it. */
    private void bet() {
        View button = view(main.getWindow().getDecorView(), R.id.bet_btn);
        // requestRectangleOnScreen scrolls the enclosing scroll views so the button is on screen
        // when it is tapped.
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
        AppSteps.tap(button);
    }

    private void confirm() {
        // The latest dialog must be an AlertDialog, and its positive button confirms the bet.
        AppSteps.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void idle() {
        // Runs the main looper's tasks that fall due within 200 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits until the balance the app asks the stand-in for is the given one. */
    private void balanceIs(double expected) {
        // The app learns a new balance only when it asks, so the account is requested again before
        // the wait. The comparison is exact, which whole amounts like 4800 allow.
        LSAppHelper.requestAccount(null);
        StandIn.idleUntil("a balance of " + expected, () -> LSUser.getInstance().getBookmakerAccount().getBalance() == expected);
    }

    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returning an empty string when no dialog is up lets callers use contains without null
        // checks, and a dismissed dialog counts as none.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        ShadowAlertDialog shadow = shadowOf(dialog);
        return shadow.getTitle() + "\n" + shadow.getMessage();
    }

    private ListView liveList() {
        for (ListView list : all(main.getWindow().getDecorView(), ListView.class, new ArrayList<>())) {
            // Other lists may be in the window, so only a shown list with an eventContainer row
            // counts as the live list.
            if (list.isShown() && list.findViewById(R.id.eventContainer) != null) {
                return list;
            }
        }
        return null;
    }

    /** Positions of the live list's event rows, laid out or not. */
    private List<Integer> eventPositions() {
        List<Integer> rows = new ArrayList<>();
        ListView list = liveList();
        for (int i = 0; i < list.getCount(); i++) {
            // getView builds each row anew, so rows off the screen count too, and an
            // eventContainer marks an event row.
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.eventContainer) != null) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** The outcomes on the event screen (the live list's rows have outcome buttons of their own). */
    private List<LSOutcomeView> outcomeViews() {
        List<LSOutcomeView> shown = new ArrayList<>();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // Anything other than an EventFragment with a view in mainContainer gives an empty list,
        // which the waits read as not ready yet.
        if (!(screen instanceof EventFragment) || screen.getView() == null) {
            return shown;
        }
        for (LSOutcomeView view : all(screen.getView(), LSOutcomeView.class, new ArrayList<>())) {
            if (view.isShown()) {
                shown.add(view);
            }
        }
        return shown;
    }

    /** The coupon's one footer of this type, scrolled into view. */
    private <T extends View> T footer(Class<T> type) {
        List<T> found = new ArrayList<>();
        // found is cleared on each poll, so the count of exactly one comes from the latest layout
        // rather than piling up across polls.
        StandIn.idleUntil("one " + type.getSimpleName(), () -> {
            found.clear();
            return all(main.getWindow().getDecorView(), type, found).size() == 1;
        });
        SingleBetTest.showFooter(found.get(0));
        return found.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(View root, int id) {
        // Unchecked cast: a wrong type at the call site fails with ClassCastException where the
        // result is used.
        return (T) root.findViewById(id);
    }

    private static <T extends View> List<T> all(View root, Class<T> type, List<T> out) {
        // Depth-first, a parent before its children, appending to out and returning it, so footer
        // can keep the list it passed in.
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }
}
