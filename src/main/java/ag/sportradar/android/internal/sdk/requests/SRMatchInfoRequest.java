/*
 * Loads full details for one match together with its sport, category and tournament, and folds
 * each of those three into the shared cache. Each level is parsed, merged into the cached instance
 * if one exists or used as is, and then put back. The resulting cached objects feed the parsing of
 * the next level and of the match. Optional stadium and jersey data are attached to the parsed
 * match and also kept in fields, so workCompleted can pass them separately. On failure, the
 * callback gets whatever the cache holds for the match.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRMatchDetailsCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchTeamJerseys;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRStadium;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchInfoRequest extends SRJsonRequest
{
	private ISRMatchDetailsCallback mCallback;

	private int mMatchId;

	/**
	 * Holds the match parsed from this response, built on the cached sport, category and
	 * tournament; it stays null if parsing stops earlier.
	 */
	private SRMatch cachedMatch;
	/**
	 * These three stay null when the response has no "stadium" or "jerseys" key.
	 */
	private SRStadium stadium;
	private SRMatchTeamJerseys homeJerseys;
	private SRMatchTeamJerseys awayJerseys;

	public SRMatchInfoRequest(int matchId, ISRMatchDetailsCallback callback)
	{
		mCallback = callback;
		mMatchId = matchId;
	}

	@Override
	public String getSubIdent()
	{
		return "match_info";
	}

	@Override
	public String getUrl()
	{
		return "match_info/" + mMatchId;
	}

	@Override
	public boolean parseJSON(JSONObject obj)
	{
		boolean resSuper = super.parseJSON(obj);

		if (!resSuper)
			return false;

		try
		{
			JSONObject matchInfoItem = mDoc.getJSONObject(Constants.jsonData);

			// The order matters: the category is built on the cached sport, and the tournament
			// needs both the cached sport and the cached category.
			SRSport sport = new SRSport(matchInfoItem.getJSONObject("sport"));
			SRSport cachedSport = SRCacheManager.getInstance().get(SRSport.class, sport.getSportId());

			// merge the parsed sport into the cached one, if there is one
			if (cachedSport != null)
				cachedSport.merge(sport);
			else
				cachedSport = sport;

			// The put is unconditional, so a sport seen for the first time enters the cache as the
			// parsed instance.
			SRCacheManager.getInstance().put(cachedSport.getSportId(), cachedSport);

			SRCategory category = new SRCategory(matchInfoItem.getJSONObject("realcategory"), cachedSport);
			SRCategory cachedCategory = SRCacheManager.getInstance().get(SRCategory.class, category.getCategoryId());

			// merge the parsed category into the cached one, if there is one
			if (cachedCategory != null)
				cachedCategory.merge(category);
			else
				cachedCategory = category;

			SRCacheManager.getInstance().put(cachedCategory.getCategoryId(), cachedCategory);

			SRTournament tournament = SRModelFactory.parseTournament(matchInfoItem.getJSONObject("tournament"),
					cachedSport, cachedCategory);
			SRTournament cachedTournament = SRCacheManager.getInstance().get(SRTournament.class,
					tournament.getTournamentId());

			// merge the parsed tournament into the cached one, if there is one
			if (cachedTournament != null)
				cachedTournament.merge(tournament);
			else
				cachedTournament = tournament;

			SRCacheManager.getInstance().put(cachedTournament.getTournamentId(), cachedTournament);

			if (matchInfoItem.has("stadium"))
				stadium = new SRStadium(matchInfoItem.getJSONObject("stadium"), sport.getSportId());

			if (matchInfoItem.has("jerseys"))
			{
				JSONObject jerseyObject = matchInfoItem.getJSONObject("jerseys");
				// Once "jerseys" is present, both "home" and "away" are required; a missing side
				// throws, which skips the match parse and leaves cachedMatch null.
				homeJerseys = new SRMatchTeamJerseys(jerseyObject.getJSONObject("home"));
				awayJerseys = new SRMatchTeamJerseys(jerseyObject.getJSONObject("away"));
			}

			JSONObject jsonMatch = matchInfoItem.getJSONObject("match");

			cachedMatch = SRModelFactory.parseMatch(jsonMatch, mDob, cachedSport, cachedCategory, cachedTournament,
					true);

			// add the additional properties to the parsed match
			SRMatch.setAdditionalProperties(cachedMatch, stadium, homeJerseys, awayJerseys);
		}
		catch (JSONException e)
		{
			// Cache updates made before the error are kept, and the method still returns true.
			Log.e(Constants.SRSDK_LOG,
					"Exception in SRMatchInfoRequest for match " + mMatchId + ". Details: " + e.getMessage());
		}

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
		return "match";
	}

	@Override
	public int getContentId()
	{
		return mMatchId;
	}

	@Override
	public void workCompleted()
	{
		mCallback.matchInfoReceived(mDob, mMaxAge, mMatchId, this.response, this.cachedMatch, this.stadium,
				this.homeJerseys, this.awayJerseys);
	}

	@Override
	public void workFailed()
	{
		// The failure path reads everything from the cache by mMatchId; an uncached match yields
		// null for the match, stadium and both jersey sets.
		SRMatch failedMatch = SRCacheManager.getInstance().get(SRMatch.class, mMatchId);

		mCallback.matchInfoReceived(-1L, 10, mMatchId, this.response, failedMatch,
				(failedMatch == null ? null : failedMatch.getStadium()),
				(failedMatch == null ? null : failedMatch.getHomeJerseys()),
				(failedMatch == null ? null : failedMatch.getAwayJerseys()));
	}
}
