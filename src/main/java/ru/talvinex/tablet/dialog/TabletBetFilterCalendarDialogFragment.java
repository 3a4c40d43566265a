/*
 * Shows a tablet dialog that hosts the calendar picker used by the bet filter. showInstance packs
 * whether the interval start is being picked and the current date into the fragment arguments.
 * onViewCreated reads them back and embeds a CalendarFragment in the dialog's content container.
 */
package ru.talvinex.tablet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import ru.talvinex.R;
import ru.talvinex.fragment.CalendarFragment;

public class TabletBetFilterCalendarDialogFragment extends TabletBaseDialogFragment {
    public static final String TAG = TabletBetFilterCalendarDialogFragment.class.getSimpleName();
    private static final String ARG_INTERVAL = "ls_arg_cal_interval";
    private static final String ARG_TIME = "ls_arg_cal_time";

    /**
     * The values go into the argument Bundle rather than fields, so Android restores them when it
     * recreates the dialog. onViewCreated depends on that Bundle, so the fragment must be created
     * through this method.
     */
    public static void showInstance(FragmentManager aFragmentManager, boolean aIsStartInterval, long aDate) {
        TabletBetFilterCalendarDialogFragment fragment = new TabletBetFilterCalendarDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_INTERVAL, aIsStartInterval);
        args.putLong(ARG_TIME, aDate);
        fragment.setArguments(args);

        fragment.show(aFragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShowBack = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean isStartInterval = getArguments().getBoolean(ARG_INTERVAL);
        long date = getArguments().getLong(ARG_TIME);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.dialog_content, CalendarFragment.newFragment(isStartInterval, date, true))
                .commitAllowingStateLoss();
    }
}
