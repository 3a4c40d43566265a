package ag.sportradar.android.sdk;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.interfaces.ISRDataManager;
import ag.sportradar.android.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.android.sdk.interfaces.ISRMatchListFilter;
import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRMatch;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents list of matches. 
 * One can pass {@link ISRMatchListFilter} implementation if needed to get filtered list of matches.
 */
public class SRMatchList {

	/**
	 * Collects full updates for every day in the range and sends one merged, filtered list to
	 * mCallback.
	 */
	private ISRMatchListCallback mCallback;
	private ISRMatchListCallback mInternalCallback;
	private List<SRMatch> matchesRequestsCache;
	private ISRMatchListFilter mMatchFilter;
	private int mStartDay = 0;
	private int mEndDay = 0;
	/**
	 * Days whose full update has not come in yet in the current round.
	 */
	private int remainingRequests;
	
	/**
	 * Constructor for general purpose matches
	 * 
	 * @param callback Callback that is used for receiving updates
	 * @param matchFilter Filter for list of matches. You can pass null for no filtering
	 * @param startDay Starting day. Today is 0, yesterday is -1, tomorrow 1... 
	 * @param endDay End day. Today is 0, yesterday is -1, tomorrow 1
	 */
	public SRMatchList(ISRMatchListCallback callback, ISRMatchListFilter matchFilter, int startDay, int endDay) {
		matchesRequestsCache = new ArrayList<SRMatch>();
		mCallback = callback;
		mMatchFilter = matchFilter;
		mStartDay = startDay;
		mEndDay = endDay;
		remainingRequests = 0;
		
		mInternalCallback = new ISRMatchListCallback() {
			
			@Override
			public void fullUpdateReceived(List<SRMatch> matches,
					SRException exception) {
				// Example: days -1 to 1 start at 3, and the third update delivers all three lists
				// at once. After a reset the count is 0, so a later update for any one day is
				// delivered alone. Only the last exception is passed on.
				remainingRequests -= 1;
				matchesRequestsCache.addAll(matches);
				if(remainingRequests <= 0) {
					// Copied because the cache is cleared next and filterMatches returns its input
					// when there is no filter.
					mCallback.fullUpdateReceived(filterMatches(new ArrayList<SRMatch>(matchesRequestsCache)), exception);
					matchesRequestsCache.clear();
					remainingRequests = 0;
				}
			}
			
			@Override
			public void partialUpdateReceived(List<SRMatch> matches,
					SRException exception) {
				List<SRMatch> filteredMatches = filterMatches(matches );
				// A partial update that the filter empties is not forwarded.
				if(filteredMatches.size() < 1) {
					Log.i(Constants.SRSDK_LOG, "Partial update filter didn't return any matches, ignoring partial update request.");
				} else {
					mCallback.partialUpdateReceived(filteredMatches, exception);	
				}
			}
		};
		
		// User may pass swapped starting and ending days, so make sure that start day is not bigger then end day
		if(mStartDay > mEndDay) {
			int tmp = mEndDay;
			mEndDay = mStartDay;
			mStartDay = tmp;
		}	
		
		makeFullUpdateRequest();
	}
	
	/**
	 * This will remove all subscriptions done to SRDataManager singleton
	 */
	public void destroy() {
		// Unsubscribes from every day in one call.
		ISRDataManager sdkManager = SRDataManager.getInstance();
		if(sdkManager != null) {
			sdkManager.unsubscribeFromData(mInternalCallback);
		}
	}
	
	private List<SRMatch> filterMatches(List<SRMatch> matches) {
		List<SRMatch> filteredMatches = matches;
		// With no filter or a null list, the same list object is returned.
		if(matches != null && mMatchFilter != null) {
			filteredMatches = new ArrayList<SRMatch>();
			for(SRMatch m : matches) {
				if(mMatchFilter.filterMatch(m)) {
					filteredMatches.add(m);
				}
			}
		}		
		return filteredMatches;
	}
	
	private void makeFullUpdateRequest() {
		
		matchesRequestsCache.clear();
		// Set before subscribing because subscribeToData may call back at once from the cache. If
		// every day is cached, mCallback fires before the constructor returns.
		remainingRequests = mEndDay - mStartDay + 1;
		
		ISRDataManager sdkManager = SRDataManager.getInstance();
		for(int day = mStartDay; day <= mEndDay; day++) {
			if(sdkManager != null) {
				sdkManager.subscribeToData(mInternalCallback, day);	
			} else {
				// Without a manager each day reports an empty list with INVALID_RESPONSE, so
				// mCallback still fires once after the last day.
				mInternalCallback.fullUpdateReceived(new ArrayList<SRMatch>(), SRException.INVALID_RESPONSE);
			}
		}
	}
}
