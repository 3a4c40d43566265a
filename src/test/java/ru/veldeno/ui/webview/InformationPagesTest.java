/*
 * Opens four information pages from the account cabinet and checks the URL each WebView loads and
 * a phrase in that page. Each row of pages holds the item's label, its path under base and the
 * text the page must contain. The test then builds a WebViewActivity and an ActionActivity on the
 * Rules page and calls their WebViewClient's shouldOverrideUrlLoading by hand with ligastavokru
 * links. It checks that the link is taken over and which activity it starts.
 */
package ru.veldeno.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.ui.LoginActivity;
import ru.talvinex.ui.MainActivity;
import ru.veldeno.ui.action.ActionActivity;

@RunWith(RobolectricTestRunner.class)
public class InformationPagesTest {

    /**
     * The backend address from StandIn.start that each page URL must begin with.
     */
    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = StandIn.start();
    }

    @Test
    public void accountInformationItemsOpenTheStandInsPagesAndItsLinksOpenScreens() throws Exception {
        MainActivity activity = AppSteps.start();
        // The first two labels come from the account_items_web array, while the other two are
        // single string resources.
        String[] web = activity.getResources().getStringArray(R.array.account_items_web);
        String[][] pages = {{web[0], "/content/Rules", "Правила приёма ставок"}, {web[1], "/content/License", "Лицензия стенда"},
                {activity.getString(R.string.account_federal_low), "/content/FederalLaw", "Федеральный закон о ставках"},
                {activity.getString(R.string.title_about), "/content/AboutCompany", "О компании"}};
        for (String[] page : pages) {
            // Every pass goes back to the cabinet in the drawer before clicking the item, so each
            // page is opened the same way.
            AppSteps.drawer(activity, R.id.drawer_menu_cabinet);
            AppSteps.clickAccountItem(activity, page[0]);
            WebView webView = activity.findViewById(R.id.webView);
            // The WebView must load exactly base plus the path, e.g. base + "/content/Rules" for
            // the first item.
            assertEquals(base + page[1], shadowOf(webView).getLastLoadedUrl());
            // StandIn.page is given the loaded URL with null as its second argument, and its
            // result must contain the expected phrase.
            assertTrue(StandIn.page(shadowOf(webView).getLastLoadedUrl(), null).contains(page[2]));
        }

        // the clubs link of a page in WebViewActivity opens the clubs list in another one
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent(activity, base + "/content/Rules", null, null, true, null)).setup();
        WebViewActivity pageActivity = page.get();
        WebView pageView = pageActivity.findViewById(R.id.webView);
        // The shadow WebView does not follow links, so the client is asked directly, and true
        // means the app handled the link itself.
        assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, "ligastavokru:///listOfClubs"));
        // The clubs link must start a second WebViewActivity rather than load inside the current
        // one.
        Intent clubs = AppSteps.startedActivity(pageActivity);
        assertEquals(WebViewActivity.class.getName(), clubs.getComponent().getClassName());

        // The page is paused before the ActionActivity is set up over it.
        page.pause();
        // the sign-in link of a page in ActionActivity opens the sign-in screen
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class,
                ActionActivity.Companion.createIntent(activity, base + "/content/Rules")).setup().get();
        WebView actionView = action.findViewById(R.id.webView);
        assertTrue(shadowOf(actionView).getWebViewClient().shouldOverrideUrlLoading(actionView, "ligastavokru://authorization"));
        // In ActionActivity the authorization link must start LoginActivity.
        assertEquals(LoginActivity.class.getName(), AppSteps.startedActivity(action).getComponent().getClassName());
    }
}
