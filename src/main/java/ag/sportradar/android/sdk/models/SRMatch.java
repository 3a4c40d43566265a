/*
 * Models a single sports match. The constructor reads a match JSON object into ids, teams, scores,
 * coverage flags and a sport-specific list of periods, and derives a status when the feed sends
 * none. Later feed data is folded in through merge. loadAdditionalData queues network requests
 * that name this object as their callback, so each result comes back through one of the callback
 * methods, is stored in a field and is forwarded to every registered ISRMatchListener.
 * Head-to-head data arrives through six separate callbacks and is announced only after each has
 * set its flag. Serialization writes only the match id.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.cache.CacheRetainable;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRMatchDetailsCallback;
import ag.sportradar.android.internal.sdk.interfaces.ISRPlayerAwareEvent;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamCallback;
import ag.sportradar.android.internal.sdk.pointflow.SRPointFlowStructureTennis;
import ag.sportradar.android.internal.sdk.requests.SRMatchCommentsRequest;
import ag.sportradar.android.internal.sdk.requests.SRMatchEventsRequest;
import ag.sportradar.android.internal.sdk.requests.SRMatchFunFactsRequest;
import ag.sportradar.android.internal.sdk.requests.SRMatchInfoRequest;
import ag.sportradar.android.internal.sdk.requests.SRMatchLineupsRequest;
import ag.sportradar.android.internal.sdk.requests.SRMatchLiveTableRequest;
import ag.sportradar.android.internal.sdk.requests.SRMatchStatisticRequest;
import ag.sportradar.android.internal.sdk.requests.SRMatchTableSliceRequest;
import ag.sportradar.android.internal.sdk.requests.SRTeamMatchesRequest;
import ag.sportradar.android.internal.sdk.requests.SRTeamsPreviousMeetingsRequest;
import ag.sportradar.android.sdk.SRMatchManager;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.enums.SRConstMatchOddType;
import ag.sportradar.android.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.android.sdk.enums.SRConstMatchWinner;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.enums.SRConstWeather;
import ag.sportradar.android.sdk.interfaces.ISRBettingManager;
import ag.sportradar.android.sdk.interfaces.ISRDataCallback;
import ag.sportradar.android.sdk.interfaces.ISRMatchListener;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequestManager;
import ag.sportradar.android.sdk.interfaces.ISRPointFlowStructureListener;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the match-details and team callback interfaces so the request classes queued in
 * loadAdditionalData report straight into this instance. The fields they fill are the shared state
 * that the listeners later read. The notification interface supplies the "match" tag and id used
 * for subscriptions.
 */
@CacheRetainable
public class SRMatch extends SRObject implements ISRMatchDetailsCallback, ISRTeamCallback, ISRNotificationSubscribable {
    private static final long serialVersionUID = 1L;
    private static final int LIVE_ODDS_FETCH_INTERVAL = 4;

    /**
     * Bit flags accepted by loadAdditionalData. Each is a distinct power of two, so they can be
     * OR-ed: SRMATCH_INFO | SRMATCH_LINEUPS = 0x9 requests info and lineups only, and all nine
     * flags together give 0x1FF, which is 511.
     */
    public static final int SRMATCH_INFO = 0x1;
    public static final int SRMATCH_STATISTICS = 0x2;
    public static final int SRMATCH_HEAD_2_HEAD = 0x4;
    public static final int SRMATCH_LINEUPS = 0x8;
    public static final int SRMATCH_EVENTS = 0x10;
    public static final int SRMATCH_COMMENTARY = 0x20;
    public static final int SRMATCH_EVENT_UPDATE = 0x40;
    public static final int SRMATCH_ODDS = 0x80;
    public static final int SRMATCH_LIVETABLE = 0x100;

    // Basic info
    protected int matchId;
    protected int tournamentId;
    protected int uniqueTournamentId;
    protected int categoryId;
    /**
     * Parsed from "_sid" before loadPeriods runs, because both the period templates and the
     * mapping of period keys such as "p1" depend on it.
     */
    protected SRConstSports sportId;
    protected int seasonid;
    protected SRSport sport;
    protected SRCategory category;
    protected SRTournament tournament;
    protected SRTeamBase team1;
    protected SRTeamBase team2;
    protected SRMatchRound round;
    protected SRMatchScore result;
    protected SRTeamBase winner;
    /**
     * True only when the feed's "matchstatus" is exactly "live". It is set before loadPeriods,
     * which branches on isLiveMatch.
     */
    protected boolean liveMatch;
    protected boolean localDerby;
    protected SRMatchStatus status;
    protected Date matchDate;
    /**
     * Stays WEATHER_UNKNOWN when the feed has no "weather" key or the key is JSON null.
     */
    protected SRConstWeather weather = SRConstWeather.WEATHER_UNKNOWN;
    protected int attendance;
    protected boolean hasTactical;
    protected boolean hasLineups;
    protected boolean hasBallspotting;
    protected int livetableId;
    protected int scoutmatch;
    /**
     * Filled only when the feed has an "aggregate" object. The winner stays null when either score
     * of this match is -1 or when the tie-break comparison is also level.
     */
    protected SRMatchScore aggregateResult;
    protected SRTeamBase aggregateWinner;
    /**
     * Raw "ptime" value, 0 when absent. getMatchTime passes it, together with lastEventUpdate, to
     * SRMatchTime.updateTime on every call.
     */
    private long periodStartTime;

    // additional info
    protected SRStadium stadium;
    protected SRPointFlowStructure pointFlowStructure;
    protected SRMatchTeamJerseys homeJerseys;
    protected SRMatchTeamJerseys awayJerseys;
    protected SREvent lastEvent;
    /**
     * Insertion-ordered set that accumulates events across full and delta loads. Its last element
     * becomes lastEvent after each load.
     */
    protected Set<SREvent> events;
    protected SRPenaltyShootout penaltyShootout;
    /**
     * Index from each player to the events naming that player, filled by mapEventsByPlayers.
     * Entries are added on every load and never removed here.
     */
    protected Map<SRPlayer, Set<SREvent>> playerEvents;
    protected List<SRMatchStat> statistics;
    /**
     * Per-period statistics keyed by an integer period index, replaced as a whole by
     * matchStatisticsReceived.
     */
    protected Map<Integer, List<SRMatchStat>> periodStatistics;
    protected List<SRBetMarket> betMarkets;
    protected List<SRLiveTableItem> liveTableItems;
    protected SRMatchCommentary matchCommentary;
    protected SRMatchLineups homeLineup;
    protected SRMatchLineups awayLineup;
    protected SRHead2Head head2Head;
    protected SRMatchTime matchTime;
    /**
     * Server-clock time in seconds of the last merge or event load: local seconds plus the
     * configured local difference. It stays -1 until the first such update.
     */
    private long lastEventUpdate = -1;// seconds
    /**
     * Timestamp handed to the betting manager so it can return market updates since the previous
     * fetch. It is replaced by the timestamp of each response.
     */
    private long lastUpdate = 0;
    /**
     * For finished matches, the number of periods with both scores at least 0. For live matches,
     * the 1-based index of the current period. It is passed to the statistics request.
     */
    private int numOfPlayedPeriods = 0;
    /**
     * Tennis only: set while a live break is in progress, so that a dummy point-flow group can be
     * added once the break ends.
     */
    private boolean waitingForBreakToFinish = false;
    /**
     * All six flags must be true before validateHead2HeadModel notifies listeners. Nothing shown
     * clears them, so after the first complete set every later head-to-head callback notifies
     * again.
     */
    private boolean _lastMatchesReceivedHome = false;// temp helper variables for head 2 head objects
    private boolean _lastMatchesReceivedAway = false;
    private boolean _nextMatchesReceivedHome = false;
    private boolean _nextMatchesReceivedAway = false;
    private boolean _recentMatchesReceived = false;
    private boolean _tableSliceMatchesReceived = false;
    /**
     * Transient, so listeners are never serialized. readObject recreates both lists, because field
     * initializers do not run on deserialization.
     */
    private transient List<ISRMatchListener> mUpdateListeners = new ArrayList<>();
    private transient List<ISRPointFlowStructureListener> pointFlowStructurelisteners = new ArrayList<>();
    protected boolean matchManagerFollowed = false;
    /**
     * Server time in seconds. It is multiplied by 1000 when compared against matchDate in
     * milliseconds.
     */
    protected long serverTime;
    private boolean isInvalidated;
    protected Map<SRConstMatchOddType, SRMatchOdd> preMatchOdds;

    /**
     * Sport-specific period templates built by loadPeriods. merge may replace the list with the
     * incoming match's list through mergePeriods.
     */
    protected List<SRMatchPeriod> periods;

    /**
     * The period named by the feed's 1-based "p" value. It stays null when "p" is 0, absent or
     * beyond the template count.
     */
    protected SRMatchPeriod currentPeriod;

