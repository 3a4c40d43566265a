/*
 * Keeps one shared instance that queues network requests, caches their results and sends match
 * lists to callbacks subscribed per day offset (today is 0). Creating the instance queues today's
 * full feed. onDataReceived caches the list, may chain a pre-match odds request, and hands the
 * result to triggerFullCallbacks for that day's subscribers. Each full feed for today starts a
 * chain of partial updates posted through a Handler, and onPartialDataReceived continues that
 * chain or swaps it for a new full feed once the dob gap grows too large. Background and
 * foreground events stop and resume this polling, and the find methods first load sports when
 * soccer is not yet cached.
 */
package ag.sportradar.android.sdk;

import ag.sportradar.android.internal.sdk.cache.CachableSRMatchList;
import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.interfaces.ISRRequestFullUpdateCallback;
import ag.sportradar.android.internal.sdk.interfaces.ISRRequestPartialUpdateCallback;
import ag.sportradar.android.internal.sdk.interfaces.ISRRequestPreMatchOddsUpdateCallback;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamInfoCallback;
import ag.sportradar.android.internal.sdk.requests.SRBettingOddsRequest;
import ag.sportradar.android.internal.sdk.requests.SRCategoryRequest;
import ag.sportradar.android.internal.sdk.requests.SRFullFeedRequest;
import ag.sportradar.android.internal.sdk.requests.SRFullFeedUpdateRequest;
import ag.sportradar.android.internal.sdk.requests.SRMatchRequest;
import ag.sportradar.android.internal.sdk.requests.SRNationalTeamsRequest;
import ag.sportradar.android.internal.sdk.requests.SRSportRequest;
import ag.sportradar.android.internal.sdk.requests.SRTeamInfoRequest;
import ag.sportradar.android.internal.sdk.requests.SRTennisRankingRequest;
import ag.sportradar.android.internal.sdk.requests.SRTournamentListRequest;
import ag.sportradar.android.internal.sdk.requests.SRTournamentRequest;
import ag.sportradar.android.internal.sdk.requests.SRTournamentTeamsRequest;
import ag.sportradar.android.internal.sdk.requests.SRTournamentTreeRequest;
import ag.sportradar.android.internal.sdk.requests.SRUniqueTournamentRequest;
import ag.sportradar.android.sdk.enums.SRConstGender;
import ag.sportradar.android.sdk.enums.SRConstMatchOddType;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.enums.SRConstTennisTournamentType;
import ag.sportradar.android.sdk.interfaces.ISRDataCallback;
import ag.sportradar.android.sdk.interfaces.ISRDataManager;
import ag.sportradar.android.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.android.sdk.interfaces.ISRModelCallback;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequestManager;
import ag.sportradar.android.sdk.interfaces.ISRSingleDataCallback;
import ag.sportradar.android.sdk.interfaces.ISRTournamentListCallback;
import ag.sportradar.android.sdk.interfaces.ISRTournamentModelCallback;
import ag.sportradar.android.sdk.interfaces.ISRTournamentTeamsListener;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRCountry;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchOdd;
import ag.sportradar.android.sdk.models.SRPlayer;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRStadium;
import ag.sportradar.android.sdk.models.SRTeamBase;
import ag.sportradar.android.sdk.models.SRTeamJerseys;
import ag.sportradar.android.sdk.models.SRTeamTennis;
import ag.sportradar.android.sdk.models.SRTournament;
import ag.sportradar.android.sdk.models.SRTournamentStructure;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class implements the three request callback interfaces so that it can pass itself to full
 * feed, pre-match odds and partial update requests and receive their results.
 */
public class SRDataManager implements ISRDataManager, ISRRequestFullUpdateCallback, ISRRequestPreMatchOddsUpdateCallback, ISRRequestPartialUpdateCallback {

	/**
	 * The value is in milliseconds because it goes straight to Handler.postDelayed as the delay
	 * before the next partial request.
	 */
	private static final int PARTIAL_UPDATE_TIME = 10000; // 10 seconds
	/**
	 * This is compared with the gap between two dob values multiplied by 1000. For example, a full
	 * feed dob of 1000 stores 1,000,000, and a partial dob of 1300 gives 1,300,000, so the 300,000
	 * gap forces a new full feed.
	 */
	private static final long FULL_FEED_TIMEOUT = 300000; // 300 seconds
	/**
	 * This is compared with the wall-clock milliseconds between handleEnteredBackground and
	 * handleEnteredForeground.
	 */
	private static final long FULL_FEED_AFTER_APP_BACKGROUND_TIME = 20000; // 20 seconds
	/**
	 * stop clears this field, which lets the next start build a fresh instance with empty
	 * subscriber and event maps.
	 */
	private static ISRDataManager mInstance;
	
