/*
 * Lists bet-filter entries, each a title paired with a timestamp in epoch milliseconds, showing
 * the title and that date as weekday and full date. Tapping a row opens a calendar for that date,
 * either as a fragment pushed onto the back stack or, in dialog mode, as a tablet calendar dialog.
 * Whether the row is at position 0 is passed along as a flag.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.talvinex.R;
import ru.talvinex.fragment.CalendarFragment;
import ru.talvinex.tablet.dialog.TabletBetFilterCalendarDialogFragment;
import ru.talvinex.utils.LSTimeZoneUtils;
import ru.talvinex.utils.Pair;

public final class BetFilterAdapter extends ArrayAdapter<Pair<String, Long>> {

    /**
     * Static and shared by all instances; same weekday and full-date pattern as the bet list
     * headers.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("EE dd MMMM yyyy", Locale.getDefault());

    private final Activity mActivity;

    private final boolean mIsDialog;

    /**
     * The activity must be an AppCompatActivity, since clicks cast it to reach its support
     * fragment manager.
     */
    public BetFilterAdapter(final Activity activity, final List<Pair<String, Long>> objects, boolean isDialog) {
        super(activity, R.layout.item_my_bet_filter, objects);
        mActivity = activity;
        mIsDialog = isDialog;
    }

    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_bet_filter, parent, false);
        }

        final Pair<String, Long> item = getItem(position);

        if (convertView != null && item != null) {
            ((TextView) convertView.findViewById(R.id.betFilterTitleView)).setText(item.getFirst());
            // A timestamp of 0 shows today's date instead of the epoch, so a pair whose second
            // value is 0 displays the current day.
            final String desc = LSTimeZoneUtils.format(FORMAT,
                    item.getSecond() != 0 ? new Date(item.getSecond()) : new Date());
            ((TextView) convertView.findViewById(R.id.betFilterDescriptionView)).setText(desc);

            // The listener captures this position and item and is replaced on each bind, so
            // recycled rows act on their current entry.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull final View view) {
                    if (mActivity != null) {
                        // Non-dialog mode replaces mainContainer with a CalendarFragment and
                        // records it on the back stack under CalendarFragment.TAG with an open
                        // transition.
                        if (!mIsDialog) {
                            ((AppCompatActivity) mActivity).getSupportFragmentManager().beginTransaction()
                                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                    .replace(R.id.mainContainer,
                                            CalendarFragment.newFragment(position == 0, item.getSecond(), mIsDialog))
                                    .addToBackStack(CalendarFragment.TAG)
                                    .commit();
                        } else {
                            TabletBetFilterCalendarDialogFragment.showInstance(((AppCompatActivity) mActivity)
                                    .getSupportFragmentManager(), position == 0, item.getSecond());
                        }
                    }
                }
            });
        }

        return convertView;
    }
}
