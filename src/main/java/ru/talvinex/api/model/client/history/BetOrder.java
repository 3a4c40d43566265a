/*
 * One order from the bet history. Amounts are kept as the server's localized strings. The freebet
 * and winning flags come from the numeric amounts. Creation time is parsed as UTC. The nested bets
 * are parsed through BetInfo, and the bonus text comes from the first bet or from a fallback
 * resource. All fields are set in the constructor, which also reads app string resources, so the
 * application instance must already exist.
 */
package ru.talvinex.api.model.client.history;

import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talvinex.LSApplication;
import ru.talvinex.R;

public final class BetOrder {
    private static final String KEY_BETS = "Bets";
    private static final String KEY_BONUS_AMOUNT = "BonusAmount";
    private static final String KEY_BARCODE = "Barcode";
    private static final String KEY_ORDER_AMOUNT = "OrderAmount";
    private static final String KEY_WINNING_AMOUNT = "WinningAmount";
    private static final String KEY_AMOUNT_LCLZ_STR = "AmountLclzStr";
    private static final String KEY_AMOUNT = "Amount";
    private static final String KEY_DATE_TIME_CREATED = "DateTimeCreated";
    private static final String KEY_IS_CALCULATED = "IsCalculated";
    private static final String KEY_POINTS = "Points";
    private static final String KEY_FREEBET_ID = "FreebetId";

    /**
     * The pattern ends in a literal period, so digits after the seconds are ignored. The static
     * block below sets UTC on this shared formatter.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.", Locale.getDefault());

    static {
        FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Nullable
    private final BetInfo[] mBets;

    private final String mBonusAmount;

    private final String mBarCode;
    private final String mOrderAmount;
    private final boolean mIsFreebet;
    private final String mWinningAmount;
    private final boolean mIsWinning;
    private Date mCreatedDate;
    private final boolean mIsCalculated;

    private final int mPoints;

    private final String mFreebetId;

    public BetOrder(JSONObject jsonObject) {
        mBarCode = jsonObject.optString(KEY_BARCODE);
        // OrderAmount and WinningAmount must be JSON objects; optJSONObject returns null for a
        // missing key, and the chained call would throw.
        mOrderAmount = jsonObject.optJSONObject(KEY_ORDER_AMOUNT).optString(KEY_AMOUNT_LCLZ_STR);
        // An order counts as a freebet when its numeric Amount is 0 or missing, since the default
        // is 0. Amount 100 gives false.
        mIsFreebet = jsonObject.optJSONObject(KEY_ORDER_AMOUNT).optDouble(KEY_AMOUNT, 0) == 0;

        mWinningAmount = jsonObject.optJSONObject(KEY_WINNING_AMOUNT).optString(KEY_AMOUNT_LCLZ_STR);
        // Winning is the reverse test on WinningAmount: any nonzero Amount means won, and a
        // missing Amount means not won.
        mIsWinning = jsonObject.optJSONObject(KEY_WINNING_AMOUNT).optDouble(KEY_AMOUNT, 0) != 0;
        mIsCalculated = jsonObject.optBoolean(KEY_IS_CALCULATED);
        // A missing or unparsable creation time is logged, and getCreatedDate returns null.
        try {
            mCreatedDate = FORMAT.parse(jsonObject.optString(KEY_DATE_TIME_CREATED));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        JSONArray jsBets = jsonObject.optJSONArray(KEY_BETS);

        // Without a Bets array, mBets is null and the bonus falls back to the empty-bonus string,
        // so callers must null-check getBets.
        if (jsBets != null) {
            // The bonus is taken only from the first bet. An empty array, a first bet without
            // BonusAmount, or a BonusAmount without AmountLclzStr all give the empty-bonus string.
            // An empty array still gives a zero-length mBets, not null.
            if (jsBets.length() > 0 && jsBets.optJSONObject(0).optJSONObject(KEY_BONUS_AMOUNT) != null) {
                mBonusAmount = jsBets.optJSONObject(0).optJSONObject(KEY_BONUS_AMOUNT).
                        optString(KEY_AMOUNT_LCLZ_STR,
                                LSApplication.getInstance().getString(R.string.order_info_bonus_empty));
            } else {
                mBonusAmount = LSApplication.getInstance().getString(R.string.order_info_bonus_empty);
            }

            mBets = new BetInfo[jsBets.length()];
            for (int i = 0; i < jsBets.length(); i++) {
                mBets[i] = new BetInfo(jsBets.optJSONObject(i));
            }
        } else {
            mBonusAmount = LSApplication.getInstance().getString(R.string.order_info_bonus_empty);
            mBets = null;
        }
        // Points default to 0. FreebetId below is an empty string when absent.
        mPoints = jsonObject.optInt(KEY_POINTS, 0);
        mFreebetId = jsonObject.optString(KEY_FREEBET_ID);
    }

    @Nullable
    public BetInfo[] getBets() {
        return mBets;
    }

    public String getBarCode() {
        return mBarCode;
    }

    public String getOrderAmount() {
        return mOrderAmount;
    }

    public String getWinningAmount() {
        return mWinningAmount;
    }

    public String getBonusAmount() {
        return mBonusAmount;
    }

    public Date getCreatedDate() {
        return mCreatedDate;
    }

    public boolean isCalculated() {
        return mIsCalculated;
    }

    public boolean isWinned() {
        return mIsWinning;
    }

    public boolean isFreebet() {
        return mIsFreebet;
    }

    public int getPoints() {
        return mPoints;
    }

    public String getFreebetId() {
        return mFreebetId;
    }
}
