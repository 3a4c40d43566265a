/*
 * Keeps one match's data fresh for a single listener. The constructor requests the match info.
 * Tracking then uses one of three paths: polling for a live match, a list subscription for a match
 * not yet started, or a plain update listener otherwise. Every data callback is passed straight on
 * to the listener and also recorded as a ResponseResult with its max age. A one-second Handler
 * loop collects expired results whose type lies inside LIVE_UPDATE_FLAGS and reloads them in one
 * loadAdditionalData call. For soccer, ball coordinates are compared across event updates so that
 * each position is flagged as new or already seen.
 */
package ag.sportradar.android.sdk;

import ag.sportradar.android.internal.sdk.backend.SRBackendManager;
import ag.sportradar.android.internal.sdk.backend.SRExtConfiguration;
import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.interfaces.ISRMatchDetailsCallback;
import ag.sportradar.android.internal.sdk.requests.SRMatchInfoRequest;
import ag.sportradar.android.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.interfaces.ISRDataManager;
import ag.sportradar.android.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.android.sdk.interfaces.ISRMatchListener;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequestManager;
import ag.sportradar.android.sdk.models.SRBetMarket;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SREventSoccerBallCoordinate;
import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRLiveTableItem;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchLineups;
import ag.sportradar.android.sdk.models.SRMatchPhrase;
import ag.sportradar.android.sdk.models.SRMatchStat;
import ag.sportradar.android.sdk.models.SRMatchTableComparison;
import ag.sportradar.android.sdk.models.SRMatchTeamJerseys;
import ag.sportradar.android.sdk.models.SRPointFlowStructure;
import ag.sportradar.android.sdk.models.SRSoccerBallPosition;
import ag.sportradar.android.sdk.models.SRStadium;
import ag.sportradar.android.sdk.models.SRTournament;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SRMatchManager implements ISRMatchListCallback, ISRMatchListener {
    /* Bitmask of data types that are reloaded once their max age has expired */
    private static final int LIVE_UPDATE_FLAGS = 482;
    /**
     * Polling period of mUpdateRunnable in milliseconds.
     */
    private static final int UPDATE_TIMER_INTERVAL = 1000;
    /**
     * The runnable multiplies this by 1000, giving a 15000 ms threshold for the no-events check.
     */
    private static final int MAXIMUM_NO_EVENTS_UPDATE_INTERVAL = 15; //in seconds

    private Handler mUpdateHandler;
    private Runnable mUpdateRunnable;
    private boolean mPolling;

    /**
     * Never null after construction, because the constructor throws before anything is stored when
     * the listener is missing.
     */
    private ISRMatchListener mCallback;
    /**
     * Null until the cache lookup or matchInfoReceived provides a match. startTrackingMatch does
     * nothing while it is null.
     */
    private SRMatch mMatch;

    /**
     * Epoch milliseconds of the last events callback. A value of 0 keeps the no-events check off,
     * so that check only starts after the first events arrive.
     */
    private long lastEventsUpdate = 0;

    /**
     * Pending max-age entries. The runnable removes each one once it expires, whether or not the
     * entry causes a reload.
     */
    private List<ResponseResult> responseResults = new ArrayList<>();

    /**
     * Ball positions seen last, used to tell new positions from repeated ones. Null until soccer
     * coordinates arrive.
     */
    private List<SRSoccerBallPosition> currentBallCoordinates;

    /**
     * One received data type: its bit value, the time it arrived and its max age in seconds, which
     * the runnable multiplies by 1000.
     */
    private static class ResponseResult {
        private int type;
        private Date time;
        private int maxAge;

        private ResponseResult(int type, Date time, int maxAge) {
            this.type = type;
            this.time = time;
            this.maxAge = maxAge;
        }
    }

    public SRMatchManager(int matchId, ISRMatchListener callback, boolean startTracking, Context context, SRConfiguration cfg) throws SRException {
        if(callback == null) {
            Log.w(Constants.SRSDK_LOG, "Listener of type ISRMatchListener is null. "
                    + "Cannot start SRMatchManager for match id " + matchId + " with tracking " + startTracking);
            throw SRException.MATCHMANAGER_CALLBACK_MISSING;
        }

        mCallback = callback;
        // The Handler is bound to the constructing thread's Looper, so the update loop and its
        // access to responseResults run on that thread.
        mUpdateHandler = new Handler();
        // Only startTrackingMatch posts this runnable, and it does so only when mMatch is set, so
        // mMatch is non-null inside it.
        mUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                long time = (new Date()).getTime();
                int types = 0;
                for(Iterator<ResponseResult> iter = responseResults.iterator(); iter.hasNext();) {
                    ResponseResult rs = iter.next();
                    // An entry counts as expired 50 ms early. For example, one received at T with
                    // maxAge 10 fires once now >= T + 9950 ms.
                    if(rs.time.getTime() + (rs.maxAge * 1000) <= time + 50) {
                        // A type is reloaded only if every one of its bits is inside
                        // LIVE_UPDATE_FLAGS. An expired type 1 entry is simply removed.
                        if(((rs.type & LIVE_UPDATE_FLAGS) == rs.type)) {
                            Log.d(Constants.SRSDK_LOG, "MatchManager: Need to load " + rs.type + ", because of max age value " + rs.maxAge);
                            types |= rs.type;
                        }

                        iter.remove();
                    }
                }

                // After 15000 ms without events, types becomes 16 | 482 = 498. That value already
                // contains any bits collected above, so nothing is lost.
                if(lastEventsUpdate > 0 && (time - lastEventsUpdate >= MAXIMUM_NO_EVENTS_UPDATE_INTERVAL * 1000)) {
                    types = 16;
                    types |= LIVE_UPDATE_FLAGS;
                }

                boolean updated = types > 0;
                if(updated) {
                    Log.d(Constants.SRSDK_LOG, "MatchManager: Performing load request for types: " + types);
                    mMatch.loadAdditionalData(types);
                } else {
                    Log.d(Constants.SRSDK_LOG, "MatchManager: No update needed.");
                }

                // Reschedules itself, so the loop keeps running until stopTrackingMatch removes
                // the callback.
                mUpdateHandler.postDelayed(this, UPDATE_TIMER_INTERVAL);
            }
        };

        // Without an initialized SDK, only a minimal configuration is set up. The request below is
        // then built but not queued.
        boolean sdkRunning = SRSDK.isInitialized();
        if(!sdkRunning) {
            Log.d(Constants.SRSDK_LOG, "SRSDK not started. Initialising with minimum configuration.");
            SRExtConfiguration extConfig = new SRExtConfiguration(cfg);
            SRBackendManager.configureExtConfiguration(context, extConfig);

            SRConfigManager.setup(extConfig);
        }

        // Only matchInfoReceived handles data. The other callbacks of this request have empty
        // bodies.
        SRMatchInfoRequest request = new SRMatchInfoRequest(matchId, new ISRMatchDetailsCallback() {
            @Override
            public void matchInfoReceived(long loadCreatedTime, int maxAge, int matchId, String uniqueID, SRMatch match, SRStadium stadium, SRMatchTeamJerseys teamJerseysHome, SRMatchTeamJerseys teamJerseysAway) {
                mMatch = match;
                // The listener gets -1 as maxAge for this first delivery. The real max age is
                // recorded in responseResults below.
                mCallback.matchUpdateReceived(mMatch, -1);

                if(startTracking) {
                    try {
                        startTrackingMatch();
                    } catch(SRException e) {
                        Log.e(Constants.SRSDK_LOG, e.getMessage());
                    }
                }

                // Type 1 lies outside LIVE_UPDATE_FLAGS, so this entry expires without triggering
                // a reload.
                responseResults.add(new ResponseResult(1, new Date(), maxAge));
            }

            @Override
            public void matchEventsReceived(long loadCreatedTime, int maxAge, int matchId, String uniqueID, List<SREvent> matchEvents, SRPointFlowStructure pointFlowStructure) {

            }

            @Override
            public void matchEventsDeltaReceived(long loadCreatedTime, int maxAge, int matchId, String uniqueID, List<SREvent> events) {

            }

            @Override
            public void matchCommentsReceived(long loadCreatedTime, int maxAge, int matchId, String uniqueID, List<SRMatchPhrase> comments) {

            }

            @Override
            public void matchFunFactsReceived(long loadCreatedTime, int maxAge, int matchId, String uniqueID, List<SRMatchPhrase> funFact) {

            }

            @Override
            public void matchStatisticsReceived(long loadCreatedTime, int maxAge, int matchId, String uniqueID, List<SRMatchStat> statistics, Map<Integer, List<SRMatchStat>> periodStatistics, int[] periodDurations) {

            }

            @Override
            public void matchLineupsReceived(long loadCreatedTime, int maxAge, int matchId, String uniqueID, SRMatchLineups matchLineupsHome, SRMatchLineups matchLineupsAway) {

            }

            @Override
            public void matchTableSlice(long loadCreatedTime, int maxAge, int matchId, String uniqueID, SRMatchTableComparison tableComparison) {

            }

            @Override
            public void matchBetMarketsReceived(long loadCreatedTime, int maxAge, int matchId, String uniqueID, List<SRBetMarket> betMarkets) {

            }

            @Override
            public void liveTableReceived(long loadCreatedTime, int maxAge, int tournamentId, List<SRLiveTableItem> liveTable) {

            }
        });

        if(sdkRunning) {
            ISRNetworkRequestManager manager = SRSDK.getInstance().getNetworkRequestManager();
            manager.queueRequest(request);

            // A cached match, if present, lets tracking start before the queued request answers.
            // matchInfoReceived later replaces it.
            mMatch = SRCacheManager.getInstance().get(SRMatch.class, matchId);
        }
    }

    /**
     * Subscribes this manager to the data manager's match lists. Their full and partial updates
     * reach updateMatchFromMatches. Skipped while no data manager exists.
     */
    protected void subscribeToData() {
        ISRDataManager dataManager = SRDataManager.getInstance();
        if(dataManager != null) {
            dataManager.subscribeToData(this, 0);
        }
    }

    /**
     * Set once the list subscription exists, so a not-started match subscribes only once.
     * stopTrackingMatch clears it.
     */
    private boolean mAlreadySubscribed;

    /**
     * Does nothing without a match or while already polling, so repeated calls during polling do
     * not post the runnable twice.
     */
    public void startTrackingMatch() throws SRException {
        if(mMatch != null && !mPolling) {
            Log.d(Constants.SRSDK_LOG, "Starting tracking match " + mMatch.getMatchId());

            // 438 is 256 + 128 + 32 + 16 + 4 + 2. Bit 8 is added when both lineups are missing and
            // bit 64 for a live match. A live match without lineups therefore loads 438 | 8 | 64 =
            // 510.
            int type = 438;
            if(lineupsLoadRequired()) {
                type |= 8;
            }

            if(mMatch.isLiveMatch()) {
                type |= 64;
                mMatch.setMatchManagerFollowed(true);
            }

            if(mMatch.isLiveMatch()) {
                mPolling = true;
                mMatch.addUpdateListener(this);
                mUpdateHandler.postDelayed(mUpdateRunnable, UPDATE_TIMER_INTERVAL);
            } else {
                // A not-started match is watched through the list subscription, so
                // updateMatchFromMatches can start polling once it goes live. Any other status, or
                // a repeat call, registers a plain listener instead.
                if(mMatch.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED && !mAlreadySubscribed) {
                    subscribeToData();
                    mAlreadySubscribed = true;
                } else {
                    mMatch.addUpdateListener(this);
                }
            }

            // The initial load runs on every successful start, whichever path was taken above.
            mMatch.loadAdditionalData(type);
        }
    }

    /**
     * Also works when not polling: the follow flag, the listener and the list subscription are
     * reset in any case.
     * Clearing lastEventsUpdate disables the no-events check until new events arrive.
     */
    public void stopTrackingMatch() {
        if(mMatch != null) {
            Log.d(Constants.SRSDK_LOG, "Stopping tracking match " + mMatch.getMatchId());
            mMatch.setMatchManagerFollowed(false);
            mMatch.removeUpdateListener(this);

            if(mAlreadySubscribed) {
                ISRDataManager dataManager = SRDataManager.getInstance();
                if(dataManager != null) {
                    dataManager.unsubscribeFromData(this);
                }
                mAlreadySubscribed = false;
            }

            if(mPolling) {
                mPolling = false;
                mUpdateHandler.removeCallbacks(mUpdateRunnable);
                lastEventsUpdate = 0;
            }
        }
    }


    /**
     * True only when both lineups are null. If either one is present, the lineup load is skipped.
     */
    private boolean lineupsLoadRequired() {
        return mMatch.getHomeLineup() == null && mMatch.getAwayLineup() == null;
    }

    /**
     * Starts tracking once the followed match appears as live in the given matches
     */
    private void updateMatchFromMatches(List<SRMatch> matches) {
        if(mMatch != null) {
            for(SRMatch m : matches) {
                if(m.getMatchId() == mMatch.getMatchId()) {
                    // Only a live match that is not yet polled triggers a start. The loop stops at
                    // the first matching id.
                    if(m.isLiveMatch() && !mPolling) {
                        try {
                            startTrackingMatch();
                        } catch(SRException e) {
                            Log.e(Constants.SRSDK_LOG, e.getMessage());
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void fullUpdateReceived(List<SRMatch> fullUpdateMatches, SRException exception) {
        // Full and partial list updates feed the same check, and the exception argument is not
        // read.
        updateMatchFromMatches(fullUpdateMatches);
    }

    @Override
    public void partialUpdateReceived(List<SRMatch> partialUpdateMatches, SRException exception) {
        updateMatchFromMatches(partialUpdateMatches);
    }

    @Override
    public void matchEventsReceived(SRMatch match, int maxAge) {
        // Restarts the fifteen-second no-events window used by the runnable.
        lastEventsUpdate = (new Date()).getTime();
        mCallback.matchEventsReceived(match, maxAge);

        responseResults.add(new ResponseResult(16, new Date(), maxAge));

        // Only the first ball-coordinate event seeds currentBallCoordinates, and only while it is
        // null. Later full event lists do not reset it. Every seeded position is flagged as new.
        if(match.getSportId() == SRConstSports.SPORT_SOCCER) {
            for(SREvent event : match.getEvents()) {
                if(event instanceof SREventSoccerBallCoordinate && currentBallCoordinates == null) {
                    // The copied list holds the same position objects, so the flags set below are
                    // also visible through the event.
                    currentBallCoordinates = new ArrayList<>(((SREventSoccerBallCoordinate)event).getCoordinates());
                    for(SRSoccerBallPosition position : currentBallCoordinates) {
                        position.setNewPosition(true);
                    }
                }
            }
        }
    }

    @Override
    public void matchEventsUpdateReceived(SRMatch match, List<SREvent> eventsUpdate, int maxAge) {
        lastEventsUpdate = (new Date()).getTime();

        if(!eventsUpdate.isEmpty()) {
            if (match.getSportId() == SRConstSports.SPORT_SOCCER) {
                int sum = 0;
                SREventSoccerBallCoordinate updatedCoordinates = null;
                for (SREvent event : eventsUpdate) {
                    // Only the first ball-coordinate event in the update is used.
                    if(event instanceof SREventSoccerBallCoordinate && updatedCoordinates == null) {
                        updatedCoordinates = (SREventSoccerBallCoordinate)event;
                    }
                }

                if(updatedCoordinates != null) {
                    for(SRSoccerBallPosition position : updatedCoordinates.getCoordinates()) {
                        boolean isNew = true;
                        if(currentBallCoordinates != null) {
                            // Membership uses the positions' equals. For example, with seen
                            // positions [A, B] and an update [B, C], only C is flagged new, sum is
                            // 1, and the seen list becomes [B, C].
                            isNew = !currentBallCoordinates.contains(position);
                        }

                        position.setNewPosition(isNew);

                        if(isNew) {
                            sum++;
                        }
                    }

                    if(sum > 0) {
                        Log.d(Constants.SRSDK_LOG, "There are new ball position coordinates: " + sum);
                    }
                    currentBallCoordinates = new ArrayList<>(updatedCoordinates.getCoordinates());
                }

                // When the match has no ballspotting and this update carried no coordinates, the
                // seen positions are dropped. All positions in the next coordinates then count as
                // new.
                if(!match.hasBallspotting() && currentBallCoordinates != null && updatedCoordinates == null) {
                    currentBallCoordinates = null;
                }
            }
        }

        // Empty updates are not forwarded. They still reset lastEventsUpdate above and are still
        // recorded as type 64 below.
        if(!eventsUpdate.isEmpty()) {
            mCallback.matchEventsUpdateReceived(match, eventsUpdate, maxAge);
        }

        responseResults.add(new ResponseResult(64, new Date(), maxAge));
    }

    @Override
    public void matchStatisticsReceived(SRMatch match, int maxAge) {
        // Like the remaining callbacks, this forwards first and then records the type bit. Bit 2
        // is inside LIVE_UPDATE_FLAGS, so statistics are reloaded on expiry while polling.
        mCallback.matchStatisticsReceived(match, maxAge);
        responseResults.add(new ResponseResult(2, new Date(), maxAge));
    }

    @Override
    public void matchBetMarketsReceived(SRMatch match, long loadCreatedTime, int maxAge) {
        mCallback.matchBetMarketsReceived(match, loadCreatedTime, maxAge);
        responseResults.add(new ResponseResult(128, new Date(), maxAge));
    }

    @Override
    public void matchCommentaryReceived(SRMatch match, int maxAge) {
        mCallback.matchCommentaryReceived(match, maxAge);
        responseResults.add(new ResponseResult(32, new Date(), maxAge));
    }

    @Override
    public void matchUpdateReceived(SRMatch match, int maxAge) {
        mCallback.matchUpdateReceived(match, maxAge);
        responseResults.add(new ResponseResult(1, new Date(), maxAge));
    }

    @Override
    public void matchHead2HeadReceived(SRMatch match, int maxAge) {
        // Types 4 and 8 lie outside LIVE_UPDATE_FLAGS, so head-to-head and lineups are not
        // reloaded when they expire.
        mCallback.matchHead2HeadReceived(match, maxAge);
        responseResults.add(new ResponseResult(4, new Date(), maxAge));
    }

    @Override
    public void matchLineupsReceived(SRMatch match, int maxAge) {
        mCallback.matchLineupsReceived(match, maxAge);
        responseResults.add(new ResponseResult(8, new Date(), maxAge));
    }

    @Override
    public void liveTableReceived(SRTournament tournament, List<SRLiveTableItem> liveTable, int maxAge) {
        mCallback.liveTableReceived(tournament, liveTable, maxAge);
        responseResults.add(new ResponseResult(256, new Date(), maxAge));
    }
}
