package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.enums.SRConstGender;
import ag.sportradar.android.sdk.enums.SRConstTennisTournamentType;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRCountry;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTeamBase;
import ag.sportradar.android.sdk.models.SRTeamTennis;
import ag.sportradar.android.sdk.models.SRTournament;
import ag.sportradar.android.sdk.models.SRTournamentStructure;

/**
 * The interface for the main data fetching features of the SDK
 */
public interface ISRDataManager {

	/**
	 * The method used to subscribe to data received by the SDK after obtaining
	 * the default configuration from the PSTS platform.
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 * @param interval
	 *            the interval in seconds between data updates
	 */
	void subscribeToData(ISRMatchListCallback callback,
			int interval);

	/**
	 * The method used to unsubscribe from data received by the SDK
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void unsubscribeFromData(ISRMatchListCallback callback);

	/**
	 * The method used to list sports. This method is allowed to return cached
	 * results or to trigger an async backend call in the background
	 * 
	 * The returned data is in the UTC date/time
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void listSports(ISRDataCallback<SRSport> callback);

	/**
	 * The method used to list categories for a given sport. This method is
	 * allowed to return cached results or to trigger an async backend call in
	 * the background
	 * 
	 * @param sport
	 *            a sport to list categories for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void listCategoriesForSport(SRSport sport, ISRDataCallback<SRCategory> callback);

	/**
	 * The method used to list tournaments for a given category. This method is
	 * allowed to return cached results or to trigger an async backend call in
	 * the background
	 * 
	 * The returned data is in the UTC date/time
	 * 
	 * @param category
	 *            a category to list tournaments for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void listTournamentsForCategory(SRCategory category,
			ISRTournamentListCallback callback);

	/**
	 * The method used to retrieve a hierarchical structure of sports,
	 * categories, tournaments and competitors
	 * 
	 * The returned data is in the UTC date/time
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void listTournamentsStructure(
			ISRSingleDataCallback<SRTournamentStructure> callback);

	/**
	 * The method used to list teams for a given tournament
	 * 
	 * @param tournament
	 *            a tournament to list competitors for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void listTeamsForTournament(SRTournament tournament,
			ISRTournamentTeamsListener callback);

	/**
	 * The method used to find a tournament by a given tournament id. This method
	 * is allowed to return cached results or to trigger an async backend call
	 * in the background
	 * 
	 * The returned data is in the UTC date/time
	 * 
	 * @param tournamentId
	 *            a tournament id to search for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void findTournamentById(final int tournamentId,
			ISRTournamentModelCallback callback);

	/**
	 * The method used to find a match by a given match id. This method is
	 * allowed to return cached results or to trigger an async backend call in
	 * the background
	 * 
	 * The returned data is in the UTC date/time
	 * 
	 * @param matchId
	 *            a match id to search for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void findMatchById(final int matchId, ISRModelCallback<SRMatch> callback);

	/**
	 * The method used to find a team by a given team id. This method is allowed
	 * to return cached results or to trigger an async backend call in the
	 * background
	 * 
	 * @param teamId
	 *            a team id to search for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void findTeamById(final int teamId, ISRModelCallback<SRTeamBase> callback);

	/**
	 * The method used to list tennis ranking. Note that this method will return
	 * data from cache only. No backend calls will be made.
	 * 
	 * @param gender
	 *            gender of the ranked players
	 * @param tournamentType
	 *            type of tournament to search for
	 * @param listLength
	 *            number of ranked players to return
	 * @param callback
	 *            callback to which the result is posted
	 */
	void listTennisRanking(SRConstGender gender,
			SRConstTennisTournamentType tournamentType, int listLength,
			ISRDataCallback<SRTeamTennis> callback);

	/**
	 * The method used to list national teams for a given sport
	 * 
	 * @param country
	 *            a country to list teams for
	 * @param sport
	 *            a sport to list teams for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void listNationalTeamsForSport(SRCountry country,
			SRSport sport, ISRDataCallback<SRTeamBase> callback);

	/**
	 * The method used to notify the data manager about the platform switching
	 * to the foreground mode
	 */
	void handleEnteredForeground();

	/**
	 * The method used to notify the data manager about the platform switching
	 * to the background mode
	 */
	void handleEnteredBackground();

}
