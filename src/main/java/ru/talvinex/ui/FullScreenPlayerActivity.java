/*
 * Full-screen video player. onCreate sets the window flags, hides the action bar and points a
 * VideoView with media controls at the stream from the extra. onResume, onPause and onDestroy
 * start, pause and release playback. Without the extra the view has no source.
 */
package ru.talvinex.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import ru.talvinex.R;
import ru.talvinex.ui.base.BaseActivity;

/**
 * Plays the stream named by the "streamURL" extra over the whole screen, with the standard media
 * controls and no match data (see PlayerActivity for a live event's player).
 */
public class FullScreenPlayerActivity extends BaseActivity {

    public static final String EXTRA_STREAM_URL = "streamURL";

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are set before setContentView. Keep-screen-on stops the display from sleeping
        // during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_full_screen_player);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        mVideoView = (VideoView) findViewById(R.id.fullScreenPlayerVideo);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);

        String url = getIntent().getStringExtra(EXTRA_STREAM_URL);
        if (url != null) {
            // The URL is only parsed here, not checked. A stream that cannot be played surfaces
            // through VideoView's own error handling.
            mVideoView.setVideoURI(Uri.parse(url));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here plays the stream on first show and resumes it whenever the activity
        // returns to the foreground.
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the media player, so the view needs a new URI before it can play
        // again.
        mVideoView.stopPlayback();
    }
}
