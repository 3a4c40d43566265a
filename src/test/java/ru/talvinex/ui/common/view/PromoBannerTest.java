package ru.talvinex.ui.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.ui.MainActivity;
import ru.veldeno.ui.action.ActionActivity;

@RunWith(RobolectricTestRunner.class)
public class PromoBannerTest {

    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = StandIn.start();
    }

    @Test
    public void theStandInsBannerShowsItsTextsAndOpensItsPage() {
        MainActivity activity = AppSteps.start();
        AppSteps.drawer(activity, R.id.drawer_menu_line);
        AppSteps.idleUntil("the banner", () -> activity.findViewById(R.id.bannerRoot) != null
                && activity.findViewById(R.id.bannerRoot).getVisibility() == View.VISIBLE);

        assertEquals("Скоро", ((TextView) activity.findViewById(R.id.bannerTitle)).getText().toString());
        int days = Integer.parseInt(((TextView) activity.findViewById(R.id.bannerDayCount)).getText().toString());
        assertTrue(days > 0);
        assertEquals(activity.getResources().getQuantityString(R.plurals.banner_days, days, days),
                ((TextView) activity.findViewById(R.id.bannerDayTitle)).getText().toString());

        ViewParent banner = activity.findViewById(R.id.bannerRoot).getParent();
        while (!(banner instanceof LSBannerView)) {
            banner = banner.getParent();
        }
        ((View) banner).performClick();
        Intent action = AppSteps.startedActivity(activity);
        assertEquals(ActionActivity.class.getName(), action.getComponent().getClassName());
        assertEquals(base + "/content/banner", action.getStringExtra("arg_raw_url"));
    }
}
