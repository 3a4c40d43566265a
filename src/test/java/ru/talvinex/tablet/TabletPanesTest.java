/*
 * Runs one scenario in a portrait and a landscape tablet configuration. It collapses the live
 * panel through its strip, checks that only the sports' icons and counts remain to the left of the
 * list pane, puts an outcome in the cart, reopens the panel and expands the line pane. The boolean
 * says whether the rows' scores and odds must also be fully on screen while the panel is open,
 * which is true only in landscape. assertOnScreen counts a view as on the screen when it is shown
 * and its visible rectangle is as wide as the view.
 */
package ru.talvinex.tablet;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import ru.talvinex.AppSteps;
import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.cart.LSCartManager;
import ru.talvinex.ui.MainActivity;

/**
 * The tablet's live and line panes (TabletContainerLiveFragment, TabletContainerLineFragment): their
 * strips close the panel to its strip of icons and open it again, and the lists' rows keep their scores
 * and odds on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TabletPanesTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-port")
    public void inPortraitTheStripsClosePanelsSoThatRowsShowTheirOdds() {
        panes(false);
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void inLandscapeRowsShowTheirOddsWithThePanelOpenOrClosed() {
        panes(true);
    }

    private void panes(boolean oddsWithThePanelOpen) {
        // Empties the cart, so the single tap below leaves exactly one item.
        LSCartManager.getInstance().removeAll();
        // as on a device that the user works by touch: no view there takes the focus
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MainActivity activity = AppSteps.start();
        View root = activity.getWindow().getDecorView();
        // Polls until the live list's rows are shown.
        AppSteps.idleUntil("the live rows", () -> AppSteps.shown(root).contains("Ростов"));
        assertTrue(AppSteps.shown(root).contains("Футбол"));
        if (oddsWithThePanelOpen) {
            assertOnScreen(root, R.id.eventScoreTeam1View, R.id.eventOutcome0, R.id.eventOutcome2);
        }

        // The first tap on the live strip collapses the panel, and settle lets the change lay out.
        AppSteps.tap(root.findViewById(R.id.tablet_live_expand_container));
        AppSteps.settle();
        // the panel shows its sports' icons and counts beside the list, no titles
        View football = sportRow(root);
        // With the panel collapsed, the sport's title is GONE while its image and count stay
        // shown.
        assertEquals(View.GONE, football.findViewById(R.id.tabletLiveSportTitle).getVisibility());
        assertOnScreen(football, R.id.tabletLiveSportImage, R.id.tabletLiveSportCount);
        Rect count = new Rect();
        football.findViewById(R.id.tabletLiveSportCount).getGlobalVisibleRect(count);
        int[] list = new int[2];
        root.findViewById(R.id.main_content_container_pane).getLocationInWindow(list);
        // The count's right edge must not pass the list pane's left edge: a count ending at x=80
        // passes only if the pane starts at x=80 or further right.
        assertTrue("the counts beside the list", count.right <= list[0]);
        assertOnScreen(root, R.id.eventTimeView, R.id.eventTeam1View, R.id.eventScoreTeam1View,
                R.id.eventOutcome0, R.id.eventOutcome1, R.id.eventOutcome2);
        AppSteps.tap(root.findViewById(R.id.eventOutcome0));
        assertEquals(1, LSCartManager.getInstance().getCartCount());
        // The cart item carries the tapped outcome's odds as the string "1.55".
        assertEquals("1.55", LSCartManager.getInstance().getCartContent().get(0).getValue());

        // A second tap on the same strip opens the panel again.
        AppSteps.tap(root.findViewById(R.id.tablet_live_expand_container));
        AppSteps.settle();
        assertTrue(AppSteps.shown(root).contains("Футбол"));
        if (oddsWithThePanelOpen) {
            assertOnScreen(root, R.id.eventScoreTeam1View, R.id.eventOutcome0, R.id.eventOutcome2);
        }

        View line = AppSteps.lineEvents(activity);
        // Expands the line pane; its rows must then show their first and third odds in full.
        AppSteps.tap(line.findViewById(R.id.tablet_line_expand_btn));
        AppSteps.settle();
        assertOnScreen(line, R.id.eventOutcome0, R.id.eventOutcome2);
    }

    /** The panel's row of Футбол, whether its title shows or not. */
    private static View sportRow(View view) {
        // Matches the title by id and text, not by visibility, so the row is still found when the
        // title is GONE; the parent of the title is the row.
        if (view.getId() == R.id.tabletLiveSportTitle && ((TextView) view).getText().toString().equals("Футбол")) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = sportRow(((ViewGroup) view).getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Each view (the first of its id under root) shows, whole within the screen. */
    private static void assertOnScreen(View root, int... ids) {
        // Only the width is compared, so a view clipped on the left or right fails and one clipped
        // only in height passes; for example, a 120 px view that is visible over 90 px fails.
        for (int id : ids) {
            View view = root.findViewById(id);
            Rect visible = new Rect();
            assertTrue(root.getResources().getResourceEntryName(id) + " shown",
                    view.isShown() && view.getGlobalVisibleRect(visible));
            assertEquals(root.getResources().getResourceEntryName(id) + " whole on the screen",
                    view.getWidth(), visible.width());
        }
    }
}
