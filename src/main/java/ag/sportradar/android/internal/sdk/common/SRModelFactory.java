/*
 * Builds SDK model objects from JSON, choosing a subclass from the sport or from the event type
 * id. For teams, tournaments and, on request, matches, it looks up an existing instance in
 * SRCacheManager by id, merges the new data into it and puts it back, so callers share one object
 * per id and must use the returned instance. The match overloads with two and one boolean
 * arguments delegate to the seven-argument form, with caching and merging on by default. The match
 * overload that takes only a sport id and the event parser never touch the cache.
 */
package ag.sportradar.android.internal.sdk.common;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SREventFreeThrowsAwarded;
import ag.sportradar.android.sdk.models.SREventGoalCanceled;
import ag.sportradar.android.sdk.models.SREventGoalUnderReview;
import ag.sportradar.android.sdk.models.SREventPenaltyShot;
import ag.sportradar.android.sdk.models.SREventPeriodScoreChange;
import ag.sportradar.android.sdk.models.SREventPeriodStarted;
import ag.sportradar.android.sdk.models.SREventScoreAttemptMissed;
import ag.sportradar.android.sdk.models.SREventScoreChange;
import ag.sportradar.android.sdk.models.SREventSoccer;
import ag.sportradar.android.sdk.models.SREventSoccerBallCoordinate;
import ag.sportradar.android.sdk.models.SREventSoccerCard;
import ag.sportradar.android.sdk.models.SREventSoccerCorner;
import ag.sportradar.android.sdk.models.SREventSoccerInjuryTime;
import ag.sportradar.android.sdk.models.SREventSoccerMatchSituation;
import ag.sportradar.android.sdk.models.SREventSoccerSubstitution;
import ag.sportradar.android.sdk.models.SREventSuspension;
import ag.sportradar.android.sdk.models.SREventSuspensionOver;
import ag.sportradar.android.sdk.models.SREventTennisScore;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchCricket;
import ag.sportradar.android.sdk.models.SRMatchService;
import ag.sportradar.android.sdk.models.SRMatchSoccer;
import ag.sportradar.android.sdk.models.SRMatchSuspensible;
import ag.sportradar.android.sdk.models.SRMatchTennis;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTeam;
import ag.sportradar.android.sdk.models.SRTeamBase;
import ag.sportradar.android.sdk.models.SRTeamSoccer;
import ag.sportradar.android.sdk.models.SRTeamTennis;
import ag.sportradar.android.sdk.models.SRTournament;
import ag.sportradar.android.sdk.models.SRTournamentTennis;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory class, used for creation of models from json objects.
 */
public class SRModelFactory {

    /**
     * Creates team model
     *
     * @param jsonData json data
     * @return cached instance of a related model
     */
    public static SRTeamBase parseTeam(JSONObject jsonData, SRConstSports sportId) {
        // If sportId is unknown, try to get it from response.
        if (sportId == SRConstSports.SPORT_UNKNOWN) {
            // optInt yields -1 when "_sid" is absent or not numeric. sportId then stays
            // SPORT_UNKNOWN, and the default branch builds an SRTeam with that value.
            int sid = jsonData.optInt("_sid", -1);
            if (sid > -1) {
                sportId = SRConstSports.parse(sid);
            }
        }
        // Based on sport (response or passed as argument) create related team model.
        SRTeamBase result;
        // Only soccer and tennis have their own team classes; every other sport uses SRTeam, which
        // also receives the sport id.
        switch (sportId) {
            case SPORT_SOCCER:
                result = new SRTeamSoccer(jsonData);
                break;
            case SPORT_TENNIS:
                result = new SRTeamTennis(jsonData);
                break;
            default:
                result = new SRTeam(jsonData, sportId);
        }
        // Get team which is already in cache
        SRTeamBase cachedTeam = SRCacheManager.getInstance().get(SRTeamBase.class, result.getTeamUid());
        // If result object not exists in cache cache it, otherwise merge result data with object from cache
        if (cachedTeam == null) cachedTeam = result;
        else cachedTeam.merge(result);

        // The team is stored again even when it came from the cache, keyed by its team uid.
        SRCacheManager.getInstance().put(cachedTeam.getTeamUid(), cachedTeam);

        // The result may be an older cached object with the new data merged in, not the one just
        // constructed.
        return cachedTeam;
    }

