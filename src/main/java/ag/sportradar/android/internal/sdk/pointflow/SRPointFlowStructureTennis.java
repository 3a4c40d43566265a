/*
 * Builds tennis point-flow groups, one per game, from a list of score events. update walks the
 * events in order and keeps three pieces of state: periodIndex for the current set, previousGroup
 * for the game in progress, and startingTeam for the server of the next game. Each point goes to
 * addItemToGroup. That method registers new groups in the inherited groups list and pointItems
 * map, appends the point items and notifies the listeners. addDummyGroup puts in a placeholder
 * group at a period change, and the next new game group in update takes over that placeholder.
 */
package ag.sportradar.android.internal.sdk.pointflow;

import ag.sportradar.android.sdk.enums.SRConstGameOpportunity;
import ag.sportradar.android.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.android.sdk.helper.SRTennisHelper;
import ag.sportradar.android.sdk.interfaces.ISRPointFlowStructureListener;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SREventTennisScore;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchTennis;
import ag.sportradar.android.sdk.models.SRPointFlowStructure;
import ag.sportradar.android.sdk.models.SRPointFlowStructureGroup;
import ag.sportradar.android.sdk.models.SRPointFlowStructureItem;
import ag.sportradar.android.sdk.models.SRTeamBase;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * PointFlowStructure implementation for tennis matches
 */
public class SRPointFlowStructureTennis extends SRPointFlowStructure {

	/**
	 * Index of the set being processed, starting at 0. It is a field, so it carries over between
	 * update calls. It only increases, when a processed point shows a set already decided and both
	 * games and points back at 0:0.
	 */
	private int periodIndex = 0;
	
	public SRPointFlowStructureTennis(List<SREvent> pointEvents) {
		super(pointEvents);		
	}

