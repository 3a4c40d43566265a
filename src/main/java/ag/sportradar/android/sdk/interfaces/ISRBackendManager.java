package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.internal.sdk.interfaces.ISRSocialLoginProvider;
import ag.sportradar.android.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.enums.virtualstadium.SRConstPrediction;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRCheeringCallback;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRFansCallback;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRPlayersOfTheMatchCallback;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRPlayersRatingCallback;
import ag.sportradar.android.sdk.interfaces.virtualstadium.ISRPredictionsCallback;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRPlayer;
import ag.sportradar.android.sdk.models.SRTeamBase;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * The interface for the main sports-related backend features
 */
public interface ISRBackendManager {

	/**
	 * The method used to get the installation id for the current application
	 * installation
	 * 
	 * @return installation id
	 */
	String getInstallationId();

	/**
	 * The method used to query whether there's a user currently logged in
	 * 
	 * @return true if user is logged in, false otherwise
	 */
	boolean isUserLoggedIn();

	/**
	 * The method used to log out the currently logged in user
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void userLogout(ISROperationCallback callback);

	/**
	 * The method used to log in to the platform using a given login provider.
	 * Starts a new session
	 * 
	 * @param loginProvider
	 *            login provider to use
	 * @param callback
	 *            callback to which the result is posted
	 */
	void userLogin(ISRSocialLoginProvider loginProvider, ISROperationCallback callback);

	/**
	 * The method used to subscribe given bookmarkable model to specific events.
	 * 
	 * Note that notifications subscription requires a valid logged in user
	 * 
	 * @param model
	 *            model to bookmark
	 * @param types
	 *            a set of notification types to subscribe to
	 * @param callback
	 *            callback to which the result is posted
	 */
	void subscribe(ISRNotificationSubscribable model, Set<SRConstEventTypes> types,
			ISRNotificationCallback callback);

	/**
	 * The method used to unsubscribe given bookmarkable model from all
	 * subscribable events.
	 * 
	 * Note that notifications subscription requires a valid logged in user
	 * 
	 * @param model
	 *            model to unbookmark
	 * @param callback
	 *            callback to which the result is posted
	 */
	void unsubscribe(ISRNotificationSubscribable model, ISRNotificationCallback callback);

	/**
	 * The method used to get list of all available notification types common
	 * for a given bookmarkable object
	 * 
	 * Note that notifications subscription requires a valid logged in user
	 * 
	 * @param model
	 *            bookmarkable model
	 * @return a set of notification types
	 */
	Set<SRConstEventTypes> getAvailableEventsTypes(ISRNotificationSubscribable model);

	/**
	 * The method used to get list of notification types to which current user
	 * is subscribed for a given bookmarkable object
	 * 
	 * Note that notifications subscription requires a valid logged in user
	 * 
	 * @param model
	 *            bookmarkable model
	 * @return a map of notification types to the status information
	 */
	Map<SRConstEventTypes, Boolean> getSubscriptionTypes(ISRNotificationSubscribable model);

	/**
	 * Determine whether user enabled notifications
	 * 
	 * @return true if user enabled notifications
	 */
	boolean notificationsEnabled();

	/**
	 * Mutes notifications for all bookmarkable objects for current installation
	 * in given time interval
	 * 
	 * @param from
	 *            mute from time
	 * @param to
	 *            mute to time
	 * @param callback
	 *            callback to which the result is posted
	 */
	void muteNotifications(Date from, Date to, ISROperationCallback callback);

	/**
	 * Unmutes notifications for all bookmarkable objects for current installation
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void unmuteNotifications(ISROperationCallback callback);

	/**
	 * Get information on notifications mute status for current installation
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getNotificationsMute(ISRNotificationsMuteStatusCallback callback);

	/**
	 * Mutes notifications for given match for current installation
	 * 
	 * @param match
	 *            match for which the notifications are muted
	 * @param callback
	 *            callback to which the result is posted
	 */
	void muteMatchNotifications(SRMatch match, ISROperationCallback callback);

	/**
	 * Unmutes notifications for given match for current installation
	 * 
	 * @param match
	 *            match for which the notifications are unmuted
	 * @param callback
	 *            callback to which the result is posted
	 */
	void unmuteMatchNotifications(SRMatch match, ISROperationCallback callback);

	/**
	 * Add a bookmarkable model to the favourites list for a currently logged
	 * in user
	 * 
	 * @param model
	 *            model to add
	 * @param callback
	 *            callback to which the result is posted
	 */
	void addToFavourites(ISRNotificationSubscribable model, ISROperationCallback callback);

	/**
	 * Remove a bookmarkable model from the favourites list for a currently
	 * logged in user
	 * 
	 * @param model
	 *            model to remove
	 * @param callback
	 *            callback to which the result is posted
	 */
	void removeFromFavourites(ISRNotificationSubscribable model, ISROperationCallback callback);

	/**
	 * Get a list of favourite tournaments for a currently logged in user
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getFavouriteTournaments(ISRModelIdsCallback callback);

	/**
	 * Add a tournament to the favourites list for a currently logged in user
	 * 
	 * @param tournamentId
	 *            id of the tournament to add
	 * @param callback
	 *            callback to which the result is posted
	 */
	void addTournamentToFavourites(int tournamentId, ISROperationCallback callback);

