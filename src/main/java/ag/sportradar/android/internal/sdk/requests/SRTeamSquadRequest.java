/*
 * Fetches a team's squad and hands it to an ISRTeamInfoCallback as a list of players. parseJSON
 * first builds a map from player id to that player's roles, then creates one player object per
 * entry in "players", attaching its roles, caching it and appending it to mPlayers. Soccer squads
 * get SRPlayerSoccer objects and other sports plain SRPlayer. workCompleted delivers mPlayers;
 * workFailed prefers a squad already held by a cached SRTeam and falls back to mPlayers.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamInfoCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRPlayer;
import ag.sportradar.android.sdk.models.SRPlayerRole;
import ag.sportradar.android.sdk.models.SRPlayerSoccer;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTeam;
import ag.sportradar.android.sdk.models.SRTeamBase;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRTeamSquadRequest extends SRJsonRequest {
	private ISRTeamInfoCallback mCallback;
	private int mTeamUid;
	/**
	 * Filled only by parseJSON and read by both callbacks, so it stays empty when parsing stops
	 * early and holds the players parsed so far when a JSONException interrupts the loop.
	 */
	private List<SRPlayer> mPlayers;
	
	public SRTeamSquadRequest(int teamUid, ISRTeamInfoCallback callback) {
		mTeamUid = teamUid;
		mCallback = callback;
		mPlayers = new ArrayList<SRPlayer>();
	}
	
	@Override
	public boolean parseJSON(JSONObject result) {
		if (!super.parseJSON(result))
			return false;
		try {
			// An array under the data key is treated as "no squad": parsing succeeds and the
			// callback later gets an empty list.
			if(mDoc.get(Constants.jsonData) instanceof JSONArray){
				return true;
			}
			JSONObject data = mDoc.getJSONObject(Constants.jsonData);
			JSONObject team = data.getJSONObject("team");
			// The sport comes from the cache by the team's "_sid", so the branch between soccer
			// and other players depends on that sport already being cached.
			SRSport sport = SRCacheManager.getInstance().get(SRSport.class, team.getInt("_sid"));

			
			//Parsing all player roles, so they can be placed in Player parsing
			SparseArray<List<SRPlayerRole>> rolesMap = new SparseArray<>(); 
			JSONObject rolesJson = data.getJSONObject("roles");
			// Role keys are player ids held as JSON names; names() is null for an empty object,
			// which the loop condition checks so no roles means no iterations.
			for(int i=0; rolesJson.names() != null && i<rolesJson.names().length(); i++){
				int playerId = rolesJson.names().getInt(i);
				JSONArray playerRolesJson = rolesJson.getJSONArray(String.valueOf(playerId));
				List<SRPlayerRole> roles = new ArrayList<>();
				for(int j=0; j<playerRolesJson.length(); j++){
					roles.add(new SRPlayerRole(playerRolesJson.getJSONObject(j)));
				}
				rolesMap.put(playerId, roles);
			}
			
			SRCacheManager cacheManager = SRCacheManager.getInstance();
			JSONArray playersJson = data.getJSONArray("players");
			
			for(int i=0; i<playersJson.length(); i++){
				JSONObject playerJson = playersJson.getJSONObject(i);
				int playerId = playerJson.getInt("_id");
				SRPlayer player;
				
				//Soccer players have a more detailed info
				if(sport.getSportId() == SRConstSports.SPORT_SOCCER){
					// SparseArray.get returns null for a player with no entry in "roles", so a
					// null role list reaches the constructor in that case.
					player = new SRPlayerSoccer(playerJson, rolesMap.get(playerId));
				}else{
					player = new SRPlayer(playerJson, rolesMap.get(playerId));	
				}
				
				// Each player is cached under its own id, so a later squad with the same player
				// replaces the cached object.
				cacheManager.put(player.getPlayerId(), player);
				mPlayers.add(player);
			}

		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Exception in SRTeamSquadRequest for team " + mTeamUid + ". Details: " + e.getMessage());
		}
		// A JSONException is only logged; the request still reports success, so workCompleted runs
		// with whatever players were added before the failure.
		return true;
	}

	@Override
	public String getUrl() {
		return "stats_team_squad/" + mTeamUid;
	}

	@Override
	public boolean cancelable() {
		return true;
	}

	@Override
	public String getMainIdent() {
		return "team";
	}

	@Override
	public String getSubIdent() {
		return "stats_team_squad";
	}

	@Override
	public int getContentId() {
		return mTeamUid;
	}
	
	@Override
	public void workCompleted(){
		mCallback.teamSquadReceived(mTeamUid, mPlayers);
	}
	
	@Override
	public void workFailed() {
		SRTeamBase teamBase = SRCacheManager.getInstance().get(SRTeamBase.class, mTeamUid);
		// The cached squad wins only when the cached team is a full SRTeam with a non-null squad;
		// otherwise mPlayers is sent, which is usually empty here.
		if (teamBase != null && teamBase instanceof SRTeam && ((SRTeam) teamBase).getTeamSquad() != null) {
			mCallback.teamSquadReceived(mTeamUid, ((SRTeam) teamBase).getTeamSquad());
		} else {
			mCallback.teamSquadReceived(mTeamUid, mPlayers);
		}
	}
}
