/*
 * Splits a season's fixture matches into named groups, each mapped to its list of matches, for the
 * given tournaments. The constructor counts tournaments of season type 21, collects the distinct
 * round names per tournament and buckets matches by tournament id. It then groups each tournament
 * one of three ways: one group for the whole tournament, one group per calendar day, or one group
 * per round. Results go into an insertion-ordered map that getGroups and getMatches read, keyed by
 * group name alone.
 */
package ag.sportradar.android.sdk.helper;

import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRObject;
import ag.sportradar.android.sdk.models.SRSeason;
import ag.sportradar.android.sdk.models.SRTournament;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The helper class for organizing the fixture structure of text matches
 */
public class SRFixtureStructure extends SRObject {

	/**
	 * Short date style of the default locale; its output becomes the name of day-based groups, so
	 * those names vary with the locale.
	 */
	private static final DateFormat DATE_FORMATTER = SimpleDateFormat
			.getDateInstance(DateFormat.SHORT);

	protected SRSeason season;
	/**
	 * Group to matches, kept in the order groups were first created; lookups rely on the group's
	 * name-only equality.
	 */
	protected Map<SRFixtureStructureGroup, List<SRMatch>> groupedMatches;

	public SRFixtureStructure(SRSeason season, List<SRTournament> tournaments) {
		this.season = season;
		this.groupedMatches = new LinkedHashMap<SRFixtureStructureGroup, List<SRMatch>>();

		// count how many seasons of type 21
		int fixtureStage2Count = 0;
		for (SRTournament scoutedTournament : tournaments) {
			if (scoutedTournament.getSeasonType() == 21) {
				++fixtureStage2Count;
			}
		}

		// build a set of tournaments mapped to rounds
		Map<SRTournament, Set<String>> roundsByTournament = new HashMap<SRTournament, Set<String>>();
		// Keyed by the tournament object itself, so the case 2 lookup depends on SRTournament
		// equality; a match without a round still creates an empty set for its tournament.
		for (SRMatch match : season.getFixtureMatches()) {
			Set<String> rounds = roundsByTournament.get(match.getTournament());
			if (rounds == null) {
				rounds = new HashSet<String>();
				roundsByTournament.put(match.getTournament(), rounds);
			}

			if (match.getMatchRound() != null) {
				rounds.add(match.getMatchRound().getName());
			}
		}

		// slice matches by tournaments
		HashMap<Integer, List<SRMatch>> matchesByTournamentId = new HashMap<Integer, List<SRMatch>>();

		for (SRMatch match : season.getFixtureMatches()) {
			List<SRMatch> matches = matchesByTournamentId.get(match
					.getTournament().getTournamentId());
			if (matches == null) {
				matches = new ArrayList<SRMatch>();
				matchesByTournamentId.put(
						match.getTournament().getTournamentId(), matches);
			}
			matches.add(match);
		}

		// sort out matches by fixture stage type per tournament
		for (SRTournament tournament : tournaments) {
			// Case 1 takes every tournament when more than one was passed and at least two have
			// season type 21, and any type 31 tournament regardless; e.g. three tournaments, two
			// of type 21, give three single groups.
			if ((tournaments.size() > 1 && fixtureStage2Count > 1)
					|| (tournament.getSeasonType() == 31)) {
				// case 1: when there are more than a single tournament
				// consider every tournament as stage (group)

				// calculate date range for a given tournament
				List<SRMatch> tournamentMatches = matchesByTournamentId
						.get(tournament.getTournamentId());

				Date minDate = null;
				Date maxDate = null;
				for (SRMatch match : tournamentMatches) {

					Date matchDate;

					if (match.getMatchDate() != null) {
						matchDate = getDatePart(match.getMatchDate());
					} else {
						matchDate = null;
					}

					// minDate keeps the earliest day with the time cut off, while maxDate keeps
					// the latest full timestamp, so the group runs from midnight of its first day
					// to its last kickoff.
					if (minDate == null
							|| (matchDate != null && matchDate
									.before(minDate))) {
						minDate = matchDate;
					}
					if (maxDate == null
							|| (match.getMatchDate() != null && match
									.getMatchDate().after(maxDate))) {
						maxDate = match.getMatchDate();
					}
				}

				// create and insert a new group
				String groupName = tournament.getName();

				// Keeps the text after the first comma, else after the first hyphen; "Premier
				// League, Group B" becomes "Group B", and a name with neither stays whole.
				if (groupName.contains(",")) {
					groupName = groupName.substring(groupName.indexOf(",") + 1)
							.trim();
				} else if (groupName.contains("-")) {
					groupName = groupName.substring(groupName.indexOf("-") + 1)
							.trim();
				}
				SRFixtureStructureGroup group = new SRFixtureStructureGroup(
						groupName, minDate, tournament);
				group.setEndDate(maxDate);
				groupedMatches.put(group, matchesByTournamentId.get(tournament
						.getTournamentId()));
			} else if (tournament.getSeasonType() == 21
					&& fixtureStage2Count == 1
					&& roundsByTournament.get(tournament) != null
					&& roundsByTournament.get(tournament).size() == 1) {

				// case 2: single tournament of phase 2 season type with 1
				// round, distribute matches by date

				List<SRMatch> tournamentMatches = matchesByTournamentId
						.get(tournament.getTournamentId());

				// Case 2 applies when this is the only type-21 tournament and its matches carry
				// exactly one distinct round name: matches are split by calendar day, and undated
				// ones share the "/" group.
				for (SRMatch match : tournamentMatches) {

					Date matchDate;

					if (match.getMatchDate() != null) {
						matchDate = getDatePart(match.getMatchDate());
					} else {
						matchDate = null;
					}

					String matchRound;

					if (matchDate != null) {
						matchRound = DATE_FORMATTER.format(matchDate);
					} else {
						matchRound = "/";
					}

					SRFixtureStructureGroup group = new SRFixtureStructureGroup(
							matchRound, matchDate, tournament);
					// Reuses the group already stored under this name so the end-date update below
					// changes the map's key object, not a discarded copy.
					for (SRFixtureStructureGroup existing : groupedMatches.keySet()) {
						if (existing.equals(group)) {
							group = existing;
						}
					}
					List<SRMatch> groupMatches = groupedMatches.get(group);
					if (groupMatches == null) {
						groupMatches = new ArrayList<SRMatch>();
						groupedMatches.put(group, groupMatches);
					}
					groupMatches.add(match);

					if (group.getEndDate() == null
							|| match.getMatchDate()
									.after(group.getEndDate())) {
						group.setEndDate(match.getMatchDate());
					}
				}

			} else {
				// case 3: classic grouping by rounds, using the date or the
				// "/" group for matches without a round
				HashMap<String, SRFixtureStructureGroup> createdGroups = new HashMap<String, SRFixtureStructureGroup>();

				List<SRMatch> tournamentMatches = matchesByTournamentId
						.get(tournament.getTournamentId());

				for (SRMatch match : tournamentMatches) {

					Date matchDate;

					if (match.getMatchDate() != null) {
						matchDate = getDatePart(match.getMatchDate());
					} else {
						matchDate = null;
					}

					String matchRound;

					if (match.getMatchRound() != null) {
						matchRound = match.getMatchRound().getName();
					} else {
						if (matchDate != null) {
							matchRound = DATE_FORMATTER.format(matchDate);
						} else {
							matchRound = "/";
						}
					}

					// createdGroups is fresh for each tournament and holds one object per name, so
					// a round's start date is the day of its first match seen and later end-date
					// updates reach that same object.
					SRFixtureStructureGroup group = createdGroups
							.get(matchRound);
					if (group == null) {
						group = new SRFixtureStructureGroup(matchRound,
								matchDate, tournament);
						createdGroups.put(matchRound, group);
					}
					List<SRMatch> groupMatches = groupedMatches.get(group);
					if (groupMatches == null) {
						groupMatches = new ArrayList<SRMatch>();
						groupedMatches.put(group, groupMatches);
					}
					groupMatches.add(match);

					// End date only moves forward to a later non-null kickoff; the group's first
					// match sets it even when that match has no date.
					if (group.getEndDate() == null
							|| (match.getMatchDate() != null && match.getMatchDate()
									.after(group.getEndDate()))) {
						group.setEndDate(match.getMatchDate());
					}
				}
			}
		}
	}

	public SRSeason getSeason() {
		return season;
	}

	/**
	 * Returns a copy in creation order, so callers can sort it without disturbing the map.
	 */
	public List<SRFixtureStructureGroup> getGroups() {
		return new LinkedList<SRFixtureStructureGroup>(
				groupedMatches.keySet());
	}

	/**
	 * Returns the stored list itself, found by name; a name with no group gives null.
	 */
	public List<SRMatch> getMatches(SRFixtureStructureGroup group) {
		return groupedMatches.get(group);
	}

	/**
	 * Truncates to midnight in the default time zone, e.g. a 19:45 kickoff becomes 00:00 that day,
	 * so matches on one day share a date.
	 */
	private Date getDatePart(Date dateAndTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateAndTime);

		// reset hour, minutes, seconds and millis
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();
	}

}
