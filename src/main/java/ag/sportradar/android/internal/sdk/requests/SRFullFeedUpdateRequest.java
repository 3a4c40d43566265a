/*
 * Fetches a feed of recent events across many matches and attaches each accepted event to its
 * match in the shared SRCacheManager cache. parseJSON walks the data array and drops items whose
 * sport is unknown or that the backend filter rejects. For each remaining item it finds the match,
 * either by merging an embedded match object into the cached one or by looking the match up by id,
 * then parses the event and may advance the match's last event. Each match that gets a known-type
 * event is put back into the cache and collected, and workCompleted or workFailed hands that list
 * to the partial-update callback. Events whose match is not already cached are skipped, so this
 * request only updates matches loaded earlier.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.backend.SRBackendManager;
import ag.sportradar.android.internal.sdk.backend.SRExtConfiguration;
import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRRequestPartialUpdateCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRFullFeedUpdateRequest extends SRJsonRequest
{
	/**
	 * Matches touched by this feed, in feed order; a match is added once per accepted event, so
	 * the same match can appear several times.
	 */
	private List<SRMatch> matches;

	/**
	 * Receives the collected matches both on completion and on failure.
	 */
	private ISRRequestPartialUpdateCallback mCallback;

	public SRFullFeedUpdateRequest(ISRRequestPartialUpdateCallback callback)
	{
		mCallback = callback;
		matches = new ArrayList<SRMatch>();
	}

	@Override
	public String getSubIdent()
	{
		return null;
	}

	@Override
	public String getUrl()
	{
		// No id is appended because the feed covers every match; getDataTrafficIdent reuses this
		// value.
		return "event_get";
	}

	@Override
	public boolean parseJSON(JSONObject obj)
	{
		// If the base parse fails, nothing is collected and false is returned.
		boolean resSuper = super.parseJSON(obj);

		if (!resSuper)
			return false;
		try
		{
			JSONArray jsonStats = mDoc.getJSONArray(Constants.jsonData);
			int sportId;
			int tournamentId;
			int categoryId;
			SRMatch cachedMatch;
			SREvent e;
			// A null filter lets every item with a known sport through; otherwise sport, category
			// and tournament ids must all pass.
			SRExtConfiguration.Filter filter = ((SRBackendManager) SRSDK.getInstance().getBackendManager())
					.getFilter();

			for (int i = 0; i < jsonStats.length(); i++)
			{
				JSONObject statItem = jsonStats.getJSONObject(i);
				// All four ids are required. A missing key throws JSONException, which ends the
				// loop at that item, keeps the matches collected so far and still returns true.
				sportId = statItem.getInt("_sid");
				categoryId = statItem.getInt("_rcid");
				tournamentId = statItem.getInt("_tid");
				int matchId = statItem.getInt("matchid");

				// filter and parsing
				if ((SRConstSports.parse(sportId) != SRConstSports.SPORT_UNKNOWN)
						&& ((filter == null) || (filter.testSportId(sportId) && filter.testCategoryId(categoryId) && filter
								.testTournamentId(tournamentId))))
				{
					if (statItem.has("match")) // when only the key to the match is sent, the cache is checked
					{
						// A sport missing from the cache aborts the whole parse with false,
						// including any items that follow. Category and tournament are passed on
						// even when they are null.
						SRSport sport = SRCacheManager.getInstance().get(SRSport.class, sportId);
						if (sport == null)
							return false;

						SRCategory category = SRCacheManager.getInstance().get(SRCategory.class, categoryId);
						SRTournament tournament = SRCacheManager.getInstance().get(SRTournament.class, tournamentId);

						SRMatch match = SRModelFactory.parseMatch(statItem.getJSONObject("match"), mDob, sport,
								category, tournament, false, false);

						// a parsed match is only merged into an already cached one
						cachedMatch = SRCacheManager.getInstance().get(SRMatch.class, match.getMatchId());

						// An embedded match whose id is not cached is dropped here without a log
						// entry, unlike the id lookup branch below.
						if (cachedMatch != null)
							cachedMatch.merge(match);
						else
							continue;
					}
					else
					{
						cachedMatch = SRCacheManager.getInstance().get(SRMatch.class, matchId);
					}

					if (cachedMatch == null)
					{
						Log.w(Constants.SRSDK_LOG,
								"Ignoring event because match for this event wasn't found in cache (Match id - "
										+ matchId + ").");
						continue;
					}

					// Only events that parse and have a known type change the match; all other
					// items leave it untouched.
					e = SRModelFactory.parseEvent(statItem, cachedMatch);
					if (e != null && e.getTypeId() != SRConstEventTypes.EVENTTYPE_UNKNOWN)
					{
						// The comparison is strict. For example, with a cached last event at 1000
						// ms, an event at 1500 ms replaces it, while one at 1000 ms is logged and
						// ignored.
						if ((cachedMatch.getLastEvent() == null)
								|| (cachedMatch.getLastEvent().getCreatedDateTime().getTime() < e.getCreatedDateTime()
										.getTime()))
						{
							cachedMatch.setLastEvent(e);
						}
						else
						{
							Log.w(Constants.SRSDK_LOG,
									"Last event not set, due to create date time. Details: match ("
											+ cachedMatch.getMatchId() + "), event (" + e.getEventId() + "): "
											+ e.getCreatedDateTime().getTime() + ", "
											+ cachedMatch.getLastEvent().getCreatedDateTime().getTime());
						}

						// The match is stored and collected even when its last event was not
						// replaced.
						SRCacheManager.getInstance().put(cachedMatch.getMatchId(), cachedMatch);
						matches.add(cachedMatch);
					}
				}
			}
		}
		catch (JSONException ex)
		{
			Log.e(Constants.SRSDK_LOG, "Error in SRFullFeedUpdateRequest. Details: " + ex.getMessage());
		}

		// A JSON error still yields true, with the partial list.
		return true;

	}

	@Override
	public boolean cancelable()
	{
		return false;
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
		mCallback.onPartialDataReceived(mDob, this.response, matches, mException);
	}

	@Override
	public String getDataTrafficIdent()
	{
		return getUrl();
	}

	@Override
	public void workFailed()
	{
		// A date of -1 marks the failure path.
		mCallback.onPartialDataReceived(-1L, this.response, matches, mException);
	}

}
