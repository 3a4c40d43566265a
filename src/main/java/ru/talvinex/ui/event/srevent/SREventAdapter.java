/*
 * Lists match events newest first, each row showing its creation time as HH:mm:ss and its name.
 * The constructor and setItems both copy the given collection into an internal list and sort it
 * with a descending comparator. setItems then tells the RecyclerView to rebind every row. Because
 * binding reads the sorted list by position, position 0 is always the latest event.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.models.SREvent;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ru.talvinex.R;

public class SREventAdapter extends RecyclerView.Adapter<SREventAdapter.ViewHolder> {

    /**
     * One formatter per adapter, used only while binding. It drops the date, so events from
     * different days with the same clock time look the same.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private final List<SREvent> mItems = new ArrayList<>();
    private final Comparator<SREvent> mComparator = new Comparator<SREvent>() {

        @Override
        public int compare(@NonNull final SREvent lhs, @NonNull final SREvent rhs) {
            // Comparing rhs to lhs reverses the natural order, so an event created at 12:05 sorts
            // before one created at 12:00. A null creation time throws here.
            return rhs.getCreatedDateTime().compareTo(lhs.getCreatedDateTime());
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitleView;
        public TextView mTimeView;

        public ViewHolder(final View aRootView) {
            super(aRootView);
            mTitleView = (TextView) aRootView.findViewById(R.id.itemSREventTitle);
            mTimeView = (TextView) aRootView.findViewById(R.id.itemSREventTime);
        }
    }

    /**
     * Copies the elements, so later changes to the caller's collection do not reach the list.
     */
    public SREventAdapter(final Collection<SREvent> aItems) {
        mItems.addAll(aItems);
        Collections.sort(mItems, mComparator);
    }

    /**
     * Clearing first makes this a full replacement rather than an append. notifyDataSetChanged
     * rebinds every row without item animations.
     */
    public void setItems(final Collection<SREvent> aItems) {
        mItems.clear();
        mItems.addAll(aItems);
        Collections.sort(mItems, mComparator);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sr_event, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final SREvent event = mItems.get(i);
        viewHolder.mTimeView.setText(mDateFormat.format(event.getCreatedDateTime()));
        viewHolder.mTitleView.setText(event.getName());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
