package ru.talvinex.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.talvinex.R;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Outcome;

/**
 * Shows a short pop-up in the given container for each outcome added to the slip. Each pop-up
 * closes by itself after HIDE_DELAY_MILLIS, when its outcome leaves the slip, or on hideAll.
 */
public final class LSBasketDialogManager {

    private static final long HIDE_DELAY_MILLIS = 3000;

    private final Activity mActivity;
    private final ViewGroup mContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pop-ups on screen by outcome nid.
     */
    private final Map<String, View> mViews = new LinkedHashMap<>();

    /**
     * The container must be a ViewGroup; without one nothing is shown.
     */
    public LSBasketDialogManager(Activity activity, View container) {
        mActivity = activity;
        mContainer = container instanceof ViewGroup ? (ViewGroup) container : null;
    }

    public void showAddToCart(Outcome outcome) {
        if (mContainer == null) {
            return;
        }
        final String nid = outcome.getNid();
        hideAddToCart(nid);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_basket_dialog, mContainer, false);
        Event event = outcome.getParent(Event.class);
        ((TextView) view.findViewById(R.id.basketDialogEventView))
                .setText(event != null ? event.getTeam1() + " - " + event.getTeam2() : "");
        Ttl group = outcome.getParent(Group.class);
        ((TextView) view.findViewById(R.id.basketDialogOutcomeView))
                .setText(group != null ? group.getTitle() + " - " + outcome.getTitle() : outcome.getTitle());
        ((TextView) view.findViewById(R.id.basketDialogValueView)).setText(outcome.getTitleValue());

        mContainer.addView(view);
        mViews.put(nid, view);
        // The view is the token, so hiding it early also drops its timer.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                hideAddToCart(nid);
            }
        }, view, SystemClock.uptimeMillis() + HIDE_DELAY_MILLIS);
    }

    public void hideAddToCart(String nid) {
        View view = mViews.remove(nid);
        if (view != null) {
            mHandler.removeCallbacksAndMessages(view);
            mContainer.removeView(view);
        }
    }

    public void hideAll() {
        for (String nid : new ArrayList<>(mViews.keySet())) {
            hideAddToCart(nid);
        }
    }
}
