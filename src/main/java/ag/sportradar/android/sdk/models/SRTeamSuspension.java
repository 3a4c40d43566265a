/*
 * Models one suspension of a team or player. The constructor turns the length in minutes into a
 * seconds countdown, which package code can lower through setSecondsLeft and pair with a stored
 * timestamp. Equality and hashing look only at team, length and ident, so player, seconds left and
 * timestamp never affect matching.
 */
package ag.sportradar.android.sdk.models;

public class SRTeamSuspension extends SRObject implements Comparable<SRTeamSuspension> {
    protected SRTeamBase suspendedTeam;
    protected SRPlayer suspendedPlayer;
    private String suspensionIdent;
    protected int suspensionLength;
    protected int secondsLeft;
    private int suspensionTimestamp;

    SRTeamSuspension(SRTeamBase suspendedTeam, SRPlayer suspendedPlayer, String suspensionIdent, int suspensionLength) {
        this.suspendedTeam = suspendedTeam;
        this.suspendedPlayer = suspendedPlayer;
        this.suspensionIdent = suspensionIdent;
        this.suspensionLength = suspensionLength;
        // Length is in minutes, so a length of 2 starts the countdown at 120 seconds.
        this.secondsLeft = suspensionLength * 60;
    }

    /**
     * Get the suspended team of the current match.
     *
     * @return Instance of SRTeamBase
     */
    public SRTeamBase getSuspendedTeam() {
        return suspendedTeam;
    }

    /**
     * Get the suspended player of the current match.
     *
     * @return Instance of SRPlayer
     */
    public SRPlayer getSuspendedPlayer() {
        return suspendedPlayer;
    }

    /**
     * Get the length in minutes, for how long team/player will be penalized.
     *
     * @return Suspension length in minutes
     */
    public int getSuspensionLength() {
        return suspensionLength;
    }

    /**
     * Get the remaining seconds of the penalty.
     *
     * @return Suspension remaining seconds
     */
    public int getSecondsLeft() {
        return secondsLeft;
    }

    void setSecondsLeft(int secondsLeft) {
        this.secondsLeft = secondsLeft;
    }

    String getSuspensionIdent() {
        return suspensionIdent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SRTeamSuspension that = (SRTeamSuspension) o;

        // Each null-aware clause reads "not different": a null team or ident matches only another
        // null.
        return suspensionLength == that.suspensionLength &&
                !(suspendedTeam != null ? !suspendedTeam.equals(that.suspendedTeam) : that.suspendedTeam != null) &&
                !(suspensionIdent != null ? !suspensionIdent.equals(that.suspensionIdent) : that.suspensionIdent != null);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal suspensions get equal hashes, as
        // hash-based collections need.
        int result = suspendedTeam != null ? suspendedTeam.hashCode() : 0;
        result = 31 * result + suspensionLength;
        result = 31 * result + (suspensionIdent != null ? suspensionIdent.hashCode() : 0);
        return result;
    }

    int getSuspensionTimestamp() {
        return suspensionTimestamp;
    }

    void setSuspensionTimestamp(int suspensionTimestamp) {
        this.suspensionTimestamp = suspensionTimestamp;
    }

    @Override
    public int compareTo(SRTeamSuspension another) {
        // Orders by length alone, shortest first; two suspensions of equal length compare as 0
        // whatever their team or ident.
        return this.suspensionLength > another.suspensionLength ? 1 : (this.suspensionLength < another.suspensionLength ? -1 : 0);
    }
}
