/*
 * Builds a tennis match from feed JSON and keeps its live game state current. The constructor
 * reads the teams, the raw game score, the court and the coverage flags, then calls
 * calculateGameState, which sets the service position, the game/break/set/match point state, the
 * team holding it and the point margin. merge and mergeLiveMatch recompute that state after each
 * update. When events arrive in a live super tie-break period, the period score is taken from the
 * point-flow structure, and mergePeriods stops a later merge from overwriting it. Break times are
 * tracked against the configured server clock.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.enums.SRConstGameOpportunity;
import ag.sportradar.android.sdk.enums.SRConstGameServicePosition;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchTennis extends SRMatchService {
    private static final long serialVersionUID = 1L;
    public static final int GAME_POINT_WIN = 1000;
    public static final int GAME_POINT_ADVANTAGE = 50;

    /**
     * Raw game score from the feed; calculateGameState either uses it as it is (tie-breaks) or
     * converts it to a point count, and stays idle while it is null.
     */
    protected SRGameScore gameScore;
    protected SRConstGameOpportunity gameOpportunity = SRConstGameOpportunity.NONE;
    private SRConstGameOpportunity lastGameOpportunity = SRConstGameOpportunity.NONE;
    protected SRTeamTennis gameOpportunityTeam;
    /**
     * Point margin between the two players when an opportunity is found, e.g. 3 points to 1 gives
     * 2.
     */
    protected int gameOpportunityCount;
    protected String court;
    protected Date breakTimeStart;
    protected int breakTimeDuration;

    private boolean coverageNeedAdvantage;
    /**
     * Read from coverage "tiebreak" and 0 when absent; 1 allows a normal tie-break in the final
     * set, and 7 or 10 mark a super tie-break and also serve as its points to win.
     */
    private int coverageTieBreakType;

    public SRMatchTennis(JSONObject jObj, long serverTime, SRSport sport, SRCategory category, SRTournament tournament) {
        super(jObj, serverTime, sport, category, tournament);

        // Any JSONException is only logged, so parsing stops at the failing step and later fields
        // keep their defaults; a missing "teams" object also means calculateGameState never runs
        // here.
        try {
            team1 = SRModelFactory.parseTeam(jObj.getJSONObject("teams").getJSONObject("home"), SRConstSports.SPORT_TENNIS);
            team2 = SRModelFactory.parseTeam(jObj.getJSONObject("teams").getJSONObject("away"), SRConstSports.SPORT_TENNIS);
            if (jObj.has("gamescore")) {
                JSONObject gameScoreObj = jObj.getJSONObject("gamescore");
                gameScore = new SRGameScore(gameScoreObj);
            }
            if (jObj.has("court")) {
                court = jObj.getJSONObject("court").optString("name");
            }

            coverageNeedAdvantage = false;
            coverageTieBreakType = 0;
            if (jObj.has("coverage")) {
                JSONObject coverageObject = jObj.getJSONObject("coverage");
                // A coverage object without "advantage" gives an empty string, so advantage is not
                // needed.
                String needAdvantage = coverageObject.optString("advantage");
                if ("1".equals(needAdvantage)) {
                    coverageNeedAdvantage = true;
                }

                // optInt gives 0 when "tiebreak" is missing, which supportsTieBreaks reports as no
                // tie-break support.
                coverageTieBreakType = coverageObject.optInt("tiebreak");
            }

            calculateGameState();
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRMatchTennis. Details: " + e.getMessage());
        }
    }

    @Override
    public void matchEventsReceived(long requestTimestamp, int matchStatusCode, int matchTimeLeftMsec, String matchStatusName, List<SREvent> events, SRPointFlowStructure pointFlow) {
        super.matchEventsReceived(requestTimestamp, matchStatusCode, matchTimeLeftMsec, matchStatusName, events, pointFlow);
        // Runs after the superclass has applied the events and point flow, so it works on the
        // updated current period and point-flow groups.
        handleSuperTieBreakPeriodScore();
    }

    @Override
    public void matchEventsDeltaReceived(long requestTimestamp, int matchStatusCode, int matchTimeLeftMsec, String matchStatusName, List<SREvent> events) {
        super.matchEventsDeltaReceived(requestTimestamp, matchStatusCode, matchTimeLeftMsec, matchStatusName, events);
        handleSuperTieBreakPeriodScore();
    }

    /**
     * In a live super tie-break, copies the last point-flow group's scores into the current period
     * when that group is still active; otherwise the period score is left alone.
     */
    private void handleSuperTieBreakPeriodScore() {
        if (liveMatch && currentPeriod != null) {
            int currentPeriodIndex = periods.indexOf(currentPeriod);
            if (currentPeriodIndex > -1 && isSuperTieBreakPeriod(currentPeriodIndex) && pointFlowStructure != null) {
                SRPointFlowStructureGroup currentGroup = null;
                if (!pointFlowStructure.getGroups().isEmpty()) {
                    currentGroup = pointFlowStructure.getGroups().get(pointFlowStructure.getGroups().size() - 1);
                }
                if (currentGroup != null && currentGroup.isActive()) {
                    currentPeriod.setPeriodScore(new SRMatchScore(currentGroup.getTeam1Score(), currentGroup.getTeam2Score()));
                    // Also writes the score into the list entry found by indexOf, which may be a
                    // different object that equals currentPeriod.
                    periods.get(currentPeriodIndex).setPeriodScore(currentPeriod.getPeriodScore());
                }
            }

        }
    }

    @Override
    public void merge(SRMatch m) {
        super.merge(m);
        SRMatchTennis newMatch = (SRMatchTennis) m;

        // The game score is only copied from the incoming match when the match is not followed by
        // the match manager; mergeLiveMatch sets it beforehand in every case.
        if (!matchManagerFollowed) {
            gameScore = newMatch.gameScore;
        }
        calculateGameState();
    }

    @Override
    protected void mergePeriods(SRMatch m) {
        // During a live super tie-break with point flow, the period scores come from
        // handleSuperTieBreakPeriodScore, so skipping the superclass merge keeps a merge from
        // replacing them.
        boolean skipPeriodsScoreMerge = false;
        if (liveMatch && currentPeriod != null) {
            int currentPeriodIndex = periods.indexOf(currentPeriod);
            skipPeriodsScoreMerge = (currentPeriodIndex > -1 && isSuperTieBreakPeriod(currentPeriodIndex) && pointFlowStructure != null);
        }

        if (!skipPeriodsScoreMerge) {
            super.mergePeriods(m);
        }
    }

    public void mergeLiveMatch(SRMatch m) {
        SRMatchTennis newMatch = (SRMatchTennis) m;

        // Set before merge so that the calculateGameState call inside merge already sees the new
        // score.
        gameScore = newMatch.gameScore;

        merge(m);
    }

    /**
     * Does nothing unless the match is live and both a game score and a current period exist;
     * gameOpportunity is reset to NONE on each full run.
     */
    private void calculateGameState() {
        if (!isLiveMatch() || gameScore == null || currentPeriod == null) {
            return;
        }

        int numberOfSets = 0;
        if (tournament instanceof SRTournamentTennis) {
            numberOfSets = ((SRTournamentTennis)tournament).getNumberOFSets();
        }
        // Counts as the deciding set once the sets already won reach numberOfSets - 1, e.g. 2 + 2
        // = 4 in a five-set match, or 1 + 1 = 2 in a three-set match; with no set count it is
        // always false.
        boolean isFifthSet = (numberOfSets > 0 && (result.getTeam1Int() + result.getTeam2Int()) >= (numberOfSets - 1));
        boolean tieBreakSupport = (isFifthSet && coverageTieBreakType == 1) || !isFifthSet;
        boolean superTieBreakSupport = (coverageTieBreakType == 7 || coverageTieBreakType == 10);
        final boolean tieBreakInProgress = tieBreakSupport && currentPeriod.getPeriodScore().getTeam1Int() >= 6 && currentPeriod.getPeriodScore().getTeam2Int() >= 6;
        final boolean superTieBreakInProgress = superTieBreakSupport && isFifthSet;

        int pointsHome, pointsAway;
        if (tieBreakInProgress || superTieBreakInProgress) {
            pointsHome = gameScore.getTeam1Score();
            pointsAway = gameScore.getTeam2Score();
        } else {
            // Converts the raw score to points won: 15 gives ceil(1.5) - 1 = 1, 30 gives 2, 40
            // gives 3, and 0 stays 0.
            pointsHome = gameScore.getTeam1Score() > 0 ? (int) Math.ceil(gameScore.getTeam1Score() / 10f) - 1 : 0;
            pointsAway = gameScore.getTeam2Score() > 0 ? (int) Math.ceil(gameScore.getTeam2Score() / 10f) - 1 : 0;
        }

        // An even total of points puts the serve on the right, e.g. 2-0 or 1-1, and an odd total
        // on the left.
        final boolean isRightPosition = (pointsHome + pointsAway) % 2 == 0;
        servicePosition = isRightPosition ? SRConstGameServicePosition.RIGHT : SRConstGameServicePosition.LEFT;

        int minPointsToWin = 4;
        if (tieBreakInProgress) {
            minPointsToWin = 7;
        } else if (superTieBreakInProgress) {
            minPointsToWin = coverageTieBreakType;
        }

        int maxGameScore = 0;
        int maxSetScore = 0;
        gameOpportunity = SRConstGameOpportunity.NONE;
        // On level points neither branch runs, so maxGameScore stays 0, no opportunity can be
        // found, and the team is cleared at the end; a deuce therefore never yields an
        // opportunity.
        if (pointsHome > pointsAway) {
            maxGameScore = pointsHome;
            maxSetScore = currentPeriod.getPeriodScore().getTeam1Int();
            gameOpportunityTeam = (SRTeamTennis)team1;
        } else if (pointsAway > pointsHome) {
            maxGameScore = pointsAway;
            maxSetScore = currentPeriod.getPeriodScore().getTeam2Int();
            gameOpportunityTeam = (SRTeamTennis)team2;
        }

        int advantagePoints = Math.abs(pointsHome - pointsAway);
        // The leader needs at least minPointsToWin - 1 points, e.g. 3 in a normal game or 6 in a
        // tie-break; with the advantage coverage flag set, a lead of at least one point is also
        // required.
        if (maxGameScore >= (minPointsToWin - 1) && (!coverageNeedAdvantage || advantagePoints > 0)) {
            gameOpportunity = SRConstGameOpportunity.GAME_POINT;
            gameOpportunityCount = advantagePoints;

            // A game point held by the player who is not serving is a break point.
            if (gameOpportunity == SRConstGameOpportunity.GAME_POINT && gameOpportunityTeam.getTeamUid() != serviceTeam.getTeamUid()) {
                gameOpportunity = SRConstGameOpportunity.BREAK_POINT;
            }

            if (superTieBreakInProgress) {
                gameOpportunity = SRConstGameOpportunity.MATCH_POINT;
            } else {
                // A set point needs the opportunity holder to lead the set with at least 5 games,
                // e.g. 5-4; in a tie-break every game opportunity is a set point.
                boolean possibleSetForHome = (currentPeriod.getPeriodScore().getTeam1Int() - currentPeriod.getPeriodScore().getTeam2Int()) > 0 && gameOpportunityTeam.equals(team1);
                boolean possibleSetForAway = (currentPeriod.getPeriodScore().getTeam2Int() - currentPeriod.getPeriodScore().getTeam1Int()) > 0 && gameOpportunityTeam.equals(team2);

                if (((maxSetScore >= 5 && (possibleSetForHome || possibleSetForAway))) || tieBreakInProgress) {
                    gameOpportunity = SRConstGameOpportunity.SET_POINT;
                }
            }

            if (gameOpportunity == SRConstGameOpportunity.SET_POINT) {
                // Sets needed to win the match, e.g. ceil(5 / 2) = 3; with no set count this is 0
                // and no set point can become a match point.
                final int scoreToWin = (int) Math.ceil(numberOfSets/2f);
                final int currentPeriodIndex = periods.indexOf(currentPeriod);

                int possibleWinSetsCount = 0;
                // Counts the earlier sets the opportunity holder won; if winning this set would
                // complete scoreToWin, e.g. 2 of 3, the set point becomes a match point.
                for(int i=0; i<currentPeriodIndex; ++i) {
                    if (i < periods.size()) {
                        final SRMatchPeriod p = periods.get(i);
                        final boolean iWonSet = (gameOpportunityTeam.equals(team1) && p.getPeriodScore().getTeam1Int() > p.getPeriodScore().getTeam2Int()) ||
                                                (gameOpportunityTeam.equals(team2) && p.getPeriodScore().getTeam2Int() > p.getPeriodScore().getTeam1Int());
                        if (iWonSet) {
                            ++possibleWinSetsCount;
                        }
                    }
                }

                if ((scoreToWin - possibleWinSetsCount) == 1) {
                    gameOpportunity = SRConstGameOpportunity.MATCH_POINT;
                }
            }
        }

        if (gameOpportunity == SRConstGameOpportunity.NONE) {
            gameOpportunityTeam = null;
        } else {
            // Keeps the most recent non-NONE opportunity, which survives later runs that find
            // none.
            lastGameOpportunity = gameOpportunity;
        }
    }

    @Override
    protected void calculateServicePosition() {
        // service position is set in calculateGameState
    }

    public SRGameScore getGameScore() {
        return gameScore;
    }

    public SRConstGameOpportunity getGameOpportunity() {
        return gameOpportunity;
    }

    public SRTeamTennis getGameOpportunityTeam() {
        return gameOpportunityTeam;
    }

    public int getGameOpportunityCount() {
        return gameOpportunityCount;
    }

    public String getCourt() {
        return court;
    }

    /**
     * start must be non-null, since equals is called on it; a new start replaces both the start
     * and the duration.
     */
    void startBreakTime(Date start, int duration) {
        if (!start.equals(breakTimeStart)) {
            // repeated events for the same break start are ignored
            this.breakTimeStart = start;
            this.breakTimeDuration = duration;
        }
    }

    void stopBreakTime() {
        this.breakTimeStart = null;
        this.breakTimeDuration = 0;
    }

    /**
     * The break is treated as finished once the start in seconds plus breakTimeDuration is earlier
     * than the server time; e.g. a start of 1000 s with 90 s duration ends when the server time
     * passes 1090. Reading a finished break also clears the stored break.
     */
    public boolean isBreakTimeInProgress() {
        if (breakTimeStart != null) {
            final long servertime = SRConfigManager.getInstance().getServerTime().server;
            final boolean breaktimeFinished = (breakTimeStart.getTime()/1000 + breakTimeDuration) < servertime;
            if (breaktimeFinished) {
                // break time finished. Reset data
                breakTimeStart = null;
                breakTimeDuration = 0;
            }

            return !breaktimeFinished;
        }

        return false;
    }

    public boolean isSecondServe() {
        // A second serve is assumed when the latest event is a first serve fault.
        return getLastEvent() != null && getLastEvent().getTypeId() == SRConstEventTypes.EVENTTYPE_TENNIS_FIRST_SERVE_FAULT;
    }

    public boolean supportsTieBreaks() {
        return this.coverageTieBreakType > 0;
    }

    /**
     * Same rules as calculateGameState, but the deciding set is found from periodIndex, e.g. index
     * 2 in a three-set match, and tie-break games are read from that period's score; out-of-range
     * indexes give false.
     */
    public boolean isTieBreakPeriod(int periodIndex) {
        boolean isTieBreak = false;

        if (periodIndex >= 0 && periodIndex < getPeriods().size()) {
            SRMatchPeriod p = getPeriods().get(periodIndex);

            int numberOfSets = 0;
            if (tournament instanceof SRTournamentTennis) {
                numberOfSets = ((SRTournamentTennis) tournament).getNumberOFSets();
            }
            boolean isFifthSet = (numberOfSets > 0 && periodIndex >= (numberOfSets - 1));
            boolean tieBreakSupport = (isFifthSet && coverageTieBreakType == 1) || !isFifthSet;
            boolean superTieBreakSupport = (coverageTieBreakType == 7 || coverageTieBreakType == 10);
            boolean tieBreakInProgress = tieBreakSupport && p.getPeriodScore().getTeam1Int() >= 6 && p.getPeriodScore().getTeam2Int() >= 6;
            final boolean superTieBreakInProgress = superTieBreakSupport && isFifthSet;

            isTieBreak = tieBreakInProgress || superTieBreakInProgress;
        }
        return isTieBreak;
    }

    /**
     * Unlike isTieBreakPeriod, no score is checked: only a deciding-set index and a coverage type
     * of 7 or 10.
     */
    public boolean isSuperTieBreakPeriod(int periodIndex) {
        boolean isSuperTieBreak = false;

        if (periodIndex >= 0 && periodIndex < getPeriods().size()) {
            SRMatchPeriod p = getPeriods().get(periodIndex);

            int numberOfSets = 0;
            if (tournament instanceof SRTournamentTennis) {
                numberOfSets = ((SRTournamentTennis) tournament).getNumberOFSets();
            }
            boolean isFifthSet = (numberOfSets > 0 && periodIndex >= (numberOfSets - 1));

            boolean tieBreakSupport = (coverageTieBreakType == 7 || coverageTieBreakType == 10);
            isSuperTieBreak = tieBreakSupport && isFifthSet;
        }

        return isSuperTieBreak;
    }

    /**
     * Returns null unless the period is a tie-break period that has a point-flow group with at
     * least one item; the score is taken from the last item.
     */
    public SRGameScore getTieBreakScore(int periodIndex) {
        SRGameScore tieBreakScore = null;
        if (isTieBreakPeriod(periodIndex)) {
            if (pointFlowStructure != null) {
                SRPointFlowStructureGroup tieBreakGroup = null;
                // The loop does not break, so if several groups share the index, the last one
                // wins.
                for(SRPointFlowStructureGroup g : pointFlowStructure.getGroups()) {
                    if (g.getPeriodIndex() == periodIndex) {
                        tieBreakGroup = g;
                    }
                }

                if (tieBreakGroup != null) {
                    List<SRPointFlowStructureItem> itemsForGroup = pointFlowStructure.getItemsForGroup(tieBreakGroup);
                    SRPointFlowStructureItem finalItem = (itemsForGroup != null && !itemsForGroup.isEmpty()) ? itemsForGroup.get(itemsForGroup.size() - 1) : null;
                    if (finalItem != null) {
                        tieBreakScore = new SRGameScore(finalItem.getTeam1Score(), finalItem.getTeam2Score());
                    }
                }
            }
        }
        return tieBreakScore;
    }

    /**
     * Package-private access to the last opportunity stored by calculateGameState.
     */
    SRConstGameOpportunity getLastGameOpportunity() {
        return lastGameOpportunity;
    }
}
