/*
 * Wraps the platform DatePickerDialog in a dialog fragment that opens on a given day, allows only
 * dates at least 18 years before now, and passes the chosen day to an optional listener.
 * newInstance stores the year, zero-based month and day in arguments, and onCreateDialog reads
 * them back to build the dialog.
 */
package ru.talvinex.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ru.talvinex.R;

public final class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String PARAM_YEAR = "param_year";
    private static final String PARAM_MONTH = "param_month";
    private static final String PARAM_DAY = "param_day";

    public interface DatePickerListener {
        /**
         * The month is zero-based, as DatePicker reports it.
         */
        void onDateChanged(int year, int month, int day);
    }

    /**
     * The listener is not kept in arguments, so after the fragment is recreated it is null until
     * setListener is called again, and selections are dropped until then.
     */
    private DatePickerListener mListener;

    @NonNull
    public static DatePickerFragment newInstance(@NonNull Calendar calendar) {
        DatePickerFragment df = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_YEAR, calendar.get(Calendar.YEAR));
        args.putInt(PARAM_MONTH, calendar.get(Calendar.MONTH));
        args.putInt(PARAM_DAY, calendar.get(Calendar.DAY_OF_MONTH));
        df.setArguments(args);
        return df;
    }

    @NonNull
    public static DatePickerFragment newInstance() {
        return newInstance(GregorianCalendar.getInstance());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The values stay -1 only when the arguments lack the year key; newInstance always sets
        // all three.
        int y = -1, m = -1, d = -1;
        Bundle args = getArguments();
        if (args != null && args.containsKey(PARAM_YEAR)) {
            y = args.getInt(PARAM_YEAR);
            m = args.getInt(PARAM_MONTH);
            d = args.getInt(PARAM_DAY);
        }

        DatePickerDialog dialog;
        // Before Lollipop the default theme is used with a fully transparent window background;
        // later versions use the LSDatePicker style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog = new DatePickerDialog(getActivity(), this, y, m, d);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } else {
            dialog = new DatePickerDialog(getActivity(), R.style.LSDatePicker, this, y, m, d);
        }

        final Calendar c = GregorianCalendar.getInstance();
        // latest selectable date is 18 years ago (minimum age)
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 18);
        // Only the year is moved back, so with now in year Y the latest selectable moment is the
        // same month, day and time in year Y minus 18.
        dialog.getDatePicker().setMaxDate(c.getTime().getTime());
        return dialog;
    }

    public void setListener(@Nullable DatePickerListener listener) {
        mListener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // With no listener set, the picked date is ignored.
        if (mListener != null)
            mListener.onDateChanged(year, month, day);
    }
}
