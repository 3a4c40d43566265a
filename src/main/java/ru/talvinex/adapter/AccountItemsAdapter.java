/*
 * Renders account menu entries as titled rows or dividers. Each entry is a Triplet whose first
 * value is the title and whose second value is a TYPE_ constant. getItemViewType folds every
 * non-divider kind into one row view type. getView then picks the row's counter badge by that
 * kind: a freebet count read through DI, the calendar count given at construction, or no badge.
 */
package ru.talvinex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.talvinex.R;
import ru.talvinex.di.DI;
import ru.talvinex.utils.Triplet;

public class AccountItemsAdapter extends ArrayAdapter<Triplet<String, Integer, Object>> {

    /**
     * These constants serve as entry kinds in each Triplet's second value. Only TYPE_FRAGMENT and
     * TYPE_DIVIDER are also returned as view types, which matches getViewTypeCount returning 2.
     */
    public static final int TYPE_FRAGMENT = 0;
    public static final int TYPE_DIVIDER = 1;
    public static final int TYPE_WEB = 2;
    public static final int TYPE_EMAIL = 3;
    public static final int TYPE_FREEBET = 4;
    public static final int TYPE_LOYALTY = 5;
    public static final int TYPE_CALENDAR = 6;
    public static final int TYPE_PDF = 7;
    public static final int TYPE_CALL = 8;

    /**
     * Fixed for the adapter's lifetime, so showing a different calendar count needs a new adapter.
     */
    private final int mCalendarCount;

    public AccountItemsAdapter(Context context, List<Triplet<String, Integer, Object>> objects, int aCalendarCount) {
        super(context, R.layout.item_account, objects);
        mCalendarCount = aCalendarCount;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end falls back to the row type instead of calling getItem.
        if (position < getCount())
            return getItem(position).getSecond() != TYPE_DIVIDER ? TYPE_FRAGMENT : TYPE_DIVIDER;
        return TYPE_FRAGMENT;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_FRAGMENT) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_account, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Triplet<String, Integer, Object> triplet = getItem(position);
            if (triplet != null) {
                holder.mTitleView.setText(triplet.getFirst());

                // The freebet badge is shown even when the count is 0. Its count is queried from
                // the lottery repository on every bind, so it follows the repository without this
                // adapter being rebuilt.
                if (triplet.getSecond() == TYPE_FREEBET) {
                    holder.mCounterContainer.setVisibility(View.VISIBLE);
                    int count = DI.INSTANCE.getComponentProvider()
                            .getAppComponent()
                            .getAccountManager()
                            .getLotteryRepository()
                            .count();
                    holder.mCounterView.setText(String.format("%d", count));
                } else if (triplet.getSecond() == TYPE_CALENDAR) {
                    // Unlike the freebet badge, the calendar badge is hidden when the count is 0
                    // or negative.
                    holder.mCounterContainer.setVisibility(mCalendarCount > 0 ? View.VISIBLE : View.GONE);
                    holder.mCounterView.setText(String.format("%d", mCalendarCount));
                } else {
                    // Needed because a recycled row view may still show a badge left from an
                    // earlier freebet or calendar entry.
                    holder.mCounterContainer.setVisibility(View.GONE);
                }
            }
        } else {
            // Divider views are inflated anew on every call and marked disabled.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_account_divider, parent, false);
            convertView.setEnabled(false);
        }
        return convertView;
    }

    private static class ViewHolder {

        final TextView mTitleView;
        final View mCounterContainer;
        final TextView mCounterView;

        public ViewHolder(View aRootView) {
            mTitleView = (TextView) aRootView.findViewById(android.R.id.text1);
            mCounterContainer = aRootView.findViewById(R.id.accountItemContainer);
            mCounterView = (TextView) aRootView.findViewById(R.id.accountItemNumber);
        }
    }
}
