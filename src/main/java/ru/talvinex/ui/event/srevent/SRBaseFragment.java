/*
 * Base for the match-detail fragments, offering one hook for each kind of update: event, match,
 * standings, tennis standings, orientation, statistics, lineups and video. Every hook here is an
 * empty method, so a subclass overrides only the updates it shows, and a call to any other hook
 * does nothing.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.models.SRLiveTableItem;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRTeamTennis;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.List;

import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.video.VideoInfo;

/**
 * Declared abstract although it has no abstract methods, so it cannot be created directly and
 * exists only for subclasses such as the statistics fragment.
 */
public abstract class SRBaseFragment extends Fragment {

    public void onUpdateEvent(@NonNull final Event aData) {
    }

    public void onUpdateMatchData(final SRMatch aData) {
    }

    public void onUpdateTournamentData(final List<SRLiveTableItem> aData, final SRMatch aMatch) {
    }

    public void onUpdateTennisTournamentData(final List<SRTeamTennis> aData, final SRMatch aMatch) {
    }

    public void updateLayoutOnOrientationChanged(final Configuration newConfig) {
    }

    public void onUpdateStatisticsData(final SRMatch aData) {
    }

    public void onUpdateLineupsData(final SRMatch aData) {
    }

    public void onUpdateVideo(final VideoInfo aInfo, String aId, String aNid) {
    }
}
