package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRTournamentTennisCallback;
import ag.sportradar.android.internal.sdk.requests.SRTournamentTennisInfoRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequestManager;
import ag.sportradar.android.sdk.interfaces.ISRTournamentTennisListener;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SRTournatment which is of Tennis kind.
 *
 * @see SRTournament
 */
public class SRTournamentTennis extends SRTournament implements ISRTournamentTennisCallback {

    /**
     * This is a bit flag, so it can be OR-ed with other data types passed to loadAdditionalData.
     */
    public final static int SRTOURNAMENT_TENNIS_INFO = 0x1000;

    /**
     * Dates are parsed as midnight in the device's default time zone.
     */
    private final static SimpleDateFormat DATE_FORMATER = new SimpleDateFormat("yyyy-MM-dd");

    private static final long serialVersionUID = 1L;
    /**
     * Transient, so listeners are not serialized with the tournament.
     */
    private transient List<ISRTournamentTennisListener> mTournamentTennisListeners;
    protected String city;
    protected int sets;
    protected SRTournamentTennisType tournamentType;
    protected SRGender gender;
    protected SRCountry country;
    protected boolean qualification;
    protected Date startDate;
    protected Date endDate;
    protected SRTennisGroundType groundType;
    protected int numOfCompetitors;
    protected int prize;
    protected String prizeCurrency;
    protected SRTeamTennis lastWinner;

    /**
     * Instantiates new SRTournamentTenis. The class is meant only to be constructed by the factory method
     *
     * @see {@link ag.sportradar.android.internal.sdk.common.SRModelFactory#parseTournament(JSONObject, SRSport, SRCategory)}
     */

    public SRTournamentTennis(JSONObject jsonData, SRSport sport, SRCategory category) {
        // Common tournament fields come from the superclass before the tennis-specific block is
        // read.
        super(jsonData, sport, category);

        mTournamentTennisListeners = new ArrayList<>();

        // Either exception aborts the remaining fields, which keep their defaults. For example, an
        // unparsable "start" leaves endDate and groundType unset.
        try {
            if (jsonData.has("tennisinfo")) {
                JSONObject tennisInfo = jsonData.getJSONObject("tennisinfo");

                city = tennisInfo.optString("city");
                sets = tennisInfo.optInt("sets");
                tournamentType = new SRTournamentTennisType(tennisInfo);
                gender = new SRGender(tennisInfo);
                // "cc" must be present and non-null. A non-object value throws JSONException.
                if (tennisInfo.has("cc") && !tennisInfo.isNull("cc"))
                    country = new SRCountry(tennisInfo.getJSONObject("cc"));
                qualification = tennisInfo.optBoolean("qualification");

                if (tennisInfo.has("start") && !tennisInfo.isNull("start"))
                    startDate = DATE_FORMATER.parse(tennisInfo.getString("start"));

                if (tennisInfo.has("end") && !tennisInfo.isNull("end"))
                    endDate = DATE_FORMATER.parse(tennisInfo.getString("end"));
            }
            // "ground" is read from the tournament object, not from "tennisinfo".
            if(jsonData.has("ground") && !jsonData.isNull("ground"))
                groundType = new SRTennisGroundType(jsonData.getJSONObject("ground"));
        } catch (JSONException ex) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SRTournamentTennis. Details: " + ex.getMessage());
        } catch (ParseException ex) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SRTournamentTennis. Details: " + ex.getMessage());
        }
    }



    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mTournamentTennisListeners = new ArrayList<>();
    }

    /**
     * Schedule additional data to be loaded for the given tournament
     *
     * @param dataType flags defining which type of data to load
     * @see {@link SRTournamentTennis#SRTOURNAMENT_TENNIS_INFO}
     */
    @Override
    public void loadAdditionalData(int dataType) {
        // The superclass handles its own flags first, and the tennis request is queued only when
        // the flag bit is set.
        super.loadAdditionalData(dataType);
        ISRNetworkRequestManager networkRequestManager = SRSDK.getInstance().getNetworkRequestManager();

        if ((dataType & SRTOURNAMENT_TENNIS_INFO) == SRTOURNAMENT_TENNIS_INFO) {
            SRTournamentTennisInfoRequest tournamentTennisInfoRequest = new SRTournamentTennisInfoRequest(tournamentId, this);
            networkRequestManager.queueRequest(tournamentTennisInfoRequest);
        }
    }

    /**
     * Register for {@link ISRTournamentTennisListener} to listen to additional data received through {@link SRTournamentTennis#loadAdditionalData(int)}
     *
     * @param listener listener to be registered
     */
    public void addTournamentTennisListener(ISRTournamentTennisListener listener) {
        // Duplicates are detected with equals(), so a listener registered twice is notified once.
        if (!mTournamentTennisListeners.contains(listener))
            mTournamentTennisListeners.add(listener);
    }

    /**
     * Remove {@link ISRTournamentTennisListener} from the listeners list
     *
     * @param listener listener to be removed
     */
    public void removeTournamentTennisListener(ISRTournamentTennisListener listener) {
        if (mTournamentTennisListeners.contains(listener))
            mTournamentTennisListeners.remove(listener);
    }

    /**
     * @return name of city where tournament is located
     */
    public String getCity() {
        return city;
    }

    /**
     * @return number of sets
     */
    public int getNumberOFSets() {
        return sets;
    }

    /**
     * @return country where tournament is located
     */
    public SRCountry getCountry() {
        return country;
    }

    /**
     * @return tournament gender
     */
    public SRGender getGender() {
        return gender;
    }

    /**
     * @return tournament type
     */
    public SRTournamentTennisType getType() {
        return tournamentType;
    }

    /**
     * @return tournament ground type
     */
    public SRTennisGroundType getGroundType() {
        return groundType;
    }

    /**
     * @return number of competitors
     */
    public int getNumOfCompetitors() {
        return numOfCompetitors;
    }

    /**
     * @return tournament prize
     */
    public int getPrize() {
        return prize;
    }

    public String getPrizeCurrency(){
        return prizeCurrency;
    }

    /**
     * @return last winner of this tournament
     */
    public SRTeamTennis getLastWinner() {
        return lastWinner;
    }

    /**
     * Competitor count, prize, currency and last winner stay at 0 or null until this callback
     * runs. Listeners are notified in registration order after all fields are set.
     */
    @Override
    public void tournamentTennisReceived(int tournamentId, int numOfCompetitors, int prize, String prizeCurrency, SRTeamTennis lastWinner) {
        this.numOfCompetitors = numOfCompetitors;
        this.prize = prize;
        this.prizeCurrency = prizeCurrency;
        this.lastWinner = lastWinner;

        for (ISRTournamentTennisListener listener : new ArrayList<>(mTournamentTennisListeners))
            listener.tennisInfoReceived(this);
    }
}
