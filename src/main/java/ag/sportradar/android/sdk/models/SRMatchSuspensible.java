/*
 * Tracks team suspensions on a live match. The constructor reads the initial suspension times from
 * the match time info. Each full or delta batch of events then adds suspensions from
 * SREventSuspension and removes them on SREventSuspensionOver. After a full event load, active
 * suspensions are paired with the initial times to correct their timestamps. getActiveSuspensions
 * turns these timestamps into seconds left against the current match clock.
 */
package ag.sportradar.android.sdk.models;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a live match supporting team suspensions.
 * Initial suspension times from the match time info are applied to the active suspensions.
 */
public class SRMatchSuspensible extends SRMatch {
	
	/**
	 * Non-negative initial times, sorted descending; null unless a live match's timeinfo carried
	 * the array, so every reader checks for null first.
	 */
	private List<Integer> initialHomeSuspensions;
	private List<Integer> initialAwaySuspensions;
	
	/**
	 * Filled and emptied only by handleActiveSuspensions; merge never copies it, so a merged
	 * instance keeps its own list.
	 */
	protected List<SRTeamSuspension> activeSuspensions = new LinkedList<SRTeamSuspension>();

	/**
	 * Creates and initializes live match with suspension object.
	 * @param jsonData - json representation of the match.
	 * @param serverTimeOffset - time offset between sdk instance and time API.
	 * @param sport - current sport instance.
	 * @param category - current category instance.
	 * @param tournament - current tournament instance.
	 */
	public SRMatchSuspensible(JSONObject jsonData, long serverTimeOffset, SRSport sport, SRCategory category,
			SRTournament tournament) {
		super(jsonData, serverTimeOffset, sport, category, tournament);
		
		JSONObject timeinfo = jsonData.optJSONObject("timeinfo");
		// liveMatch is read after the superclass constructor has run, so suspensions are parsed
		// only if that constructor marked the match live.
		if(liveMatch && timeinfo != null)
		{
			JSONObject suspensions = timeinfo.optJSONObject("suspensions");
			
			if(suspensions != null)
			{
				JSONArray homeArray = suspensions.optJSONArray("home");
				if(homeArray != null)
				{
					initialHomeSuspensions = new LinkedList<Integer>();
					for(int i = 0; i <homeArray.length(); i++)
					{
						// Entries that are missing or not numeric come back as -1 and are dropped.
						int val = homeArray.optInt(i,-1); 
						if(val > -1)
							initialHomeSuspensions.add(val);
					}
					// Sorting and then reversing gives descending order, so the largest time pairs
					// with the first suspension visited below.
					Collections.sort(initialHomeSuspensions);
					Collections.reverse(initialHomeSuspensions);
				}
				
				JSONArray awayArray = suspensions.optJSONArray("away");
				if(awayArray != null)
				{
					initialAwaySuspensions = new LinkedList<Integer>();
					for(int i = 0; i <awayArray.length(); i++)
					{
						int val = awayArray.optInt(i,-1); 
						if(val > -1)
							initialAwaySuspensions.add(val);
					}
					Collections.sort(initialAwaySuspensions);
					Collections.reverse(initialAwaySuspensions);
				}
			}
		}
	}
	
	@Override
	public void matchEventsReceived(long dob, int maxAge, int matchId, String response, List<SREvent> events, SRPointFlowStructure pointFlowStructure)
	{
		super.matchEventsReceived(dob, maxAge, matchId, response, events, pointFlowStructure);
		
		if(liveMatch)
			handleActiveSuspensions(events);
		
		// Needs both active suspensions and initial times; otherwise the timestamps set in
		// handleActiveSuspensions stay as they are.
		if(!activeSuspensions.isEmpty() && (initialHomeSuspensions != null || initialAwaySuspensions != null)){
			
			Iterator<Integer> hIterator=null;
			if(initialHomeSuspensions != null){
				hIterator=initialHomeSuspensions.iterator();
			}
			Iterator<Integer> aIterator=null;
			if(initialAwaySuspensions != null){
				aIterator=initialAwaySuspensions.iterator();
			}
			
			// Sorts a copy so the order of activeSuspensions itself is unchanged; the sort uses
			// SRTeamSuspension's natural ordering, reversed.
			List<SRTeamSuspension> suspensions = new LinkedList<SRTeamSuspension>(activeSuspensions);
			Collections.sort(suspensions);
			Collections.reverse(suspensions);
			
			for(SRTeamSuspension activeSuspension : suspensions){
				// Any suspension whose team is not team1, including a null team, takes its time
				// from the away list.
				if(activeSuspension.getSuspendedTeam() != null && activeSuspension.getSuspendedTeam().equals(team1) ){
					if(hIterator != null && hIterator.hasNext()){
						int suspensionOverTime=-1;
						if(matchTime.isTimeCountdown()){
							int mPlayed=matchTime.mPlayed;
							// For example, with mPlayed 300, mRemaining 900, an initial time of
							// 1000 and a 2 minute suspension, the timestamp becomes 300 + 900 -
							// 1000 + 120 = 320.
							suspensionOverTime = mPlayed + matchTime.mRemaining - hIterator.next() + activeSuspension.getSuspensionLength()*60;
							if(matchTime.mRemaining == 0 && liveMatch && matchTime.getPeriodLength() > -1)
								suspensionOverTime+=matchTime.getPeriodLength();
						}else{
							int suspensionOver = hIterator.next();
							// For example, an initial time of 600 with a 2 minute suspension gives
							// a timestamp of 480.
							suspensionOverTime = suspensionOver-activeSuspension.getSuspensionLength()*60;
						}
						activeSuspension.setSuspensionTimestamp(suspensionOverTime);
					}
				} else{
					if(aIterator != null && aIterator.hasNext()){
						int suspensionOverTime=-1;
						if(matchTime.isTimeCountdown()){
							int mPlayed=matchTime.mPlayed;
							suspensionOverTime = mPlayed + matchTime.mRemaining - aIterator.next() + activeSuspension.getSuspensionLength()*60;
							if(matchTime.mRemaining == 0 && liveMatch && matchTime.getPeriodLength() > -1)
								suspensionOverTime+=matchTime.getPeriodLength();							
						}else{
							int suspensionOver = aIterator.next();
							suspensionOverTime = suspensionOver-activeSuspension.getSuspensionLength()*60;
						}
						activeSuspension.setSuspensionTimestamp(suspensionOverTime);						
					}
				}
			}
		}
	}

