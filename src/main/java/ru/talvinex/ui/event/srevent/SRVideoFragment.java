/*
 * Plays a match video stream inline once the account may watch it, and hands off to a full-screen
 * player activity on request. initUI checks login and video access and either shows a message with
 * a matching action or enables auto-start. startVideo plays only after that check has passed and
 * onUpdateVideo has supplied a stream. VideoVender.Perform streams get a fresh URL from the
 * statistics service before each start or full-screen launch and are fully stopped on pause, while
 * other vendors reuse the stored URL and are only paused. Login and player results arrive in
 * onActivityResult and take effect in onResume.
 */
package ru.talvinex.ui.event.srevent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.callback.LSSrVideoRequestCallback;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.di.DI;
import ru.talvinex.ui.LoginActivity;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.player.PlayerActivity;
import ru.talvinex.video.VideoInfo;
import ru.talvinex.video.VideoVender;

public class SRVideoFragment extends SRBaseFragment implements View.OnClickListener, MediaPlayer.OnErrorListener {

    /**
     * Request codes that tell the login result apart from the full-screen player result in
     * onActivityResult.
     */
    private static final int REQ_CODE_LOGIN = 257;
    private static final int REQ_CODE_VIDEO = 258;

    private View mViewControl;
    private VideoView mVideoView;
    private TextView mTextView;
    private TextView mNotPlayedView;
    /**
     * Set only when initUI finds access Allowed; until then startVideo does nothing, so a stream
     * delivered earlier simply waits.
     */
    private boolean mIsAutoStartVideo;
    /**
     * Set from the login result and consumed in onResume, which runs after onActivityResult, to
     * re-run the access check.
     */
    private boolean mLoginCompleted;
    /**
     * Current stream description; for VideoVender.Perform it is replaced by each new stream
     * response.
     */
    private VideoInfo mSteamInfo;
    private String mNid;
    private String mId;
    /**
     * Stops a second VideoVender.Perform stream request from starting while one is pending;
     * cleared in both callbacks.
     */
    private final AtomicBoolean mIsPerformRequesting = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so stream info, ids and flags survive
        // rotation while the views are re-created in onCreateView.
        setRetainInstance(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sr_video, container, false);

