package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.interfaces.ISRTeamInfoCallback;
import ag.sportradar.android.internal.sdk.requests.SRTeamInfoRequest;
import ag.sportradar.android.internal.sdk.requests.SRTeamSquadRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequestManager;
import ag.sportradar.android.sdk.interfaces.ISRTeamInfoListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents a team. By using following {@link ISRTeamInfoListener} you can get updates about team changes.
 *
 */
public class SRTeam extends SRTeamBase implements ISRTeamInfoCallback {

    /**
     * Option to load squad information.
     */
    public static final int SRTEAM_SQUAD = 0x10;

    private static final long serialVersionUID = 1L;
    private List<ISRTeamInfoListener> mTeamInfoListeners = new ArrayList<>();
    protected SRPlayer manager;
    protected SRTeamJerseys teamJersey;
    protected List<SRTournament> tournaments;
    protected List<SRPlayer> squad;
    protected SRStadium stadium;


    /**
     * The sport starts as unknown, and the base constructor may still fill it from "_sid".
     */
    public SRTeam(JSONObject teamObject) {
        super(teamObject, SRConstSports.SPORT_UNKNOWN);
    }

    public SRTeam(JSONObject teamObject, SRConstSports sportId) {
        super(teamObject, sportId);
    }

    /**
     * Returns stadium information regarding the team home venue
     * @return home stadium information
     */
    public SRStadium getStadium() {
        return stadium;
    }

    /**
     * Returns team information regarding roster and squad information
     * @return team-squad information
     */
    public List<SRPlayer> getTeamSquad() {
        return squad;
    }


    /**
     * Returns an array of {@link SRTournament} in which games the team takes part in
     * @return array of tournaments
     */
    public List<SRTournament> getTournaments() {
        return tournaments;
    }

    /**
     * Returns manager if available or null
     * @return manager
     */
    public SRPlayer getManager() {
        return manager;
    }

    /**
     * Returns team jersey if available
     * @return team jersey
     */
    public SRTeamJerseys getTeamJersey() {
        return teamJersey;
    }



    /**
     * Adds team listener to listen for team related results
     * @param listener to add
     */
    public void addTeamInfoListener(ISRTeamInfoListener listener) {

        // contains uses equals, so the same listener is only registered once.
        if (!mTeamInfoListeners.contains(listener)) {
            mTeamInfoListeners.add(listener);
        }
    }

    /**
     * Removes listener so it can stop listening for team related changes
     * @param listener to remove
     */
    public void removeTeamInfoListener(ISRTeamInfoListener listener) {
        // With no duplicates possible, one remove detaches the listener fully.
        if (mTeamInfoListeners.contains(listener)) {
            mTeamInfoListeners.remove(listener);
        }

    }

    @Override
    /**
     * Use this method to load additional data about a team. You can combine multiple paramenters.
     * @param parameter - search parameter mask
     */
    public void loadAdditionalData(int parameter) {
        // The base call handles the match flags, then this adds squad and info. Flags combine with
        // OR, so SRTEAM_SQUAD | SRTEAM_INFO (0x11) queues both requests below, each keyed by
        // teamUid with this team as callback.
        super.loadAdditionalData(parameter);
        ISRNetworkRequestManager mRequestManager = SRSDK.getInstance().getNetworkRequestManager();
        if ((parameter & SRTEAM_SQUAD) == SRTEAM_SQUAD) {
            mRequestManager.queueRequest(new SRTeamSquadRequest(this.teamUid, this));
        }
        if ((parameter & SRTEAM_INFO) == SRTEAM_INFO) {
            mRequestManager.queueRequest(new SRTeamInfoRequest(this.teamUid, this));
        }
    }

    @Override
    public void merge(SRTeamBase team) {
        // Base fields are merged first. Extended fields are taken only from a full SRTeam, and
        // only non-null values overwrite, so merging a sparse team never clears loaded squad,
        // stadium or tournaments.
        super.merge(team);
        if (team instanceof SRTeam) {
            SRTeam fullTeam = (SRTeam) team;
            if (fullTeam.manager != null) {
                this.manager = fullTeam.manager;
            }
            if (fullTeam.stadium != null) {
                this.stadium = fullTeam.stadium;
            }
            if (fullTeam.teamJersey != null) {
                this.teamJersey = fullTeam.teamJersey;
            }
            if (fullTeam.squad != null) {
                this.squad = fullTeam.squad;
            }
            if (fullTeam.tournaments != null) {
                this.tournaments = fullTeam.tournaments;
            }

        }
    }

    @Override
    public void teamSquadReceived(int team_id, List<SRPlayer> players) {
        // The received list replaces squad even if it is null, and team_id is not checked.
        // Listeners are notified after the assignment so they read the new squad.
        squad = players;
        for (ISRTeamInfoListener listener : mTeamInfoListeners) {
            listener.teamSquadReceived(this);
        }
    }

    @Override
    public void teamInfoReceived(SRTeamBase team, SRPlayer manager, SRTeamJerseys teamJersey, SRStadium stadium, List<SRTournament> tournaments) {

        // Unlike merge, these assignments overwrite with null too.
        this.manager = manager;
        this.tournaments = tournaments;
        this.teamJersey = teamJersey;
        this.stadium = stadium;

        // Only used when the team has no country: it takes the country of the first tournament
        // whose category has one.
        if (country == null && this.tournaments != null) {
            //in case we do not have more exact location related with team, we will use parent tournaments
            for (SRTournament relatedTournament : this.tournaments) {
                if (relatedTournament.getCategory() != null && relatedTournament.getCategory().getCountry() != null) {
                    country = relatedTournament.getCategory().getCountry();
                    break;
                }
            }
        }

        // Listeners run last, so they see the new fields and the fallback country.
        for (ISRTeamInfoListener listener : mTeamInfoListeners) {
            listener.teamInfoReceived(this);
        }

    }

}
