/*
 * Wraps the SR SDK: starts it with an app key, the device time zone and the device language. It
 * offers async lookups of matches, tournaments, tennis rankings and team ids per match, each
 * forwarding the SDK callback to a small listener interface. Matches seen in match-list updates
 * are cached for getMatch. Video stream info is refreshed from a JSON endpoint by
 * requestVideoStreams and resolved per event by requestVideoStream, which builds a playable URL
 * through a vendor provider when the account may watch. The request methods go through
 * SRSDK.getInstance(), so init is expected to have run first.
 */
package ru.talvinex.srstatistic;

import ag.sportradar.android.sdk.SRConfiguration;
import ag.sportradar.android.sdk.SRMatchList;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.enums.SRConstGender;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.enums.SRConstTennisTournamentType;
import ag.sportradar.android.sdk.interfaces.ISRDataCallback;
import ag.sportradar.android.sdk.interfaces.ISRDataManager;
import ag.sportradar.android.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.android.sdk.interfaces.ISRMatchListFilter;
import ag.sportradar.android.sdk.interfaces.ISRModelCallback;
import ag.sportradar.android.sdk.interfaces.ISRSDKCallback;
import ag.sportradar.android.sdk.interfaces.ISRTournamentModelCallback;
import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRTeamTennis;
import ag.sportradar.android.sdk.models.SRTournament;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talvinex.LSApplication;
import ru.talvinex.api.Api;
import ru.talvinex.api.callback.BaseCallback;
import ru.talvinex.api.callback.LSSrVideoRequestCallback;
import ru.talvinex.api.callback.LSSrVideoStreamsRequestCallback;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.manager.account.AccountVideoStatus;
import ru.talvinex.di.DI;
import ru.talvinex.utils.Pair;
import ru.talvinex.video.LSVideoProvider;
import ru.talvinex.video.VideoInfo;
import ru.talvinex.video.VideoProvideFactory;

public final class LSSRStatistics implements ISRSDKCallback {

    private static final String BET_RADAR_KEY = "YOUR_SPORTRADAR_APP_KEY";

    @NonNull
    private final GlobalConfiguration mConfiguration;

    @NonNull
    private final AccountManager mAccountManager;

    /**
     * Only one match list is kept; requestTeamForMatches destroys the previous one before creating
     * its replacement.
     */
    private SRMatchList mSRMatchList;
    /**
     * Match id to the latest SRMatch from full or partial updates; entries are never removed.
     */
    private final SparseArray<SRMatch> mFullMatchList = new SparseArray<>();
    private final LSSRContentType mSRContentType;
    /**
     * Event id (the JSON key) to VideoInfo. Concurrent because a refresh and readers may run on
     * different threads.
     */
    private final ConcurrentMap<String,VideoInfo> mVideoStreams = new ConcurrentHashMap<>();

    private final SRConfiguration mSRConfiguration;

    public LSSRStatistics(@NonNull final AccountManager aAccountManager, @NonNull final GlobalConfiguration aConfiguration) {
        mSRContentType = new LSSRContentType();

        mAccountManager = aAccountManager;
        mConfiguration = aConfiguration;
        // Fixed at construction, so the language is the device default at that moment.
        mSRConfiguration = new SRConfiguration()
                .setAppKey(BET_RADAR_KEY)
                .setTimezone(Calendar.getInstance().getTimeZone())
                .setLanguageCode(Locale.getDefault().getLanguage());
    }

    public void init() {
        SRSDK.start(LSApplication.getInstance(), mSRConfiguration, this);
    }

    public SRConfiguration getConfiguration() {
        return mSRConfiguration;
    }

    @Override
    public void initializationFinished(boolean aSuccess, SRException aE) {
    }

    public boolean isSupportedType(long aSportTypeId) {
        return mSRContentType.isSupportedType(aSportTypeId);
    }

    /**
     * Compares only against 34, an id that LSSRContentType also lists as supported.
     */
    public boolean isTennisType(long aSportTypeId){
        return aSportTypeId == 34;
    }

    /**
     * Returns a copy, so callers can iterate while a refresh clears and refills the map.
     */
    public Set<String> getVideoStreamIds() {
        return new HashSet<>(mVideoStreams.keySet());
    }

    public boolean hasVideoStream(String aEventId) {
        return mVideoStreams.containsKey(aEventId);
    }