    /**
     * Creates tournament model
     *
     * @param jsonData json data
     * @return cached instance of a related model
     */
    public static SRTournament parseTournament(JSONObject jsonData, SRSport sport, SRCategory category) {
        // Tennis tournaments use their own subclass. The sport argument must be non-null because
        // it is read here.
        SRTournament tournament;
        if (sport.getSportId() == SRConstSports.SPORT_TENNIS) {
            tournament = new SRTournamentTennis(jsonData, sport, category);
        }
        else {
            tournament = new SRTournament(jsonData, sport, category);
        }

        // Lookup and merge follow the same pattern as parseTeam, keyed by tournament id.
        SRTournament cachedTournament = SRCacheManager.getInstance().get(SRTournament.class, tournament.getTournamentId());
        if (cachedTournament == null) cachedTournament = tournament;
        else cachedTournament.merge(tournament);

        SRCacheManager.getInstance().put(cachedTournament.getTournamentId(), cachedTournament);

        return cachedTournament;
    }

    /**
     * Creates match model without caching it
     *
     * @param json json data
     * @return instance of a related model
     */
    public static SRMatch parseMatch(JSONObject json, long serverTime, SRConstSports sportId) {
        // Soccer, tennis and cricket are tested first. The suspensible check comes before the
        // service check, so a sport that reported both would get SRMatchSuspensible. Sport,
        // category and tournament are passed as null here.
        SRMatch m;
        if (sportId == SRConstSports.SPORT_SOCCER) m = new SRMatchSoccer(json, serverTime, null, null, null);
        else if (sportId == SRConstSports.SPORT_TENNIS) m = new SRMatchTennis(json, serverTime, null, null, null);
        else if (sportId == SRConstSports.SPORT_CRICKET) m = new SRMatchCricket(json, serverTime, null, null, null);
        else if (sportId.isSuspensibleSport()) m = new SRMatchSuspensible(json, serverTime, null, null, null);
        else if (sportId.isServiceSport()) m = new SRMatchService(json, serverTime, null, null, null);
        else m = new SRMatch(json, serverTime, null, null, null);

        // The match is returned unshared; it is never looked up in or written to the cache.
        return m;
    }

    /**
     * Creates match model, caching and merging the result
     *
     * @param json json data
     * @return instance of a related model
     */
    public static SRMatch parseMatch(JSONObject json, long serverTime, SRSport sport, SRCategory category, SRTournament tournament) {
        // Caching and merging are both on.
        return parseMatch(json, serverTime, sport, category, tournament, true, true);
    }

    /**
     * Creates match model
     *
     * @param json          json data
     * @param serverTime    actual server time
     * @param sport         sport
     * @param category      category
     * @param tournament    tournament
     * @param cacheResult   cache result
     * @return instance of a related model
     */
    public static SRMatch parseMatch(JSONObject json, long serverTime, SRSport sport, SRCategory category, SRTournament tournament, boolean cacheResult) {
        // Merging is always on; only caching is chosen by the caller.
        return parseMatch(json, serverTime, sport, category, tournament, cacheResult, true);
    }

    /**
     * Creates match model
     *
     * @param json          json data
     * @param serverTime    actual server time
     * @param sport         sport
     * @param category      category
     * @param tournament    tournament
     * @param cacheResult   cache result
     * @param mergeCache    should between old cache instance and new instance be merged
     * @return instance of a related model
     */
    public static SRMatch parseMatch(JSONObject json, long serverTime, SRSport sport, SRCategory category, SRTournament tournament, boolean cacheResult, boolean mergeCache) {
        // Same subclass order as the overload that takes a sport id, but the parent models are
        // passed in, and sport must be non-null.
        SRMatch m;
        if (sport.getSportId() == SRConstSports.SPORT_SOCCER) m = new SRMatchSoccer(json, serverTime, sport, category, tournament);
        else if (sport.getSportId() == SRConstSports.SPORT_TENNIS) m = new SRMatchTennis(json, serverTime, sport, category, tournament);
        else if (sport.getSportId() == SRConstSports.SPORT_CRICKET) m = new SRMatchCricket(json, serverTime, sport, category, tournament);
        else if (sport.getSportId().isSuspensibleSport()) m = new SRMatchSuspensible(json, serverTime, sport, category, tournament);
        else if (sport.getSportId().isServiceSport()) m = new SRMatchService(json, serverTime, sport, category, tournament);
        else m = new SRMatch(json, serverTime, sport, category, tournament);

        // When cacheResult is false, the fresh object is returned and the cache is left unchanged.
        if (cacheResult) {
            SRMatch cachedMatch = SRCacheManager.getInstance().get(SRMatch.class, m.getMatchId());
            if (cachedMatch == null) cachedMatch = m;
            else {
                // When mergeCache is false, an existing cached match stays as it was and the
                // freshly parsed data is discarded. The old instance is still put back and
                // returned.
                if (mergeCache) cachedMatch.merge(m);
            }
            SRCacheManager.getInstance().put(cachedMatch.getMatchId(), cachedMatch);
            return cachedMatch;
        }
        return m;
    }