	/**
	 * Remove a tournament from the favourites list for a currently logged in
	 * user
	 * 
	 * @param tournamentId
	 *            id of the tournament to remove
	 * @param callback
	 *            callback to which the result is posted
	 */
	void removeTournamentFromFavourites(int tournamentId, ISROperationCallback callback);

	/**
	 * Get a list of favourite matches for a currently logged in user
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getFavouriteMatches(ISRModelIdsCallback callback);

	/**
	 * Add a match to the favourites list for a currently logged in user
	 * 
	 * @param matchId
	 *            id of the match to add
	 * @param callback
	 *            callback to which the result is posted
	 */
	void addMatchToFavourites(int matchId, ISROperationCallback callback);

	/**
	 * Remove a match from the favourites list for a currently logged in user
	 * 
	 * @param matchId
	 *            id of the match to remove
	 * @param callback
	 *            callback to which the result is posted
	 */
	void removeMatchFromFavourites(int matchId, ISROperationCallback callback);

	/**
	 * Get a list of favourite teams for a currently logged in user
	 * 
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getFavouriteTeams(ISRModelIdsCallback callback);

	/**
	 * Add a team to the favourites list of a currently logged in user
	 * 
	 * @param teamId
	 *            id of the team to add
	 * @param callback
	 *            callback to which the result is posted
	 */
	void addTeamToFavourites(int teamId, ISROperationCallback callback);

	/**
	 * Remove a team from the favourites list of a currently logged in user
	 * 
	 * @param teamId
	 *            id of the team to remove
	 * @param callback
	 *            callback to which the result is posted
	 */
	void removeTeamFromFavourites(int teamId, ISROperationCallback callback);

	/**
	 * Get a predictions available for a given match
	 * 
	 * @param match
	 *            a match to search for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getPredictionsForMatch(SRMatch match, ISRPredictionsCallback callback);

	/**
	 * Set a prediction for a given match for a currently logged in user
	 * 
	 * @param match
	 *            a match to set the prediction for
	 * @param predictionType
	 *            the predicted outcome
	 * @param callback
	 *            callback to which the result is posted
	 */
	void setPredictionForMatch(SRMatch match,
			SRConstPrediction predictionType, ISROperationCallback callback);

	/**
	 * Remove a prediction for a given match for a currently logged in user
	 * 
	 * @param match
	 *            a match to remove the prediction for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void removePredictionForMatch(SRMatch match, ISROperationCallback callback);

	/**
	 * Get an information on users cheering for a given match
	 * 
	 * @param match
	 *            a match to get the list for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getCheeringForMatch(SRMatch match, ISRCheeringCallback callback);

	/**
	 * Insert an information of a currently logged in user cheering on a given
	 * match
	 * 
	 * @param match
	 *            a match to set information for
	 * @param team
	 *            team currently logged in user is cheering
	 * @param callback
	 *            callback to which the result is posted
	 */
	void insertCheeringForMatch(SRMatch match, SRTeamBase team,
			ISROperationCallback callback);

	/**
	 * Get an information of all fans for a given match
	 * 
	 * @param match
	 *            the match to search for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getFansForMatch(SRMatch match, ISRFansCallback callback);

	/**
	 * Set information about a current user being a fan of given team for given
	 * match
	 * 
	 * @param match
	 *            the match to search for
	 * @param team
	 *            the team the user is a fan of
	 * @param callback
	 *            callback to which the result is posted
	 */
	void setFanForMatch(SRMatch match, SRTeamBase team, ISROperationCallback callback);

	/**
	 * Removes information about a current user being a fan for given match
	 * 
	 * @param match
	 *            the match to search for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void removeFanFromMatch(SRMatch match, ISROperationCallback callback);

	/**
	 * Get information on players of the match
	 * 
	 * @param match
	 *            the match to query information for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getPlayersOfTheMatch(SRMatch match, ISRPlayersOfTheMatchCallback callback);

	/**
	 * Set information that a given player was the player of the match
	 * 
	 * @param match
	 *            the match to query information for
	 * @param player
	 *            the player
	 * @param callback
	 *            callback to which the result is posted
	 */
	void setPlayerOfTheMatch(SRMatch match, SRPlayer player,
			ISROperationCallback callback);

	/**
	 * Removes information that a given player was the player of the match
	 * 
	 * @param match
	 *            the match to query information for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void removePlayerOfTheMatch(SRMatch match, ISROperationCallback callback);

	/**
	 * Get information of rating of all players for a given match
	 * 
	 * @param match
	 *            the match to query information for
	 * @param callback
	 *            callback to which the result is posted
	 */
	void getPlayerRatingsForMatch(SRMatch match,
			ISRPlayersRatingCallback callback);

	/**
	 * Set rating for a given player for a given match
	 * 
	 * @param match
	 *            the match for which a rating will be set
	 * @param player
	 *            the player for which a rating will be set
	 * @param rating
	 *            player rating value to set
	 * @param callback
	 *            callback to which the result is posted
	 */
	void setPlayerRatingForMatch(SRMatch match, SRPlayer player,
			int rating, ISROperationCallback callback);

	/**
	 * Removes rating for a given player for a given match
	 * 
	 * @param match
	 *            the match for which rating will be removed
	 * @param player
	 *            the player for which a rating will be removed
	 * @param callback
	 *            callback to which the result is posted
	 */
	void removePlayerRatingForMatch(SRMatch match, SRPlayer player,
			ISROperationCallback callback);
}
