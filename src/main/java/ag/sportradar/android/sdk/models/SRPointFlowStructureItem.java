package ag.sportradar.android.sdk.models;

/**
 * Abstract item handler for Point-by-Point functionality.
 * <p/>
 * Each item is mapped 1:1 with a {@link SREvent}.
 */
public abstract class SRPointFlowStructureItem extends SRObject {

    protected SREvent event;
    protected SRTeamBase scoringTeam;
    protected int scoringFlag;
    protected int team1Score;
    protected int team2Score;

    public SRPointFlowStructureItem(SREvent event) {
        this.event = event;
    }

    /**
     * Gets the {@link SREvent} associated with this item
     *
     * @return The event
     */
    public SREvent getEvent() {
        return event;
    }

    /**
     * Gets the {@link SRTeamBase scoring team} for this item.
     *
     * @return Scoring team
     */
    public SRTeamBase getScoringTeam() {
        return scoringTeam;
    }

    /**
     * Gets the scoring flag associated with this item.
     *
     * @return Scoring flag
     */
    public int getScoringFlag() {
        return scoringFlag;
    }

    /**
     * Gets the scoring value of the first team.
     *
     * @return Team 1's score.
     */
    public int getTeam1Score() {
        return team1Score;
    }

    /**
     * Gets the scoring value of the second team.
     *
     * @return Team 2's score.
     */
    public int getTeam2Score() {
        return team2Score;
    }

    @Override
    public String toString() {
        // For example "2:1".
        return team1Score + ":" + team2Score;
    }

    /**
     * Items are equal when their events are equal. event must be non-null for equals and hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SRPointFlowStructureItem that = (SRPointFlowStructureItem) o;

        if (!event.equals(that.event)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return event.hashCode();
    }
}
