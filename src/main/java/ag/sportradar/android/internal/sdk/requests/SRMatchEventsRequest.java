/*
 * Loads a match's timeline, either the full list of events or only a delta, and refreshes the
 * cached match when the timeline holds something newer than the cache knows. parseJSON parses the
 * embedded match but reuses the cached instance when there is one, and parses every event against
 * that instance. It merges the fresh match data only when at least one known event is newer than
 * the cached last event. For full timelines it also builds a point-flow structure from the events
 * for the match's sport. The partial-update flag set at construction picks the endpoint, the
 * traffic ident and which callback method is used on completion and on failure.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRMatchDetailsCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.internal.sdk.pointflow.SRPointFlowStructureFactory;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchTennis;
import ag.sportradar.android.sdk.models.SRPointFlowStructure;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchEventsRequest extends SRJsonRequest
{
	private int mMatchId;
	private SRSport sport;
	private SRTournament tournament;
	private SRCategory category;
	private ISRMatchDetailsCallback mCallback;
	private boolean mPartialUpdate = false; // indicates if this is request for full list of events or the partial
											// update

	private List<SREvent> events;
	/**
	 * Built only for full timelines; it stays null for delta requests.
	 */
	private SRPointFlowStructure pointFlowStructure;

	// false means full matchevents, true means match delta event
	public SRMatchEventsRequest(int matchId, ISRMatchDetailsCallback callback, SRSport sport, SRTournament tournament,
			SRCategory category, boolean partialUpdate)
	{
		mCallback = callback;
		mMatchId = matchId;
		this.sport = sport;
		this.tournament = tournament;
		this.category = category;
		mPartialUpdate = partialUpdate;

		events = new ArrayList<SREvent>();
	}

	@Override
	public String getSubIdent()
	{
		return null;
	}

	@Override
	public String getDataTrafficIdent()
	{
		// The traffic ident is the endpoint name without the match id.
		return mPartialUpdate ? "match_timelinedelta" : "match_timeline";
	}

	@Override
	public String getUrl()
	{
		// For match 42 this gives "match_timeline/42", or "match_timelinedelta/42" for a delta.
		String req = "match_timeline/";

		if (mPartialUpdate)
			req = "match_timelinedelta/";
		return req + mMatchId;
	}

	@Override
	public boolean parseJSON(JSONObject obj)
	{
		boolean resSuper = super.parseJSON(obj);

		if (!resSuper)
			return false;

		try
		{
			JSONObject jsonObject = mDoc.getJSONObject(Constants.jsonData);

			SRConstSports sportId = SRConstSports.parse(jsonObject.getJSONObject("match").getInt("_sid"));
			// The cache lookup uses the id from the response body, not mMatchId.
			int matchId = jsonObject.getJSONObject("match").getInt("_id");

			// prefer the already cached match over the freshly parsed one
			SRMatch match = null;
			SREvent lastEvent = null;

			boolean sendUpdate = false;

			// The cached match's last event is the baseline for deciding whether anything new
			// arrived. This method does not change that last event.
			SRMatch tmpLiveMatch = SRCacheManager.getInstance().get(SRMatch.class, matchId);

			if (tmpLiveMatch != null)
				lastEvent = tmpLiveMatch.getLastEvent();

			SRMatch parsedMatch = SRModelFactory.parseMatch(jsonObject.getJSONObject("match"), mDob, sport, category,
					tournament, false, false);

			// Events are attached to the cached instance when one exists, so callers see events
			// tied to the object kept in the cache.
			match = tmpLiveMatch != null ? tmpLiveMatch : parsedMatch;

			JSONArray jsonMatchEvents = jsonObject.getJSONArray("events");
			for (int i = 0; i < jsonMatchEvents.length(); i++)
			{
				SREvent event = SRModelFactory.parseEvent(jsonMatchEvents.getJSONObject(i), match);
				// For example, with a cached last event at 10:05, a known event at 10:07 sets
				// sendUpdate, while events at 10:00 or exactly 10:05 do not. Without a cached
				// match, lastEvent is null, so any known event triggers the update.
				if (event != null && event.getTypeId() != SRConstEventTypes.EVENTTYPE_UNKNOWN)
				{
					events.add(event);

					// if there is no last event, or an event is newer than the last event, the parsed match has to be
					// merged
					if ((lastEvent == null)
							|| ((event.getCreatedDateTime().compareTo(lastEvent.getCreatedDateTime()) > 0)))
					{
						sendUpdate = true;
					}
				}
			}

			// Without a newer event, the parsed match is discarded and the cache is left as it
			// was. When nothing was cached, match is the parsed match itself, and it is what gets
			// stored.
			if (sendUpdate)
			{
				// tennis matches use their own live merge
				if ((match instanceof SRMatchTennis) && (parsedMatch instanceof SRMatchTennis))
					((SRMatchTennis) match).mergeLiveMatch((SRMatchTennis) parsedMatch);
				else
					match.merge(parsedMatch);

				SRCacheManager.getInstance().put(match.getMatchId(),
						match); // store the merged match in the cache
			}

			// Uses the sport parsed from the response and only the events of this request.
			if (!mPartialUpdate)
				pointFlowStructure = SRPointFlowStructureFactory.buildForSport(sportId, this.events);

		}
		catch (JSONException e)
		{
			Log.e(Constants.SRSDK_LOG, "Exception in SRMatchEventsRequest for match " + mMatchId + ". Details: "
					+ e.getMessage());
		}

		// A JSON error keeps the events parsed so far and still returns true.
		return true;
	}

	@Override
	public boolean cancelable()
	{
		return true;
	}

	@Override
	public String getMainIdent()
	{
		return null;
	}

	@Override
	public int getContentId()
	{
		return 0;
	}

	@Override
	public void workCompleted()
	{
		if (mPartialUpdate)
			mCallback.matchEventsDeltaReceived(mDob, mMaxAge, mMatchId, this.response, this.events);
		else
			mCallback.matchEventsReceived(mDob, mMaxAge, mMatchId, this.response, this.events, pointFlowStructure);
	}

	@Override
	public void workFailed()
	{
		if (mPartialUpdate)
		{
			// A failed delta reports only the events this request parsed, with a date of -1 and a
			// max age of 10.
			mCallback.matchEventsDeltaReceived(-1L, 10, mMatchId, response, this.events);
		}
		else
		{
			// A failed full request prefers the cached match's events, copied into a new list, and
			// falls back to the events parsed here.
			SRMatch match = SRCacheManager.getInstance().get(SRMatch.class, mMatchId);

			Collection<SREvent> failedEvents = match == null || match.getEvents() == null ? this.events : match
					.getEvents();
			mCallback.matchEventsReceived(-1L, 10, mMatchId, response, new ArrayList<SREvent>(
					failedEvents), pointFlowStructure);
		}
	}

}