    public int getVideoCount() {
        return mVideoStreams.size();
    }

    /**
     * The callback gets null at once when the SDK or its data manager is absent; otherwise it gets
     * the match the SDK finds.
     */
    public void requestMatch(int aExtId, final LSSRMatchListener aCallback) {
        if (SRSDK.getInstance() != null && SRSDK.getInstance().getDataManager() != null) {
            SRSDK.getInstance().getDataManager().findMatchById(aExtId, new ISRModelCallback<SRMatch>() {
                @Override
                public void modelReceived(SRMatch aSRMatch) {
                    if (aCallback != null) {
                        aCallback.onSuccessMatch(aSRMatch);
                    }
                }
            });
        } else if (aCallback != null) {
            aCallback.onSuccessMatch(null);
        }
    }

    public void requestTournament(int tournamentId, final LSSRTournamentListener aListener) {
        ISRDataManager manager = SRSDK.getInstance().getDataManager();
        manager.findTournamentById(tournamentId, new ISRTournamentModelCallback() {
            @Override
            public void tournamentReceived(SRTournament srTournament, SRTournament aSecondTournament) {
                if (aListener != null) {
                    aListener.onSuccess(srTournament);
                }
            }
        });
    }

    /**
     * aMatchesIds must be sorted ascending because the filter uses Arrays.binarySearch, so
     * unsorted input can miss matches. LSEmblemCache passes SparseArray keys, which are ascending.
     */
    public void requestTeamForMatches(final int[] aMatchesIds, final LSSRTeamForMatchesListener aCallback) {
        if (mSRMatchList != null) {
            mSRMatchList.destroy();
            mSRMatchList = null;
        }

        ISRMatchListFilter filter = new ISRMatchListFilter() {
            @Override
            public boolean filterMatch(SRMatch aSRMatch) {
                return Arrays.binarySearch(aMatchesIds, aSRMatch.getMatchId()) >= 0;
            }
        };

        ISRMatchListCallback matchListCallback = new ISRMatchListCallback() {

            @Override
            public void fullUpdateReceived(List<SRMatch> aSRMatches, SRException aSRException) {
                SparseArray<Pair<String, String>> teams = new SparseArray<>();
                // Every received match is cached, including those left out of the teams result.
                for (SRMatch srMatch : aSRMatches) {
                    mFullMatchList.put(srMatch.getMatchId(), srMatch);
                    // Tennis matches give both countries' codes and are skipped when either
                    // country is null. Other sports give team uids as strings, for example uid
                    // 1234 as "1234".
                    if (srMatch.getSportId() == SRConstSports.SPORT_TENNIS) {
                        if (srMatch.getTeam1().getCountry() != null && srMatch.getTeam2().getCountry() != null) {
                            teams.append(srMatch.getMatchId(), Pair.create(srMatch.getTeam1().getCountry().getCountryCode(), srMatch.getTeam2().getCountry().getCountryCode()));
                        }
                    } else {
                        teams.append(srMatch.getMatchId(), Pair.create(srMatch.getTeam1().getTeamUid() + "", srMatch.getTeam2().getTeamUid() + ""));
                    }
                }
                if (aCallback != null) {
                    aCallback.onSuccessMatch(teams);
                }
            }

            @Override
            public void partialUpdateReceived(List<SRMatch> aSRMatches, SRException aSRException) {
                for (SRMatch srMatch : aSRMatches) {
                    mFullMatchList.put(srMatch.getMatchId(), srMatch);
                }
            }
        };

        mSRMatchList = new SRMatchList(matchListCallback, filter, -1, 0);
    }

    public void requestTennisRanking(SRConstGender aGender, SRConstTennisTournamentType aTournamentType, final LSSRTennisRankingListener aListener) {
        ISRDataManager dataManager = SRSDK.getInstance().getDataManager();
        ISRDataCallback<SRTeamTennis> callback = new ISRDataCallback<SRTeamTennis>() {
            @Override
            public void dataReceived(List<SRTeamTennis> aSRTeamTennisList, long aSRTimestamp, SRException aSRException) {
                if (aListener != null) {
                    aListener.onSuccessRanking(aSRTeamTennisList);
                }
            }
        };
        dataManager.listTennisRanking(aGender, aTournamentType, 100, callback);
    }

    /**
     * Null for any id not seen in a match-list update.
     */
    public SRMatch getMatch(final int aExtId) {
        return mFullMatchList.get(aExtId);
    }

