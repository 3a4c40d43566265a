/*
 * One sport event in an order's history: the two team names, the score text, the time betting
 * closed (parsed as UTC) and its outcome blocks. Each block is built by BetBlock, which in turn
 * builds groups and outcomes, so the whole tree below an event is parsed in the constructor.
 */
package ru.talvinex.api.model.client.history;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BetEvent {
    private static final String KEY_TEAM1 = "Team1";
    private static final String KEY_TEAM2 = "Team2";
    private static final String KEY_FINISH_BET_DATE = "FinishBetDate";
    private static final String KEY_SCORE = "Score";
    private static final String KEY_BLOCK = "OutcomeBlocks";

    /**
     * The pattern ends in a literal period. parse(String) only needs a matching prefix, so digits
     * after the seconds' period, as in "T12:30:45.123", are left unread. All instances share this
     * one formatter.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.");

    static {
        // Set once for the shared formatter, so the parsed times are read as UTC.
        FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private final String mTeam1;
    private final String mTeam2;
    private Date mFindBetDate;
    private final String mScore;
    private final BetBlock[] mBlocks;

    public BetEvent(JSONObject jsonObject) {
        mTeam1 = jsonObject.optString(KEY_TEAM1);
        mTeam2 = jsonObject.optString(KEY_TEAM2);
        mScore = jsonObject.optString(KEY_SCORE);
        // If FinishBetDate is missing (an empty string) or fails to parse, the error is logged and
        // getFindBetDate returns null.
        try {
            mFindBetDate = FORMAT.parse(jsonObject.optString(KEY_FINISH_BET_DATE));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The OutcomeBlocks array is required; a missing key gives null here, and length() would
        // throw.
        JSONArray jsBlocks = jsonObject.optJSONArray(KEY_BLOCK);
        mBlocks = new BetBlock[jsBlocks.length()];
        for (int i = 0; i < jsBlocks.length(); i++) {
            mBlocks[i] = new BetBlock(jsBlocks.optJSONObject(i));
        }
    }

    public String getTeam1() {
        return mTeam1;
    }

    public String getTeam2() {
        return mTeam2;
    }

    public Date getFindBetDate() {
        return mFindBetDate;
    }

    /**
     * The literal text "null" is returned as Java null, so callers test for null rather than
     * comparing strings.
     */
    public String getScore() {
        return mScore.equals("null") ? null : mScore;
    }

    public BetBlock[] getBlocks() {
        return mBlocks;
    }
}