	private ISRNetworkRequestManager requestManager;
	/**
	 * This is never changed in this class and stays 0. It marks the day whose full feed drives
	 * polling and whose subscribers receive partial updates.
	 */
	private int mToday = 0;
	/**
	 * Maps event ids to the last event of each match in the previous partial response. The whole
	 * map is replaced on every non-null partial response.
	 */
	private Map<Long, SREvent> mLastEvents;
	/**
	 * This flag decides whether responses schedule another partial request. It also makes
	 * startPolling a no-op while polling is already on.
	 */
	private boolean mPolling = false;
	/**
	 * Holds -1 until today's first full feed answers. After that it holds that feed's dob times
	 * 1000, which is the baseline for FULL_FEED_TIMEOUT.
	 */
	private long mDob = -1;
	/**
	 * Holds 0 until the app first goes to background. A foreground call before that sees a huge
	 * gap and asks for a full feed, but that only has effect if polling was stopped.
	 */
	private long mEnteredBackgroundTime;	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, so the
	 * partial update runnable runs on that thread.
	 */
	private Handler mPartialUpdateHandler;
	private Runnable mPartialUpdateRunnable;
	private ISRRequestPartialUpdateCallback mPartialUpdateCallback;

	// Full feed callbacks are sent from Data Manager, not from Request handler
	private Hashtable<Integer, List<ISRMatchListCallback>> mFullFeedCallbacks;
	private long pvrOffset;
	
	/**
	 * The constructor is private, so instances come only from start. Its last step queues today's
	 * full feed.
	 */
	private SRDataManager(ISRNetworkRequestManager networkRequestManager) {
		requestManager = networkRequestManager;
		mPartialUpdateCallback = this;
		mFullFeedCallbacks = new Hashtable<Integer, List<ISRMatchListCallback>>();
		mLastEvents = new HashMap<Long, SREvent>();
		
		mPartialUpdateHandler = new Handler();
		mPartialUpdateRunnable = new Runnable() {
			
			@Override
			public void run() {
				// Each run builds a new request object, and the runnable does nothing else. The
				// next run is posted only when the response comes back through
				// onPartialDataReceived.
				SRFullFeedUpdateRequest request = new SRFullFeedUpdateRequest(mPartialUpdateCallback);
				requestManager.queueRequest(request);
			}
		};
		
		// mPolling is still false at this point, so the guard in startPolling passes and today's
		// full feed request is queued.
		startPolling(true);
	}
	
