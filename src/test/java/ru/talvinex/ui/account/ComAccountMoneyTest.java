package ru.talvinex.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.fragment.CSCNearestFragment;
import ru.talvinex.ui.MainActivity;
import stubs.server.StandInServer;

/**
 * The native deposit and withdrawal screens and the shops, which the other (.com) build's account
 * list opens: this build's account screen is given that list by AccountPresenter, and its items
 * are clicked as the user does. Each test starts from the seed's balance of 5 000.
 */
@RunWith(RobolectricTestRunner.class)
public class ComAccountMoneyTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Before
    public void seed() throws Exception {
        StandIn.start();
    }

    @Test
    public void depositByCardRaisesTheBalance() {
        MainActivity activity = comAccount("Пополнить счёт");
        pick(activity, "Банковская карта");
        ((EditText) activity.findViewById(R.id.addMoneyAmountEdit)).setText("1500");

        AlertDialog answer = answer(() -> AppSteps.tap(activity.findViewById(R.id.addMoneyBtn)));
        assertEquals(activity.getString(R.string.add_money_sms_instruction), shadowOf(answer).getMessage().toString());
        AppSteps.tap(answer.getButton(AlertDialog.BUTTON_POSITIVE));
        balance(activity, "6 500");
    }

    @Test
    public void withdrawalToACardOverTheBalanceIsRefused() {
        MainActivity activity = withdrawalTo("Банковская карта");

        // the client's card, its hidden digits typed in, then expiry and amount
        AppSteps.tap(activity.findViewById(R.id.withdrawalCardSelect));
        pick(activity, "4276 00XX XXXX 1234");
        AppSteps.tap(activity.findViewById(R.id.withdrawalSelectApply));
        AppSteps.tap(activity.findViewById(R.id.withdrawalCardNumber));
        AlertDialog digits = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(digits).getView()).getChildAt(0)).setText("123456");
        AppSteps.tap(digits.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("4276 0012 3456 1234", ((TextView) activity.findViewById(R.id.withdrawalCardNumber)).getText().toString());
        ((EditText) activity.findViewById(R.id.withdrawalCardExpiry)).setText("1229");
        EditText amount = activity.findViewById(R.id.withdrawalCardAmount);
        amount.setText("9000");

        AlertDialog refusal = answer(() -> AppSteps.tap(activity.findViewById(R.id.withdrawalCardBtn)));
        assertEquals("Сумма превышает остаток на счёте", shadowOf(refusal).getMessage().toString());
        refusal.dismiss();
        amount.setText("1500");
        accepted(activity, R.id.withdrawalCardBtn, "3 500");
    }

    @Test
    public void shopsOfACityNearestFirstThenWithdrawalThere() {
        MainActivity activity = withdrawalTo("В пункте приёма ставок");
        // the device's location, handed to the activity by the location services before the shops
        // load (the nearest tab measures from the location it finds when made): by the Arbat
        Location here = new Location("fused");
        here.setLatitude(55.752);
        here.setLongitude(37.597);
        activity.onLocationChanged(here);
        AppSteps.tap(activity.findViewById(R.id.withdrawalMoneyCsc));
        pick(activity, "Москва");
        AppSteps.idleUntil("the tabs", () -> AppSteps.find(main(activity), "Ближайшие") != null);
        AppSteps.click(main(activity), "Ближайшие");

        AppSteps.idleUntil("the nearest shops", () -> nearest(activity) != null && nearest(activity).getChildCount() > 0);
        ListView nearest = nearest(activity);
        assertEquals(Arrays.asList("ППС на Арбате", "ул. Арбат, 10, 0.1 км", "ППС на Тверской", "ул. Тверская, 1, 1.1 км"),
                AppSteps.shown(nearest));
        AppSteps.tap(nearest.getChildAt(0));

        assertEquals("ППС на Арбате, ул. Арбат, 10", ((TextView) activity.findViewById(R.id.withdrawalMoneyCsc)).getText().toString());
        ((EditText) activity.findViewById(R.id.withdrawalMoneyAmount)).setText("1000");
        accepted(activity, R.id.withdrawalMoneyBtn, "4 000");
        List<JsonObject> payments = StandInServer.state().payments;
        assertEquals("{\"ID\":\"502\"}", payments.get(payments.size() - 1).get("ShopProfile").toString());
    }

    /** Signs in, opens the account screen with the .com build's list and clicks its item. */
    private static MainActivity comAccount(String item) {
        MainActivity activity = AppSteps.start();
        AppSteps.signIn(activity);
        AppSteps.drawer(activity, R.id.drawer_menu_cabinet);
        AccountPresenter com = new AccountPresenter();
        com.bind((AccountView) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer));
        com.requestAccountContent();
        AppSteps.clickAccountItem(activity, item);
        return activity;
    }

    /** The withdrawal screen of this payment system, chosen in the account's withdrawal item. */
    private static MainActivity withdrawalTo(String paymentSystem) {
        MainActivity activity = comAccount("Вывести средства");
        pick(activity, paymentSystem);
        AppSteps.tap(activity.findViewById(R.id.withdrawalSelectApply));
        return activity;
    }

    /** The withdrawal the button sends is accepted, and the account then shows this balance. */
    private static void accepted(MainActivity activity, int button, String balance) {
        AlertDialog accepted = answer(() -> AppSteps.tap(activity.findViewById(button)));
        assertTrue(shadowOf(accepted).getMessage().toString().matches("Заявка на вывод №\\d+ принята"));
        AppSteps.tap(accepted.getButton(AlertDialog.BUTTON_POSITIVE));
        balance(activity, balance);
    }

    private static ListView nearest(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CSCNearestFragment) return ((CSCNearestFragment) fragment).getListView();
        }
        return null;
    }

    private static View main(MainActivity activity) {
        return activity.findViewById(R.id.mainContainer);
    }

    /** Clicks the text once the screen shows it. */
    private static void pick(MainActivity activity, String text) {
        AppSteps.idleUntil(text, () -> AppSteps.find(main(activity), text) != null);
        AppSteps.click(main(activity), text);
    }

    /** The dialog that answers the click, once the progress is gone. */
    private static AlertDialog answer(Runnable click) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click.run();
        AppSteps.idleUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The account screen, opened again from the drawer, shows this balance. */
    private static void balance(MainActivity activity, String expected) {
        AppSteps.drawer(activity, R.id.drawer_menu_cabinet);
        AppSteps.idleUntil("the balance " + expected, () -> {
            TextView balance = activity.findViewById(R.id.accountBalance);
            return balance != null && balance.getText().toString().contains(expected);
        });
    }
}
