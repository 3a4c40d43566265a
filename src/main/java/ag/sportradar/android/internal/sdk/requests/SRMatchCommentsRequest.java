/*
 * Loads the commentary phrases for one match and passes them to the match-details callback.
 * parseJSON gets the match from an embedded match object when the response has one, otherwise from
 * the cache, and wraps each phrase of the array named by getJsonTag together with that match. The
 * list, match id, callback and tag lookup are protected, so a subclass can reuse the same parsing
 * against another endpoint and array.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRMatchDetailsCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchPhrase;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get comments for one match
 * 
 */
public class SRMatchCommentsRequest extends SRJsonRequest
{

	/**
	 * Protected so subclasses can build their URL and callbacks from it.
	 */
	protected int mMatchId;
	protected ISRMatchDetailsCallback mCallback;
	protected List<SRMatchPhrase> comments;

	/**
	 * The sport, tournament and category are only used when the response embeds a match object.
	 */
	private SRSport sport;
	private SRTournament tournament;

	private SRCategory category;

	public SRMatchCommentsRequest(int matchId, SRSport sport, SRTournament tournament, SRCategory category,
			ISRMatchDetailsCallback callback)
	{
		mCallback = callback;
		mMatchId = matchId;
		this.sport = sport;
		this.tournament = tournament;
		this.category = category;
		// Starts empty, so the callbacks receive a list even if parsing stops early.
		this.comments = new ArrayList<SRMatchPhrase>();
	}

	@Override
	public String getSubIdent()
	{
		return "match_phrases";
	}

	@Override
	public String getUrl()
	{
		return "match_phrases/" + mMatchId;
	}

	@Override
	public boolean parseJSON(JSONObject obj)
	{
		boolean resSuper = super.parseJSON(obj);

		if (!resSuper)
			return false;

		try
		{
			JSONObject commentsJSON = mDoc.getJSONObject(Constants.jsonData);

			SRMatch match;
			// An embedded match takes precedence. Without one, the cached match is used, which is
			// null if the match was never cached.
			if (commentsJSON.has("match"))
				match = SRModelFactory.parseMatch(commentsJSON.getJSONObject("match"), mDob, sport, category,
						tournament);
			else
				match = SRCacheManager.getInstance().get(SRMatch.class, mMatchId);

			// The array name comes from getJsonTag, so subclasses can read a different array with
			// this same loop.
			JSONArray jsonPhrase = commentsJSON.getJSONArray(getJsonTag());

			for (int i = 0; i < jsonPhrase.length(); i++)
			{
				SRMatchPhrase phrase = new SRMatchPhrase(jsonPhrase.getJSONObject(i), match);
				comments.add(phrase);
			}

		}
		catch (JSONException e)
		{
			// Phrases added before the error are kept, and the method still returns true.
			Log.e(Constants.SRSDK_LOG, "Exception while parsing match phrases for " + mMatchId + ". Details: "
					+ e.getMessage());
		}

		return true;

	}

	protected String getJsonTag()
	{
		return "phrases";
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
		mCallback.matchCommentsReceived(mDob, mMaxAge, mMatchId, this.response, comments);
	}

	@Override
	public void workFailed()
	{
		// The failure path reports a date of -1 and a max age of 10, with whatever phrases were
		// parsed.
		mCallback.matchCommentsReceived(-1L, 10, mMatchId, this.response, comments);
	}

}
