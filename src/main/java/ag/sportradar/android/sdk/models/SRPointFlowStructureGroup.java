package ag.sportradar.android.sdk.models;

import java.util.Date;

/**
 * Abstract group handler for Point-by-Point functionality.
 */
public abstract class SRPointFlowStructureGroup extends SRObject {
    protected String name;
    protected Date timestamp;
    /**
     * Local score of the first team
     */
    protected int team1Score;
    /**
     * Local score of the second team
     */
    protected int team2Score;
    /**
     * Active state
     */
    protected boolean active;
    /**
     * Team that started the group
     */
    protected SRTeamBase groupStartingTeam;
    /**
     * Team that caused the local group scoring change. This will be <em>null</em> if the group has not ended yet!
     */
    protected SRTeamBase groupScoringTeam;
    /**
     * {@link SRMatch} period index if applicable
     */
    protected int periodIndex;

    /**
     * initialEvent is not kept here. Only periodIndex is stored, and the other fields are left for
     * subclasses to set.
     */
    public SRPointFlowStructureGroup(SREvent initialEvent, int periodIndex) {
        this.periodIndex = periodIndex;
    }

    /**
     * Gets the name of a group.
     *
     * @return Group name.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the timestamp of last change in this group.
     *
     * @return Timestamp.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Gets the score of the first team (local).
     *
     * @return Score
     */
    public int getTeam1Score() {
        return team1Score;
    }

    /**
     * Gets the score of the second team (local).
     *
     * @return Score
     */
    public int getTeam2Score() {
        return team2Score;
    }

    /**
     * Gets the team that caused the local scoring in this group.
     * If the group has not ended yet, this will return <em>null</em>.
     *
     * @return The scoring team
     */
    public SRTeamBase getGroupScoringTeam() {
        // Hidden while the group is active, even if already set.
        return active ? null : groupScoringTeam;
    }

    /**
     * Gets the team that started this group
     *
     * @return Group starting team
     */
    public SRTeamBase getGroupStartingTeam() {
        return groupStartingTeam;
    }

    /**
     * Checks is this group is currently active.
     *
     * @return <em>true</em> if the group is active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Gets the {@link SRMatch} period index that this group represents
     *
     * @return Period index
     */
    public int getPeriodIndex() {
        return periodIndex;
    }

    /**
     * Equality depends only on class and name, not scores or state. Same-named groups collide as
     * pointItems keys, and two null-named groups are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SRPointFlowStructureGroup that = (SRPointFlowStructureGroup) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: name only, and 0 for null.
        return name != null ? name.hashCode() : 0;
    }


    @Override
    public String toString() {
        // May return null when no name is set.
        return name;
    }
}
