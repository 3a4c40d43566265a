/*
 * Collects a match's penalty shots into two lists, one for each team, and keeps a score for each
 * team and the team that shot last.
 */
package ag.sportradar.android.sdk.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SRPenaltyShootout extends SRObject {
	protected Date startedTime;
	protected SRTeamBase lastTeam;
	protected List<SREventPenaltyShot> team1PenaltyShots;
	protected List<SREventPenaltyShot> team2PenaltyShots;
	protected int team1Score;
	protected int team2Score;

	protected SRMatch match;

	public SRPenaltyShootout(SRMatch match, Date startedTime) {
		super();

		this.match = match;
		this.startedTime = startedTime;
		this.team1PenaltyShots = new ArrayList<SREventPenaltyShot>();
		this.team2PenaltyShots = new ArrayList<SREventPenaltyShot>();
	}

	/**
	 * A shot goes to team 1 only if its team equals the match's team 1; every other shot goes to
	 * team 2. Only shots with goalScored add to that side's score, and lastTeam is updated on
	 * every shot. The getters hand out these same lists, not copies.
	 */
	public void addPenaltyShoot(SREventPenaltyShot eventPenaltyShot) {
		if (eventPenaltyShot.getTeam().equals(match.getTeam1())) {
			team1PenaltyShots.add(eventPenaltyShot);
			if (eventPenaltyShot.goalScored)
				team1Score++;
		} else {
			team2PenaltyShots.add(eventPenaltyShot);
			if (eventPenaltyShot.goalScored)
				team2Score++;
		}
		lastTeam = eventPenaltyShot.getTeam();
	}

	public Date getStartedTime() {
		return startedTime;
	}

	public List<SREventPenaltyShot> getTeam1PenaltyShots() {
		return team1PenaltyShots;
	}

	public List<SREventPenaltyShot> getTeam2PenaltyShots() {
		return team2PenaltyShots;
	}

	public int getTeam1Score() {
		return team1Score;
	}

	public int getTeam2Score() {
		return team2Score;
	}

	public SRTeamBase getLastTeam() {
		return lastTeam;
	}
}
