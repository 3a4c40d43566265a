/*
 * Checks the signed-in client's freebets in two places. The account screen's freebet item must
 * list two. FreebetActivity, started for a single bet (BetTypes.Odinar), must title its toolbar
 * with the count and list one.
 */
package ru.talvinex.ui.account.freebet;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.bet.BetTypes;
import ru.talvinex.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FreebetTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void theClientsFreebetsFromTheAccountAndFromTheCoupon() {
        MainActivity activity = AppSteps.start();
        AppSteps.signIn(activity);
        AppSteps.drawer(activity, R.id.drawer_menu_cabinet);
        AppSteps.clickAccountItem(activity, activity.getString(R.string.title_free_bet));
        RecyclerView list = activity.findViewById(R.id.freebetList);
        // The account screen shows both of the client's freebets; the coupon's choice below shows
        // one.
        assertEquals(2, list.getAdapter().getItemCount());

        // the coupon's freebet choice for a single bet
        FreebetActivity choice = Robolectric.buildActivity(FreebetActivity.class,
                FreebetActivity.getStartIntent(activity, BetTypes.Odinar, null)).setup().get();
        // The title is free_bet_count formatted with 1, matching the single row checked next.
        assertEquals(choice.getString(R.string.free_bet_count, 1),
                ((Toolbar) choice.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(1, ((RecyclerView) choice.findViewById(R.id.freebetList)).getAdapter().getItemCount());
    }
}
