/*
 * Downloads an update APK through the system DownloadManager and hands it on when the download
 * completes. onStartCommand queues at most one download at a time, tracked by downloadId. A
 * receiver registered in onCreate waits for the completion broadcast and then clears downloadId.
 * For a non-major update, the file name is saved through UpdateAppUtils.saveFilePath and a local
 * ACTION_START_INSTALL broadcast is sent; for a major one, the APK is installed at once and the
 * service stops. Callers build the start intent with buildIntent.
 */
package ru.talvinex.controller.updateapp

import android.app.DownloadManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager
import java.io.File
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import ru.talvinex.LSApplication
import ru.talvinex.R

class UpdateAppService : Service() {

    private val downloadReceiver = UpdateDownloadedReceiver()
    /**
     * Zero means no download is in flight; while it is non-zero, further start commands are
     * ignored.
     */
    private var downloadId = 0L
    private lateinit var downloadFile: File
    /**
     * Read from PARAM_MAJOR_UPDATE; the receiver uses it to choose between installing straight
     * away and only recording the file.
     */
    private var majorUpdate: Boolean = false

    override fun onCreate() {
        super.onCreate()
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (downloadId == 0L) {
            if (intent != null) {
                val url = intent.getStringExtra(PARAM_URL)
                // The local name is the last URL path segment in lowercase, so a URL ending in
                // /files/App.APK gives app.apk.
                val filename = url.substringAfterLast('/').toLowerCase()
                val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        ?: LSApplication.instance?.cacheDir
                downloadFile = File(downloadDir, filename)
                // A leftover file with the same name is removed first, because the receiver later
                // refers to the download by exactly this name.
                if (downloadFile.exists()) downloadFile.delete()

                majorUpdate = intent.getBooleanExtra(PARAM_MAJOR_UPDATE, false)

                val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val request = DownloadManager.Request(Uri.parse(url)).apply {
                    setAllowedOverRoaming(false)
                    setVisibleInDownloadsUi(true)
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    setTitle(getString(R.string.app_name))
                    setDescription(getString(R.string.update_title))
                    // The destination is the public Downloads folder under downloadFile.name, the
                    // same folder that UpdateAppUtils.getFilePath resolves the saved name against.
                    setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS,
                            downloadFile.name
                    )
                }
                downloadId = dm.enqueue(request)
            } else {
                stopSelf()
            }
        }
        // START_STICKY lets the system recreate the service; a restart with a null intent and no
        // download in flight stops the service.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadReceiver)
    }

    inner class UpdateDownloadedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Cleared first, so that a later start command can queue a new download.
            downloadId = 0L
            if (!majorUpdate) {
                UpdateAppUtils.saveFilePath(downloadFile)
                LocalBroadcastManager.getInstance(this@UpdateAppService).sendBroadcast(Intent(ACTION_START_INSTALL))
            } else {
                UpdateAppUtils.installUpdate(downloadFile)
                stopSelf()
            }
        }
    }

    companion object {

        @JvmField var ACTION_START_INSTALL = "ru.talvinex.controller.updateservice.ACTION_START_INSTALL"

        private val PARAM_URL = "param_url"
        private val PARAM_MAJOR_UPDATE = "param_major_update"

        @JvmStatic
        fun buildIntent(context: Context, url: String, showUi: Boolean) =
                Intent(context, UpdateAppService::class.java).apply {
                    putExtra(PARAM_URL, url)
                    putExtra(PARAM_MAJOR_UPDATE, showUi)
                }
    }
}