	@Override
	public void matchEventsDeltaReceived(long dob, int maxAge, int matchId, String response, List<SREvent> events)
	{
		super.matchEventsDeltaReceived(dob, maxAge, matchId, response, events);
		if(liveMatch)
			handleActiveSuspensions(events);
	}
	
	public List<SRTeamSuspension> getActiveSuspensions()
	{
		SRMatchTime matchTime = getMatchTime();
		int secondsElapsed;
		int secondsLeft;
		for(SRTeamSuspension activeSuspension : activeSuspensions )
		{
			secondsElapsed = (matchTime.getMinutes() * 60 + matchTime.getSeconds());
			// A countdown clock flips the sign of the difference. For example, with a clock that
			// counts up, a timestamp of 480, 500 seconds elapsed and a 2 minute length give 480 -
			// 500 + 120 = 100 seconds left; a negative result becomes 0.
			secondsLeft = (matchTime.isTimeCountdown() ? -1 : 1) * ((activeSuspension.getSuspensionTimestamp() - secondsElapsed)) + (activeSuspension.getSuspensionLength() * 60);
			secondsLeft=secondsLeft>0?secondsLeft:0;
			activeSuspension.setSecondsLeft(secondsLeft);
		}
		
		// Returns the internal list itself after updating secondsLeft on each entry in place.
		return activeSuspensions;
	}
	
	private void handleActiveSuspensions(List<SREvent> events)
	{
		for(SREvent event : events)
		{
			if(event instanceof SREventSuspension)
			{
				SREventSuspension suspensionEvent = (SREventSuspension)event;
				SRTeamSuspension suspension = new SRTeamSuspension(
						suspensionEvent.getSuspendedTeam(),
						suspensionEvent.getSuspendedPlayer(),
						suspensionEvent.getSuspensionIdent(),
						suspensionEvent.getSuspensionDuration());
				
				// Depends on SRTeamSuspension equality, so an event seen again in a later delta is
				// not added twice.
				if(!activeSuspensions.contains(suspension))
				{
					SRMatchTime matchTime = this.getMatchTime();
					// Stamps the suspension with the current clock in seconds; for a full event
					// load this may be overwritten later by matchEventsReceived.
					suspension.setSuspensionTimestamp( (matchTime.getMinutes() * 60) + matchTime.getSeconds());
					activeSuspensions.add(suspension);
				}
			}
			if(event instanceof SREventSuspensionOver)
			{
				SREventSuspensionOver suspensionOverEvent = (SREventSuspensionOver)event;
				Iterator<SRTeamSuspension> i = activeSuspensions.iterator();
				while(i.hasNext())
				{
					SRTeamSuspension activeSuspension = i.next();
					boolean sameTeam = activeSuspension.getSuspendedTeam() != null && activeSuspension.getSuspendedTeam().equals(suspensionOverEvent.getSuspendedTeam());
					boolean equalIdent = activeSuspension.getSuspensionIdent().equals(suspensionOverEvent.getSuspensionIdent());
					
					// Removes every suspension that matches on both team and ident, not just the
					// first one.
					if(sameTeam && equalIdent)
						i.remove();
				}
			}
		}
	}
	
	@Override
	public void merge(SRMatch match)
	{
		super.merge(match);
		SRMatchSuspensible matchSuspensible = (SRMatchSuspensible)match;
		// A null incoming list keeps the existing initial times instead of wiping them.
		if(matchSuspensible.initialHomeSuspensions != null) 
			this.initialHomeSuspensions = matchSuspensible.initialHomeSuspensions;
		if(matchSuspensible.initialAwaySuspensions != null) 
			this.initialAwaySuspensions = matchSuspensible.initialAwaySuspensions;
	}
	

}
