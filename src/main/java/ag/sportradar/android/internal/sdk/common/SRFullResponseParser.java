/*
 * Turns a full feed response, an array of sports, into a flat list of the matches that fall on one
 * calendar day. It walks sport, then category, then tournament, then match. At each level an
 * optional backend filter can skip the item together with everything beneath it. Each model found
 * is merged into the instance already held by SRCacheManager, and that instance is stored again,
 * so child models are built against the cached parents. Matches are cached whatever their date;
 * only the returned list is limited to the target day.
 */
package ag.sportradar.android.internal.sdk.common;

import ag.sportradar.android.internal.sdk.backend.SRBackendManager;
import ag.sportradar.android.internal.sdk.backend.SRExtConfiguration;
import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;
import ag.sportradar.android.sdk.models.SRTournamentTennis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRFullResponseParser {

	/**
	 * day is an offset in days from the current date (0 is today, -1 is yesterday), and lastUpdate
	 * is passed to SRModelFactory.parseMatch as the server time. An empty sports array gives an
	 * empty list.
	 */
	public static List<SRMatch> parse(int day, long lastUpdate, JSONArray sports) throws JSONException {
		List<SRMatch> matches = new ArrayList<>();
		// Match date
		Calendar mc = Calendar.getInstance();
		// Later only the YEAR and DAY_OF_YEAR fields of mc are compared, so the time of day left
		// from getInstance has no effect. Both calendars use the default time zone.
		mc.add(Calendar.DATE, day);
		// dc is a single calendar that is reset for each match instead of allocating a new one per
		// match.
		Calendar dc = Calendar.getInstance();


		// filter stays null when the SDK instance or its backend manager is missing, and in that
		// case nothing is filtered out.
		SRExtConfiguration.Filter filter = null;
		SRBackendManager backendManager = null;
		if (SRSDK.getInstance() != null) {
			backendManager = (SRBackendManager) SRSDK.getInstance().getBackendManager();
		}
		if (backendManager != null) {
			filter = backendManager.getFilter();
		}

		for (int i = 0; i < sports.length(); i++) {
			JSONObject sJson = sports.getJSONObject(i);
			SRSport sport = new SRSport(sJson);
			// A sport that parses to SPORT_UNKNOWN is skipped, together with all its categories
			// and matches.
			if (sport != null && sport.getSportId() != SRConstSports.SPORT_UNKNOWN) {

				// If the filter rejects a sport, its whole subtree is skipped before anything is
				// written to the cache.
				if (filter != null && !filter.testSportId(sport.getSportId().getSportId())) {
					continue;
				}
				// Get sport from cache if exists
				SRSport cachedSport = SRCacheManager.getInstance().get(SRSport.class, sport.getSportId());
				// If sport exist in cache merge with parsed data
				if (cachedSport == null) cachedSport = sport;
				else cachedSport.merge(sport);
				// Cache sport with merged data
				SRCacheManager.getInstance().put(sport.getSportId(), cachedSport);

				// A sport with no categories array is still cached but adds no matches.
				if (sJson.has(Constants.jsonRealCategories)) {
					JSONArray categories = sJson.getJSONArray(Constants.jsonRealCategories);
					for (int j = 0; j < categories.length(); j++) {
						JSONObject cJson = categories.getJSONObject(j);

						// The category is built against cachedSport, the instance that is shared
						// through the cache, rather than the freshly parsed sport.
						SRCategory category = new SRCategory(cJson, cachedSport);

						if (filter != null && !filter.testCategoryId(category.getCategoryId())) {
							continue;
						}

						SRCategory cachedCategory = SRCacheManager.getInstance().get(SRCategory.class, category.getCategoryId());
						if (cachedCategory == null) cachedCategory = category;
						else cachedCategory.merge(category);

						SRCacheManager.getInstance().put(cachedCategory.getCategoryId(), cachedCategory);

						if (cJson.has(Constants.jsonTournaments)) {
							JSONArray tournaments = cJson.getJSONArray(Constants.jsonTournaments);
							for (int k = 0; k < tournaments.length(); k++) {
								JSONObject tJson = tournaments.getJSONObject(k);
								SRTournament tournament;
								// Same subclass choice as SRModelFactory.parseTournament. This
								// loop also marks the cached tournament as active afterwards.
								if (cachedSport.getSportId() == SRConstSports.SPORT_TENNIS) {
									tournament = new SRTournamentTennis(tJson, cachedSport, cachedCategory);
								}
								else {
									tournament = new SRTournament(tJson, cachedSport, cachedCategory);
								}

								if (filter != null && !filter.testTournamentId(tournament.getTournamentId())) {
									continue;
								}

								SRTournament cachedTournament = SRCacheManager.getInstance().get(SRTournament.class, tournament.getTournamentId());
								if (cachedTournament == null) cachedTournament = tournament;
								else cachedTournament.merge(tournament);
								// The active flag is set on the cached instance, so a tournament
								// that appears in this feed is marked active for every holder of
								// that instance.
								cachedTournament.setActive(true);

								SRCacheManager.getInstance().put(cachedTournament.getTournamentId(), cachedTournament);

								if (tJson.has(Constants.jsonMatches)) {
									JSONArray mTmp = tJson.getJSONArray(Constants.jsonMatches);
									for (int l = 0; l < mTmp.length(); l++) {
										JSONObject mJson = mTmp.getJSONObject(l);

										// The six-argument overload both caches and merges, so
										// cachedMatch is the shared cache instance, already linked
										// to the cached sport, category and tournament.
										SRMatch cachedMatch = SRModelFactory.parseMatch(mJson, lastUpdate, cachedSport, cachedCategory, cachedTournament, true);
										dc.setTime(cachedMatch.getMatchDate());
										// Only same-year, same-day-of-year matches are returned.
										// With day 0, a match at 23:30 today is included, and a
										// match at 00:10 tomorrow is cached but left out of the
										// list.
										if (mc.get(Calendar.YEAR) == dc.get(Calendar.YEAR) && mc.get(Calendar.DAY_OF_YEAR) == dc.get(Calendar.DAY_OF_YEAR)) {
											matches.add(cachedMatch);
										}
									}
								}
							}
						}
					}
				}
			}	
		}
		return matches;
	}
}
