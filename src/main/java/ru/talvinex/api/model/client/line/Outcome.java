package ru.talvinex.api.model.client.line;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONObject;

import ru.talvinex.api.model.client.Ttl;

/**
 * Outcome means a single bet with its calculated coefficient {@link #getValue()}
 * and advertised value {@link #getAdValue()}.
 */
public class Outcome extends Ttl {

    public static final String CLASS_TTL_NAME = "Outcome";
    private static final long serialVersionUID = -1563318689957965186L;
    private static final String KEY_FAC_ID = "FacId";
    private static final String KEY_VALUE = "Value";
    private static final String KEY_AD_TITLE = "AdTitle";
    private static final String KEY_AD_VALUE = "AdValue";
    // Titles of outcomes for team 1, team 2 and a draw
    private final static String[] mTeam1Titles = new String[]{"1", "K1", "К1", "1K", "1К", "1", "X1", "Х1", "1X", "1Х"};
    private final static String[] mTeam2Titles = new String[]{"2", "K2", "К2", "2K", "2К", "2", "X2", "Х2", "2X", "2Х"};
    private final static String[] mNoWinnersTitles = new String[]{"x", "X", "х", "Х", "12"};
    private final static String VAL_MORE = "бол";
    private final static String VAL_LESS = "мен";

    static {
        // Sorting string arrays for binary search
        Arrays.sort(mTeam1Titles);
        Arrays.sort(mTeam2Titles);
        Arrays.sort(mNoWinnersTitles);
    }

    private String mAdTitle;
    private String mAdValue;
    private String mValue;
    private String mFacId;
    private boolean mIsNotified;
    private boolean mIsSignificantChanged;
    private long mLastUpdate;

    private UpdateState mState = UpdateState.Unchanged;

