package ru.talvinex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.user.LSUser;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void aClientRegisteredWithTheBackendsCountryAndCurrencyCanSignIn() {
        LSUser.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_menu_reg, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), intent.getComponent().getClassName());
        Activity reg = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();

        TextView country = (TextView) reg.findViewById(R.id.regCountry);
        Spinner currency = (Spinner) reg.findViewById(R.id.regCurrency);
        StandIn.idleUntil("countries and currencies", () -> country.length() > 0
                && currency.getAdapter() != null && currency.getAdapter().getCount() == 2);
        assertEquals("Россия", country.getText().toString());
        country.performClick();
        AlertDialog countries = SignInTest.dialog();
        countries.getListView().getAdapter().getView(1, null, countries.getListView()).performClick();
        assertEquals("Казахстан", country.getText().toString());
        currency.setSelection(1);

        fill(reg, "new@standin.test");
        AlertDialog done = SignInTest.dialog();
        assertEquals(reg.getString(R.string.reg_success), shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleUntil("the form to close", reg::isFinishing);

        Activity login = SignInTest.openLogin(main);
        SignInTest.signIn(login, "new@standin.test", "secret2");
        StandIn.idleUntil("the login screen to close", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("KZT", LSUser.getInstance().getBookmakerAccount().getCurrency());
    }

    @Test
    public void theBackendsRefusalOfAKnownEmailIsShownAndTheFormStays() {
        LSUser.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_menu_reg, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Activity reg = Robolectric.buildActivity(RegistrationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.idleUntil("countries and currencies", () -> ((TextView) reg.findViewById(R.id.regCountry)).length() > 0
                && ((Spinner) reg.findViewById(R.id.regCurrency)).getAdapter() != null);

        fill(reg, "test@standin.test");
        assertEquals("Клиент с таким логином уже зарегистрирован", shadowOf(SignInTest.dialog()).getMessage().toString());
        assertFalse(reg.isFinishing());
    }

    private static void fill(Activity reg, String email) {
        type(reg, R.id.regLastName, "Новиков");
        type(reg, R.id.regFirstName, "Пётр");
        type(reg, R.id.regBirthDate, "02.03.1991");
        type(reg, R.id.regEmail, email);
        type(reg, R.id.regPhone, "+77010000000");
        type(reg, R.id.regPassword, "secret2");
        type(reg, R.id.regPasswordConfirm, "secret2");
        ((CheckBox) reg.findViewById(R.id.regAgree)).setChecked(true);
        reg.findViewById(R.id.regButton).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
