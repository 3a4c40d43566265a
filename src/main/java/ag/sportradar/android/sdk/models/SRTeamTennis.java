package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamGroundStatisticsCallback;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamTennisInfoCallback;
import ag.sportradar.android.internal.sdk.requests.SRTeamGroundStatisticsRequest;
import ag.sportradar.android.internal.sdk.requests.SRTeamTennisInfoRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.interfaces.ISRTeamTennisInfoListener;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that represents tennis team information.
 * @see ag.sportradar.android.sdk.models.SRTeam
 *
 */
public class SRTeamTennis extends SRTeamBase implements ISRTeamTennisInfoCallback, ISRTeamGroundStatisticsCallback {
    /**
     * Bit flag for loadAdditionalData; combine with bit 1 by OR, e.g. 9 loads both info and ground
     * statistics.
     */
    public static final int SRTEAM_TENNIS_GROUND_STATS = 8;
    /**
     * Listeners are transient and are not serialized along with the team.
     */
    transient private List<ISRTeamTennisInfoListener> mTeamInfoListeners = new ArrayList<ISRTeamTennisInfoListener>();

    /**
     * Serializable version number
     */
    private static final long serialVersionUID = 1L;

    protected int ranking;
    protected int points;

    protected String turnedPro;
    protected String preferredHand;
    protected Date birthDate;
    protected int height;
    protected int weight;

    protected int singlesRank;

    protected int doublesRank;

    protected int ageStartedPlaying;
    protected String coachName;
    protected String favouriteSurface;
    protected String playerImage;

    protected List<SRTeamGroundStatistic> teamGroundStatistics;

    /**
     * Tennis doubles players only.
     * A list of players that are part of the doubles team.
     */
    protected List<SRTeamTennis> players = new ArrayList<SRTeamTennis>();


