package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamCallback;
import ag.sportradar.android.internal.sdk.requests.SRTeamMatchesRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.android.sdk.enums.SRConstGender;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequestManager;
import ag.sportradar.android.sdk.interfaces.ISRTeamListener;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is a basic team abstraction for all team related information.
 *
 */
public abstract class SRTeamBase extends SRObject implements ISRTeamCallback, ISRNotificationSubscribable {

    /**
     * Option to load team last matches information
     */
    public static final int SRTEAM_LAST_MATCHES = 0x2;

    /**
     * Option to load information about team next matches
     */
    public static final int SRTEAM_NEXT_MATCHES = 0x4;

    /**
     * Option to load general team information (officials and etc.)
     */
    public static final int SRTEAM_INFO = 0x1;

    protected static final int UNKNOWN_ID = Integer.MIN_VALUE;

    protected int teamId;
    protected int teamUid;
    protected SRCountry country;
    protected boolean isCountry;
    protected String abbr;
    protected String longName;
    protected String name;
    protected String suffix;
    protected List<SRMatch> lastMatches;
    protected List<SRMatch> nextMatches;
    protected SRConstSports sportId;
    protected SRConstGender gender;
    private List<ISRTeamListener> mTeamListeners;

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new unique team object
     * @param teamObject data containing unique team data
     */
    public SRTeamBase(JSONObject teamObject) {
        this(teamObject, SRConstSports.SPORT_UNKNOWN);
    }

    /**
     * Creates a new unique team object
     * @param teamObject data containing unique team data
     * @param sportId related with the current object
     */
    public SRTeamBase(JSONObject teamObject, SRConstSports sportId) {
        // These fields are set before the try, so the sport and the listener list survive a parse
        // failure and add/remove never see a null list.
        this.sportId = sportId;
        this.mTeamListeners = new ArrayList<>();
        try {

            teamId = teamObject.getInt("_id");

            // "_sid" is used only when the caller passed SPORT_UNKNOWN, so an explicit sport
            // always wins.
            if (teamObject.has("_sid") && sportId == SRConstSports.SPORT_UNKNOWN) {
                sportId = SRConstSports.parse(teamObject.getInt("_sid"));
                this.sportId = sportId;
            }
            if (teamObject.has("uid")) { //in case that JSON object is from unique team array, uid will exist and teamUid will be a unique team id, and teamId will be changed

                teamUid = teamObject.getInt("uid");

            } else {
                // Without "uid", "_id" is the unique id. {"_id": 42} gives teamUid 42 and teamId
                // UNKNOWN_ID, while {"_id": 7, "uid": 42} gives teamId 7 and teamUid 42.
                teamUid = teamId;
                teamId = UNKNOWN_ID;
            }

            if (teamObject.has("cc")) {
                country = new SRCountry(teamObject.getJSONObject("cc"));
            }
            isCountry = teamObject.optBoolean("iscountry");

            // Tennis teams are marked as countries whatever "iscountry" says. A missing
            // "iscountry" gives false for other sports.
            if (sportId == SRConstSports.SPORT_TENNIS) {
                isCountry = true;
            }

            // "name" fills longName for "uniqueteam" documents and name otherwise, so one of the
            // two stays null. A missing "_doc" throws, leaving name, abbr and suffix unset and
            // gender null.
            if ("uniqueteam".equals(teamObject.getString("_doc"))) {
                longName = teamObject.getString("name");
            } else {
                name = teamObject.getString("name");
            }

            // A missing "abbr" aborts the rest, leaving suffix unset and gender null.
            abbr = teamObject.getString("abbr");

            // isNull is true for a missing key as well as JSON null, and both leave suffix null.
            if(!teamObject.isNull("suffix"))
            suffix = teamObject.getString("suffix");

            // Only lowercase "m" and "f" are recognised. A missing value or any other string gives
            // GENDER_UNKNOWN.
            String genderString = teamObject.optString("sex",null);
            if (genderString == null) {
                this.gender = SRConstGender.GENDER_UNKNOWN;
            } else{
                if(genderString.equals("m")) {
                    this.gender = SRConstGender.GENDER_MALE;
                }else if(genderString.equals("f")){
                    this.gender = SRConstGender.GENDER_FEMALE;
                }else{
                    this.gender = SRConstGender.GENDER_UNKNOWN;
                }
            }

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRTeam. Details: " + e.getMessage());
        }
    }

    /**
     * Adds a listener for team last and next matches
     * @param listener to listen for team matches changes
     */
    public void addTeamListener(ISRTeamListener listener) {
        if (!mTeamListeners.contains(listener)) {
            mTeamListeners.add(listener);
        }
    }

    /**
     * Removes team listener
     * @param listener
     */
    public void removeTeamListener(ISRTeamListener listener) {
        if (mTeamListeners.contains(listener)) {
            mTeamListeners.remove(listener);
        }

    }


