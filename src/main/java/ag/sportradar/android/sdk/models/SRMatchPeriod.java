package ag.sportradar.android.sdk.models;

import ag.sportradar.android.sdk.enums.SRConstMatchStatuses;

/**
 * One period of a match with its length, type and score.
 */
public class SRMatchPeriod extends SRObject {

    private static final long serialVersionUID = 1L;
    public static int MATCHPERIOD_NO_TIME = -10;
    protected int actualPlayed;
    protected int periodLength;
    protected SRConstMatchStatuses periodType;
    protected SRMatchScore score;

    public SRMatchPeriod(int periodLength, SRConstMatchStatuses periodType, SRMatchScore score) {
        this.periodLength = periodLength;
        this.periodType = periodType;
        this.score = score;
        // A null score becomes -1:-1, so the score starts non-null. setPeriodScore does not repeat
        // this check.
        if (this.score == null) {
            this.score = new SRMatchScore(null);
        }
    }

    public void setPeriodScore(SRMatchScore score) {
        this.score = score;
    }

    /**
     * Length of this period
     *
     * @return period length
     */
    public int getPeriodLength() {
        return periodLength;
    }

    /**
     * The actual time played in this period.
     *
     * @return actually played time in this period
     */
    public int getActualPlayed() {
        return actualPlayed;
    }

    /**
     * Package-private, so only classes in this package set the played time.
     */
    void setActualPlayed(int actualPlayed) {
        this.actualPlayed = actualPlayed;
    }

    /**
     * Type of this period.
     * {@link SRConstMatchStatuses}
     *
     * @return constant value representing this period
     */
    public SRConstMatchStatuses getPeriodType() {
        return periodType;
    }

    /**
     * Returns the score of this period.
     *
     * @return score of this period
     */
    public SRMatchScore getPeriodScore() {
        return score;
    }

    /**
     * Equality uses only length and type. Periods with different scores or played time are equal
     * and hash alike.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SRMatchPeriod that = (SRMatchPeriod) o;

        if (periodLength != that.periodLength) return false;
        if (periodType != that.periodType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals so the two stay consistent.
        int result = periodLength;
        result = 31 * result + (periodType != null ? periodType.hashCode() : 0);
        return result;
    }
}