        mViewControl = view.findViewById(R.id.videoControl);
        mVideoView = (VideoView) view.findViewById(R.id.videoPlayer);
        mVideoView.setOnErrorListener(this);
        mTextView = (TextView) view.findViewById(R.id.videoMessageText);
        mNotPlayedView = (TextView) view.findViewById(R.id.videoNotPlayedText);
        view.findViewById(R.id.videoFullScreenBtn).setOnClickListener(this);
        view.findViewById(R.id.videoReloadBtn).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MediaController mediaController = new MediaController(getActivity());
        // Anchored to the video view so the playback controls appear over it.
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        // Called here, after the views exist, because it writes to mTextView and may start
        // playback.
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLoginCompleted) {
            mLoginCompleted = false;
            initUI();
        } else {
            // onPause fully stopped VideoVender.Perform playback and cleared its URI, so returning
            // asks for a new stream instead of resuming.
            if (mSteamInfo != null && mSteamInfo.getVendorType() == VideoVender.Perform &&
                    !mVideoView.isPlaying() && LSUser.getInstance().isLogged()) {
                startVideo();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            // Stopped rather than paused, since onResume fetches a fresh URL for this vendor
            // anyway.
            if (mSteamInfo.getVendorType() == VideoVender.Perform) {
                mVideoView.stopPlayback();
                mVideoView.setVideoURI(null);
            } else {
                mVideoView.pause();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_LOGIN:
                // Only RESULT_OK counts as a completed login; a cancel leaves the flag false and
                // the message unchanged.
                mLoginCompleted = resultCode == Activity.RESULT_OK;
                break;
            case REQ_CODE_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    ((MainActivity) getActivity()).openCartInEvent();
                }
                break;
        }
    }

    @Override
    public void updateLayoutOnOrientationChanged(Configuration newConfig) {
        if (mVideoView != null) {
            // Landscape fills the height and wraps the width; portrait fills the width and wraps
            // the height.
            boolean isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            layoutParams.height = isLandScape ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = isLandScape ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT;
            mVideoView.requestLayout();
        }
    }

    @Override
    public void onUpdateVideo(VideoInfo aInfo, String aId, String aNid) {
        super.onUpdateVideo(aInfo, aId, aNid);
        mId = aId;
        mNid = aNid;
        mSteamInfo = aInfo;

        // Starts only for a logged-in user; startVideo also needs the access check from initUI to
        // have passed.
        if (LSUser.getInstance().isLogged()) {
            startVideo();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mNotPlayedView.setVisibility(View.VISIBLE);
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the not-played message is shown instead.
        return true;
    }

    private void initUI() {
        AccountManager accountManager = DI.getComponentProvider().getAppComponent().getAccountManager();
        if (!accountManager.isLogged()) {
            // The messages carry HTML markup rendered through Html.fromHtml; here a tap opens
            // login, whose result comes back as REQ_CODE_LOGIN.
            mTextView.setText(Html.fromHtml(getString(R.string.sr_video_error_1)));
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQ_CODE_LOGIN);
                }
            });
        } else {
            // Any status not listed leaves the message view as it was.
            switch (accountManager.getAccountVideoStatus()) {
                case ForbiddenNotConfirmed:
                    mTextView.setText(Html.fromHtml(getString(R.string.sr_video_error_3)));
                    mTextView.setOnClickListener(null);
                    break;
                case ForbiddenZeroBalance:
                    mTextView.setText(Html.fromHtml(getString(R.string.sr_video_error_2)));
                    mTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Activity activity = getActivity();
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).openFillUpMoney();
                            }
                        }
                    });
                    break;
                case Allowed:
                    mTextView.setVisibility(View.GONE);
                    mIsAutoStartVideo = true;
                    startVideo();
                    break;
            }
        }
    }

    private void startVideo() {
        // Requires an attached fragment, a stream and access confirmed by initUI; otherwise the
        // call does nothing.
        if (isAdded() && mSteamInfo != null && mIsAutoStartVideo) {
            mViewControl.setVisibility(View.GONE);
            mNotPlayedView.setVisibility(View.GONE);

            GlobalConfiguration conf = DI.getComponentProvider().getAppComponent().getConfiguration();
            final boolean isTablet = LSApplication.getInstance().isTablet();
            // Configuration decides, per vendor id and device type, whether the full-screen
            // control is shown once the video is prepared.
            final boolean supportFullScreen = conf.isSupportFullScreenVideo(mSteamInfo.getVendorType().getId(), isTablet);

            if (mSteamInfo.getVendorType() == VideoVender.Perform) {

                if (!mIsPerformRequesting.get()) {
                    mIsPerformRequesting.set(true);
                    // The old URL is cleared so nothing stale is used while the new one is
                    // pending.
                    mSteamInfo.setExtUrl(null);
                    DI.getComponentProvider().getAppComponent().getStatistics().requestVideoStream(mId + "", new LSSrVideoRequestCallback() {
                        @Override
                        public void onComplete(VideoInfo aInfo) {
                            mIsPerformRequesting.set(false);
                            mSteamInfo = aInfo;
                            // A response without an external URL counts as not playable.
                            if (mSteamInfo != null && mSteamInfo.hasExtUrl()) {
                                mVideoView.setVideoURI(Uri.parse(mSteamInfo.getExtUrl()));
                                // Playback starts only once the media is prepared, and the
                                // full-screen control appears at the same moment when allowed.
                                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        if (supportFullScreen) {
                                            mViewControl.setVisibility(View.VISIBLE);
                                        }
                                        mp.start();
                                    }
                                });
                            } else {
                                mNotPlayedView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            mNotPlayedView.setVisibility(View.VISIBLE);
                            mIsPerformRequesting.set(false);
                        }
                    });
                }
            } else {
                // Other vendors use the external URL when present and fall back to the HLS URL.
                mVideoView.setVideoURI(Uri.parse(mSteamInfo.hasExtUrl() ? mSteamInfo.getExtUrl() : mSteamInfo.getHlsUrl()));
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (supportFullScreen) {
                            mViewControl.setVisibility(View.VISIBLE);
                        }
                        mp.start();
                    }
                });
            }

        }
    }

    @Override
    public void onClick(View v) {
        String url;

        switch (v.getId()) {
            case R.id.videoFullScreenBtn:
                // For VideoVender.Perform a fresh URL is fetched first, and the player opens only
                // when it arrives.
                if (mSteamInfo != null && mSteamInfo.getVendorType() == VideoVender.Perform) {
                    mSteamInfo.setExtUrl(null);
                    DI.getComponentProvider().getAppComponent().getStatistics().requestVideoStream(mId + "", new LSSrVideoRequestCallback() {
                        @Override
                        public void onComplete(VideoInfo aInfo) {
                            // Ignores responses that arrive after the fragment is detached or that
                            // carry no stream.
                            if (!isAdded() || aInfo == null) {
                                return;
                            }
                            mSteamInfo = aInfo;
                            String url;

                            url = mSteamInfo.hasExtUrl() ? mSteamInfo.getExtUrl() : mSteamInfo.getHlsUrl();
                            startActivityForResult(PlayerActivity.getStartIntent(getActivity(), mNid, url), REQ_CODE_VIDEO);

                            // Inline playback is stopped and its URI cleared so it does not keep
                            // running under the full-screen player.
                            if (mVideoView.isPlaying()) {
                                mVideoView.stopPlayback();
                                mVideoView.setVideoURI(null);
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                } else {
                    if (mSteamInfo != null) {
                        // Other vendors open the player with the stored URL, preferring the
                        // external one over HLS, and inline playback is only paused.
                        url = mSteamInfo.hasExtUrl() ? mSteamInfo.getExtUrl() : mSteamInfo.getHlsUrl();
                        startActivityForResult(PlayerActivity.getStartIntent(getActivity(), mNid, url), REQ_CODE_VIDEO);
                        if (mVideoView.isPlaying()) {
                            mVideoView.pause();
                        }
                    }
                }
                break;
            case R.id.videoReloadBtn:
                // Reload stops current playback and reruns startVideo, which for
                // VideoVender.Perform requests a new URL.
                if (mVideoView.isPlaying()) {
                    mVideoView.stopPlayback();
                }
                startVideo();
                break;
        }
    }
}
