/*
 * Opens the line section and waits for the promo banner, then checks its title and day count. It
 * checks that the background image is drawn opaque and dark beside the title's right edge, and
 * that the day label is the plural matching the count. Native graphics mode is what lets root.draw
 * produce real pixels for the colour check. Tapping the banner must start ActionActivity with the
 * backend's banner URL.
 */
package ru.talvinex.ui.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.ui.MainActivity;
import ru.veldeno.ui.action.ActionActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // the stand-in's background image lies opaque and dark beside the white title's text
        ImageView background = activity.findViewById(R.id.bannerBackground);
        // The image arrives asynchronously, so drawing before a GlideBitmapDrawable is set would
        // sample whatever drawable came first.
        AppSteps.idleUntil("the banner's image", () -> background.getDrawable() instanceof GlideBitmapDrawable);
        View root = activity.findViewById(R.id.bannerRoot);
        View title = activity.findViewById(R.id.bannerTitle);
        // Draws the whole banner into an off-screen ARGB_8888 bitmap the size of its root.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        int[] origin = new int[2];
        title.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        // Subtracting the root's window position from the title's gives the title's offset in the
        // bitmap; the sample sits 2 pixels in from its right edge at half its height, e.g. title
        // at (40, 30), 200 by 20, in a root at (0, 0) samples (238, 40).
        int pixel = drawn.getPixel(at[0] - origin[0] + title.getWidth() - 2, at[1] - origin[1] + title.getHeight() / 2);
        // Alpha must be 255 and the channel sum under 288, an average below 96 of 255 per channel.
        assertTrue(Color.alpha(pixel) == 255 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 3 * 96);
        // parseInt fails the test if the day count is not a plain integer.
        int days = Integer.parseInt(((TextView) activity.findViewById(R.id.bannerDayCount)).getText().toString());
        assertTrue(days > 0);
        // The label must be the banner_days plural chosen by, and formatted with, the same count,
        // e.g. getQuantityString(R.plurals.banner_days, 3, 3).
        assertEquals(activity.getResources().getQuantityString(R.plurals.banner_days, days, days),
                ((TextView) activity.findViewById(R.id.bannerDayTitle)).getText().toString());

        AppSteps.tap(root);
        Intent action = AppSteps.startedActivity(activity);
        assertEquals(ActionActivity.class.getName(), action.getComponent().getClassName());
        // The raw URL extra must point at the backend's banner page built on base.
        assertEquals(base + "/content/banner", action.getStringExtra("arg_raw_url"));
    }
}