    public SRTeamTennis(JSONObject jsonData) {
        super(jsonData, SRConstSports.SPORT_TENNIS);

        try {
            // Children are optional and null entries are skipped. A parse error stops the loop but
            // keeps the players already added.
            if (jsonData.has("children")) {
                JSONArray childrenArray = jsonData.getJSONArray("children");
                for (int i = 0; i < childrenArray.length(); i++) {

                    JSONObject child = !childrenArray.isNull(i) ? childrenArray.getJSONObject(i) : null;
                    if (child != null)
                        players.add((SRTeamTennis) SRModelFactory.parseTeam(child, SRConstSports.SPORT_TENNIS));
                }
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRTeamTennis. Details: " + e.getMessage());
        }
    }

    /**
     * Add team info listener
     * @param mTeamInfoListener Instance of ISRTeamTennisInfoListener
     */
    public void addTeamInfoListener(ISRTeamTennisInfoListener mTeamInfoListener){
        // Duplicates are ignored so each listener is notified once per event.
        if(!mTeamInfoListeners.contains(mTeamInfoListener))
            mTeamInfoListeners.add(mTeamInfoListener);
    }

    /**
     * Remove team info listener
     * @param mTeamInfoListener Instance of ISRTeamTennisInfoListener
     */
    public void removeTeamInfoListener(ISRTeamTennisInfoListener mTeamInfoListener){
        mTeamInfoListeners.remove(mTeamInfoListener);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mTeamInfoListeners = new ArrayList<ISRTeamTennisInfoListener>();
    }


    /**
     * Loads additional data asynchronously for the tennis team. The data which to load depends on the input flags.
     * <br>Flag 1 loads the tennis player info (ranking, points, birth date, coach, player image and more).
     * <br>SRTEAM_TENNIS_GROUND_STATS flag loads the statistics for each ground type.
     *
     * @param dataFlags Integer flags representing which datasets to load for the tennis team.
     */
    @Override
    public void loadAdditionalData(int dataFlags) {
        // Base flags are handled first. Bits 1 and 8 are tested independently and each queues its
        // own asynchronous request. Results come back through the callback methods below, with
        // this object as the callback.
        super.loadAdditionalData(dataFlags);
        if ((dataFlags & 1) == 1)
            SRSDK.getInstance().getNetworkRequestManager().queueRequest(new SRTeamTennisInfoRequest(teamUid, this));

        if ((dataFlags & SRTEAM_TENNIS_GROUND_STATS) == SRTEAM_TENNIS_GROUND_STATS)
            SRSDK.getInstance().getNetworkRequestManager().queueRequest(new SRTeamGroundStatisticsRequest(teamUid, this));

    }

    /**
     * Returns the players that are part of a doubles team; the list is empty for a singles player.
     *
     * @return A list of SRTeamTennis players
     */
    public List<SRTeamTennis> getPlayers() {
        return players;
    }

    /**
     * Checks if this is a doubles team, i.e. it consists of two players.
     *
     * @return True, if this is a doubles team, false if it's a single player.
     */
    public boolean isDoublesTeam() {
        // Exactly two children count as doubles; a singles player has an empty list.
        return players.size() == 2;
    }

    /**
     * Get the ranking of the tennis player.
     *
     * @return Ranking of the player
     */
    public int getRanking() {
        return ranking;
    }

    public void setRanking(int r) {
        ranking = r;
    }

    /**
     * Get the number of points of the tennis player.
     *
     * @return Points of the player
     */
    public int getPoints() {
        return points;
    }

    /**
     * Sets players points
     *
     * @param points
     */
    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Get a date of the tennis player's debut into professional tennis.
     *
     * @return turned pro date of the player
     */
    public String getTurnedPro() {
        return turnedPro;
    }

    /**
     * Get a preferred hand of the tennis player.
     *
     * @return a string description of the preferred arm the player
     */
    public String getPreferredHand() {
        return preferredHand;
    }

    /**
     * Get the date of birth of the tennis player.
     *
     * @return birth date of the player
     */
    public Date getBirthDate() {
        return birthDate;
    }

    /**
     * Get the height of the player in centimeters.
     *
     * @return heigh in centimeters of the player
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get the weight of the player in kilograms.
     *
     * @return weight of the tennis player
     */
    public int getWeight() {
        return weight;
    }

    /**
     * Get the singles rank of the player.
     *
     * @return a rank of the player
     */
    public int getSinglesRank() {
        return singlesRank;
    }

    /**
     * Get the doubles rank of the player.
     *
     * @return doubles rank of the player
     */
    public int getDoublesRank() {
        return doublesRank;
    }

    /**
     * Get the age when the player first started to play tennis.
     *
     * @return age when the player first started to play tennis.
     */
    public int getAgeStartedPlaying() {
        return ageStartedPlaying;
    }

    /**
     * Get the name of the player's coach.
     *
     * @return name of the player's coach
     */
    public String getCoachName() {
        return coachName;
    }

    /**
     * Get the name of the player's favorite playing surface.
     *
     * @return favorite surface to played by the player
     */
    public String getFavouriteSurface() {
        return favouriteSurface;
    }

    /**
     * Get the image url for the player
     *
     * @return Image url
     */
    public String getPlayerImage() {
        return playerImage;
    }

    /**
     * Returns a list of player's statistics for each ground type.
     *
     * @return list of ground statistics
     */
    public List<SRTeamGroundStatistic> getTeamGroundStatistics() {
        return teamGroundStatistics;
    }


    /**
     * Every field is overwritten, including with null or 0, unlike merge which keeps existing
     * values. The teamUid argument is not used. Listeners are notified in registration order and
     * must not add or remove listeners during the callback, or the loop over the ArrayList fails.
     */
    @Override
    public void teamTennisInfoReceived(int teamUid, int ranking, int points, String turnedPro, String preferredHand, Date birthDate, int height, int weight, int singlesRanking, int doublesRanking, int ageStartedPlaying, String coachName, String favouriteSurface, String playerImage) {
        this.ranking = ranking;
        this.points = points;
        this.turnedPro = turnedPro;
        this.preferredHand = preferredHand;
        this.birthDate = birthDate;
        this.height = height;
        this.weight = weight;
        this.singlesRank = singlesRanking;
        this.doublesRank = doublesRanking;
        this.ageStartedPlaying = ageStartedPlaying;
        this.coachName = coachName;
        this.favouriteSurface = favouriteSurface;
        this.playerImage = playerImage;

        for(ISRTeamTennisInfoListener mTeamInfoListener : new ArrayList<>(mTeamInfoListeners)){
            mTeamInfoListener.teamInfoReceived(this);
        }
    }

    @Override
    public void teamGroundStatisticsReceived(List<SRTeamGroundStatistic> statistics) {
        // The received list is stored by reference, then every listener gets the same list.
        teamGroundStatistics = statistics;
        for(ISRTeamTennisInfoListener mTeamInfoListener : new ArrayList<>(mTeamInfoListeners))
            mTeamInfoListener.teamGroundStatisticsReceived(this, teamGroundStatistics);
    }

    @Override
    public String teamCrestURL(boolean largeCrest) {
        // Without a country no crest URL can be built. Otherwise, e.g. a large crest gives base +
        // "/big/" + code + ".png".
        if(country == null) return null;
        return SRConfigManager.getInstance().getCrestBaseUrl() + "/" + (largeCrest ? "big" : "medium") + "/" + country.getCountryCode() + ".png";
    }

    @Override
    public void merge(SRTeamBase other) {
        // Base fields are merged first; tennis fields only when the other object is also tennis.
        // Only positive ranking and points, non-null statistics and a non-empty player list
        // replace ours. Zero or empty values in other never clear existing data, and the adopted
        // lists are shared by reference.
        super.merge(other);
        SRTeamTennis theirs;
        if(!(other instanceof SRTeamTennis)) return;
        else theirs = (SRTeamTennis) other;

        if(theirs.ranking > 0)
            this.ranking = theirs.ranking;
        if(theirs.points > 0)
            this.points = theirs.points;
        if(theirs.teamGroundStatistics != null)
            this.teamGroundStatistics = theirs.teamGroundStatistics;
        if(theirs.players != null && !theirs.players.isEmpty())
            this.players = theirs.players;

    }
}