	@Override
	/**
	 * Update the PointFlow groups from the given groups list.
	 * 
	 * The implementation of this function is convoluted because of edge cases caused by jump from one period to another.
	 * (last point in period does not trigger new match event even though there should be new match event)
	 * This is a workaround to handle new period start while fixing the group and items.
	 */
	protected void update(List<SREvent> pointEvents,
			SRPointFlowStructureGroup previousGroup) {
		// With an empty event list the match stays null, which skips both the deciding-point
		// search and the cleanup for matches that are not live.
		SRMatch match = null;
		if(!pointEvents.isEmpty()){
			match = pointEvents.get(0).getMatch();
		}
		SREventTennisScore lastMatchPoint = null;
		// For an ended match, the last tennis score event in the list is kept as the deciding
		// point, even if its won opportunity is not flagged as MATCH_POINT.
		if(match != null && match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_ENDED){
			for(SREvent e : pointEvents){
				if(e instanceof SREventTennisScore){
					lastMatchPoint = (SREventTennisScore) e;
				}
			}
		}
		
		SRTeamBase startingTeam = null;
		for(SREvent event : pointEvents){
			if(event instanceof SREventTennisScore){
				SREventTennisScore score = (SREventTennisScore) event;
				boolean isMatchPoint = score.getWonOpportunity() == SRConstGameOpportunity.MATCH_POINT 
						|| (lastMatchPoint !=null && score.getEventId()==lastMatchPoint.getEventId());
				
				SRPointFlowStructureGroupTennis group;
				boolean addScore = false;
				// Game points at 0:0 while a previous group exists mean this event is the point
				// that finished that game. The point is added to the old group with addScore set
				// instead of opening a new group. With no previous group, a 0:0 event opens a new
				// group.
				if(score.getGamePoints().getTeam1Score() == 0 && score.getGamePoints().getTeam2Score() == 0 && previousGroup!= null){
					//game finished: close the previous group
					addScore = true;
					group = (SRPointFlowStructureGroupTennis) previousGroup;

					int indexOf = groups.indexOf(group);
					if(indexOf > -1){
						SRPointFlowStructureGroupTennis existingGroup = (SRPointFlowStructureGroupTennis) groups.get(indexOf);
						int scoreTeam1 = score.getGameScore().getTeam1Int();
						int scoreTeam2 = score.getGameScore().getTeam2Int();
						// A 0:0 game score here means the set score has just rolled over, so the
						// event's game score cannot serve as this group's result.
						if(scoreTeam1 == 0 && scoreTeam2 == 0){
							//quite possibly a first group in period
							//points in super tie-break are not displayed correctly by the backend
							//we are correcting the score in the result group
							if(isMatchPoint && ((SRMatchTennis) score.getMatch()).isSuperTieBreakPeriod(periodIndex)){
								if(score.getMatch().getTeam1().equals(score.getScoringTeam())){
									scoreTeam1 = SRTennisHelper.addPoint(existingGroup.getTeam1Score(), existingGroup.getTeam2Score(), true);
									scoreTeam2 = existingGroup.getTeam2Score();
								}else{
									scoreTeam1 = existingGroup.getTeam1Score();
									scoreTeam2 = SRTennisHelper.addPoint(existingGroup.getTeam2Score(), existingGroup.getTeam1Score(), true);
								}
							}else{
								//otherwise derive the score from the group before the last one
								int pos = groups.size()-2;
								if(pos > 0){
									SRPointFlowStructureGroup prevGroup = groups.get(pos);
									scoreTeam1 = prevGroup.getTeam1Score();
									scoreTeam2 = prevGroup.getTeam2Score();
									if(score.getMatch().getTeam1().equals(score.getScoringTeam())){
										scoreTeam1++;
									}else if(score.getMatch().getTeam2().equals(score.getScoringTeam())){
										scoreTeam2++;
									}
								}																
							}																					
						}
						existingGroup.setGroupScoringTeam(score.getScoringTeam());
						existingGroup.setTeam1Score(scoreTeam1);
						existingGroup.setTeam2Score(scoreTeam2);
						existingGroup.setActive(false);
						group.setActive(false);
						// The server of this finishing event becomes the starting team of the next
						// group created below.
						startingTeam = score.getService();
					}
				}else{
					//start of new group
					group = new SRPointFlowStructureGroupTennis(event,periodIndex);				
					if(startingTeam != null) group.setGroupStartingTeam(startingTeam);
					
					// A trailing dummy period-change group is reused for the new game and keeps
					// its place in groups. Its map entry is removed before copyFromGroup and put
					// back with an empty list after it. addItemToGroup then finds a list and not
					// null, so listeners get groupModified rather than groupAdded.
					if(!groups.isEmpty() && ((SRPointFlowStructureGroupTennis)groups.get(groups.size()-1)).isDummyPeriodChangeGroup()){
						SRPointFlowStructureGroupTennis groupDummy = (SRPointFlowStructureGroupTennis) groups.get(groups.size()-1);
						pointItems.remove(groupDummy);
						groupDummy.copyFromGroup(group);
						pointItems.put(groupDummy, new LinkedList<SRPointFlowStructureItem>());
						group = groupDummy;
					}
				}
				addItemToGroup(group,score,addScore);
				previousGroup = group;
				
				// Example: set score 1:0, games 0:0, points 0:0 is the first state of a new set.
				// This check runs after the item is added, so the point that closed the set is
				// still filed under the old periodIndex.
				boolean isNewPeriodChange = !(score.getSetScore().getTeam1Int() <= 0 && score.getSetScore().getTeam2Int() <= 0) 
						&& (score.getGameScore().getTeam1Int() == 0 && score.getGameScore().getTeam2Int() == 0)
						&& (score.getGamePoints().getTeam1Score() == 0 && score.getGamePoints().getTeam2Score() == 0);
				
				if(isNewPeriodChange){
					periodIndex++;
				}
			}
		}
		
		//some cleanup for archive
		if(match != null && !match.isLiveMatch()){
			// For matches that are not live, active groups are deactivated and inactive dummy
			// groups are removed. An active dummy group is only deactivated in this pass. The
			// iterator's remove is used so the list can shrink during the walk.
			Iterator<SRPointFlowStructureGroup> iterator = groups.iterator();
			while(iterator.hasNext()){
				SRPointFlowStructureGroupTennis group = (SRPointFlowStructureGroupTennis) iterator.next();
				if(group.isActive()){
					group.setActive(false);
				}else if(group.isDummyPeriodChangeGroup()){
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Creates the item list the first time a group is seen, appends the group to groups and fires
	 * groupAdded. It then adds an item unless an equal one is already there, and updates the
	 * group's timestamp and, if active, its score and active flag. groupModified fires only when
	 * an item was added to a group that already existed.
	 */
	private void addItemToGroup(SRPointFlowStructureGroup group,SREventTennisScore score, boolean addScore){		
		List<SRPointFlowStructureItem> items = pointItems.get(group);
		boolean groupAdded = false;
		if(items == null){
			items = new LinkedList<SRPointFlowStructureItem>();
			pointItems.put(group, items);
			groups.add(group);
			groupAdded = true;
			
			for(ISRPointFlowStructureListener listener : listeners){
				listener.groupAdded(group);
			}
		}
		SRPointFlowStructureItemTennis item = new SRPointFlowStructureItemTennis(score);
		boolean itemAdded = false;
		if(!items.contains(item)){
			// When closing a game, the event's own game points are 0:0, so the item score is the
			// last item's score plus one point for the scoring team. addPoint applies tie-break
			// counting if the current period is a tie-break. With no earlier item, the item keeps
			// the event's values.
			if(addScore && items.size() > 0){
				SRPointFlowStructureItemTennis prevItem = (SRPointFlowStructureItemTennis) items.get(items.size()-1);
				item.setTeam1Score(prevItem.getTeam1Score());
				item.setTeam2Score(prevItem.getTeam2Score());
				boolean hasTiebreak = ((SRMatchTennis)score.getMatch()).isTieBreakPeriod(periodIndex);
				if(score.getMatch().getTeam1().equals(score.getScoringTeam())){
					item.setTeam1Score(SRTennisHelper.addPoint(item.getTeam1Score(), item.getTeam2Score(), hasTiebreak));
				}else{
					item.setTeam2Score(SRTennisHelper.addPoint(item.getTeam2Score(), item.getTeam1Score(), hasTiebreak));
				}
			}
			items.add(item);
			itemAdded = true;
		}		
		//keep the earliest item timestamp on the group
		int indexOf = groups.indexOf(group);
		if(indexOf > -1){
			SRPointFlowStructureGroupTennis actualGroup = (SRPointFlowStructureGroupTennis) groups.get(indexOf);
			if(actualGroup.getTimestamp() == null || item.getEvent().getCreatedDateTime().getTime() < actualGroup.getTimestamp().getTime()){
				actualGroup.setTimestamp(item.getEvent().getCreatedDateTime());
			}
			// An active group's score mirrors the event's game points, and the group stays active
			// only while the match is live.
			if(group.isActive()){			
				actualGroup.setActive(score.getMatch().isLiveMatch());
				actualGroup.setTeam1Score(score.getGamePoints().getTeam1Score());
				actualGroup.setTeam2Score(score.getGamePoints().getTeam2Score());
				boolean isTieBreak = ((SRMatchTennis)score.getMatch()).isTieBreakPeriod(periodIndex);
				// True when the match's current period sits at periodIndex in its period list.
				boolean isLatestPeriod = score.getMatch().getPeriods().indexOf(score.getMatch().getCurrentPeriod()) == periodIndex;
				
				boolean isLastGroup = indexOf == groups.size()-1;
				//during a live tie-break in the current period, correct the serving player of the last group
				if(score.getMatch().isLiveMatch() && isTieBreak && isLastGroup && isLatestPeriod){
					SRTeamBase serviceTeam = ((SRMatchTennis)score.getMatch()).getServiceTeam();
					if(actualGroup.getGroupStartingTeam() != null && !actualGroup.getGroupStartingTeam().equals(serviceTeam)){
						actualGroup.setGroupStartingTeam(serviceTeam);
					}
				}
				
			}
			if(!groupAdded && itemAdded){
				for(ISRPointFlowStructureListener listener : listeners){
					listener.groupModified(actualGroup);
				}
			}
		}
	}
	
	/**
	 * The placeholder is skipped when groups is null, when an equal group is already present, or
	 * when any group is still active. Otherwise it is registered with an empty item list and
	 * announced through groupAdded.
	 */
	public void addDummyGroup(SRTeamBase startingTeam){
		SRPointFlowStructureGroupTennis group = SRPointFlowStructureGroupTennis.createDummyPeriodChangeGroup(startingTeam);
		if(groups == null || groups.contains(group) || hasActiveGroup()) return;
		
		pointItems.put(group, new LinkedList<SRPointFlowStructureItem>());
		groups.add(group);
		for(ISRPointFlowStructureListener listener : listeners){
			listener.groupAdded(group);
		}
	}

}