    /**
     * Keys read with getInt, getJSONObject or getString ("_id", "_tid", "_rcid", "_sid", "teams",
     * "result", "result.winner") are required. If one is missing, the JSONException is caught at
     * the end and logged, leaving a partly filled object whose later fields keep their defaults.
     */
    public SRMatch(JSONObject content, long serverTime, SRSport sport, SRCategory category, SRTournament tournament) {
        try {
            this.serverTime = serverTime;
            this.matchId = content.getInt("_id");
            this.tournamentId = content.getInt("_tid");
            this.uniqueTournamentId = content.optInt("_utid");
            this.categoryId = content.getInt("_rcid");
            // sportId must be set here, before the teams are parsed, because
            // SRModelFactory.parseTeam receives it.
            this.sportId = SRConstSports.parse(content.getInt("_sid"));

            if (content.has("_seasonid")) {
                this.seasonid = content.getInt("_seasonid");
            }

            this.sport = sport;
            this.category = category;
            this.tournament = tournament;

            this.team1 = SRModelFactory.parseTeam(content.getJSONObject("teams").getJSONObject("home"), this.sportId);
            this.team2 = SRModelFactory.parseTeam(content.getJSONObject("teams").getJSONObject("away"), this.sportId);

            // The round number defaults to 0 when "round" is absent or JSON null. A round object
            // is created only when "roundname" is present, so round can stay null.
            int roundVal = 0;
            if (content.has("round") && !content.isNull("round")) {
                roundVal = content.getInt("round");
            }
            if (content.has("roundname")) {
                this.round = new SRMatchRound(roundVal, content.getJSONObject("roundname"));
            }

            JSONObject resultObj = content.getJSONObject("result");
            this.result = new SRMatchScore(resultObj);

            // MATCH_WINNER_NONE leaves winner null, MATCH_WINNER_TEAM_1 picks team1, and any other
            // value picks team2.
            SRConstMatchWinner wTmp = SRConstMatchWinner.fromString(resultObj.getString("winner"));
            if (wTmp != SRConstMatchWinner.MATCH_WINNER_NONE) {
                this.winner = wTmp == SRConstMatchWinner.MATCH_WINNER_TEAM_1 ? this.team1 : this.team2;
            }

            this.liveMatch = content.optString("matchstatus", "").equals("live");

            // The camel-case "localDerby" key wins when both spellings are present. With neither,
            // the flag stays false.
            if (content.has("localDerby")) {
                this.localDerby = content.getBoolean("localDerby");
            } else if (content.has("localderby")) {
                this.localDerby = content.getBoolean("localderby");
            }

            // The status is parsed before loadPeriods, so the soccer, rugby, field hockey and
            // basketball templates can add an overtime period from it. The status derived further
            // below is not yet known at that point.
            JSONObject statusObj = content.optJSONObject("status");
            if (statusObj != null) {
                this.status = new SRMatchStatus(statusObj);
            }

            // initial date
            if (content.has("_dt")) {
                this.matchDate = new Date(content.getJSONObject("_dt").getLong("uts") * 1000);
            } else if (content.has("time")) {
                this.matchDate = new Date(content.getJSONObject("time").getLong("uts") * 1000);
            }

            if (content.has("weather") && !content.isNull("weather")) {
                this.weather = SRConstWeather.parse(content.getInt("weather"));
            }

            if (content.has("attendance")) {
                this.attendance = content.getInt("attendance");
            }

            // When "coverage" is present, all five keys must exist or parsing aborts through the
            // catch. Only a lineup value of exactly 2 sets hasLineups.
            JSONObject coverageObj = content.optJSONObject("coverage");
            if (coverageObj != null) {
                this.hasTactical = coverageObj.getBoolean("tacticallineup");
                this.hasLineups = coverageObj.getInt("lineup") == 2;
                this.hasBallspotting = coverageObj.getBoolean("ballspotting");
                this.livetableId = coverageObj.getInt("livetable");
                this.scoutmatch = coverageObj.getInt("scoutmatch");
            }

            // Must run after liveMatch, status and tournament are set, since it reads all three.
            loadPeriods(content);

            if (content.has("aggregate")) {
                JSONObject aggrObj = content.getJSONObject("aggregate");
                this.aggregateResult = new SRMatchScore(aggrObj);

                // With a level aggregate, team1's goals from the other fixture (aggregate minus
                // this match) are compared with team2's goals here. Aggregate 2-2 with result 1-0
                // gives 1 vs 0, so team1 wins. Aggregate 3-3 with result 2-1 gives 1 vs 1, so the
                // winner is null.
                if (this.result.team1 != -1 && this.result.team2 != -1) {
                    if (this.aggregateResult.getTeam1() == this.aggregateResult.getTeam2()) {
                        float team1AsAway = this.aggregateResult.team1 - this.result.team1;
                        float team2AsAway = this.result.team2;
                        this.aggregateWinner = (team1AsAway == team2AsAway) ? null : ((team1AsAway > team2AsAway) ? this.team1 : this.team2);
                    } else {
                        this.aggregateWinner = (this.aggregateResult.getTeam1() > this.aggregateResult.getTeam2()) ? this.team1 : this.team2;
                    }
                }
            }

            this.periodStartTime = content.optLong("ptime", 0);

            // SRMatchTime receives this match and may receive a null "timeinfo" object when the
            // key is absent.
            this.matchTime = new SRMatchTime(this, content.optJSONObject("timeinfo"));

            // derive a status when none was delivered
            if (this.status == null && !this.liveMatch && this.matchDate != null) {
                boolean isPostponed = content.optBoolean("postponed");
                boolean isCanceled = content.optBoolean("canceled");

                if (isPostponed) {
                    this.status = new SRMatchStatus(SRConstMatchStatuses.MATCHSTATUS_POSTPONED);
                } else if (isCanceled) {
                    this.status = new SRMatchStatus(SRConstMatchStatuses.MATCHSTATUS_CANCELLED);
                } else {
                    // serverTime is in seconds, hence the factor 1000. A match at 1000000 ms with
                    // serverTime 2000 (2000000 ms) counts as already played.
                    boolean alreadyPlayed = (this.matchDate.getTime() < (1000 * this.serverTime));
                    if (!alreadyPlayed) {
                        this.status = new SRMatchStatus(SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED);
                    } else if (!this.periods.isEmpty()) {
                        SRMatchPeriod lastPeriod = this.periods.get(this.periods.size() - 1);
                        SRConstMatchStatuses statusId;
                        switch (lastPeriod.getPeriodType()) {
                            case MATCHSTATUS_OVERTIME:
                                statusId = SRConstMatchStatuses.MATCHSTATUS_AFTER_EXTRA_TIME;
                                break;
                            case MATCHSTATUS_AFTER_PENALTIES:
                                statusId = SRConstMatchStatuses.MATCHSTATUS_AFTER_PENALTIES;
                                break;
                            default:
                                statusId = SRConstMatchStatuses.MATCHSTATUS_ENDED;
                                break;
                        }
                        this.status = new SRMatchStatus(statusId);
                    } else {
                        this.status = new SRMatchStatus(SRConstMatchStatuses.MATCHSTATUS_ENDED);
                    }
                }
            }

        } catch (JSONException e) {
            // matchId appears in the message and is 0 when "_id" itself was missing.
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRMatch (" + this.matchId + "). Details: " + e.getMessage());
        }
    }

    /**
     * Builds the period templates for the sport and marks the current period. It then assigns
     * per-period scores from the "periods" object, converting cumulative "ft", "ot" and "ap"
     * scores into per-period deltas, and finally counts the played periods.
     */
    private void loadPeriods(JSONObject content) {
        periods = new ArrayList<>();

        // period templates per sport
        int defaultPeriodLength = SRMatchPeriod.MATCHPERIOD_NO_TIME;
        // Each sport case appends its fixed periods in play order and then optional ones. Soccer,
        // for example, gets two halves of "periodlength" minutes (default 45), plus one 30-minute
        // overtime period when the delivered status is an extra-time or penalty state.
        switch (sportId) {
            case SPORT_TENNIS:
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIRST_SET, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_SECOND_SET, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_THIRD_SET, null));

