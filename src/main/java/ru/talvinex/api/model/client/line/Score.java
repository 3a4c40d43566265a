package ru.talvinex.api.model.client.line;

import org.json.JSONObject;

import ru.talvinex.api.model.client.Ttl;

/**
 * Score here means the result for the definitely Event.<br>
 * It may describe a part of the Event, for example the overall time, the full time
 * or the game score.
 */
public class Score extends Ttl {

    public static final String CLASS_TTL_NAME = "Score";
    private static final long serialVersionUID = 4311426972670247224L;
    // JSON keys
    private final String KEY_SCORE_TEAM2 = "ScoreTeam2";
    private final String KEY_SCORE_TEAM1 = "ScoreTeam1";
    private final String KEY_SCORE_PART = "Part";
    private final String KEY_SHOW_ORDER = "shwOrder";
    private final String KEY_SHOW_TYPE = "shwType";
    private final String KEY_SHOW_PRIORITY = "showPriority";
    private final String KEY_TYPE = "Type";
    // Score values
    private final String VAL_SCORE_OVER = "OVERALLTIME";
    private final String VAL_SCORE_FULL = "FULLTIME";
    private final String VAL_SCORE_GAMESCORE = "GAMESCORE";
    private long mShowType = 1;
    private String mScoreTeam1;
    private String mScoreTeam2;
    private String mPart;
    private boolean mIsLive;
    private int mPriority;

    /**
     * Default constructor.
     *
     * @param obj JSONObject -- source data for the future Score
     */
    public Score(JSONObject obj) {
        super(obj);

        // initialize Score values
        this.mScoreTeam1 = obj.optString(KEY_SCORE_TEAM1);
        this.mScoreTeam2 = obj.optString(KEY_SCORE_TEAM2);
        // Without shwOrder the position is -1.
        this.mPosition = obj.optLong(KEY_SHOW_ORDER, -1);
        this.mPart = obj.optString(KEY_SCORE_PART);
        // Show type stays 1 when shwType is absent.
        this.mShowType = obj.optLong(KEY_SHOW_TYPE, mShowType);
        // Live only when Type is exactly "live" (case-sensitive). An absent Type means not live.
        this.mIsLive = obj.optString(KEY_TYPE, "").equals("live");
        // A missing showPriority gives 0.
        this.mPriority = obj.optInt(KEY_SHOW_PRIORITY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateWithJSON(JSONObject obj) {
        super.updateWithJSON(obj);

        // On update, absent keys keep their previous values.
        this.mScoreTeam1 = obj.optString(KEY_SCORE_TEAM1, mScoreTeam1);
        this.mScoreTeam2 = obj.optString(KEY_SCORE_TEAM2, mScoreTeam2);
        this.mPosition = obj.optLong(KEY_SHOW_ORDER, this.mPosition);
        this.mPart = obj.optString(KEY_SCORE_PART, mPart);
        this.mShowType = obj.optLong(KEY_SHOW_TYPE, this.mShowType);
        // The has() check keeps the live flag when Type is missing. Otherwise optString would
        // yield "" and reset the flag to false.
        this.mIsLive = obj.has(KEY_TYPE) ? obj.optString(KEY_TYPE, "").equals("live") : mIsLive;
        this.mPriority = obj.optInt(KEY_SHOW_PRIORITY, mPriority);
    }

    /**
     * Gets Home team score of current Phase
     *
     * @return Home team score of current Phase
     */
    public String getScoreTeam1() {
        return mScoreTeam1;
    }

    /**
     * Gets Visiting team score of current Phase
     *
     * @return Visiting team score of current Phase
     */
    public String getScoreTeam2() {
        return mScoreTeam2;
    }

    /** Returns if score is Overalltime score */
    public boolean isOverallTime() {
        // Part is compared exactly, case-sensitive, against the upper-case constants.
        return VAL_SCORE_OVER.equals(this.mPart);
    }

    /**
     * Returns if score is Fulltime
     */
    public boolean isFulltime() {
        return VAL_SCORE_FULL.equals(this.mPart);
    }

    /**
     * Returns if score is Game score
     */
    public boolean isGameScore() {
        return VAL_SCORE_GAMESCORE.equals(this.mPart);
    }

    /**
     * Returns Show Type.
     * Is 1 by default
     *
     * @return view type for the Score
     */
    public long getShowType() {
        return mShowType;
    }

    public boolean isLive() {
        return mIsLive;
    }

    @Override
    public long getPriority() {
        return mPriority;
    }

    public String getPart() {
        return mPart;
    }
}
