package ru.talvinex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.talvinex.ui.MainActivity;

/**
 * The app's start in its host (Robolectric): the stand-in backend on 127.0.0.1 behind the one setting,
 * LSApplication and then MainActivity as the launcher starts it on a device with Play services (so it
 * registers for push); waits for the remote config and the live line and writes the main screen to
 * target/start-phone.png (or target/start-tablet.png with -Dform=tablet).
 * Run only by the README command (not named *Test, so the plain test run skips it):
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dform=tablet]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @BeforeClass
    public static void backend() throws Exception {
        System.out.println("Stand-in backend at " + StandIn.start());
    }

    @Test
    public void start() throws Exception {
        String form = System.getProperty("form", "phone");
        if (form.equals("tablet")) {
            RuntimeEnvironment.setQualifiers("+sw600dp-w600dp-h960dp");
        }
        Context app = RuntimeEnvironment.getApplication();
        StandIn.installPlayServices();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        StandIn.idleUntil("the remote config", () -> StandIn.requested("/mobile/config/"));
        StandIn.idleUntil("the live line", () -> StandIn.requested("/live/JSON"));
        View root = activity.getWindow().getDecorView().getRootView();
        StandIn.idleUntil("the live list showing", () -> listShowing(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + form + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + png.getAbsolutePath());
    }

    /** True when a list on the screen shows items beyond its headers and footers. */
    private static boolean listShowing(View view) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            return list.isShown() && list.getChildCount() > 0
                    && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listShowing(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
