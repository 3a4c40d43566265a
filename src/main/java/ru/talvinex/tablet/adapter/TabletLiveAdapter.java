/*
 * Feeds the tablet's live side panel as a ListView adapter. Positions 0 and 1 are fixed entries
 * and the sports follow from position 2. getItem returns null for the fixed rows, and getView uses
 * that null to choose between a sport row and a fixed row, whose title then depends on the
 * position. updateItems and setIsPaneOpened both redraw every row.
 */
package ru.talvinex.tablet.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.R;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.helper.TypeImageHelper;

/**
 * Live panel on a tablet: two fixed rows (all events, videos), then the live sports with their
 * event counts. With the pane closed only the icons and counts are shown.
 */
public final class TabletLiveAdapter extends BaseAdapter {

    /**
     * The offset between list positions and mItems: sport i sits at position i + 2.
     */
    private static final int FIXED_ROWS = 2;

    private final Activity mActivity;
    private final List<Type> mItems = new ArrayList<>();
    private boolean mIsPaneOpened;

    public TabletLiveAdapter(Activity aActivity, List<Type> aItems, boolean aIsPaneOpened) {
        mActivity = aActivity;
        mItems.addAll(aItems);
        mIsPaneOpened = aIsPaneOpened;
    }

    public void updateItems(List<Type> aItems) {
        mItems.clear();
        mItems.addAll(aItems);
        notifyDataSetChanged();
    }

    public void setIsPaneOpened(boolean aIsPaneOpened) {
        mIsPaneOpened = aIsPaneOpened;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is never below 2, so the fixed rows show even when there are no live sports.
        return mItems.size() + FIXED_ROWS;
    }

    /**
     * Null for the two fixed rows, the sport for the others.
     */
    @Override
    public Ttl getItem(int position) {
        // Example: position 3 gives index 1, the second sport. Positions 0 and 1 give negative
        // indices and so return null.
        int index = position - FIXED_ROWS;
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id points at a different sport after the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.tablet_item_live_sport, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.tabletLiveSportImage);
        TextView titleView = (TextView) convertView.findViewById(R.id.tabletLiveSportTitle);
        TextView countView = (TextView) convertView.findViewById(R.id.tabletLiveSportCount);

        Ttl item = getItem(position);
        if (item instanceof Type) {
            Type type = (Type) item;
            imageView.setImageResource(TypeImageHelper.getResourceIdByTypeName(type.getName()));
            titleView.setText(type.getTitle());
            countView.setText(String.valueOf(type.getAllChildrenCount()));
        } else {
            // Fixed rows clear the icon and the count, which a recycled view may still hold from a
            // sport row.
            imageView.setImageResource(0);
            // Position 0 is the all-events row, and any other position that reaches this branch is
            // the video row.
            titleView.setText(position == 0 ? R.string.live_list : R.string.live_video);
            countView.setText("");
        }
        // Visibility is set on every call because a recycled view keeps its last state.
        titleView.setVisibility(mIsPaneOpened ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
