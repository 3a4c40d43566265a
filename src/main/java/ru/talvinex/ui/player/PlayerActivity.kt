/*
 * Hosts a fullscreen, landscape-locked video player. The start intent carries a node id and a URL,
 * which are passed to a PlayerFragment placed in the playerRoot container. While the activity is
 * in the foreground it starts the live update service, and on pause it broadcasts a finish action.
 */
package ru.talvinex.ui.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.WindowManager

import ru.talvinex.R
import ru.talvinex.controller.updateservice.LSLiveService
import ru.talvinex.ui.base.BaseActivity

class PlayerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // Fullscreen hides the status bar, and keep-screen-on stops the display from sleeping
        // during playback.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(ru.talvinex.R.layout.activity_player)

        val actionbar = supportActionBar
        actionbar?.hide()

        val videoUrl = intent.getStringExtra(PARAM_URL)
        val nodeId = intent.getStringExtra(PARAM_ID)

        supportFragmentManager.beginTransaction().replace(R.id.playerRoot, PlayerFragment.newInstance(nodeId, videoUrl)).commit()
        // Sets the default result seen by a caller that started this activity for a result.
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and is paired with the finish broadcast sent in onPause.
        startService(Intent(this, LSLiveService::class.java))
    }

    override fun onPause() {
        super.onPause()
        sendBroadcast(Intent("ru.talvinex.lsliveservice.service.finish"))
    }

    companion object {

        private val PARAM_URL = "param_url"
        private val PARAM_ID = "param_id"

        @JvmStatic
        fun getStartIntent(ctx: Context, nid: String, url: String): Intent {
            val i = Intent(ctx, PlayerActivity::class.java)
            i.putExtra(PARAM_ID, nid)
            i.putExtra(PARAM_URL, url)
            return i
        }
    }
}
