/*
 * Shows each tournament that passes the LineBaseAdapter day filter as a title row and opens its
 * events on click. setItems replaces the unfiltered list and reapplies the saved range, so getView
 * reads the filtered mItems.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.fragment.LineEventsFragment;

/**
 * Tournaments of one sport. A click opens the tournament's events: in the main container on a
 * phone, in the content pane on a tablet.
 */
public final class LineTopicAdapter extends LineBaseAdapter<Topic> {

    private final Activity mActivity;
    private final int mLayoutId;

    public LineTopicAdapter(Activity activity, int layout, List<Topic> items) {
        super(activity, layout, items);
        mActivity = activity;
        mLayoutId = layout;
    }

    /**
     * Needs a non-null list; the constructor tolerates null, but addAll here does not.
     */
    public void setItems(List<Topic> items) {
        mOriginalItems.clear();
        mOriginalItems.addAll(items);
        updateFilterRange();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(mLayoutId, parent, false);
        }
        // Position indexes mItems, which updateFilterRange rebuilds from mOriginalItems.
        final Topic topic = mItems.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(topic.getTitle());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = ((AppCompatActivity) mActivity).getSupportFragmentManager()
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // On a tablet the events replace the content pane without a back-stack entry, so
                // Back does not step through earlier tournaments; on a phone the change can be
                // undone with Back.
                if (LSApplication.getInstance().isTablet()) {
                    transaction.replace(R.id.main_content_container, LineEventsFragment.newFragment(topic.getNid(), topic.getTitle()));
                } else {
                    transaction.replace(R.id.mainContainer, LineEventsFragment.newFragment(topic.getNid(), topic.getTitle()))
                            .addToBackStack(null);
                }
                // Committed allowing state loss, so a click after the activity saved its state
                // does not throw, though the change may be lost on restore.
                transaction.commitAllowingStateLoss();
            }
        });
        return convertView;
    }
}