    /**
     * Creates event model
     *
     * @param jsonObject json object, received from a back end
     * @param match      match model related to event
     * @return instance of a related model, or null if data can't be transformed
     */
    public static SREvent parseEvent(JSONObject jsonObject, SRMatch match) {
        // Stays null, and is returned as null, when a required key is missing.
        SREvent event = null;
        try {
            // getInt throws JSONException when "_typeid" or "_sid" is absent or not numeric. That
            // exception is caught below, logged, and the method returns null.
            int eventTypeId = jsonObject.getInt("_typeid");
            int sportId = jsonObject.getInt("_sid");

            SRConstEventTypes eventType = SRConstEventTypes.parseEventType(eventTypeId);

            // Listed event types map to dedicated subclasses. Types not listed fall through to the
            // default branch.
            switch (eventType) {
                case EVENTTYPE_BALL_COORDINATES:
                    event = new SREventSoccerBallCoordinate(jsonObject, match);
                    break;
                case EVENTTYPE_ATTACKING_VIEW:
                    event = new SREventSoccerMatchSituation(jsonObject, match);
                    break;
                case EVENTTYPE_CORNER_KICK_TAKEN:
                    event = new SREventSoccerCorner(jsonObject, match);
                    break;
                case EVENTTYPE_SUBSTITUTION:
                    event = new SREventSoccerSubstitution(jsonObject, match);
                    break;
                case EVENTTYPE_YELLOW_CARD:
                // The three card types share SREventSoccerCard.
                case EVENTTYPE_RED_CARD:
                case EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW:
                    event = new SREventSoccerCard(jsonObject, match);
                    break;
                case EVENTTYPE_INJURY_TIME_PLAYED:
                // Injury time that was played and injury time that was shown share one class.
                case EVENTTYPE_INJURY_TIME_SHOWN:
                    event = new SREventSoccerInjuryTime(jsonObject, match);
                    break;
                case EVENTTYPE_PERIOD_STARTED:
                    event = new SREventPeriodStarted(jsonObject, match);
                    break;
                case EVENTTYPE_TENNIS_SCORE_CHANGED:
                    event = new SREventTennisScore(jsonObject, match);
                    break;
                case EVENTTYPE_SUSPENSION:
                    event = new SREventSuspension(jsonObject, match);
                    break;
                case EVENTTYPE_SUSPENSION_OVER:
                    event = new SREventSuspensionOver(jsonObject, match);
                    break;
                case EVENTTYPE_SCORE_CHANGED:
                    event = new SREventScoreChange(jsonObject, match);
                    break;
                // All nine per-period score types map to SREventPeriodScoreChange.
                case EVENTTYPE_SCORE_AFTER_PERIOD_1:
                case EVENTTYPE_SCORE_AFTER_PERIOD_2:
                case EVENTTYPE_SCORE_AFTER_PERIOD_3:
                case EVENTTYPE_SCORE_AFTER_PERIOD_4:
                case EVENTTYPE_SCORE_AFTER_PERIOD_5:
                case EVENTTYPE_SCORE_AFTER_PERIOD_6:
                case EVENTTYPE_SCORE_AFTER_PERIOD_7:
                case EVENTTYPE_SCORE_AFTER_PERIOD_8:
                case EVENTTYPE_SCORE_AFTER_PERIOD_9:
                    event = new SREventPeriodScoreChange(jsonObject, match);
                    break;
                case EVENTTYPE_GOAL_CANCELED:
                    event = new SREventGoalCanceled(jsonObject, match);
                    break;
                case EVENTTYPE_PENALTY_SHOT:
                    event = new SREventPenaltyShot(jsonObject, match);
                    break;
                case EVENTTYPE_GOAL_UNDER_REVIEW:
                    event = new SREventGoalUnderReview(jsonObject, match);
                    break;
                case EVENTTYPE_SCORE_ATTEMPT_MISSED:
                    event = new SREventScoreAttemptMissed(jsonObject, match);
                    break;
                case EVENTTYPE_FREE_THROW:
                    event = new SREventFreeThrowsAwarded(jsonObject, match);
                    break;
                default: {
                    // For unlisted types the raw "_sid" integer is compared with soccer's id:
                    // soccer gets SREventSoccer, and every other sport gets the base SREvent.
                    if (sportId == SRConstSports.SPORT_SOCCER.getSportId())
                        event = new SREventSoccer(jsonObject, match);
                    else
                        event = new SREvent(jsonObject, match);
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Exceptions of other types thrown by the event
            // constructors reach the caller.
            Log.e(Constants.SRSDK_LOG, "Error parsing SRModelFactory, details: " + e.getMessage());
        }
        // The match is only passed to the event constructor here; the event is not cached and not
        // attached to the match.
        return event;

    }

}
