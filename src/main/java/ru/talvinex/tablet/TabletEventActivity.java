/*
 * Opens one event in EventFragment inside a tablet activity with a toolbar and a sliding menu.
 * startEventActivity puts the fragment's own argument bundle into the intent extras, and onCreate
 * gives those same extras to a new EventFragment, so both sides read the same keys. The event kind
 * is read from the extras once, and onResume and onPause use it to choose which service to start
 * and which finish action to broadcast.
 */
package ru.talvinex.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import ru.talvinex.R;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.controller.updateservice.LSLineService;
import ru.talvinex.controller.updateservice.LSLiveService;
import ru.talvinex.helper.LSBasketDialogManager;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.ui.base.BaseSlidingActivity;
import ru.talvinex.ui.event.EventFragment;

/**
 * The event screen on a tablet, over the main screen, with the market filter in its sliding menu.
 * The update service of the event's kind runs while it is in the foreground, as the main screen
 * stops it when paused.
 */
public class TabletEventActivity extends BaseSlidingActivity {

    public static void startEventActivity(Activity aActivity, Event aEvent, LSEventType aEventType) {
        Intent intent = new Intent(aActivity, TabletEventActivity.class);
        // A throwaway fragment is built only for its arguments, which keeps the extras' keys the
        // same as those EventFragment reads.
        intent.putExtras(EventFragment.newInstance(aEvent, aEventType, true).getArguments());
        aActivity.startActivity(intent);
    }

    private LSEventType mEventType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablet_event);
        attachSlidingMenu();
        // bottomContainer hosts the pop-ups shown when outcomes are added to the slip.
        setBasketDialogManager(new LSBasketDialogManager(this, findViewById(R.id.bottomContainer)));

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabletEventToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle args = getIntent().getExtras();
        // With no extras the ordinal falls back to 0. A kind that is neither Live nor Line starts
        // no service.
        mEventType = LSEventType.fromOrdinal(args != null ? args.getInt(EventFragment.ARG_ORDINAL) : 0);
        // After recreation the fragment manager restores the fragment itself, so adding another
        // here would stack a duplicate. Without extras no fragment is added.
        if (savedInstanceState == null && args != null) {
            EventFragment fragment = new EventFragment();
            fragment.setArguments(args);
            // Lets the fragment's menu items appear in this activity's toolbar.
            fragment.setHasOptionsMenu(true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContainer, fragment, EventFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mEventType == LSEventType.Live) {
            startService(new Intent(this, LSLiveService.class));
        } else if (mEventType == LSEventType.Line) {
            startService(new Intent(this, LSLineService.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mEventType == LSEventType.Live) {
            // The service is stopped by broadcasting its finish action, not by calling
            // stopService.
            sendBroadcast(new Intent("ru.talvinex.lsliveservice.service.finish"));
        } else if (mEventType == LSEventType.Line) {
            sendBroadcast(new Intent("ru.talvinex.lslineservice.service.finish"));
        }
    }
}
