package ru.talvinex.common;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An activity with a sliding side menu (the event screen's market filter).
 */
public interface SlidingActivity {

    SlidingMenu getSlidingMenu();
}
