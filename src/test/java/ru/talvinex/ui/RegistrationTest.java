package ru.talvinex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.controller.rucomurl.urlfactory.RuComUrls;
import ru.veldeno.ui.webview.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void aClientRegisteredWithTheBackendsCountryAndCurrencyCanSignIn() {
        // Starts logged out, so the drawer offers registration and the later sign-in is a fresh
        // one.
        LSUser.getInstance().logout();
        MainActivity main = AppSteps.start();
        // the device is in Kazan
        Location here = new Location("fused");
        here.setLatitude(55.796);
        here.setLongitude(49.108);
        // Handed to the activity before the form opens, so the agreement page's user agent can
        // carry these coordinates.
        main.onLocationChanged(here);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_menu_reg, 0);
        // The drawer starts the next screen after a delay, and 150 ms of idle time lets that run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), intent.getComponent().getClassName());
        Activity reg = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();

        TextView country = (TextView) reg.findViewById(R.id.regCountry);
        Spinner currency = (Spinner) reg.findViewById(R.id.regCurrency);
        // The spinner must hold exactly two currencies, because setSelection(1) below picks the
        // second one.
        StandIn.idleUntil("countries and currencies", () -> country.length() > 0
                && currency.getAdapter() != null && currency.getAdapter().getCount() == 2);
        // The backend's default country is shown first; picking from the list dialog must replace
        // it.
        assertEquals("Россия", country.getText().toString());
        tapOnForm(country);
        AppSteps.click(SignInTest.dialog().getListView(), "Казахстан");
        assertEquals("Казахстан", country.getText().toString());
        // Index 1 is the second currency, which the last assertion finds on the account as KZT.
        currency.setSelection(1);

        // the form's rules open the config's agreement, whose clubs link opens the clubs page
        tapOnForm(AppSteps.find(reg.findViewById(android.R.id.content), "правила"));
        // The rules text starts a WebViewActivity that carries the agreement.
        Intent agreement = AppSteps.startedActivity(reg);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, agreement).setup();
        AppSteps.settle();
        WebView pageView = page.get().findViewById(R.id.webView);
        // The page is loaded as data with a base URL, so its text is read from the last
        // loadDataWithBaseURL call.
        String content = shadowOf(pageView).getLastLoadDataWithBaseURL().data;
        assertTrue(content.startsWith("Регистрация в стенде"));
        // The user agent ends with the longitude and latitude given to MainActivity, which shows
        // the location reached the web view.
        assertTrue(pageView.getSettings().getUserAgentString().endsWith("|Long=49.108|Lat=55.796"));
        // Keeps the value of the last href in the page: the greedy leading .* skips any earlier
        // links, and (?s) lets the match span lines.
        String clubsLink = content.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        // True means the web view client handles the link itself, here by starting another
        // activity instead of loading the link in place.
        assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, clubsLink));
        Intent clubsPage = AppSteps.startedActivity(page.get());
        // The agreement page is paused before the clubs page is set up, as when one activity
        // covers another.
        page.pause();
        WebViewActivity clubs = Robolectric.buildActivity(WebViewActivity.class, clubsPage).setup().get();
        // The clubs page must load the full shops URL from RuComUrls.
        assertEquals(RuComUrls.Companion.getRU_COM_SHOPS_FULL(), shadowOf((WebView) clubs.findViewById(R.id.webView)).getLastLoadedUrl());

        fill(reg, "new@standin.test");
        AlertDialog done = SignInTest.dialog();
        assertEquals(reg.getString(R.string.reg_success), shadowOf(done).getMessage().toString());
        AppSteps.tap(done.getButton(DialogInterface.BUTTON_POSITIVE));
        // Tapping OK on the success dialog closes the form; waiting for isFinishing keeps the
        // sign-in from racing the close.
        StandIn.idleUntil("the form to close", reg::isFinishing);

        Activity login = SignInTest.openLogin(main);
        SignInTest.signIn(login, "new@standin.test", "secret2");
        StandIn.idleUntil("the login screen to close", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The country and currency picked on the form reach the signed-in account through the
        // backend, seen here as KZT.
        assertEquals("KZT", LSUser.getInstance().getBookmakerAccount().getCurrency());
    }

    @Test
    public void theBackendsRefusalOfAKnownEmailIsShownAndTheFormStays() {
        LSUser.getInstance().logout();
        // Unlike the first test, no location is given and the agreement is never opened; only the
        // refusal is checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_menu_reg, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Activity reg = Robolectric.buildActivity(RegistrationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Only waits for the data to arrive, with no count check, since this test makes no
        // currency choice.
        StandIn.idleUntil("countries and currencies", () -> ((TextView) reg.findViewById(R.id.regCountry)).length() > 0
                && ((Spinner) reg.findViewById(R.id.regCurrency)).getAdapter() != null);

        fill(reg, "test@standin.test");
        assertEquals("Клиент с таким логином уже зарегистрирован", shadowOf(SignInTest.dialog()).getMessage().toString());
        // The refused form stays open so the email can be changed.
        assertFalse(reg.isFinishing());
    }

    /**
     * Types each field, picks the birth date, ticks the agreement box and taps the register
     * button; callers read the backend's answer through SignInTest.dialog.
     */
    private static void fill(Activity reg, String email) {
        type(reg, R.id.regLastName, "Новиков");
        type(reg, R.id.regFirstName, "Пётр");
        // the birth date field gives a picker whose latest day is 18 years back; 02.03.1991 is picked
        tapOnForm(reg.findViewById(R.id.regBirthDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        // Both dates go through dd.MM.yyyy, so the time of day held in getMaxDate does not affect
        // the comparison.
        assertEquals(day.format(adult.getTime()), day.format(new Date(picker.getDatePicker().getMaxDate())));
        picker.updateDate(1991, Calendar.MARCH, 2);
        AppSteps.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picked date must come back in the field as day.month.year.
        assertEquals("02.03.1991", ((EditText) reg.findViewById(R.id.regBirthDate)).getText().toString());
        type(reg, R.id.regEmail, email);
        type(reg, R.id.regPhone, "+77010000000");
        type(reg, R.id.regPassword, "secret2");
        type(reg, R.id.regPasswordConfirm, "secret2");
        ((CheckBox) reg.findViewById(R.id.regAgree)).setChecked(true);
        tapOnForm(reg.findViewById(R.id.regButton));
    }

    /** Scrolls the form to the view, as the user does, and taps it. */
    private static void tapOnForm(View view) {
        // With immediate set to true, the enclosing scroll moves at once, so the view is on screen
        // before it is tapped.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        AppSteps.tap(view);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
