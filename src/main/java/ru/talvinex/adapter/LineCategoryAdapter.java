/*
 * Shows each sport that passes the LineBaseAdapter day filter as a row with its title and sport
 * icon, and opens the sport's tournaments on click. setItems swaps the unfiltered list and
 * reapplies the saved range, so getView reads the filtered mItems rather than the ArrayAdapter's
 * own storage.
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
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.fragment.LineCategoriesFragment;
import ru.talvinex.fragment.LineTopicFragment;
import ru.talvinex.helper.TypeImageHelper;

/**
 * Sports of the pre-match line. A click opens the sport's tournaments: in the main container on a
 * phone, in the left panel on a tablet.
 */
public final class LineCategoryAdapter extends LineBaseAdapter<Type> {

    private final Activity mActivity;
    private final int mLayoutId;

    public LineCategoryAdapter(Activity activity, int layout, List<Type> items) {
        super(activity, layout, items);
        mActivity = activity;
        mLayoutId = layout;
    }

    /**
     * Needs a non-null list: the constructor skips a null list, but addAll here would throw.
     */
    public void setItems(List<Type> items) {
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
        // Position indexes the filtered mItems, so it must stay below getCount().
        final Type type = mItems.get(position);
        TextView titleView = (TextView) convertView.findViewById(android.R.id.text1);
        titleView.setText(type.getTitle());
        // The icon goes to the left of the title; a resource id of 0 leaves no drawable there.
        titleView.setCompoundDrawablesWithIntrinsicBounds(TypeImageHelper.getResourceIdByTypeName(type.getName()), 0, 0, 0);

        // A new listener is set on every bind, so a recycled row opens the sport now at its
        // position and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either way the transaction goes onto the back stack under BACK_STACK_LINE and is
                // committed allowing state loss, so a click after the activity saved its state
                // does not throw.
                boolean isTablet = LSApplication.getInstance().isTablet();
                ((AppCompatActivity) mActivity).getSupportFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(isTablet ? R.id.main_panel_container : R.id.mainContainer,
                                LineTopicFragment.newInstance(type.getNid(), type.getTitle()), LineTopicFragment.TAG)
                        .addToBackStack(LineCategoriesFragment.BACK_STACK_LINE)
                        .commitAllowingStateLoss();
            }
        });
        return convertView;
    }
}