	/**
	 * Starts this module with the given network request manager and begins polling for today's matches.
	 * One should only call this method once per application lifecycle or once per module stop.
	 * 
	 * @param networkRequestManager ISRNetworkRequestManager component used for network requests
	 * @return Instance of SRDataManager configured and ready to use
	 */
	public static ISRDataManager start(ISRNetworkRequestManager networkRequestManager) {
		// This is double-checked creation. Once an instance exists, any networkRequestManager
		// passed to a later start call is ignored and the existing instance is returned.
		if(mInstance == null) {
			synchronized(SRDataManager.class) {
				if(mInstance == null) {
					mInstance = new SRDataManager(networkRequestManager);
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Stops polling and releases the current instance of this module.
	 * Use this method when you no longer need module. 
	 */
	public void stop() {
		Log.i(Constants.SRSDK_LOG, "ISRDataManager stop() called");
		// Cancels the pending partial runnable before dropping the instance. A request already
		// queued can still answer, but it will not schedule another one because mPolling is false.
		stopPolling();
		mInstance = null;
		Log.i(Constants.SRSDK_LOG, "ISRDataManager stoped");
	}

	/**
	 * Returns current instance of SRDataManager. You should call this to use data module.
	 * 
	 * @return ISRDataManager instance
	 */
	public static ISRDataManager getInstance() {
		Log.i(Constants.SRSDK_LOG, "ISRDataManager getInstance() called");
		if(mInstance == null) {
			Log.w(Constants.SRSDK_LOG, "ISRDataManager is not started, returning null");
		}
		return mInstance;
	}
		
	/**
	 * With fullFeed true, the partial chain restarts only when onDataReceived handles today's
	 * result. With fullFeed false, a partial request is posted after PARTIAL_UPDATE_TIME.
	 */
	private void startPolling(boolean fullFeed) {

		// Without this guard, a second call could queue a duplicate full feed or post the runnable
		// twice, which would run two partial chains side by side.
		if(!mPolling) {
			mPolling = true;
			if(fullFeed) {
				SRFullFeedRequest request = new SRFullFeedRequest(mToday, this);
				requestManager.queueRequest(request);
			} else {
				requestPartialUpdate();
			}
		}
	}

	private void stopPolling() {
		mPolling = false;
		
		// removeCallbacks drops every pending post of this runnable. A partial request the
		// runnable has already queued is not cancelled by this.
		mPartialUpdateHandler.removeCallbacks(mPartialUpdateRunnable);
	}
	
	private void requestPartialUpdate() {
		if(mPolling) {
			// Posts exactly one delayed run. The chain keeps going only if each response calls
			// this method again.
			mPartialUpdateHandler.postDelayed(mPartialUpdateRunnable, PARTIAL_UPDATE_TIME);
		}
	}
	
	/**
	 * Returns false only when the day has subscribers, no cached match list and no exception. Returns
	 * true when nobody is subscribed or the list or exception was delivered; an exception without a
	 * list comes with an empty list. A delivery goes to every subscriber of the day, not just the
	 * newest.
	 */
	private boolean triggerFullCallbacks(int day, SRException exception) {
		
		// Match list for this particular day has been received or error has occurred
		// Send event to all callbacks registered for this day
		if(mFullFeedCallbacks.containsKey(day)) {
			
			List<ISRMatchListCallback> callbackList = mFullFeedCallbacks.get(day);
			List<SRMatch> matches = null;
			// The lookup uses the same day key that onDataReceived uses for its put, so only a
			// list stored by a finished full feed is found here.
			CachableSRMatchList cachableSRMatchList = SRCacheManager.getInstance().get(CachableSRMatchList.class, day);
			if(cachableSRMatchList != null)
				matches = cachableSRMatchList.getMatches();
			
			// The false result tells subscribeToData that nothing has been delivered yet and that
			// a request may be needed.
			if(matches == null && exception == null) {
				return false;
			}
			
			for(ISRMatchListCallback callback : callbackList) {
				// An error without a list still reaches subscribers, with an empty list in place
				// of null.
				callback.fullUpdateReceived(matches != null ? matches : new ArrayList<SRMatch>(), exception);
			}
		}
		return true;
	}

	@Override
	public void subscribeToData(ISRMatchListCallback callback, int day) {

		Integer key = (Integer)day;
		List<ISRMatchListCallback> tmp;
		
		// Add new callback to callback list associated with this particular day
		// Trigger full update request on failed trigger
		
		if(mFullFeedCallbacks.containsKey(key)) {
			tmp = mFullFeedCallbacks.get(key);
		} else {
			tmp = new ArrayList<ISRMatchListCallback>();
		}

		// Subscribing the same callback twice for one day gives it every delivery twice.
		// Unsubscribing removes only one of the two entries.
		tmp.add(callback);
		// The put is only needed for a new list, since an existing list is changed in place.
		mFullFeedCallbacks.put(key, tmp);
		
		// If the day is already cached, the new subscriber is answered at once, and all earlier
		// subscribers of that day get the same list again.
		if(!triggerFullCallbacks(day, null)) {
			// Today is never requested here because polling already owns today's full feed, and
			// its result reaches subscribers when it arrives. Another day with no cached list
			// queues a request on every such subscribe, so two quick subscribes to day 1 queue two
			// requests.
			if(day != mToday) {
				SRFullFeedRequest request = new SRFullFeedRequest(day, this);
				requestManager.queueRequest(request);
			}
		}
	}

	@Override
	public void unsubscribeFromData(ISRMatchListCallback callback) {
		// The callback is removed from every day it was registered for. Lists left empty stay in
		// the map.
		for(Iterator<Map.Entry<Integer, List<ISRMatchListCallback>>> i = mFullFeedCallbacks.entrySet().iterator(); i.hasNext();) {
			 Map.Entry<Integer, List<ISRMatchListCallback>> entry = i.next();
			 if(entry.getValue().contains(callback)) {
				 entry.getValue().remove(callback);
			 }
		}
	}

	@Override
	public void handleEnteredBackground() {
		stopPolling();
		mEnteredBackgroundTime = System.currentTimeMillis();
	}

	@Override
	public void handleEnteredForeground() {
		
		boolean fullFeed = false;
		// Example: coming back after 25 seconds gives 25000 >= 20000 and a full feed, while coming
		// back after 5 seconds posts a partial request 10 seconds later.
		if(System.currentTimeMillis() - mEnteredBackgroundTime >= FULL_FEED_AFTER_APP_BACKGROUND_TIME) {
			fullFeed = true;
		}
		
		startPolling(fullFeed);
	}

	@Override
	public void listSports(final ISRDataCallback<SRSport> callback) {
		
		SRSportRequest request = new SRSportRequest(new ISRDataCallback<SRSport>() {
			@Override
			public void dataReceived(List<SRSport> sportList, long timestamp,
					SRException exception) {

				for (SRSport sport : sportList) {
					// Each sport is cached under its id before the caller is told. The find
					// methods test the soccer entry to decide whether sports still need loading.
					SRCacheManager.getInstance().put(sport.getSportId(), sport);	
				}
				
				callback.dataReceived(sportList, timestamp, exception);					
			}

		});
		requestManager.queueRequest(request);
	}

	@Override
	public void listCategoriesForSport(SRSport sport, final ISRDataCallback<SRCategory> callback) {
		SRCategoryRequest request = new SRCategoryRequest(sport, new ISRDataCallback<SRCategory>() {
			@Override
			public void dataReceived(List<SRCategory> categoryList,
					long timestamp, SRException exception) {

				for (SRCategory category : categoryList) {
					// Categories are cached under their id before the list goes to the caller's
					// callback.
					SRCacheManager.getInstance().put(category.getCategoryId(), category);					
				}
				
				callback.dataReceived(categoryList, timestamp, exception);					
			}
		});
		
		requestManager.queueRequest(request);
	}

	@Override
	public void listTournamentsForCategory(SRCategory category, final ISRTournamentListCallback callback) {
		SRTournamentListRequest request = new SRTournamentListRequest(category, new ISRTournamentListCallback() {

			@Override
			public void tournamentsReceived(List<SRTournament> tournaments,
					List<SRTournament> uniqueTournaments, SRException exception) {
				for (SRTournament tournament : tournaments) {
					// Only the regular tournaments are cached. The unique tournament list is
					// passed on without caching.
					SRCacheManager.getInstance().put(tournament.getTournamentId(),
							tournament);
				}

				callback.tournamentsReceived(tournaments, uniqueTournaments,
						exception);
			}
		});
		requestManager.queueRequest(request);
	}

	@Override
	public void listTeamsForTournament(SRTournament tournament, final ISRTournamentTeamsListener callback) {
		SRTournamentTeamsRequest request = new SRTournamentTeamsRequest(tournament, new ISRTournamentTeamsListener() {

			@Override
			public void teamsReceived(SRTournament tournament, List<SRTeamBase> teamList) {
				for (SRTeamBase teamBase : teamList) {
					// Teams are cached under their team uid before the caller's listener is
					// called.
					SRCacheManager.getInstance().put(teamBase.getTeamUid(), teamBase);
				}

				callback.teamsReceived(tournament, teamList);
			}
		});
		requestManager.queueRequest(request);
	}

	@Override
	public void listTournamentsStructure(ISRSingleDataCallback<SRTournamentStructure> callback) {
		// The caller's callback goes to the request directly, so nothing from this result is
		// cached.
		SRTournamentTreeRequest request = new SRTournamentTreeRequest(callback);
		requestManager.queueRequest(request);
	}

	@Override
	public void listNationalTeamsForSport(SRCountry country, SRSport sport, ISRDataCallback<SRTeamBase> callback) {
		SRNationalTeamsRequest request = new SRNationalTeamsRequest(country, sport, callback);
		requestManager.queueRequest(request);
	}

	@Override
	public void listTennisRanking(SRConstGender gender, SRConstTennisTournamentType tennisTournamentType, int count, ISRDataCallback<SRTeamTennis> callback) {
		SRTennisRankingRequest request = new SRTennisRankingRequest(gender, tennisTournamentType, count, callback);
		requestManager.queueRequest(request);	
	}

	@Override
	public void findMatchById(final int matchId, final ISRModelCallback<SRMatch> callback) {
		// The cached soccer sport is used as the marker that listSports has already filled the
		// sport cache.
		boolean sportsLoaded = false;
		if(SRCacheManager.getInstance() != null) {
			if(SRCacheManager.getInstance().get(SRSport.class, SRConstSports.SPORT_SOCCER) != null) {
				sportsLoaded = true;
			}
		}
		
		if(!sportsLoaded) {
			// The match request is queued only after the sports response, and it is queued even if
			// that response carried an exception.
			this.listSports(new ISRDataCallback<SRSport>() {
				
				@Override
				public void dataReceived(List<SRSport> dataList, long timestamp,
						SRException exception) {
					
					SRMatchRequest request = new SRMatchRequest(matchId, callback);
					requestManager.queueRequest(request);					
				}
			});
		} else {
			SRMatchRequest request = new SRMatchRequest(matchId, callback);
			requestManager.queueRequest(request);
		}
	}	

	@Override
	public void findTournamentById(final int tournamentId, final ISRTournamentModelCallback callback) {
		
		// A found tournament leads to a second request for its unique tournament, and the caller
		// receives both together. A null tournament is reported as (null, null) without that
		// second request.
		final ISRModelCallback<SRTournament> internalCallback = new ISRModelCallback<SRTournament>() {

			@Override
			public void modelReceived(final SRTournament tournament) {
				if(tournament != null) {
					SRUniqueTournamentRequest request = new SRUniqueTournamentRequest(tournament.getUniqeTournamentId(), tournament.getSport(), tournament.getCategory(), new ISRModelCallback<SRTournament>( ) {
						
						@Override
						public void modelReceived(
								SRTournament uniqueTournament) {
							callback.tournamentReceived(tournament, uniqueTournament);
						}
					});
					
					requestManager.queueRequest(request);
				} else {
					callback.tournamentReceived(null, null);
				}
				
			}
		};
		
		boolean sportsLoaded = false;
		if(SRCacheManager.getInstance() != null) {
			if(SRCacheManager.getInstance().get(SRSport.class, SRConstSports.SPORT_SOCCER) != null) {
				sportsLoaded = true;
			}
		}
		
		if(!sportsLoaded) {
			this.listSports(new ISRDataCallback<SRSport>() {
				
				@Override
				public void dataReceived(List<SRSport> dataList, long timestamp,
						SRException exception) {
					SRTournamentRequest request = new SRTournamentRequest(tournamentId, internalCallback);
					requestManager.queueRequest(request);					
				}
			});
		} else {
			SRTournamentRequest request = new SRTournamentRequest(tournamentId, internalCallback);
			requestManager.queueRequest(request);
		}
	}
	
	@Override
	public void findTeamById(final int teamId, final ISRModelCallback<SRTeamBase> callback) {
		// The request is built before the sports check, so the same object is queued either now or
		// after sports load. A squad result is ignored, and only the team from the info result is
		// forwarded.
		final SRTeamInfoRequest request = new SRTeamInfoRequest(teamId, new ISRTeamInfoCallback() {
			
			@Override
			public void teamSquadReceived(int teamId, List<SRPlayer> players) {
			}
			
			@Override
			public void teamInfoReceived(SRTeamBase team, SRPlayer manager,
					SRTeamJerseys teamJerseys, SRStadium stadium,
					List<SRTournament> tournaments) {
				callback.modelReceived(team);
			}
		});
		
		boolean sportsLoaded = false;
		if(SRCacheManager.getInstance() != null) {
			if(SRCacheManager.getInstance().get(SRSport.class, SRConstSports.SPORT_SOCCER) != null) {
				sportsLoaded = true;
			}
		}
		
		if(!sportsLoaded) {
			this.listSports(new ISRDataCallback<SRSport>() {
				
				@Override
				public void dataReceived(List<SRSport> dataList, long timestamp,
						SRException exception) {
					requestManager.queueRequest(request);					
				}
			});
		} else {
			requestManager.queueRequest(request);
		}
	}
	
	@Override
	public void onDataReceived(long dob, int day, String response, List<SRMatch> matches, SRException exception) {

		// Handle full update callbacks
		if(day == mToday) {
			mDob = dob * 1000;
			// Only today's full feed starts partial polling, and only while polling is on. The
			// first partial request therefore goes out 10 seconds after today's list arrives.
			if(mPolling) {
				requestPartialUpdate();
			}
		}
		
		// Store received matches in cache
		SRCacheManager.getInstance().put(day, new CachableSRMatchList(matches, day));
		
		// Request pre match odds only if user has set it to get odds
		if(day >= 0 && SRConfigManager.getInstance().getConfiguration().getPreMatchOddsBookmaker() != null  && exception == null) {
			
			// Request pre match odds
			SRBettingOddsRequest request = new SRBettingOddsRequest(day, this);
			// Delivery waits until onPreMatchOddsReceived has merged the odds. This path is taken
			// only for day >= 0 with a bookmaker configured and no exception, and past days or
			// failed feeds go straight to subscribers.
			requestManager.queueRequest(request);
		} else {
			// Trigger full update callbacks
			triggerFullCallbacks(day, exception);
		}
	}
	
	@Override
	public void onPreMatchOddsReceived(long dob,
			int day,
			Map<Integer, Map<SRConstMatchOddType, SRMatchOdd>> preMatchOdds,
			SRException exception) {
		
		List<SRMatch> matches = null;
		// The list is read back from the cache, and the odds are set on those same match objects,
		// so later cache readers also see the odds.
		CachableSRMatchList cachableSRMatchList = SRCacheManager.getInstance().get(CachableSRMatchList.class, day);
		if(cachableSRMatchList != null)
			matches = cachableSRMatchList.getMatches();
		
		// Merge pre match odds with matches
		if(matches != null) {
			for(SRMatch match : matches) {
				// Odds are matched to matches by match id. A match with no entry keeps the odds it
				// already had.
				Map<SRConstMatchOddType, SRMatchOdd> mOdds = preMatchOdds.get(match.getMatchId());
				if(mOdds != null)
					match.setPreMatchOdds(mOdds);
			}
		}
			
		// Send data to callbacks
		triggerFullCallbacks(day, exception);		
	}

	@Override
	public void onPartialDataReceived(long dob, String response, List<SRMatch> matches, SRException exception) {

		// Request a new full feed once the partial feed has drifted too far from the last one
		long actualDob = dob * 1000;
		// stopPolling clears mPolling first, so the guard in startPolling lets the new full feed
		// through. Its response then sets a new mDob baseline and restarts partial polling.
		if(mPolling && (actualDob - mDob) >= FULL_FEED_TIMEOUT) {
			stopPolling();
			startPolling(true);
		} else {
			if(mPolling) {
				requestPartialUpdate();
			}			
		}
		
		// Handle partial update callbacks
		
		if(matches == null) {
			Log.w(Constants.SRSDK_LOG, "SRDataManager null received instead of list of matches, ignoring this response...");
			// Rescheduling has already happened above, so a null response does not break the
			// polling chain.
			return;
		}
		
		// Only matches whose last event hasn't been seen in the previous update are passed on
		List<SRMatch> newMatches = new ArrayList<SRMatch>();
		Map<Long, SREvent> newEvents = new HashMap<Long, SREvent>();
		for(SRMatch m : matches) {
			if(m.getLastEvent() != null) {
				Long key = (long)m.getLastEvent().getEventId(); 
				newEvents.put(key, m.getLastEvent());
				// Example: the previous response had last events 5 and 7, and the current one has
				// 7 and 9. Only the match whose last event is 9 is passed on, and the map becomes
				// {7, 9}. Matches with no last event are never passed on.
				if(!mLastEvents.containsKey(key)) {
					newMatches.add(m);
				}
			}
		}
		
		mLastEvents.clear();
		// The map is replaced rather than merged, so an event that drops out of one response and
		// comes back in the next counts as new again.
		mLastEvents.putAll(newEvents);		
		
		if(newMatches.size() == 0) {
			return;
		}
		
		// Partial updates go only to today's subscribers, so callbacks for other days never
		// receive them.
		if(mFullFeedCallbacks.containsKey(mToday)) {
			for(ISRMatchListCallback callback : mFullFeedCallbacks.get(mToday)) {
				callback.partialUpdateReceived(newMatches, exception);
			}
		}
	}
	
	public long getPvrOffset() {
		return pvrOffset;
	}
	
	public void setPvrOffsetBasedOnEvent(SREvent event) {
	}
	
	public void resetPvrOffset(SRMatch match) {
	}
}
