/*
 * Checks the account screen's support and call items against the backend that StandIn.start()
 * runs. With telephony reported present, the support item must start a chooser wrapping an
 * ACTION_SEND mail to the expected address. The call item must start ACTION_DIAL with the expected
 * number.
 */
package ru.talvinex.ui.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SupportContactTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void supportByMailAndByPhoneUseTheConfigsAddresses() {
        // Reports a telephony feature to the package manager before the activity starts, so the
        // app sees a device that can dial.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MainActivity activity = AppSteps.start();
        AppSteps.drawer(activity, R.id.drawer_menu_cabinet);

        AppSteps.clickAccountItem(activity, activity.getString(R.string.account_item_support));
        // startedActivity returns the latest intent the activity started; the chooser carries the
        // actual mail intent in EXTRA_INTENT.
        Intent chooser = AppSteps.startedActivity(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@standin.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        AppSteps.clickAccountItem(activity, activity.getString(R.string.account_item_call));
        Intent dial = AppSteps.startedActivity(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is compared as the whole tel: URI the dial intent carries.
        assertEquals("tel:+7(800)000-00-00", dial.getDataString());
    }
}