    public void requestVideoStreams(final LSSrVideoStreamsRequestCallback aCallBack) {
        // URL and token come from the app component's configuration rather than from
        // mConfiguration.
        final GlobalConfiguration conf = DI.getComponentProvider().getAppComponent().getConfiguration();

        Api.getInstance().requestJsonJWT(conf.getStreamingUrl(), null, conf.getVideoToken(), new BaseCallback() {
            @Override
            public void onError(final VolleyError aException) {
                if (aCallBack != null) {
                    aCallBack.onError(aException.getLocalizedMessage());
                }
            }

            @Override
            public void onComplete(final JSONObject aDataObject) {
                // Old entries are snapshotted so existing VideoInfo objects, which may carry an
                // ext URL set by requestVideoStream, survive a refresh. A fresh object is used
                // only for keys that are new. Because the map is cleared first, readers can
                // briefly see it empty or partly refilled.
                final Map<String, VideoInfo> oldVideos = new HashMap<>(mVideoStreams);
                mVideoStreams.clear();
                final boolean isTablet = LSApplication.getInstance().isTablet();
                final ObjectMapper mapper = new ObjectMapper();

                Iterator<String> iterator = aDataObject.keys();
                while (iterator.hasNext()) {
                    String str = iterator.next();
                    // Each key is parsed on its own, so bad JSON or a failed mapping drops only
                    // that entry.
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            final String value = aDataObject.getJSONObject(str).toString();

                            try {
                                final VideoInfo videoInfo = mapper.readValue(value, VideoInfo.class);

                                // An entry is kept only when its vendor is allowed for this device
                                // kind and it reports a video.
                                if (conf.isAllowedVideo(videoInfo.getVendorType().getId(), isTablet) && videoInfo.hasVideo()) {
                                    if (oldVideos.containsKey(str)) {
                                        mVideoStreams.put(str, oldVideos.get(str));
                                    } else {
                                        mVideoStreams.put(str, videoInfo);
                                    }
                                }
                            } catch (final IOException e) {
                                // do nothing
                            }
                        } catch (final JSONException | NumberFormatException e) {
                            // do nothing
                        }
                    }
                }

                // onComplete fires even when no entry was kept; onError fires only when the
                // request itself fails.
                if (aCallBack != null) {
                    aCallBack.onComplete();
                }
            }

        });
    }

    /**
     * Returns the stored info unchanged, possibly null, when the id is unknown, already has an ext
     * URL, or the user is not logged in or not allowed video. Otherwise it builds a URL and stores
     * it on the shared VideoInfo, so the next call returns early through hasExtUrl.
     */
    public void requestVideoStream(final String aId, final LSSrVideoRequestCallback aCallBack) {
        final VideoInfo info = mVideoStreams.get(aId);

        if (info == null || info.hasExtUrl()
                || !mAccountManager.isLogged()
                || mAccountManager.getAccountVideoStatus() != AccountVideoStatus.Allowed) {

            if (aCallBack != null) {
                aCallBack.onComplete(info);
            }

        } else {
            final LSVideoProvider provider =
                    VideoProvideFactory.createVideoProvider(info.getVendorType(), mAccountManager, mConfiguration);
            provider.buildUrl(info.getExtId(), new LSVideoProvider.OnBuildUrlListener() {

                @Override
                public void onBuildUrl(String aUrl) {
                    // An empty URL leaves the info without an ext URL, so the next call asks the
                    // provider again; the callback still receives the info.
                    if (!TextUtils.isEmpty(aUrl)) {
                        info.setExtUrl(aUrl);
                    }

                    if (aCallBack != null) {
                        aCallBack.onComplete(info);
                    }
                }

            });
        }
    }

    public interface LSSRTennisRankingListener{

        void onSuccessRanking(List<SRTeamTennis> aRanking);
    }

    public interface LSSRTeamForMatchesListener {

        /**
         * Keys are match ids. Each pair holds team1 then team2, as uid strings for most sports or
         * country codes for tennis.
         */
        void onSuccessMatch(SparseArray<Pair<String, String>> aTeamIds);
    }

    public interface LSSRTournamentListener {

        void onSuccess(SRTournament aTournament);
    }

    public interface LSSRMatchListener {

        void onSuccessMatch(SRMatch aMatch);
    }

}
