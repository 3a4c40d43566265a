package ru.talvinex.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import ru.talvinex.AppSteps;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.di.DI;
import ru.talvinex.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RuComAccountPagesTest {

    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = StandIn.start();
    }

    @Test
    public void accountStepsPostTheTokenToTheAuthorizationPage() throws Exception {
        MainActivity activity = AppSteps.start();
        AppSteps.signIn(activity);
        // Encoded once here because the body carries the token encoded; characters such as "+" or
        // "=" would otherwise not match.
        String token = URLEncoder.encode(DI.getComponentProvider().getAppComponent().getAccountManager().getAccessToken(), "UTF-8");
        String number = LSUser.getInstance().getBookmakerAccount().getAccountNumber();
        // Each row holds the item's title as drawn, the redirect path expected in the POST body,
        // and a heading the rendered page must contain.
        String[][] steps = {
                {activity.getString(R.string.ru_com_extract_bets), "/PersonalFolder/Accounts/Statement/" + number, "Выписка по счёту"},
                {activity.getString(R.string.account_deposit_title), "/PersonalFolder/Accounts/Deposit/" + number + "/1", "Пополнение счёта"},
                {activity.getString(R.string.account_withdrawal_title), "/PersonalFolder/Accounts/Withdrawal/" + number + "/1", "Вывод со счёта"}};
        for (String[] step : steps) {
            // The drawer is reopened on every pass because the previous step left a web page in
            // the main container.
            AppSteps.drawer(activity, R.id.drawer_menu_cabinet);
            AppSteps.clickAccountItem(activity, step[0]);
            Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            assertEquals(base + "/content/authorization", page.getArguments().getString("ls_web_view_url"));
            assertEquals("token=" + token + "&redirectUrl=" + URLEncoder.encode(step[1], "UTF-8"),
                    page.getArguments().getString("ls_web_post"));
            // the page the web view posts to shows the stand-in's text for the client's account
            String shown = StandIn.page(page.getArguments().getString("ls_web_view_url"), page.getArguments().getString("ls_web_post"));
            // The whole rendered page is the failure message, so a mismatch shows what came back.
            assertTrue(shown, shown.contains(step[2]) && shown.contains(number));
        }

        // The link talvinex://ordering opens the app on the bet statement.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("talvinex://ordering")).addCategory(Intent.CATEGORY_BROWSABLE);
        MainActivity linked = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Lets the new activity handle the link before its main container is read.
        AppSteps.settle();
        // steps[0][1] is the statement path, so the link must give the same POST body as tapping
        // the statement item.
        assertEquals("token=" + token + "&redirectUrl=" + URLEncoder.encode(steps[0][1], "UTF-8"),
                linked.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getArguments().getString("ls_web_post"));
    }
}
