/*
 * Models one sports tournament parsed from server JSON and acts as the callback target for every
 * extra data feed it requests. Callers register listeners, then call loadAdditionalData with
 * OR-combined flags; each flag queues one or more requests on the SDK's network request manager.
 * The responses come back through the callback methods, which store the data on this object and
 * then notify the listeners. Fixtures and top lists are gathered from several responses, and
 * listeners hear about them only once every expected part has arrived. Serialization keeps just
 * the tournament id.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.interfaces.ISRRequestPreMatchOddsUpdateCallback;
import ag.sportradar.android.internal.sdk.interfaces.ISRTournamentCallback;
import ag.sportradar.android.internal.sdk.requests.SRCupRosterRequest;
import ag.sportradar.android.internal.sdk.requests.SRLiveTableRequest;
import ag.sportradar.android.internal.sdk.requests.SRSeasonBettingOddsRequest;
import ag.sportradar.android.internal.sdk.requests.SRSeasonFixtureRequest;
import ag.sportradar.android.internal.sdk.requests.SRSeasonTopAssistsRequest;
import ag.sportradar.android.internal.sdk.requests.SRSeasonTopCardsRequest;
import ag.sportradar.android.internal.sdk.requests.SRSeasonTopDisciplinariesRequest;
import ag.sportradar.android.internal.sdk.requests.SRSeasonTopGoalsRequest;
import ag.sportradar.android.internal.sdk.requests.SRSeasonTopOwnGoalsRequest;
import ag.sportradar.android.internal.sdk.requests.SRSeasonTopPointsRequest;
import ag.sportradar.android.internal.sdk.requests.SRStatsSeasonFixtureRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.android.sdk.enums.SRConstMatchOddType;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.helper.SRFixtureStructure;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequestManager;
import ag.sportradar.android.sdk.interfaces.ISRTournamentListener;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SRTournament extends SRObject implements ISRTournamentCallback, ISRRequestPreMatchOddsUpdateCallback, ISRNotificationSubscribable {

	private static final long serialVersionUID = 1L;

    /**
     * Flag for configuring {@link SRTournament} live table data retrieval.
     * See {@link SRTournament#loadAdditionalData(int)}
     */
	public final static int SRTOURNAMENT_LIVE_TABLE = 0x01;
    /**
     * Flag for configuring {@link SRTournament} fixtures data retrieval.
     * See {@link SRTournament#loadAdditionalData(int)}
     */
	public final static int SRTOURNAMENT_SEASON_FIXTURES = 0x02;
    /**
     * Flag for configuring {@link SRTournament} top goals data retrieval.
     * See {@link SRTournament#loadAdditionalData(int)}
     */
    public final static int SRTOURNAMENT_SEASON_TOP_GOALS =   0x04;
    /**
     * Flag for configuring {@link SRTournament} top cards data retrieval.
     * See {@link SRTournament#loadAdditionalData(int)}
     */
    public final static int SRTOURNAMENT_SEASON_TOP_CARDS =   0x08;
    /**
     * Flag for configuring {@link SRTournament} top assists data retrieval.
     * See {@link SRTournament#loadAdditionalData(int)}
     */
    public final static int SRTOURNAMENT_SEASON_TOP_ASSISTS = 0x10;
    /**
     * Flag for configuring {@link SRTournament} top disciplinaries data retrieval.
     * See {@link SRTournament#loadAdditionalData(int)}
     */
    public final static int SRTOURNAMENT_SEASON_TOP_DISCIPLINARIES = 0x20;
    /**
     * Flag for configuring {@link SRTournament} top own goals data retrieval.
     * See {@link SRTournament#loadAdditionalData(int)}
     */
    public final static int SRTOURNAMENT_SEASON_TOP_OWN_GOALS = 0x40;
    /**
     * Flag for configuring {@link SRTournament} top points data retrieval.
     * See {@link SRTournament#loadAdditionalData(int)}
     */
    public final static int SRTOURNAMENT_SEASON_TOP_POINTS = 0x80;

    /**
     * Flag that encompasses all above statistics.
     * See {@link SRTournament#loadAdditionalData(int)}
     */
    public final static int SRTOURNAMENT_SEASON_ALL_TOP_STATS = SRTOURNAMENT_SEASON_TOP_GOALS | SRTOURNAMENT_SEASON_TOP_CARDS |
                                                                SRTOURNAMENT_SEASON_TOP_ASSISTS | SRTOURNAMENT_SEASON_TOP_DISCIPLINARIES |
                                                                SRTOURNAMENT_SEASON_TOP_OWN_GOALS | SRTOURNAMENT_SEASON_TOP_POINTS;
    /**
     * Flag for configuring {@link SRTournament} CupRoster data retrieval.
     * See {@link SRTournament#loadAdditionalData(int)}
     */
    public final static int SRTOURNAMENT_CUP_ROSTER = 0x100;

    /**
     * Set by the two fixture responses: the first flag for season metadata, the second for the
     * match list. Both are cleared each time fixtures are requested.
     */
    private boolean seasonMetaReceived;
    private boolean seasonMatchesReceived;
    /**
     * Bit masks of the top-list flags queued and answered since the last notification. Listeners
     * are notified when the two masks match, and then both are cleared to zero.
     */
    private int topListsRequests;
    private int topListsResponses;

    /**
     * Tournament list from the latest fixture response that carried one, passed to listeners
     * together with the season.
     */
    private List<SRTournament> fixtuesTournaments;

	protected SRSport sport;
	protected SRCategory category;

    protected int seasonType;

	protected int tournamentId;
	protected int uniqueTournamentId;
	protected int categoryId;
	protected int sportId;
	protected String name;
    protected String groupName;
	protected String abbr;

	// Live table
	protected boolean hasLiveTable;
	protected List<SRLiveTableItem> liveTableItems;

	// Cup roster
	protected boolean hasCupRoster;
    /**
     * Parsed from the comma-separated cuprosterid value. loadAdditionalData sends one cup roster
     * request per entry.
     */
    private int[] cupRosterIds;
	protected SRCupRoster cupRoster;

    protected int currentSeasonId;
	protected SRSeason season;
	
	protected boolean active;

    /**
     * Chooses between unique-tournament and tournament identity for the subscription tag name and
     * id.
     */
    private boolean isUniqueTournament;

    /**
     * Transient, so it is rebuilt empty by readObject; listeners never survive serialization.
     */
    private transient List<ISRTournamentListener> mTournamentListeners;

	/**
	 * Gives an empty listener list and cleared progress state; no JSON fields are set.
	 */
	private SRTournament() {
        mTournamentListeners = new ArrayList<ISRTournamentListener>();
        seasonMetaReceived = false;
        seasonMatchesReceived = false;
        topListsRequests = 0;
        topListsResponses = 0;
    }

    /**
     * For internal use only
     * @param jData JSONObject fetched by the server
     * @param sport SRSport that this SRTournament belongs to
     * @param category SRCategory that this SRTournament belongs to
     * @param forUniqueTournament Flag that determines if here your retrieving data for unique tournament
     */
	public SRTournament(JSONObject jData, SRSport sport, SRCategory category, boolean forUniqueTournament) {

        // The listener list and progress state are set before parsing, so they are valid even when
        // the JSON is malformed.
        mTournamentListeners = new ArrayList<ISRTournamentListener>();

        seasonMetaReceived = false;
        seasonMatchesReceived = false;
        topListsRequests = 0;
        topListsResponses = 0;

		// Fields are parsed in order, and a JSONException stops parsing at the failing key: fields
		// before it keep their values, and later ones stay at Java defaults (0, false, null).
		try {

            isUniqueTournament = forUniqueTournament;

            this.sport = sport;
            this.category = category;

            // The getInt/getString keys are required and throw when missing. The optInt keys fall
            // back to 0, and groupname falls back to null.
            this.tournamentId = jData.getInt("_id");
            this.uniqueTournamentId = jData.getInt("_utid");
            this.categoryId = jData.getInt("_rcid");
            this.sportId = jData.getInt("_sid");
            this.name = jData.getString("name");
            this.seasonType = jData.optInt("seasontype");

            this.groupName = jData.optString("groupname", null);

            // Unique-tournament data skips this block, so abbr, live table, cup roster and
            // currentSeasonId stay unset and hasCurrentSeason() returns false.
            if (!forUniqueTournament) {
                this.abbr = jData.getString("abbr");

                // Any livetable value other than the text false turns the live table on.
                this.hasLiveTable = !jData.getString("livetable").equals("false");

                this.hasCupRoster = !jData.isNull("cuprosterid");

                if (this.hasCupRoster) {
                    // For example, "12,34" gives cupRosterIds [12, 34].
                    String[] cupSplit = jData.getString("cuprosterid").split(",");
                    this.cupRosterIds = new int[cupSplit.length];

                    int i = 0;
                    for (String s : cupSplit) {
                        this.cupRosterIds[i] = Integer.valueOf(s);
                        i++;
                    }
                }

                this.currentSeasonId = jData.optInt("currentseason");
            }

		} catch (JSONException e) {
			// If "_id" itself failed to parse, the logged id is still 0.
			Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRTournament ("+ this.tournamentId +"). Details: " + e.getMessage());
		}
	}

    /**
     * For internal use only
     * @param jData JSONObject fetched by the server
     * @param sport SRSport that this SRTournament belongs to
     * @param category SRCategory that this SRTournament belongs to
     */
    public SRTournament(JSONObject jData, SRSport sport, SRCategory category) {
        // Parses as a regular tournament, so abbr, live table, cup roster and current season are
        // read.
        this(jData, sport, category, false);
    }

    /**
     * Copies another instance's data into this one. Ids, name and abbr are always overwritten,
     * null included. Sport, category, season, cup roster and live table items are copied only when
     * the source has them. active can only be raised to true here, never cleared. Group name,
     * season type, current season id, cup roster ids and the live table or cup roster flags are
     * not copied.
     */
    public void merge(SRTournament tournament) {

        // Basic data
        this.tournamentId = tournament.tournamentId;
        this.uniqueTournamentId = tournament.uniqueTournamentId;
        this.categoryId = tournament.categoryId;
        this.sportId = tournament.sportId;
        this.name = tournament.name;
        this.abbr = tournament.abbr;

        // Embedded objects
        if (tournament.sport != null)
            this.sport = tournament.sport;

        if (tournament.category != null)
            this.category = tournament.category;

        if (tournament.season != null) {
            this.season = tournament.season;
        }

        if (tournament.cupRoster != null)
            this.cupRoster = tournament.cupRoster;

        if (tournament.liveTableItems != null)
            this.liveTableItems = tournament.liveTableItems;

        if (tournament.isActive())
            this.active = true;
    }

	public int getTournamentId() {
		return tournamentId;
	}

	/**
	 * Returns the unique tournament id read from "_utid".
	 */
	public int getUniqeTournamentId() {
		return uniqueTournamentId;
	}
	
	public int getCategoryId() {
		return categoryId;
	}

    /**
     * Returns SRCategory this SRTournament belongs to.
     * @see SRCategory
     * @return {@link ag.sportradar.android.sdk.models.SRCategory}
     **/
    public SRCategory getCategory() {
        return category;
    }

	public int getSportId() {
		return sportId;
	}

    /**
     * Returns a reference to SRSport this SRTournament belongs to
     * @return SRSport {@link ag.sportradar.android.sdk.models.SRSport}
     */
    public SRSport getSport() { return sport; }

	public String getName() {
		return name;
	}

    public String getGroupName() {
        return groupName;
    }

	public String getAbbreviation() {
		return abbr;
	}

    /**
     * Returns a flag indicating whether there is available data for live table for this SRTournament
     * @return boolean
     */
	public boolean hasLiveTable() {
		return hasLiveTable;
	}

    /**
     * Returns a flag indicating whether there is available data for cup roster for this SRTournament
     * @return boolean
     */
	public boolean hasCupRoster() {
		return hasCupRoster;
	}

    /**
     * Returns list of SRLiveTableItem items that represent the download live table.<br>
     * If the table is not available this method will return null.
     * @return List<SRLiveTableItem>
     */
	public List<SRLiveTableItem> getLiveTableItems() {
		return liveTableItems;
	}

    /**
     * For internal use only
     * @return boolean representing current activity status
     */
	public boolean isActive() {
		return active;
	}

    /**
     * For internal use only
     * @param active Flag for activating or deactivating the object.
     */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * currentseason defaults to 0 through optInt, so a missing value means no season. Every
	 * season-based request in loadAdditionalData checks this first.
	 */
	public boolean hasCurrentSeason() {
		return this.currentSeasonId > 0;
	}

    /**
     * Use this method to subscribe for data updates pertinent to this SRTournament object
     * @param tournamentListener A non null {@link ag.sportradar.android.sdk.interfaces.ISRTournamentListener}
     */
    public void addTournamentListener(ISRTournamentListener tournamentListener){
        // Duplicates are rejected by equals, so a listener added twice gets each callback once.
        // Listeners are called in the order they were added.
        if(!this.mTournamentListeners.contains(tournamentListener)) {
            this.mTournamentListeners.add(tournamentListener);
        }
    }

    /**
     * Use this method to unsubscribe from data updates pertinent to this SRTournament object
     * @param tournamentListener A non null {@link ag.sportradar.android.sdk.interfaces.ISRTournamentListener}
     */
    public void removeTournamentListener(ISRTournamentListener tournamentListener) {
        // Removing a listener that was never added does nothing.
        if(this.mTournamentListeners.contains(tournamentListener)) {
            this.mTournamentListeners.remove(tournamentListener);
        }
    }

    /**
     * Use this method to fetch the most up to date information for this SRTournament.<br>
     * Results will be delivered to the attached listeners.<br>
     * Multiple data feeds can be fetched using the OR (|) operator combining the flags listed below
     * @param extraDataToLoadTypes Flags
     * <ul>
     *     <li>{@link #SRTOURNAMENT_LIVE_TABLE}</li>
     *     <li>{@link #SRTOURNAMENT_CUP_ROSTER}</li>
     *     <li>{@link #SRTOURNAMENT_SEASON_FIXTURES}</li>
     *     <li>{@link #SRTOURNAMENT_SEASON_ALL_TOP_STATS}</li>
     *     <li>{@link #SRTOURNAMENT_SEASON_TOP_GOALS}</li>
     *     <li>{@link #SRTOURNAMENT_SEASON_TOP_ASSISTS}</li>
     *     <li>{@link #SRTOURNAMENT_SEASON_TOP_CARDS}</li>
     *     <li>{@link #SRTOURNAMENT_SEASON_TOP_DISCIPLINARIES}</li>
     *     <li>{@link #SRTOURNAMENT_SEASON_TOP_OWN_GOALS}</li>
     *     <li>{@link #SRTOURNAMENT_SEASON_TOP_POINTS}</li>
     * </ul>
     */
	public void loadAdditionalData(int extraDataToLoadTypes) {
		
		// Each flag below is tested on its own. A flag whose data this tournament lacks logs a
		// warning and queues nothing, and the other flags still run. An input of 0 queues nothing.
		ISRNetworkRequestManager networkRequestManager = SRSDK.getInstance().getNetworkRequestManager();
		
		if ((extraDataToLoadTypes & SRTOURNAMENT_LIVE_TABLE) == SRTOURNAMENT_LIVE_TABLE) {
			if (!hasLiveTable) {
				Log.w(Constants.SRSDK_LOG, "Tournament doesn't have live table. To suppress this warning check with hasLiveTable().");
			} else {
				SRLiveTableRequest ltr = new SRLiveTableRequest(tournamentId, this);
				networkRequestManager.queueRequest(ltr);
			}
		}

        if ((extraDataToLoadTypes & SRTOURNAMENT_CUP_ROSTER) == SRTOURNAMENT_CUP_ROSTER) {
            if (!hasCupRoster) {
                Log.w(Constants.SRSDK_LOG, "Tournament doesn't have cup roster. To suppress this warning check with hasCupRoster().");
            } else {
                // One request is queued per cup roster id. Each response replaces cupRoster, so
                // the one that arrives last is kept.
                for (int cupId : cupRosterIds) {
                    SRCupRosterRequest cr = new SRCupRosterRequest(this, cupId, this);
                    networkRequestManager.queueRequest(cr);
                }
            }
        }

		if ((extraDataToLoadTypes & SRTOURNAMENT_SEASON_FIXTURES) == SRTOURNAMENT_SEASON_FIXTURES) {
			if (!hasCurrentSeason()) {
				Log.w(Constants.SRSDK_LOG, "Tournament doesn't have fixture table.");
			} else {

                // Fixtures come from two requests: the stats one and the plain season one. The
                // flags are reset so that seasonFixturesReceived waits for both parts of this
                // round.
                seasonMetaReceived = false;
                seasonMatchesReceived = false;

				SRStatsSeasonFixtureRequest sr = new SRStatsSeasonFixtureRequest(this.currentSeasonId, this.sport, this.category, this, this);
				networkRequestManager.queueRequest(sr);

                SRSeasonFixtureRequest sfr = new SRSeasonFixtureRequest(this.tournamentId, this.currentSeasonId, this.sport, this);
                networkRequestManager.queueRequest(sfr);
			}
		}
		
		if ((extraDataToLoadTypes & SRTOURNAMENT_SEASON_TOP_ASSISTS) == SRTOURNAMENT_SEASON_TOP_ASSISTS) {
			if (!hasCurrentSeason()) {
				Log.w(Constants.SRSDK_LOG, "Tournament doesn't have season id. Probably its a sport without seasons.");
			} else {

                // The bit is recorded before the request is queued, so topStatsReceived knows to
                // expect this list. For example, goals plus cards gives topListsRequests = 0x0C.
                topListsRequests |= SRTOURNAMENT_SEASON_TOP_ASSISTS;

				SRSeasonTopAssistsRequest sr = new SRSeasonTopAssistsRequest(this.currentSeasonId, this.sport, this.category, this, this);
				networkRequestManager.queueRequest(sr);
			}
		}

		if ((extraDataToLoadTypes & SRTOURNAMENT_SEASON_TOP_CARDS) == SRTOURNAMENT_SEASON_TOP_CARDS) {
			if (!hasCurrentSeason()) {
				Log.w(Constants.SRSDK_LOG, "Tournament doesn't have season id. Probably its a sport without seasons.");
			} else {

                topListsRequests |= SRTOURNAMENT_SEASON_TOP_CARDS;

				SRSeasonTopCardsRequest sr = new SRSeasonTopCardsRequest(this.currentSeasonId, this.sport, this.category, this, this);
				networkRequestManager.queueRequest(sr);
			}			
		}
		
		if ((extraDataToLoadTypes & SRTOURNAMENT_SEASON_TOP_GOALS) == SRTOURNAMENT_SEASON_TOP_GOALS) {
			if (!hasCurrentSeason()) {
				Log.w(Constants.SRSDK_LOG, "Tournament doesn't have season id. Probably its a sport without seasons.");
			} else {

                topListsRequests |= SRTOURNAMENT_SEASON_TOP_GOALS;

				SRSeasonTopGoalsRequest sr = new SRSeasonTopGoalsRequest(this.currentSeasonId, this.sport, this.category, this, this);
				networkRequestManager.queueRequest(sr);
			}			
		}

        if ((extraDataToLoadTypes & SRTOURNAMENT_SEASON_TOP_DISCIPLINARIES) == SRTOURNAMENT_SEASON_TOP_DISCIPLINARIES) {
            if (!hasCurrentSeason()) {
                Log.w(Constants.SRSDK_LOG, "Tournament doesn't have season id. Probably its a sport without seasons.");
            } else {

                topListsRequests |= SRTOURNAMENT_SEASON_TOP_DISCIPLINARIES;

                SRSeasonTopDisciplinariesRequest sr = new SRSeasonTopDisciplinariesRequest(this.currentSeasonId, this.sport, this.category, this, this);
                networkRequestManager.queueRequest(sr);
            }
        }

        if ((extraDataToLoadTypes & SRTOURNAMENT_SEASON_TOP_OWN_GOALS) == SRTOURNAMENT_SEASON_TOP_OWN_GOALS) {
            if (!hasCurrentSeason()) {
                Log.w(Constants.SRSDK_LOG, "Tournament doesn't have season id. Probably its a sport without seasons.");
            } else {

                topListsRequests |= SRTOURNAMENT_SEASON_TOP_OWN_GOALS;

                SRSeasonTopOwnGoalsRequest sr = new SRSeasonTopOwnGoalsRequest(this.currentSeasonId, this.sport, this.category, this, this);
                networkRequestManager.queueRequest(sr);
            }
        }

        if ((extraDataToLoadTypes & SRTOURNAMENT_SEASON_TOP_POINTS) == SRTOURNAMENT_SEASON_TOP_POINTS) {
            if (!hasCurrentSeason()) {
                Log.w(Constants.SRSDK_LOG, "Tournament doesn't have season id. Probably its a sport without seasons.");
            } else {

                topListsRequests |= SRTOURNAMENT_SEASON_TOP_POINTS;

                SRSeasonTopPointsRequest sr = new SRSeasonTopPointsRequest(this.currentSeasonId, this.sport, this.category, this, this);
                networkRequestManager.queueRequest(sr);
            }
        }
	}

    @Override
    public void liveTableReceived(int tournamentId, List<SRLiveTableItem> liveTableItems) {
        // The list replaces any earlier table, and each listener gets the same instance.
        this.liveTableItems = liveTableItems;

        for (ISRTournamentListener tournamentListener : this.mTournamentListeners) {
            tournamentListener.liveTableReceived(this, liveTableItems);
        }

    }

    @Override
    public void cupRosterReceived(int tournamentId, SRCupRoster cupRoster) {
        this.cupRoster = cupRoster;

        for (ISRTournamentListener tournamentListener : this.mTournamentListeners) {
            tournamentListener.cupRosterReceived(this, cupRoster);
        }

    }
	
	@Override
	public void seasonFixturesReceived(int seasonId, SRSeason season, List<SRTournament> tournaments, List<SRMatch> fixtures) {

        // Each of the two fixture requests lands here with its own part. The flags record which
        // parts have arrived; a null argument leaves the matching flag as it was.
        if (season != null)
            seasonMetaReceived = true;

        if (fixtures != null)
            seasonMatchesReceived = true;

		// The first response creates the season, either the received one or a placeholder built
		// from seasonId. A later response with a named season replaces a placeholder that has no
		// name, carrying over the fixtures the placeholder already held. When the placeholder held
		// no fixtures, it is kept.
		if (this.season == null) {
            this.season = season != null ? season : new SRSeason(seasonId, sport, category, this);
		} else {
            if (this.season.getSeasonName() == null && season != null && season.getSeasonName()!= null) {

                if (this.season.getFixtureMatches() != null) {
                    List<SRMatch> previousFixed = this.season.getFixtureMatches();

                    this.season = season;
                    this.season.setFixtureMatches(previousFixed);
                }
            }
        }

        if (tournaments != null)
            fixtuesTournaments = tournaments;

		// A received match list always replaces the fixtures stored on the current season.
		if (fixtures != null)
            this.season.setFixtureMatches(fixtures);


        // Listeners are only notified once both the season meta data and the matches have arrived
        if (seasonMetaReceived && seasonMatchesReceived) {

            // With no pre-match odds bookmaker configured, listeners get the fixtures now.
            // Otherwise a season odds request is queued, and notification moves to
            // onPreMatchOddsReceived.
            String preMatchOddsBookmaker = SRConfigManager.getInstance().getConfiguration().getPreMatchOddsBookmaker();

            if (preMatchOddsBookmaker == null) {
                for (ISRTournamentListener tournamentListener : this.mTournamentListeners) {
                    tournamentListener.seasonFixturesReceived(new SRFixtureStructure(this.season, fixtuesTournaments));
                }
            } else {
                ISRNetworkRequestManager networkRequestManager = SRSDK.getInstance().getNetworkRequestManager();

                SRSeasonBettingOddsRequest so = new SRSeasonBettingOddsRequest(this.currentSeasonId, this);
                networkRequestManager.queueRequest(so);
            }
        }
	}


    @Override
    public void onPreMatchOddsReceived(long dateTimeOfBirth, int seasonId, Map<Integer, Map<SRConstMatchOddType, SRMatchOdd>> preMatchOdds, SRException ex) {

        // This runs only after the odds request queued in seasonFixturesReceived, so this.season
        // has been set. Odds are keyed by match id; matches with no entry keep their current odds.
        for (SRMatch m : season.getFixtureMatches()) {
            Map<SRConstMatchOddType, SRMatchOdd> odd = preMatchOdds.get(m.matchId);
            if (odd != null) {
                m.setPreMatchOdds(odd);
            }
        }

        // Listeners get the same fixture structure as in the no-bookmaker path, now with odds
        // attached.
        for (ISRTournamentListener tournamentListener : this.mTournamentListeners) {
            tournamentListener.seasonFixturesReceived(new SRFixtureStructure(this.season, fixtuesTournaments));
        }
    }


    @Override
	public void seasonTopAssistsReceived(int seasonId, SRSeason season, List<SRPlayerTeamSeason> topAssistsStats) {
        // Each top-list callback passes its own flag to topStatsReceived, and that flag is also
        // its key in the season's top-stats map.
        topStatsReceived(SRTOURNAMENT_SEASON_TOP_ASSISTS, season, topAssistsStats);
	}

	@Override
	public void seasonTopCardsReceived(int seasonId, SRSeason season, List<SRPlayerTeamSeason> topCardsStats) {
        topStatsReceived(SRTOURNAMENT_SEASON_TOP_CARDS, season, topCardsStats);
	}

	@Override
	public void seasonTopGoalsReceived(int seasonId, SRSeason season, List<SRPlayerTeamSeason> topGoalsStats) {
        topStatsReceived(SRTOURNAMENT_SEASON_TOP_GOALS, season, topGoalsStats);
	}

    @Override
    public void seasonTopDisciplinariesReceived(int seasonId, SRSeason season, List<SRPlayerTeamSeason> topDisciplinariesStats) {
        topStatsReceived(SRTOURNAMENT_SEASON_TOP_DISCIPLINARIES, season, topDisciplinariesStats);
    }

    @Override
    public void seasonTopOwnGoalsReceived(int seasonId, SRSeason season, List<SRPlayerTeamSeason> topOwnGoalsStats) {
        topStatsReceived(SRTOURNAMENT_SEASON_TOP_OWN_GOALS, season, topOwnGoalsStats);
    }

    @Override
    public void seasonTopPointsReceived(int seasonId, SRSeason season, List<SRPlayerTeamSeason> topPointsStats) {
        topStatsReceived(SRTOURNAMENT_SEASON_TOP_POINTS, season, topPointsStats);
    }

    /**
     * Shared handler for all six top-list responses. It ORs the flag into the response mask,
     * stores the list in the season keyed by that flag, and notifies listeners once the responses
     * match every queued request.
     */
    private void topStatsReceived(int statsReceived, SRSeason season, List<SRPlayerTeamSeason> stats) {

        topListsResponses |= statsReceived;

        // The received season is adopted only when none is stored yet; otherwise the lists go into
        // the existing season.
        if (this.season == null) {
            this.season = season;
        }

        // A TreeMap keeps the lists ordered by flag value, so goals (0x04) comes before points
        // (0x80).
        if (this.season.getTopStats() == null)
            this.season.setTopStats(new TreeMap<Integer, List<SRPlayerTeamSeason>>());

        // A repeated response for the same flag replaces the earlier list.
        this.season.getTopStats().put(statsReceived, stats);

        // Listeners are notified once every requested top list has arrived
        if (topListsRequests > 0 && topListsRequests == topListsResponses) {
            for (ISRTournamentListener tournamentListener : this.mTournamentListeners) {
                tournamentListener.seasonTopStatsReceived(this.season, this.season.getTopStats());
            }

            topListsRequests = 0;
            topListsResponses = 0;
        }

    }

    /**
     * Only tournamentId is written; all other state, listeners included, is lost. The warning
     * points callers to re-syncing the deserialized copy.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.writeInt(tournamentId);

        boolean hasListeners = !this.mTournamentListeners.isEmpty();

        Log.w(Constants.SRSDK_LOG, "SRTournament is main object and needs to be synchronized. Use SRTournament syncedTournament = SRSyncManager.sync(tournament) method.");

        if (hasListeners) {
            Log.w(Constants.SRSDK_LOG, "SRTournament - Update listener was lost during serialization!");
        }
    }

    /**
     * Reads back only the id. It rebuilds the listener list because the transient field would
     * otherwise be null after deserialization.
     */
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
        this.tournamentId = ois.readInt();

        mTournamentListeners = new ArrayList<ISRTournamentListener>();
    }

    @Override
    public final String getTagName() {
        // The tag name and id identify this object for notification subscriptions. Unique
        // tournaments use the unique id, so a uniqueTournamentId of 17 gives tag "17".
        return isUniqueTournament ? "uniqueTournament" : "tournament";
    }

    @Override
    public final String getTagId() {
        return String.valueOf(isUniqueTournament ? this.uniqueTournamentId : this.tournamentId);
    }

    @Override
    public final SRConstSports getSportIdent() {
        // Maps the numeric sport id read from "_sid" to the SDK's sport constant.
        return SRConstSports.parse(this.sportId);
    }

    public int getCurrentSeasonId() {
        return currentSeasonId;
    }

    /**
     * Package-private setter. It is the only way to give a unique tournament a season, since the
     * constructor skips currentseason for those.
     */
    void setCurrentSeasonId(int seasonId) {
        this.currentSeasonId = seasonId;
    }

    public int getSeasonType() {
        return seasonType;
    }
}
