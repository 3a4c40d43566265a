/*
 * Holds a global mute window, made of a from date and a to date, together with a list of muted
 * match ids, all exposed through plain getters and setters.
 */
package ag.sportradar.android.sdk.models;

import java.util.Date;
import java.util.List;

public class SRNotificationsMuteStatus extends SRObject {
	private Date allMutedFrom;
	private Date allMutedTo;
	private List<Integer> mutedMatches;

	public SRNotificationsMuteStatus(Date allMutedFrom, Date allMutedTo, List<Integer> mutedMatches) {
		this.allMutedFrom = allMutedFrom;
		this.allMutedTo = allMutedTo;
		this.mutedMatches = mutedMatches;
	}

	public Date getAllMutedFromDate() {
		return allMutedFrom;
	}

	public Date getAllMutedToDate() {
		return allMutedTo;
	}

	public List<Integer> getMutedMatches() {
		return mutedMatches;
	}

	public void setAllMutedFrom(Date allMutedFrom) {
		this.allMutedFrom = allMutedFrom;
	}

	public void setAllMutedTo(Date allMutedTo) {
		this.allMutedTo = allMutedTo;
	}

	public void setMutedMatches(List<Integer> mutedMatches) {
		this.mutedMatches = mutedMatches;
	}

	/**
	 * Only the from date counts here: any non-null start reports everything as muted, whatever
	 * allMutedTo or the current time is.
	 */
	boolean areAllNotificationsMuted() {
		return allMutedFrom != null;
	}
}
