/*
 * Reuses the comments request's parsing to fetch a match's fun facts instead. It switches the
 * endpoint and sub ident to "match_funfacts", reads the "facts" array in place of "phrases", and
 * reports through matchFunFactsReceived. The results end up in the inherited comments list.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.interfaces.ISRMatchDetailsCallback;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;

/**
 * Get fun facts for one match
 * 
 */
public class SRMatchFunFactsRequest extends SRMatchCommentsRequest
{

	public SRMatchFunFactsRequest(int matchId, SRSport sport, SRTournament tournament, SRCategory category,
			ISRMatchDetailsCallback callback)
	{
		super(matchId, sport, tournament, category, callback);
	}

	@Override
	public String getSubIdent()
	{
		return "match_funfacts";
	}

	@Override
	protected String getJsonTag()
	{
		// Read by the inherited parseJSON when it picks the array to loop over.
		return "facts";
	}

	@Override
	public String getUrl()
	{
		return "match_funfacts/" + mMatchId;
	}

	@Override
	public boolean cancelable()
	{
		return true;
	}

	@Override
	public void workCompleted()
	{
		mCallback.matchFunFactsReceived(mDob, mMaxAge, mMatchId, this.response, comments);
	}

	@Override
	public void workFailed()
	{
		// Failure reports a date of -1 and a max age of 10, with whatever facts were parsed.
		mCallback.matchFunFactsReceived(-1L, 10, mMatchId, this.response, comments);
	}

}
