/*
 * Holds one process-wide date filter for history as static state: begin and end timestamps in
 * milliseconds plus a single-date flag, starting at the last 30 days. savePrevFilter snapshots the
 * three values and resetToPrefFilter restores them, so edits can be undone by calling them in that
 * order. A value of 0 means unset: the string getters then use the current date and
 * isValidInterval treats that side as open.
 */
package ru.talvinex.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.talvinex.utils.LSTimeZoneUtils;

public final class LSHistoryFilterHelper {
    /**
     * 31 days in milliseconds: 31 × 86 400 000.
     */
    private static final long MONTH_INTERVAL = 2678400000L;

    /**
     * Shared by all static methods; yields year, month and day digits with no separators.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyyMMdd");

    private static long mEndDate;
    private static long mBeginDate;
    private static boolean mUseSingleDate;

    private static boolean mPrevUseSingleDate;
    private static long mPrevEndDate;
    private static long mPervBeginDate;

    static {
        Calendar calendar = GregorianCalendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        mEndDate = calendar.getTimeInMillis();
        mPrevEndDate = mEndDate;

        // Begin is 30 days before now, inside the 31-day limit of isValidInterval; the previous
        // values start equal, so a reset before any save restores these defaults.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        mBeginDate = calendar.getTimeInMillis();
        mPervBeginDate = mBeginDate;

        mUseSingleDate = false;
        mPrevUseSingleDate = false;
    }

    public static boolean isUseSingleDate() {
        return mUseSingleDate;
    }

    public static void setUseSingleDate(boolean useSingleDate) {
        mUseSingleDate = useSingleDate;
    }

    public static long getBeginDate() {
        return mBeginDate;
    }

    public static void setBeginDate(long beginDate) {
        mBeginDate = beginDate;
    }

    public static long getEndDate() {
        return mEndDate;
    }

    public static void setEndDate(long endDate) {
        mEndDate = endDate;
    }

    public static String getBeginDateString(){
        return LSTimeZoneUtils.format(FORMAT,mBeginDate != 0 ? new Date(mBeginDate) : new Date());
    }

    public static String getEndDateString(){
        return FORMAT.format(mEndDate != 0 ? new Date(mEndDate) : new Date());
    }

    public static String formatDate(long aDate){
        return FORMAT.format(new Date(aDate));
    }

    /**
     * After static initialization both dates are nonzero, so this stays true unless both are set
     * to 0 and single-date mode is off.
     */
    public static boolean isFilterEnabled() {
        return mBeginDate != 0 || mEndDate != 0 || mUseSingleDate;
    }

    public static void savePrevFilter(){
        mPervBeginDate = mBeginDate;
        mPrevEndDate = mEndDate;
        mPrevUseSingleDate = mUseSingleDate;
    }

    public static void resetToPrefFilter(){
        mBeginDate = mPervBeginDate;
        mEndDate = mPrevEndDate;
        mUseSingleDate = mPrevUseSingleDate;
    }

    /**
     * Single-date mode or no dates at all always pass. Otherwise the span must be positive and
     * under 31 days, with now standing in for a missing side. Example: the default 30-day span
     * passes, a 31-day span fails, and an end before begin gives a negative span and fails.
     */
    public static boolean isValidInterval() {
        long difference = 0;

        if (mBeginDate != 0 && mEndDate != 0) {
            difference = (mEndDate - mBeginDate);
        } else if (mBeginDate != 0) {
            difference = System.currentTimeMillis() - mBeginDate;
        } else if (mEndDate != 0){
            difference = mEndDate - System.currentTimeMillis();
        }

        return mUseSingleDate || ((mBeginDate == 0 && mEndDate == 0) || (difference > 0 && difference < MONTH_INTERVAL));
    }
}