                // Tennis uses three sets unless the tournament is an SRTournamentTennis with sets
                // == 5, which adds sets four and five. For any other tournament type, only three
                // templates exist.
                if (tournament instanceof SRTournamentTennis) {
                    SRTournamentTennis t = (SRTournamentTennis) tournament;
                    if (t.sets == 5) {
                        periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FOURTH_SET, null));
                        periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIFTH_SET, null));
                    } else if (t.sets == 0) {// number of sets unknown, take them from the delivered periods
                        JSONObject periodObj = content.optJSONObject("periods");

                        if (periodObj != null && periodObj.has("p4"))
                            periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FOURTH_SET, null));
                        if (periodObj != null && periodObj.has("p5"))
                            periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIFTH_SET, null));
                    }

                }
                break;
            case SPORT_FIELD_HOCKEY:
                defaultPeriodLength = content.optInt("periodlength", 35);
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIRST_PERIOD, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_SECOND_PERIOD, null));
                // The overtime template is added only when the delivered status is exactly
                // MATCHSTATUS_OVERTIME. A derived status cannot trigger it, because derivation
                // happens after this method.
                if (status != null) {
                    switch (status.getId()) {
                        case MATCHSTATUS_OVERTIME:
                            periods.add(new SRMatchPeriod(20, SRConstMatchStatuses.MATCHSTATUS_OVERTIME, null));
                            break;
                    }
                }
                break;
            case SPORT_RUGBY:
                defaultPeriodLength = content.optInt("periodlength", SRMatchPeriod.MATCHPERIOD_NO_TIME);
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIRST_HALF, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_SECOND_HALF, null));

                if (status != null) {
                    switch (status.getId()) {
                        case MATCHSTATUS_OVERTIME:
                            periods.add(new SRMatchPeriod(5, SRConstMatchStatuses.MATCHSTATUS_OVERTIME, null));
                            break;
                    }
                }
                break;
            case SPORT_BEACH_VOLLEY:
            case SPORT_BADMINTON:
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIRST_SET, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_SECOND_SET, null));
                // Beach volleyball and badminton always have two sets; a third is added only if
                // the feed delivered a "p3" score.
                JSONObject periodObj = content.optJSONObject("periods");
                if (periodObj != null && periodObj.has("p3"))
                    periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_THIRD_SET, null));
                break;
            case SPORT_TABLE_TENNIS:
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_GAME_1, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_GAME_2, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_GAME_3, null));

                JSONObject periodObj1 = content.optJSONObject("periods");
                if (periodObj1 != null) {
                    if (periodObj1.has("p4"))
                        periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_GAME_4, null));
                    if (periodObj1.has("p5"))
                        periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_GAME_5, null));
                    if (periodObj1.has("p6"))
                        periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_GAME_6, null));
                    if (periodObj1.has("p7"))
                        periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_GAME_7, null));
                }
                break;
            case SPORT_VOLLEYBALL:
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIRST_SET, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_SECOND_SET, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_THIRD_SET, null));

                JSONObject periodObj2 = content.optJSONObject("periods");
                if (periodObj2 != null) {
                    if (periodObj2.has("p4"))
                        periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FOURTH_SET, null));
                    if (periodObj2.has("p5"))
                        periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIFTH_SET, null));
                }
                break;
            case SPORT_HANDBALL:
                defaultPeriodLength = content.optInt("periodlength", 30);
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIRST_HALF, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_SECOND_HALF, null));

                // Handball adds overtime and after-penalties periods based on "ot" and "ap" keys,
                // not on status. When both exist, overtime comes first.
                JSONObject periodObj3 = content.optJSONObject("periods");
                if (periodObj3 != null) {
                    if (periodObj3.has("ot")) {
                        periods.add(new SRMatchPeriod(5, SRConstMatchStatuses.MATCHSTATUS_OVERTIME, null));
                    }

                    // has penalties
                    if (periodObj3.has("ap")) {
                        periods.add(new SRMatchPeriod(5, SRConstMatchStatuses.MATCHSTATUS_AFTER_PENALTIES, null));
                    }
                }

                break;
            case SPORT_BASKETBALL:
                defaultPeriodLength = content.optInt("periodlength", 10);
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIRST_QUARTER, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_SECOND_QUARTER, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_THIRD_QUARTER, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FOURTH_QUARTER, null));

                // Basketball appends one overtime period for either an after-extra-time or an
                // overtime status, however many overtimes were played.
                if (status != null) {
                    if (status.getId() == SRConstMatchStatuses.MATCHSTATUS_AFTER_EXTRA_TIME || status.getId() == SRConstMatchStatuses.MATCHSTATUS_OVERTIME) {
                        periods.add(new SRMatchPeriod(5, SRConstMatchStatuses.MATCHSTATUS_OVERTIME, null));
                    }
                }
                break;
            case SPORT_ICE_HOCKEY:
                defaultPeriodLength = content.optInt("periodlength", 20);
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIRST_PERIOD, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_SECOND_PERIOD, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_THIRD_PERIOD, null));

                JSONObject periodObj5 = content.optJSONObject("periods");
                if (periodObj5 != null) {
                    if (periodObj5.has("ot")) {
                        periods.add(new SRMatchPeriod(10, SRConstMatchStatuses.MATCHSTATUS_OVERTIME, null));
                    }
                    // has penalties
                    if (periodObj5.has("ap")) {
                        periods.add(new SRMatchPeriod(10, SRConstMatchStatuses.MATCHSTATUS_AFTER_PENALTIES, null));
                    }
                }
                break;
            case SPORT_SOCCER:
                defaultPeriodLength = content.optInt("periodlength", 45);
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_FIRST_HALF, null));
                periods.add(new SRMatchPeriod(defaultPeriodLength, SRConstMatchStatuses.MATCHSTATUS_SECOND_HALF, null));
                if (status != null) {
                    switch (status.getId()) {
                        case MATCHSTATUS_AFTER_EXTRA_TIME:
                        case MATCHSTATUS_EXTRA_TIME_HALFTIME:
                        case MATCHSTATUS_FIRST_EXTRA:
                        case MATCHSTATUS_SECOND_EXTRA:
                        case MATCHSTATUS_PENALTIES:
                        case MATCHSTATUS_AWAITING_PENALTIES:
                        case MATCHSTATUS_AFTER_PENALTIES:
                        case MATCHSTATUS_AWAITING_EXTRA_TIME:
                            periods.add(new SRMatchPeriod(30, SRConstMatchStatuses.MATCHSTATUS_OVERTIME, null));
                            break;
                    }
                }
                break;
            // Other sports get no templates. The score loop then matches nothing, and the current
            // period stays null.
            default:
                defaultPeriodLength = content.optInt("periodlength", SRMatchPeriod.MATCHPERIOD_NO_TIME);
        }

        // "p" is 1-based: "2" selects periods.get(1). A value larger than the template count
        // leaves currentPeriod null.
        int current = Integer.parseInt(content.optString("p", "0"));
        if (current > 0) {
            if (periods.size() >= current) {
                currentPeriod = periods.get(current - 1);
            }
        }

        // Lookup from period type to template, keeping template order. Period keys are resolved
        // through parsePeriodType into these types.
        Map<SRConstMatchStatuses, SRMatchPeriod> temp = new LinkedHashMap<>();

        for (SRMatchPeriod p : periods) {
            temp.put(p.getPeriodType(), p);
        }

        boolean currentPeriodProvided = false;

        if (content.has("periods")) {
            try {
                JSONObject periods = content.getJSONObject("periods");
                JSONArray names = periods.names();
                if (names != null) {
                    SRMatchScore fullTimeScore = null;

                    // "ft" is located first so that its raw cumulative score is available for the
                    // overtime and penalty subtractions after the main loop.
                    for (int i = 0; i < names.length(); i++) {
                        String pKey = (String) names.get(i);
                        if ("ft".equals(pKey)) {
                            fullTimeScore = new SRMatchScore(periods.optJSONObject(pKey));
                            break;
                        }
                    }

                    // For a live match without a current period, this ends with numOfPlayedPeriods
                    // equal to the number of delivered period keys, including keys such as "ft".
                    for (int i = 0; i < names.length(); i++) {
                        if (this.isLiveMatch() && this.currentPeriod == null) {
                            numOfPlayedPeriods = i + 1;
                        }
                        String pKey = (String) names.get(i);
                        SRConstMatchStatuses periodType = parsePeriodType(pKey);

                        // Keys whose type has no template, including every UNKNOWN result, are
                        // skipped. A delivered key matching the current period marks it as
                        // provided, which suppresses the derived current score below.
                        if (temp.containsKey(periodType)) {
                            SRMatchPeriod period = temp.get(periodType);
                            if (currentPeriod != null) {
                                if (currentPeriod.getPeriodType() == periodType) {
                                    currentPeriodProvided = true;
                                }
                            }
                            SRMatchScore matchScore = new SRMatchScore(periods.optJSONObject(pKey));

                            // For these sports, "ft" maps to the second half, and its cumulative
                            // score minus the first-half score gives the second-half score: ft 3-1
                            // with first half 1-0 stores 2-1. Field hockey does the same with its
                            // first period.
                            if ("ft".equals(pKey) && (this.sportId == SRConstSports.SPORT_SOCCER || this.sportId == SRConstSports.SPORT_RUGBY || this.sportId == SRConstSports.SPORT_HANDBALL)) {
                                SRMatchScore firstPeriodScore = temp.get(SRConstMatchStatuses.MATCHSTATUS_FIRST_HALF).getPeriodScore();
                                matchScore = new SRMatchScore(matchScore.team1 - firstPeriodScore.team1, matchScore.team2 - firstPeriodScore.team2);
                            } else if ("ft".equals(pKey) && this.sportId == SRConstSports.SPORT_FIELD_HOCKEY) {
                                SRMatchScore firstPeriodScore = temp.get(SRConstMatchStatuses.MATCHSTATUS_FIRST_PERIOD).getPeriodScore();
                                matchScore = new SRMatchScore(matchScore.team1 - firstPeriodScore.team1, matchScore.team2 - firstPeriodScore.team2);
                            }
                            period.setPeriodScore(matchScore);
                        }
                    }

                    // The stored overtime score is cumulative, so the raw full-time score is
                    // subtracted: overtime 4-3 after full time 3-3 leaves 1-0. Without "ft", the
                    // cumulative value is kept.
                    if (temp.containsKey(SRConstMatchStatuses.MATCHSTATUS_OVERTIME)) {
                        if (fullTimeScore != null) {
                            SRMatchPeriod period = temp.get(SRConstMatchStatuses.MATCHSTATUS_OVERTIME);
                            SRMatchScore overtimeScore = period.getPeriodScore();
                            SRMatchScore overtimeScore1 = new SRMatchScore(overtimeScore.team1 - fullTimeScore.team1, overtimeScore.team2 - fullTimeScore.team2);
                            period.setPeriodScore(overtimeScore1);
                        }
                    }

                    // The penalty period is treated the same way: "ap" 5-4 after full time 1-1
                    // stores 4-3.
                    if (temp.containsKey(SRConstMatchStatuses.MATCHSTATUS_AFTER_PENALTIES)) {
                        if (fullTimeScore != null) {
                            SRMatchPeriod period = temp.get(SRConstMatchStatuses.MATCHSTATUS_AFTER_PENALTIES);
                            SRMatchScore apScore = period.getPeriodScore();
                            SRMatchScore apScore1 = new SRMatchScore(apScore.team1 - fullTimeScore.team1, apScore.team2 - fullTimeScore.team2);
                            period.setPeriodScore(apScore1);
                        }
                    }
                }
            } catch (JSONException ignore) {
            }
        }

        // When a live match's current period got no score of its own, its score is the result
        // minus every other period's score. Result 3-2 with first half 1-1 gives the current half
        // 2-1. Negative scores, and subtractions that would drop below zero, are skipped.
        if (this.isLiveMatch() && this.currentPeriod != null && this.result != null && !currentPeriodProvided) {
            int team1Score = this.result.getTeam1Int();
            int team2Score = this.result.getTeam2Int();

            for (SRMatchPeriod p : periods) {
                if (p.getPeriodScore().getTeam1Int() > -1) {
                    if (team1Score - p.getPeriodScore().getTeam1Int() >= 0) {
                        team1Score -= p.getPeriodScore().getTeam1Int();
                    }
                }
                if (p.getPeriodScore().getTeam2Int() > -1) {
                    if (team2Score - p.getPeriodScore().getTeam2Int() >= 0) {
                        team2Score -= p.getPeriodScore().getTeam2Int();
                    }
                }
            }
            this.currentPeriod.setPeriodScore(new SRMatchScore(team1Score, team2Score));
        }

        // Finished matches count periods whose scores are both at least 0. Live matches use the
        // current period's position, so the second of two halves gives 2.
        if (!this.isLiveMatch()) {
            for (SRMatchPeriod period : periods) {
                if (period.getPeriodScore() != null && period.getPeriodScore().getTeam1Int() > -1 && period.getPeriodScore().getTeam2Int() > -1) {
                    numOfPlayedPeriods++;
                }
            }
        } else if (this.isLiveMatch() && this.currentPeriod != null) {
            numOfPlayedPeriods = this.periods.indexOf(currentPeriod) + 1;
        }
    }

    /**
     * Maps a feed period key to the sport's period type. "p1"–"p5" depend on the sport, "p6" and
     * "p7" always map to table-tennis games, and "ot" and "ap" map to overtime and penalties. Null
     * or unknown keys give UNKNOWN.
     */
    private SRConstMatchStatuses parsePeriodType(String scoreType) {
        SRConstMatchStatuses periodType = SRConstMatchStatuses.MATCHSTATUS_UNKNOWN;
        if (scoreType == null) {
            return SRConstMatchStatuses.MATCHSTATUS_UNKNOWN;
        }

        // Sports not listed in a case fall to the generic numbered periods, so ice hockey "p1"
        // becomes FIRST_PERIOD.
        if (scoreType.equals("p1")) {
            switch (sportId) {
                case SPORT_SOCCER:
                case SPORT_RUGBY:
                case SPORT_HANDBALL:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_FIRST_HALF;
                    break;
                case SPORT_BASKETBALL:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_FIRST_QUARTER;
                    break;
                case SPORT_BADMINTON:
                case SPORT_TENNIS:
                case SPORT_BEACH_VOLLEY:
                case SPORT_VOLLEYBALL:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_FIRST_SET;
                    break;
                case SPORT_TABLE_TENNIS:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_GAME_1;
                    break;
                default:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_FIRST_PERIOD;
                    break;
            }
        } else if (scoreType.equals("p2")) {
            switch (sportId) {
                case SPORT_SOCCER:
                case SPORT_RUGBY:
                case SPORT_HANDBALL:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_SECOND_HALF;
                    break;
                case SPORT_BASKETBALL:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_SECOND_QUARTER;
                    break;
                case SPORT_BADMINTON:
                case SPORT_TENNIS:
                case SPORT_BEACH_VOLLEY:
                case SPORT_VOLLEYBALL:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_SECOND_SET;
                    break;
                case SPORT_TABLE_TENNIS:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_GAME_2;
                    break;
                default:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_SECOND_PERIOD;
                    break;
            }
        } else if (scoreType.equals("p3")) {
            switch (sportId) {
                case SPORT_BASKETBALL:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_THIRD_QUARTER;
                    break;
                case SPORT_TENNIS:
                case SPORT_BEACH_VOLLEY:
                case SPORT_VOLLEYBALL:
                case SPORT_BADMINTON:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_THIRD_SET;
                    break;
                case SPORT_TABLE_TENNIS:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_GAME_3;
                    break;
                default:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_THIRD_PERIOD;
                    break;
            }
        } else if (scoreType.equals("p4")) {
            switch (sportId) {
                case SPORT_TENNIS:
                case SPORT_VOLLEYBALL:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_FOURTH_SET;
                    break;
                case SPORT_BASKETBALL:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_FOURTH_QUARTER;
                    break;
                case SPORT_TABLE_TENNIS:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_GAME_4;
                    break;
                default:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_FOURTH_PERIOD;
                    break;
            }
        } else if (scoreType.equals("p5")) {
            switch (sportId) {
                case SPORT_TENNIS:
                case SPORT_VOLLEYBALL:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_FIFTH_SET;
                    break;
                case SPORT_TABLE_TENNIS:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_GAME_5;
                    break;
                default:
                    periodType = SRConstMatchStatuses.MATCHSTATUS_FIFTH_PERIOD;
                    break;
            }
        } else if (scoreType.equals("p6")) {
            periodType = SRConstMatchStatuses.MATCHSTATUS_GAME_6;
        } else if (scoreType.equals("p7")) {
            periodType = SRConstMatchStatuses.MATCHSTATUS_GAME_7;
        } else if (scoreType.equals("ap")) {
            periodType = SRConstMatchStatuses.MATCHSTATUS_AFTER_PENALTIES;
        } else if (scoreType.equals("ot")) {
            periodType = SRConstMatchStatuses.MATCHSTATUS_OVERTIME;
        } else if (scoreType.equals("ft")) {
            if (this.status != null) {
                switch (sportId) {
                    case SPORT_SOCCER:
                    case SPORT_RUGBY:
                    case SPORT_HANDBALL:
                        periodType = SRConstMatchStatuses.MATCHSTATUS_SECOND_HALF;
                        break;
                    case SPORT_FIELD_HOCKEY:
                        periodType = SRConstMatchStatuses.MATCHSTATUS_SECOND_PERIOD;
                        break;
                }
            }
        }
        return periodType;
    }

    // methods
    /**
     * Adds an {@link ISRMatchListener} listener in order to obtain updated information about the match.
     *
     * @param matchListener {@link ISRMatchListener} to be added to internal queue of update receivers.
     */
    public void addUpdateListener(ISRMatchListener matchListener) {
        // Only a warning: when SRMatchManager is the sole listener, the caller's listener is still
        // added and both receive updates.
        if (mUpdateListeners.size() == 1 && mUpdateListeners.get(0) instanceof SRMatchManager && matchListener != null) {
            Log.w(Constants.SRSDK_LOG, "Match is managed by SRMatchManager. Use stopTrackingMatch() on SRMatchManager before using your own listener.");
        }

        // A listener already present is not added twice, so each update reaches it once.
        if (!mUpdateListeners.contains(matchListener)) {
            mUpdateListeners.add(matchListener);
        }
    }

    /**
     * Removes an {@link ISRMatchListener} listener in order to stop getting match updates. Typically should be called when,
     * the update receiving is no longer necessary, e.g. when the screen with this match is no longer visible.
     *
     * @param matchListener {@link ISRMatchListener} to be removed from internal queue of update receivers.
     */
    public void removeUpdateListener(ISRMatchListener matchListener) {
        if (mUpdateListeners.contains(matchListener)) {
            mUpdateListeners.remove(matchListener);
        }
    }

    /**
     * Adds an {@link ISRPointFlowStructureListener} listener in order to obtain updated point flow structure.
     *
     * @param listener {@link ISRPointFlowStructureListener} listener for responding to events in stream.
     */
    public void addPointFlowStructureListener(ISRPointFlowStructureListener listener) {
        if (!pointFlowStructurelisteners.contains(listener)) {
            pointFlowStructurelisteners.add(listener);
        }
    }

    /**
     * Removes an {@link ISRPointFlowStructureListener} listener in order to stop getting point flow structure updates.
     *
     * @param listener {@link ISRPointFlowStructureListener} listener for responding to events in stream.
     */
    public void removePointFlowStructureListener(ISRPointFlowStructureListener listener) {
        // The listener is also detached from the current point-flow structure, because
        // matchEventsReceived attached every registered listener there.
        if (pointFlowStructurelisteners.contains(listener)) {
            pointFlowStructurelisteners.remove(listener);

            if (this.pointFlowStructure != null) {
                this.pointFlowStructure.removePointFlowStructureListener(listener);
            }
        }
    }

    /**
     * Merges another instance of a {@link SRMatch} into current one. This method should
     * only be used internally for data synchronization.
     *
     * @param match {@link SRMatch} match instance to use for merging its attributes to a current one.
     */
    public void merge(SRMatch match) {
        // Adds the server offset to local epoch seconds, so lastEventUpdate is on the server
        // clock. It is left unchanged when no server time is configured.
        SRConfigManager.ServerTime serverTime = SRConfigManager.getInstance().getServerTime();
        if (serverTime != null) {
            long realTime = (new Date().getTime() / 1000) + (serverTime.localDiff);
            this.lastEventUpdate = realTime;
        }

        this.matchId = match.matchId;
        this.tournamentId = match.tournamentId;
        this.uniqueTournamentId = match.uniqueTournamentId;
        this.categoryId = match.categoryId;
        this.sportId = match.sportId;
        // Existing team objects are merged in place, keeping references held elsewhere valid. They
        // are replaced only when this match has none.
        if (this.team1 != null) {
            this.team1.merge(match.team1);
        } else {
            this.team1 = match.team1;
        }

        if (this.team2 != null) {
            this.team2.merge(match.team2);
        } else {
            this.team2 = match.team2;
        }

        // When the incoming status reports being manually created, every live-state field
        // (periods, result, live flag, current period, played count, status, match time, last
        // event, period start) keeps this instance's value. Identity and descriptive fields are
        // still taken over.
        boolean statusManuallyCreated = match.status != null && match.status.isManuallyCreated();
        if (!statusManuallyCreated) {
            mergePeriods(match);
            this.result = match.result;
            this.liveMatch = match.liveMatch;
        }
        if (match.aggregateResult != null) {
            this.aggregateResult = match.aggregateResult;
        }
        if (match.aggregateWinner != null) {
            this.aggregateWinner = match.aggregateWinner;
        }
        if (!statusManuallyCreated) {
            this.currentPeriod = match.currentPeriod;
            this.numOfPlayedPeriods = match.numOfPlayedPeriods;
        }
        if (match.status != null && !statusManuallyCreated) {
            this.status = match.status;
        }

        // round, attendance, hasLineups and hasTactical are always overwritten, even with null or
        // 0. Date, sport, category, tournament and the aggregates change only when the incoming
        // value is non-null.
        this.round = match.round;

        if (match.matchDate != null) this.matchDate = match.matchDate;
        if (!statusManuallyCreated) {
            if (this.matchTime != null && match.matchTime != null) {
                this.matchTime.merge(match.matchTime);
            } else {
                this.matchTime = match.matchTime;
            }
        }

        if (match.lastEvent != null && !statusManuallyCreated) {
            this.lastEvent = match.lastEvent;
        }

        if (match.sport != null) {
            this.sport = match.sport;
        }
        if (match.category != null) {
            this.category = match.category;
        }
        if (match.tournament != null) {
            this.tournament = match.tournament;
        }
        this.attendance = match.attendance;

        this.hasLineups = match.hasLineups;
        this.hasTactical = match.hasTactical;

        if (!statusManuallyCreated) {
            this.periodStartTime = match.periodStartTime;
        }

        // When ballspotting coverage changes, every stored ball-coordinate event is disabled or
        // re-enabled to match the new flag before the flag itself is copied.
        boolean ballspottingToggled = this.hasBallspotting != match.hasBallspotting;
        if (ballspottingToggled) {
            if (this.events != null) {
                for (Iterator<SREvent> iterator = this.events.iterator(); iterator.hasNext(); ) {
                    SREvent event = iterator.next();
                    if (event instanceof SREventSoccerBallCoordinate) {
                        event.setDisabled(!match.hasBallspotting);
                    }
                }
            }

            this.hasBallspotting = match.hasBallspotting;
        }
    }

    /**
     * Keeps its own list when the incoming list is null or shorter. Otherwise the actual played
     * durations are copied index by index into the incoming periods, and that list is adopted: own
     * 2 periods with incoming 3 gives 3 periods, the first two keeping their durations.
     */
    protected void mergePeriods(SRMatch match) {
        if (periods != null && (match.getPeriods() == null || periods.size() > match.getPeriods().size())) {
            // do nothing,  don't override periods with more data
        } else {
            if (periods != null) {
                for (int p = 0; p < periods.size(); p++) {
                    if (p < match.getPeriods().size()) {
                        match.getPeriods().get(p).setActualPlayed(periods.get(p).getActualPlayed());
                    }
                }
            }
            this.periods = match.periods;
        }
    }

    /**
     * Gets additional data for the match. This method enables getting only specified data, because of performance reasons.
     * To get all data pass value 511 (from all available SRMATCH constants).
     *
     * @param dataType integer value representing data which needs to be loaded. Example value: {@link #SRMATCH_INFO}
     */
    public void loadAdditionalData(int dataType) {
        // Each set bit queues its own requests with this match as callback, and the results arrive
        // asynchronously through the callback methods below. Passing 0 queues nothing.
        ISRNetworkRequestManager networkRequestManager = SRSDK.getInstance().getNetworkRequestManager();

        if ((dataType & SRMATCH_INFO) == SRMATCH_INFO) {
            networkRequestManager.queueRequest(new SRMatchInfoRequest(matchId, this));
        }
        if ((dataType & SRMATCH_STATISTICS) == SRMATCH_STATISTICS) {
            // Needs periods to be non-null, and sends the played count and the template count.
            networkRequestManager.queueRequest(new SRMatchStatisticRequest(matchId, this.sportId, this.numOfPlayedPeriods, periods.size(), this));
        }
        // Queues two match-list requests per team (the boolean selects last or next matches), one
        // previous-meetings request and one table request. These supply the six pieces
        // validateHead2HeadModel waits for.
        if ((dataType & SRMATCH_HEAD_2_HEAD) == SRMATCH_HEAD_2_HEAD) {
            networkRequestManager.queueRequest(new SRTeamMatchesRequest(team1.teamUid, this, false));
            networkRequestManager.queueRequest(new SRTeamMatchesRequest(team1.teamUid, this, true));
            networkRequestManager.queueRequest(new SRTeamMatchesRequest(team2.teamUid, this, false));
            networkRequestManager.queueRequest(new SRTeamMatchesRequest(team2.teamUid, this, true));
            networkRequestManager.queueRequest(new SRTeamsPreviousMeetingsRequest(team1.teamUid, team2.teamUid, this));
            // A live-table tournament gets the live table, whose callback also fills the table
            // comparison. Otherwise a table slice is requested.
            if (tournament.hasLiveTable) {
                networkRequestManager.queueRequest(new SRMatchLiveTableRequest(matchId, livetableId, this));
            } else {
                networkRequestManager.queueRequest(new SRMatchTableSliceRequest(matchId, this));
            }
        }
        // Both flags use the same request class. The final boolean selects the delta variant,
        // answered through matchEventsDeltaReceived instead of matchEventsReceived.
        if ((dataType & SRMATCH_EVENTS) == SRMATCH_EVENTS) {
            networkRequestManager.queueRequest(new SRMatchEventsRequest(matchId, this, this.sport, this.tournament, this.category, false));
        }
        if ((dataType & SRMATCH_EVENT_UPDATE) == SRMATCH_EVENT_UPDATE) {
            networkRequestManager.queueRequest(new SRMatchEventsRequest(matchId, this, this.sport, this.tournament, this.category, true));
        }
        if ((dataType & SRMATCH_LINEUPS) == SRMATCH_LINEUPS) {
            networkRequestManager.queueRequest(new SRMatchLineupsRequest(matchId, this));
        }
        // Comments and fun facts are requested together. Listeners hear about commentary only once
        // both lists are set.
        if ((dataType & SRMATCH_COMMENTARY) == SRMATCH_COMMENTARY) {
            networkRequestManager.queueRequest(new SRMatchCommentsRequest(matchId, this.sport, this.tournament, this.category, this));
            networkRequestManager.queueRequest(new SRMatchFunFactsRequest(matchId, this.sport, this.tournament, this.category, this));
        }
        // Odds bypass the request queue and use the betting manager directly. When no manager is
        // configured, nothing happens.
        if ((dataType & SRMATCH_ODDS) == SRMATCH_ODDS) {
            ISRBettingManager bettingManager = SRSDK.getInstance().getBettingManager();
            if (bettingManager != null) {
                bettingManager.getMarketUpdatesForMatch(this, lastUpdate, new ISRDataCallback<SRBetMarket>() {
                    @Override
                    public void dataReceived(List<SRBetMarket> dataList, long timestamp, SRException exception) {
                        // The response timestamp becomes the base for the next incremental fetch.
                        lastUpdate = timestamp;

                        List<SRBetMarket> resultList = betMarkets;

                        // first time - or there was nothing in the list
                        if ((betMarkets == null || betMarkets.isEmpty()) && !dataList.isEmpty()) {
                            resultList = dataList;
                        } else {
                            if (!dataList.isEmpty()) {
                                // Markets are merged by id, keeping existing order and appending
                                // new ones: stored [A, B] plus received [B', C] gives [A, B merged
                                // with B', C].
                                Map<String, SRBetMarket> map = new LinkedHashMap<>();
                                if (betMarkets != null) {
                                    for (SRBetMarket market : betMarkets) {
                                        map.put(market.getMarketId(), market);
                                    }
                                }

                                for (SRBetMarket market : dataList) {
                                    if (!map.containsKey(market.getMarketId())) {
                                        map.put(market.getMarketId(), market);
                                    } else {
                                        SRBetMarket existingMarket = map.get(market.getMarketId());
                                        existingMarket.merge(market);
                                        map.put(existingMarket.getMarketId(), existingMarket);
                                    }
                                }

                                resultList = new ArrayList<>(map.values());
                            }
                        }

                        if (resultList == null) {
                            resultList = new ArrayList<>();
                        }
                        // Routed through the ordinary callback so the list is stored and listeners
                        // are notified. The cache time is a fixed literal and the URL is null.
                        matchBetMarketsReceived(timestamp, 4, matchId, null, resultList);
                    }
                });
            }
        }

        // Unlike the head-to-head branch, this checks for a null tournament and requests nothing
        // without a live table.
        if ((dataType & SRMATCH_LIVETABLE) == SRMATCH_LIVETABLE) {
            if (tournament != null && tournament.hasLiveTable) {
                networkRequestManager.queueRequest(new SRMatchLiveTableRequest(matchId, livetableId, this));
            }
        }
    }

    // model
    public int getMatchId() {
        return matchId;
    }

    public int getTournamentId() {
        return tournamentId;
    }

    public int getUniqueTournamentId() {
        return uniqueTournamentId;
    }

    public SRTournament getTournament() {
        return tournament;
    }

    /**
     * Gets a {@link SRConstSports} sport Id of the match.
     *
     * @return {@link SRConstSports} value of sport Id.
     */
    public SRConstSports getSportId() {
        return sportId;
    }

    public SRSport getSport() {
        return sport;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public SRCategory getCategory() {
        return category;
    }

    /**
     * Gets id of the season of the match.
     *
     * @return integer value of the id of season of this match.
     */
    public int getSeasonid() {
        return seasonid;
    }

    /**
     * Gets a {@link SRPointFlowStructure} point flow structure of the match.
     *
     * @return {@link SRPointFlowStructure} instance representing point flow structure of the match.
     */
    public SRPointFlowStructure getPointFlowStructure() {
        return pointFlowStructure;
    }

    /**
     * Refreshes the time from the period start and the last update before returning, so each call
     * may yield a newer value. The returned object is the shared instance, not a copy.
     */
    public SRMatchTime getMatchTime() {
        if (this.matchTime != null) {
            this.matchTime.updateTime(this.periodStartTime, this.lastEventUpdate);
        }
        return matchTime;
    }

    public SRTeamBase getTeam1() {
        return team1;
    }

    public SRTeamBase getTeam2() {
        return team2;
    }

    public Date getMatchDate() {
        return matchDate;
    }

    public SRMatchScore getResult() {
        return result;
    }

    public SRTeamBase getWinner() {
        return winner;
    }

    public SRMatchScore getAggregateResult() {
        return aggregateResult;
    }

    public SRTeamBase getAggregateWinner() {
        return aggregateWinner;
    }

    public List<SRMatchPeriod> getPeriods() {
        return periods;
    }

    public SRMatchPeriod getCurrentPeriod() {
        return currentPeriod;
    }

    public boolean isLocalDerby() {
        return localDerby;
    }

    public SRMatchStatus getStatus() {
        return status;
    }

    public boolean isLiveMatch() {
        return liveMatch;
    }

    public SRConstWeather getWeather() {
        return weather;
    }

    public SRStadium getStadium() {
        return stadium;
    }

    public SRMatchTeamJerseys getHomeJerseys() {
        return homeJerseys;
    }

    public SRMatchTeamJerseys getAwayJerseys() {
        return awayJerseys;
    }

    public void setLastEvent(SREvent lastEvent) {
        this.lastEvent = lastEvent;
    }

    public SREvent getLastEvent() {
        return lastEvent;
    }

    public Set<SREvent> getEvents() {
        return events;
    }

    public Map<SRPlayer, Set<SREvent>> getPlayerEvents() {
        return playerEvents;
    }

    public SRPenaltyShootout getPenaltyShootout() {
        return penaltyShootout;
    }

    public SRMatchCommentary getCommentary() {
        return matchCommentary;
    }

    /**
     * Gets a list of {@link SRMatchStat} instances representing statistics of the match.
     *
     * @return a list of {@link SRMatchStat} statistics of the match
     */
    public List<SRMatchStat> getMatchStatistics() {
        return statistics;
    }

    public Map<Integer, List<SRMatchStat>> getMatchPeriodStatistics() {
        return periodStatistics;
    }

    /**
     * Gets a list of {@link SRBetMarket} instances representing betting markets for the match.
     *
     * @return a list of {@link SRBetMarket} betting markets of the match
     */
    public List<SRBetMarket> getBetMarkets() {
        return betMarkets;
    }

    public SRMatchLineups getHomeLineup() {
        return homeLineup;
    }

    public SRMatchLineups getAwayLineup() {
        return awayLineup;
    }

    public SRHead2Head getHead2Head() {
        return this.head2Head;
    }

    public int getAttendance() {
        return attendance;
    }

    public SRMatchRound getMatchRound() {
        return this.round;
    }

    public boolean hasTactical() {
        return hasTactical;
    }

    public boolean hasLineups() {
        return hasLineups;
    }

    public boolean hasBallspotting() {
        return hasBallspotting;
    }

    public int getScoutmatch() {
        return this.scoutmatch;
    }

    public List<SRLiveTableItem> getLiveTableItems() {
        return liveTableItems;
    }

    public Map<SRConstMatchOddType, SRMatchOdd> getPreMatchOdds() {
        return preMatchOdds;
    }

    public void setPreMatchOdds(Map<SRConstMatchOddType, SRMatchOdd> preMatchOdds) {
        this.preMatchOdds = preMatchOdds;
    }

    // events mapping
    private void mapEventsByPlayers(List<SREvent> events) {
        if (this.playerEvents == null) {
            this.playerEvents = new HashMap<>();
        }

        for (SREvent event : events) {
            if (event instanceof ISRPlayerAwareEvent) {
                SRPlayer[] players = ((ISRPlayerAwareEvent) event).getPlayers();
                if (players != null) {
                    for (SRPlayer player : players) {
                        Set<SREvent> currentEvents = this.playerEvents.get(player);
                        if (currentEvents == null) {
                            currentEvents = new LinkedHashSet<>();
                            this.playerEvents.put(player, currentEvents);
                        }
                        currentEvents.add(event);
                    }
                }
            }
        }
    }

    /**
     * Feeds penalty-shot events into the shootout and returns the score-change events that only
     * report a scored shot's result, so the caller can drop them. A started event replaces any
     * existing shootout; a first shot without one creates it.
     */
    private List<SREvent> extractPenaltyShotEvents(List<SREvent> events) {
        List<SREvent> eventsToRemove = new ArrayList<>();
        SREventPenaltyShot lastPenaltyShotEvent = null;
        for (Iterator<SREvent> iterator = events.iterator(); iterator.hasNext(); ) {
            SREvent event = iterator.next();
            if (event.getTypeId() == SRConstEventTypes.EVENTTYPE_PENALTIES_STARTED) {
                this.penaltyShootout = new SRPenaltyShootout(this, event.createdDateTime);
            } else if (event instanceof SREventPenaltyShot) {
                if (this.penaltyShootout == null) {
                    this.penaltyShootout = new SRPenaltyShootout(this, event.createdDateTime);
                }
                this.penaltyShootout.addPenaltyShoot((SREventPenaltyShot) event);

                // Only a scored shot waits for its score change. A missed shot resets the wait, so
                // the next score change stays a normal event. Shot scored, then 5-4 score change:
                // 5-4 becomes the shot's result and the change is returned.
                lastPenaltyShotEvent = ((SREventPenaltyShot) event).goalScored ? (SREventPenaltyShot) event : null;
            } else if (event instanceof SREventScoreChange && lastPenaltyShotEvent != null) {
                // result of shot
                eventsToRemove.add(event);
                lastPenaltyShotEvent.setResult(((SREventScoreChange) event).result);
                lastPenaltyShotEvent = null;
            }
        }
        return eventsToRemove;
    }

    // callback methods
    @Override
    public void matchEventsReceived(long dob, int cacheTime, int matchId, String url, List<SREvent> events, SRPointFlowStructure pointFlowStructure) {
        // Full event load: refreshes lastEventUpdate, installs the new point-flow structure with
        // all registered listeners, filters and indexes the events, adds them to the stored set
        // and notifies listeners.
        SRConfigManager.ServerTime serverTime = SRConfigManager.getInstance().getServerTime();
        if (serverTime != null) {
            long realTime = (new Date().getTime() / 1000) + (serverTime.localDiff);
            this.lastEventUpdate = realTime;
        }
        this.pointFlowStructure = pointFlowStructure;
        if (this.pointFlowStructure != null) {
            for (ISRPointFlowStructureListener listener : pointFlowStructurelisteners) {
                this.pointFlowStructure.addPointFlowStructureListener(listener);
            }
        }
        // For a live tennis match outside a break whose groups exist but none is active, a dummy
        // group for the serving team is added.
        if (pointFlowStructure != null && this.liveMatch && !pointFlowStructure.getGroups().isEmpty() && !pointFlowStructure.hasActiveGroup() && this instanceof SRMatchTennis && !((SRMatchTennis) this).isBreakTimeInProgress()) {
            ((SRPointFlowStructureTennis) pointFlowStructure).addDummyGroup(((SRMatchTennis) this).serviceTeam);
        }

        if (this.events == null) {
            this.events = new LinkedHashSet<>();
        }

        // Removes disabled and ignored events from the list passed in. The caller's list is
        // changed in place.
        for (Iterator<SREvent> iterator = events.iterator(); iterator.hasNext(); ) {
            SREvent event = iterator.next();
            if (event.isDisabled() || event.isIgnored()) {
                iterator.remove();
            }
        }

        // Players are mapped before penalty extraction, so score-change events removed afterwards
        // are still indexed under their players.
        mapEventsByPlayers(events);
        List<SREvent> eventsToRemove = extractPenaltyShotEvents(events);
        events.removeAll(eventsToRemove);

        // Duplicates by the events' equality are not re-added. The last element of the ordered set
        // then becomes lastEvent.
        this.events.addAll(events);

        if (this.events.size() > 0) {
            this.setLastEvent(new ArrayList<>(this.events).get(this.events.size() - 1));
        }

        for (ISRMatchListener listener : mUpdateListeners) {
            listener.matchEventsReceived(this, cacheTime);
        }
    }

    /**
     * Incremental event update: filters out known or disabled events, drives tennis break and
     * dummy-group handling, updates the point-flow structure, stores the rest and passes only
     * these new events to listeners.
     */
    @Override
    public void matchEventsDeltaReceived(long dob, int cacheTime, int matchId, String url, List<SREvent> events) {
        SRConfigManager.ServerTime serverTime = SRConfigManager.getInstance().getServerTime();
        // A dob of -1 or less leaves lastEventUpdate unchanged.
        if (dob > -1 && serverTime != null) {
            long realTime = (new Date().getTime() / 1000) + (serverTime.localDiff);
            this.lastEventUpdate = realTime;
        }

        if (this.events == null) {
            this.events = new LinkedHashSet<>();
        }

        // Match-situation, ball-coordinate and possession events always pass through, even when
        // disabled or already stored. Any other event is dropped when disabled or already in the
        // set.
        for (Iterator<SREvent> iterator = events.iterator(); iterator.hasNext(); ) {
            SREvent event = iterator.next();
            boolean isMatchSituationEvent = event instanceof SREventSoccerMatchSituation;
            boolean isMatchBallCoordinateEvent = event instanceof SREventSoccerBallCoordinate;
            boolean isPossion = event.getTypeId() == SRConstEventTypes.EVENTTYPE_BALL_POSSESSION;
            if (!isMatchSituationEvent && !isMatchBallCoordinateEvent && !isPossion && (event.isDisabled() || this.events.contains(event))) {
                iterator.remove();
            }
        }

        // During a live break, any batch of events without a break-start event ends the break. An
        // empty batch leaves the break running.
        if (this instanceof SRMatchTennis) {
            SRMatchTennis matchTennis = (SRMatchTennis) this;
            if (this.liveMatch && matchTennis.isBreakTimeInProgress() && events.size() > 0) {
                boolean breakJustStarted = false;
                for (SREvent event : events) {
                    if (event instanceof SREventTennisScore && ((SREventTennisScore) event).hasEventStartedBreakTime()) {
                        breakJustStarted = true;
                    }
                }

                if (!breakJustStarted) {
                    matchTennis.stopBreakTime();
                }
            }
        }

        // The structure is updated before ignored events are removed, so ignored events still
        // reach the point flow.
        if (this.pointFlowStructure != null && !events.isEmpty()) {
            this.pointFlowStructure.update(events);
        }

        if (this instanceof SRMatchTennis) {// handles break time and dummy group
            SRMatchTennis matchTennis = (SRMatchTennis) this;
            // break has started, remember it so that a dummy group can be added once it finishes
            if (this.liveMatch && matchTennis.isBreakTimeInProgress() && !this.waitingForBreakToFinish) {
                // The flag is set on entering a break. The next block adds a dummy group and
                // clears it once the break has ended.
                this.waitingForBreakToFinish = true;
            }

            if (this.liveMatch && this.waitingForBreakToFinish && !matchTennis.isBreakTimeInProgress()) {
                if (this.pointFlowStructure != null) {
                    ((SRPointFlowStructureTennis) this.pointFlowStructure).addDummyGroup(matchTennis.serviceTeam);
                }
                this.waitingForBreakToFinish = false;
            }

            // groups exist but none is active any more, add a dummy group
            if (this.pointFlowStructure != null && this.liveMatch && !this.waitingForBreakToFinish && !this.pointFlowStructure.getGroups().isEmpty() && !this.pointFlowStructure.hasActiveGroup()) {
                ((SRPointFlowStructureTennis) this.pointFlowStructure).addDummyGroup(matchTennis.serviceTeam);
            }

            // no score received yet from points, handles score
            if (this.pointFlowStructure != null && this.liveMatch && this.pointFlowStructure.getGroups().isEmpty() && (matchTennis.gameScore != null && (matchTennis.gameScore.team1Score > 0 || matchTennis.gameScore.team2Score > 0))) {
                // add dummy group so that score can be displayed
                ((SRPointFlowStructureTennis) this.pointFlowStructure).addDummyGroup(matchTennis.serviceTeam);
            }
        }

        // Ignored events are filtered only now, so they reach neither the stored set nor the
        // listeners.
        for (Iterator<SREvent> iterator = events.iterator(); iterator.hasNext(); ) {
            SREvent event = iterator.next();
            if (event.isIgnored()) {
                iterator.remove();
            }
        }

        this.events.addAll(events);
        mapEventsByPlayers(events);
        // Here the returned list is discarded, so score-change events that carry a penalty result
        // stay in the stored set.
        extractPenaltyShotEvents(events);

        if (this.events.size() > 0) {
            this.setLastEvent(new ArrayList<>(this.events).get(this.events.size() - 1));
        }

        // Listeners receive the filtered delta list, not the full stored set.
        for (ISRMatchListener listener : mUpdateListeners) {
            listener.matchEventsUpdateReceived(this, events, cacheTime);
        }
    }

    /**
     * Stadium and jerseys are set first, then the incoming match is merged into this one.
     * Listeners receive the incoming match object, not this instance.
     */
    @Override
    public void matchInfoReceived(long dob, int cacheTime, int matchId, String url, SRMatch match, SRStadium stadium, SRMatchTeamJerseys homeKit,
                                  SRMatchTeamJerseys awayKit) {
        SRMatch.setAdditionalProperties(this, stadium, homeKit, awayKit);
        this.merge(match);

        for (ISRMatchListener listener : mUpdateListeners) {
            listener.matchUpdateReceived(match, cacheTime);
        }
    }

    @Override
    public void matchCommentsReceived(long dob, int cacheTime, int matchId, String url, List<SRMatchPhrase> comments) {
        if (this.matchCommentary == null) {
            this.matchCommentary = new SRMatchCommentary(this);
        }
        this.matchCommentary.setComments(comments);

        // Fires only once both comments and fun facts are non-null. Whichever arrives second
        // triggers it, and every later update of either list notifies again.
        if (this.matchCommentary.getComments() != null && this.matchCommentary.getFunFacts() != null) {
            for (ISRMatchListener listener : mUpdateListeners) {
                listener.matchCommentaryReceived(this, cacheTime);
            }
        }
    }

    @Override
    public void matchFunFactsReceived(long dob, int cacheTime, int matchId, String url, List<SRMatchPhrase> funFacts) {
        if (this.matchCommentary == null) {
            this.matchCommentary = new SRMatchCommentary(this);
        }
        this.matchCommentary.setFunFacts(funFacts);

        if (this.matchCommentary.getComments() != null && this.matchCommentary.getFunFacts() != null) {
            for (ISRMatchListener listener : mUpdateListeners) {
                listener.matchCommentaryReceived(this, cacheTime);
            }
        }
    }

    /**
     * Statistics replace the stored lists and notify listeners. Period durations are applied
     * afterwards, by index, to at most periods.size() periods.
     */
    @Override
    public void matchStatisticsReceived(long dob, int cacheTime, int matchId, String url, List<SRMatchStat> statistics, Map<Integer, List<SRMatchStat>> periodStats, int[] periodDurations) {
        this.statistics = statistics;
        this.periodStatistics = periodStats;

        for (ISRMatchListener listener : mUpdateListeners) {
            listener.matchStatisticsReceived(this, cacheTime);
        }

        if (periodDurations != null) {
            for (int p = 0; p < periodDurations.length; p++) {
                if (p < periods.size()) {
                    this.periods.get(p).setActualPlayed(periodDurations[p]);
                }
            }
        }
    }

    /**
     * Replaces the stored markets with the given list; the odds path of loadAdditionalData passes
     * the already merged list.
     */
    @Override
    public void matchBetMarketsReceived(long expDate, int cacheTime, int matchId, String url, List<SRBetMarket> markets) {
        this.betMarkets = markets;

        for (ISRMatchListener listener : mUpdateListeners) {
            listener.matchBetMarketsReceived(this, expDate, cacheTime);
        }
    }

    /**
     * Both lineups are replaced together; either may be null if the request delivered none.
     */
    @Override
    public void matchLineupsReceived(long dob, int cacheTime, int matchId, String url, SRMatchLineups home, SRMatchLineups away) {
        this.homeLineup = home;
        this.awayLineup = away;

        for (ISRMatchListener listener : mUpdateListeners) {
            listener.matchLineupsReceived(this, cacheTime);
        }
    }

    /**
     * Marks the table piece of the head-to-head as received and then checks whether all six pieces
     * are present.
     */
    @Override
    public void matchTableSlice(long dob, int cacheTime, int matchId, String url, SRMatchTableComparison comparison) {
        if (this.head2Head == null) {
            this.head2Head = new SRHead2Head(this.team1, this.team2);
        }
        this._tableSliceMatchesReceived = true;
        this.head2Head.setTableComparison(comparison);

        validateHead2HeadModel();
    }

    /**
     * Always stores the table and notifies listeners. Only the first table without an earlier
     * slice also fills the head-to-head comparison.
     */
    @Override
    public void liveTableReceived(long dob, int cacheTime, int tournamentId, List<SRLiveTableItem> items) {
        this.liveTableItems = items;
        if (!this._tableSliceMatchesReceived) {
            if (this.head2Head == null) {
                this.head2Head = new SRHead2Head(this.team1, this.team2);
            }

            this._tableSliceMatchesReceived = true;

            List<SRLiveTableItem> head2headItems = new ArrayList<>();
            for (SRLiveTableItem liveTableItem : items) {
                // Rows belong to the comparison when their team equals either match team. The
                // total row count is kept, so 2 of 18 rows give a comparison over 18.
                if (liveTableItem.getTeam().equals(this.team1) || liveTableItem.getTeam().equals(this.team2)) {
                    head2headItems.add(liveTableItem);
                }
            }

            this.head2Head.setTableComparison(new SRMatchTableComparison(head2headItems, items.size()));

            validateHead2HeadModel();
        }

        for (ISRMatchListener listener : mUpdateListeners) {
            listener.liveTableReceived(this.tournament, items, cacheTime);
        }
    }

    /**
     * Stores the team's last matches on the side whose uid matches. A uid matching neither team
     * sets no flag but still runs the completeness check.
     */
    @Override
    public void teamLastMatchesReceived(long dob, int teamUId, String url, List<SRMatch> matches) {
        if (this.head2Head == null) {
            this.head2Head = new SRHead2Head(this.team1, this.team2);
        }

        // When both team uids are equal, only the team1 side is ever filled, because team2 is
        // checked only in the else branch.
        if (teamUId == this.team1.getTeamUid()) {
            this._lastMatchesReceivedHome = true;
            this.head2Head.setPreviousMatchesTeam1(matches);
        } else if (teamUId == this.team2.getTeamUid()) {
            this._lastMatchesReceivedAway = true;
            this.head2Head.setPreviousMatchesTeam2(matches);
        }

        validateHead2HeadModel();
    }

    /**
     * Same routing as teamLastMatchesReceived, but for upcoming matches.
     */
    @Override
    public void teamNextMatchesReceived(long dob, int teamUId, String url, List<SRMatch> matches) {
        if (this.head2Head == null) {
            this.head2Head = new SRHead2Head(this.team1, this.team2);
        }

        if (teamUId == this.team1.getTeamUid()) {
            this._nextMatchesReceivedHome = true;
            this.head2Head.setNextMatchesTeam1(matches);
        } else if (teamUId == this.team2.getTeamUid()) {
            this._nextMatchesReceivedAway = true;
            this.head2Head.setNextMatchesTeam2(matches);
        }

        validateHead2HeadModel();
    }

    /**
     * Previous meetings between the two teams complete one of the six head-to-head pieces.
     */
    @Override
    public void teamsPreviousMettingsReceived(long dob, int team1uId, int team2uId, String url, List<SRMatch> matches) {
        if (this.head2Head == null) {
            this.head2Head = new SRHead2Head(this.team1, this.team2);
        }

        this._recentMatchesReceived = true;
        this.head2Head.setRecentVersusMatches(matches);

        validateHead2HeadModel();
    }

    /**
     * Listeners are called with a cache time of -1 once the last and next matches of both teams,
     * the previous meetings and a table have arrived.
     */
    private void validateHead2HeadModel() {
        if (this._lastMatchesReceivedAway && this._lastMatchesReceivedHome && this._nextMatchesReceivedAway && this._nextMatchesReceivedHome
                && this._recentMatchesReceived && this._tableSliceMatchesReceived) {
            for (ISRMatchListener listener : mUpdateListeners) {
                listener.matchHead2HeadReceived(this, -1);
            }
        }
    }

    // helper methods
    public static void setAdditionalProperties(SRMatch match, SRStadium stadium, SRMatchTeamJerseys homeJerseys, SRMatchTeamJerseys awayJerseys) {
        // Static so request code can attach stadium and jerseys to any match. matchInfoReceived
        // calls it on this instance before merging.
        match.stadium = stadium;
        match.homeJerseys = homeJerseys;
        match.awayJerseys = awayJerseys;
    }

    public boolean isMatchManagerFollowed() {
        return matchManagerFollowed;
    }

    public void setMatchManagerFollowed(boolean matchManagerFollowed) {
        this.matchManagerFollowed = matchManagerFollowed;
    }

    // serialization

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // Only matchId is written. Every other field, including the listeners, is lost.
        oos.writeInt(this.matchId);

        // only the id is written, so the restored object needs to be synchronized
        boolean hasListeners = !mUpdateListeners.isEmpty();
        Log.w(Constants.SRSDK_LOG, "SRMatch is main object and needs to be synchronized. Use SRMatch syncedMatch = SRSyncManager.sync(match) method.");
        if (hasListeners) {
            Log.w(Constants.SRSDK_LOG, "SRMatch - Update listeners were lost during serialization!");
        }
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
        // After deserialization, only matchId is set. Every other non-transient field keeps its
        // Java default, so weather is null and lastEventUpdate is 0 rather than the initializer
        // values.
        this.matchId = ois.readInt();

        // Transient field initializers do not run on deserialization, so the listener lists
        // are recreated here.
        mUpdateListeners = new ArrayList<>();
        pointFlowStructurelisteners = new ArrayList<>();
    }

    /**
     * Tag name and id ("match" plus the numeric id as text) identify this match for notification
     * subscriptions.
     */
    @Override
    public final String getTagName() {
        return "match";
    }

    @Override
    public final String getTagId() {
        return String.valueOf(matchId);
    }

    /**
     * The sport reported for subscriptions is the parsed sportId and may be null when parsing
     * failed before "_sid".
     */
    @Override
    public final SRConstSports getSportIdent() {
        return this.sportId;
    }

    public boolean isInvalidated() {
        return isInvalidated;
    }

    public void invalidate() {

    }
}