    /**
     * Default Constructor
     *
     * @param obj JSONObject which can be used for object initialization
     */
    public Outcome(JSONObject obj) {
        super(obj);

        mValue = obj.optString(KEY_VALUE);
        mAdTitle = obj.optString(KEY_AD_TITLE);
        mAdValue = obj.optString(KEY_AD_VALUE);
        mFacId = obj.optString(KEY_FAC_ID);
        // Construction and every update stamp mLastUpdate. isNotified treats anything older than
        // 3000 ms as notified.
        mLastUpdate = System.currentTimeMillis();

        normalizeAdValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateWithJSON(JSONObject obj) {
        super.updateWithJSON(obj);
        // Keys absent from the update keep their previous values.
        mAdValue = obj.optString(KEY_AD_VALUE, mAdValue);
        mAdTitle = obj.optString(KEY_AD_TITLE, mAdTitle);
        mFacId = obj.optString(KEY_FAC_ID, mFacId);

        normalizeAdValue();

        // Both the incoming Value and the stored one must be numeric strings. An empty or
        // non-numeric string makes Double.parseDouble throw NumberFormatException.
        if (obj.has(KEY_VALUE)) {
            double newValue = Double.parseDouble(obj.optString(KEY_VALUE));
            double oldValue = Double.parseDouble(mValue);
            // A change counts as significant only above 0.5. For example, 1.85 to 2.40 (0.55) is
            // significant, while a difference of exactly 0.5 is not.
            mIsSignificantChanged = Math.abs(newValue - oldValue) > 0.5;

            mValue = obj.optString(KEY_VALUE);
            updateState(newValue, oldValue);
        }
        mLastUpdate = System.currentTimeMillis();
    }

    /**
     * Use this method for fast copying bets
     *
     * @param outcome another outcome which is used as source object
     */
    public void updateWithOutcome(Outcome outcome) {
        // Same precondition as in updateWithJSON: both values must parse as numbers.
        // mIsSignificantChanged is not recomputed here, and AdTitle is not copied.
        double newValue = Double.parseDouble(outcome.getValue());
        double oldValue = Double.parseDouble(mValue);

        mAdValue = outcome.getAdValue();
        mValue = outcome.getValue();
        mFacId = outcome.getFacId();

        updateState(newValue, oldValue);
        mLastUpdate = System.currentTimeMillis();

        normalizeAdValue();
    }

    /** Returns Notified state */
    public boolean isNotified() {
        // Treated as notified when the last update is older than 3 seconds
        boolean isTimeoutNotified = System.currentTimeMillis() - mLastUpdate > 3000;
        // True after setNotified(true), or once 3 s have passed since the last update. For
        // example, an update 3.5 s ago counts as notified.
        return mIsNotified || isTimeoutNotified;
    }

    /** Sets Notified state */
    public void setNotified(boolean isNotified) {
        mIsNotified = isNotified;
    }

    /** Gets fact id of the bet */
    public String getFacId() {
        return mFacId;
    }

    /** Gets calculated value for bet coefficient */
    public String getValue() {
        return mValue;
    }

    /** Returns value adapter for cells */
    public String getTitleValue() {
        // Converts to the comma decimal form: "2" becomes "2,00" and "1.85" becomes "1,85". An
        // empty or null value gives "".
        String returnValue = "";
        if (!TextUtils.isEmpty(mValue)) {
            if (!mValue.contains(".")) {
                returnValue = mValue + ",00";
            } else {
                returnValue = mValue.replace(".", ",");
            }
        }
        return returnValue;
    }

    /** Gets Advertised title as string value */
    public String getAdTitle() {
        return mAdTitle;
    }

    /** Gets advertised value for bet */
    public String getAdValue() {
        return mAdValue;
    }

    /** Checks is AdValue is zero */
    public boolean isAdZero() {
        // Only these four spellings count as zero. A raw "0.00" also qualifies, because
        // normalizeAdValue turns it into "0,0".
        return TextUtils.isEmpty(mAdValue) || "0".equals(mAdValue) || "0.0".equals(mAdValue) || "0,0".equals(mAdValue);
    }

    /** Gets current state of outcome */
    public UpdateState getState() {
        return mState;
    }

    /** Sets outcome update state */
    public void setState(UpdateState state) {
        mState = state;
    }

    /**
     * Gets if current outcome is related to first, second or Draw markets
     *
     * @return true, if current outcome has Team1, Team2 or Draw constraints and false if it not
     */
    public boolean hasTeam1Team2() {
        // Binary search relies on the arrays sorted in the static block. Matching is exact and
        // case-sensitive.
        return Arrays.binarySearch(mTeam1Titles, mTitle) >= 0 || Arrays.binarySearch(mTeam2Titles, mTitle) >= 0 ||
                Arrays.binarySearch(mNoWinnersTitles, mTitle) >= 0;
    }

    /** Gets if outcome is related to team 1 */
    public boolean isTeam1() {
        return Arrays.binarySearch(mTeam1Titles, mTitle) >= 0;
    }

    /** Gets if outcome is related to team 2 */
    public boolean isTeam2() {
        return Arrays.binarySearch(mTeam2Titles, mTitle) >= 0;
    }

    /** Gets if outcome is a draw */
    public boolean isNoWinner() {
        return Arrays.binarySearch(mNoWinnersTitles, mTitle) >= 0;
    }

    /** Gets if is more */
    public boolean isMore() {
        // More/less titles match ignoring case.
        return VAL_MORE.equalsIgnoreCase(mTitle);
    }

    /** Gets if is less */
    public boolean isLess() {
        return VAL_LESS.equalsIgnoreCase(mTitle);
    }

    /** Gets if is diff more than 0.5 */
    public boolean isSignificantChanged() {
        return mIsSignificantChanged;
    }

    @Override
    public String getTitle() {
        // Only the lowercase Latin "x" is upper-cased for display; every other title is returned
        // as stored.
        return "x".equals(mTitle) ? mTitle.toUpperCase() :mTitle;
    }

    /** @inheritDoc */
    @Override
    public void updateChildren(Collection<? extends Ttl> newChildren, boolean isUpdateOnly) {

    }

    /**
     * Any change leaves the outcome unnotified until setNotified(true) or the 3 s timeout. An
     * unchanged value counts as already notified.
     */
    private void updateState (double newValue, double oldValue) {
        if (newValue == oldValue) {
            mState = UpdateState.Unchanged;
        } else if (newValue > oldValue) {
            mState = UpdateState.Incremented;
        } else {
            mState = UpdateState.Decremented;
        }
        mIsNotified = (mState == UpdateState.Unchanged);
    }

    // Drops a trailing zero and uses a comma as the decimal separator
    private void normalizeAdValue() {
        // Example: "1.50" becomes "1,5". Whole numbers such as "10", values already ending in ".0"
        // or ",0", or without a trailing zero such as "1.5", are left unchanged, dot included.
        if (!TextUtils.isEmpty(mAdValue)) {
            if (mAdValue.endsWith("0") && !mAdValue.endsWith(".0") && !mAdValue.endsWith(",0")
                    && (mAdValue.contains(".") || mAdValue.contains(",")))
                mAdValue = mAdValue.substring(0, mAdValue.length() - 1).replace(".", ",");
        }
    }

    /**
     * Defines constants for coefficient view state
     */
    public enum UpdateState {
        Unchanged, Incremented, Decremented
    }
}
