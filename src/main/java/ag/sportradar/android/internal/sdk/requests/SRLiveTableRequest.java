/*
 * Loads the live standings table for one tournament and hands its rows to the tournament callback.
 * parseJSON turns each entry of the "tablerows" array into an SRLiveTableItem, in server order.
 * workCompleted passes that list on, while workFailed prefers the table already held by the cached
 * tournament and falls back to what this request parsed.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRTournamentCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRLiveTableItem;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRLiveTableRequest extends SRJsonRequest
{

	private ISRTournamentCallback mCallback;
	private int mTournamentId;

	/**
	 * Stays null until parseJSON reaches the data object, so the callbacks can receive null if the
	 * base parse fails or the data object is missing.
	 */
	private List<SRLiveTableItem> liveTableItems;

	public SRLiveTableRequest(int tournamentId, ISRTournamentCallback callback)
	{
		mTournamentId = tournamentId;
		mCallback = callback;
	}

	@Override
	public String getSubIdent()
	{
		return "tournament_livetable/";
	}

	@Override
	public String getUrl()
	{
		// For tournament 17 this gives "tournament_livetable/17"; getSubIdent returns the same
		// prefix without the id.
		return "tournament_livetable/" + mTournamentId;
	}

	@Override
	public boolean parseJSON(JSONObject obj)
	{

		boolean supAnswer = super.parseJSON(obj);
		if (!supAnswer)
			return false;

		try
		{
			JSONObject jsonData = mDoc.getJSONObject(Constants.jsonData);

			// The list is created before the rows are read, so a missing "tablerows" array still
			// leaves an empty list rather than null.
			liveTableItems = new ArrayList<SRLiveTableItem>();

			JSONArray jsonLiveTableItems = jsonData.getJSONArray("tablerows");
			// A malformed row stops the loop, but the rows added before it are kept.
			for (int i = 0; i < jsonLiveTableItems.length(); i++)
			{
				JSONObject tableRow = jsonLiveTableItems.getJSONObject(i);

				SRLiveTableItem liveTableItem = new SRLiveTableItem(tableRow);
				liveTableItems.add(liveTableItem);
			}
		}
		catch (JSONException ex)
		{
			Log.e(Constants.SRSDK_LOG,
					"Exception in SRLiveTableRequest for tournament " + mTournamentId + ". Details: " + ex.getMessage());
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
		return "tournament";
	}

	@Override
	public int getContentId()
	{
		// Paired with the main ident "tournament", this identifies the content by tournament id.
		return mTournamentId;
	}

	@Override
	public void workCompleted()
	{
		mCallback.liveTableReceived(mTournamentId, liveTableItems);
	}

	@Override
	public void workFailed()
	{
		// The cached table is used only when the tournament is cached and its items are non-null.
		SRTournament tournament = SRCacheManager.getInstance().get(SRTournament.class, mTournamentId);

		mCallback.liveTableReceived(
				mTournamentId,
				((tournament != null) && (tournament.getLiveTableItems() != null) ? tournament.getLiveTableItems()
						: liveTableItems));
	}

}