    /**
     * Returns a link to a team crest
     * @param large should we return a big crest image
     * @return link to crest
     */
    public String teamCrestURL(boolean large) {
        // For teamUid 42 this gives base + "/big/42.png" when large is true and "/medium/42.png"
        // otherwise.
        return SRConfigManager.getInstance().getCrestBaseUrl() + "/" + (large ? "big" : "medium") + "/" + teamUid + ".png";
    }

    /**
     * Returns a link to a team jersey image
     *
     * @return link to jersey
     */
    public String teamJerseyURL() {
        return String.format("http://stats.betradar.com/s4/jersey.php?uniqueteamid=%d", teamUid);
    }


    public int getTeamUid() {
        return teamUid;
    }

    public int getTeamId() { return teamId;}

    public String getName() {
        return name;
    }

    public String getLongName() {
        return longName;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getSuffix() {
        return suffix;
    }

    public SRConstSports getSportId() {
        return sportId;
    }

    public SRCountry getCountry() {
        return country;
    }

    public boolean isCountry() {
        return isCountry;
    }

    /**
     * Returns a list of {@link SRMatch} the team took part in
     * @return list of last team matches
     */
    public List<SRMatch> getLastMatches() {
        return lastMatches;
    }

    /**
     * Returns list of {@link SRMatch} the team will take part in
     * @return list of next team matches
     */
    public List<SRMatch> getNextMatches() { return nextMatches; }

    /**
     * Returns the gender of the team
     * @return gender of the team
     */
    public SRConstGender getGender() {
        return gender;
    }

    public void setGender(SRConstGender gender) {
        this.gender = gender;
    }

    public void loadAdditionalData(int parameter) {

        ISRNetworkRequestManager mRequestManager = SRSDK.getInstance().getNetworkRequestManager();

        // Each flag is tested on its own, so SRTEAM_LAST_MATCHES | SRTEAM_NEXT_MATCHES (0x6)
        // queues two requests. The boolean selects last matches (true) or next matches (false).
        if ((parameter & SRTEAM_LAST_MATCHES) == SRTEAM_LAST_MATCHES) {
            mRequestManager.queueRequest(new SRTeamMatchesRequest(this.teamUid, this, true));
        }
        if ((parameter & SRTEAM_NEXT_MATCHES) == SRTEAM_NEXT_MATCHES) {
            mRequestManager.queueRequest(new SRTeamMatchesRequest(this.teamUid, this, false));
        }

    }

    /**
     * teamId and gender are always copied, even UNKNOWN_ID or null. teamUid is copied only when
     * positive, abbr only when non-empty, and isCountry can only switch on, never off.
     */
    public void merge(SRTeamBase team) {

        teamId = team.teamId;

        if (team.teamUid > 0) {
            teamUid = team.teamUid;
        }

        if (team.name != null) {
            name = team.name;
        }
        if (team.longName != null) {
            longName = team.longName;
        }
        if (team.abbr != null && !team.abbr.isEmpty()) {
            abbr = team.abbr;
        }

        if (team.country != null) {
            country = team.country;
        }

        gender = team.gender;

        if (team.lastMatches != null) {
            lastMatches = team.lastMatches;
        }

        if (team.nextMatches != null) {
            nextMatches = team.nextMatches;
        }

        if (team.isCountry) {
            isCountry = true;
        }

    }

    /**
     * Depends only on teamUid, so uid 42 hashes to 31 * 1 + 42 = 73.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + teamUid;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof SRTeamBase))
            return false;
        SRTeamBase other = (SRTeamBase) obj;

        // Teams that both lack a uid (0) are compared by teamId, and teams that both have one are
        // compared by teamUid.
        if (this.teamUid == 0 && other.teamUid == 0) {
            if (this.teamId != other.teamId) {
                return false;
            }
        } else if (this.teamUid != 0 && other.teamUid != 0) {
            if (this.teamUid != other.teamUid) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void teamLastMatchesReceived(long date, int team_id, String tournaments_ids, List<SRMatch> matches) {
        // date, team_id and tournaments_ids are ignored. Listeners get the stored list after it
        // replaces the old one.
        lastMatches = matches;
        for (ISRTeamListener listener : mTeamListeners) {
            listener.teamLastMatchesReceived(this, this.lastMatches);
        }

    }

    @Override
    public void teamNextMatchesReceived(long date, int team_id, String tournaments_ids, List<SRMatch> matches) {
        nextMatches = matches;
        for (ISRTeamListener listener : mTeamListeners) {
            listener.teamNextMatchesReceived(this, this.nextMatches);
        }

    }
    @Override
    public void teamsPreviousMettingsReceived(long date, int team1_id, int team2_id, String tournaments_ids, List<SRMatch> matches) {

    }

    @Override
    public final String getTagName() {
        // Tag name and tag id share the teamUid > 0 test, so a unique team subscribes as
        // "uniqueTeam" with its uid, and any other team as "team" with teamId.
        return teamUid > 0 ? "uniqueTeam" : "team";
    }

    @Override
    public final String getTagId() {
        return String.valueOf(teamUid > 0 ? teamUid : teamId);
    }

    @Override
    public SRConstSports getSportIdent() {
        return sportId;
    }
}
