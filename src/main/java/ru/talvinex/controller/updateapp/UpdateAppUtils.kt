/*
 * Compares the installed version with the GlobalConfiguration to decide whether it is current,
 * allowed but outdated, or not allowed, and shows the matching update dialog. The downloaded APK's
 * name is kept in shared preferences under KEY_INSTALL_FILE and resolved against the public
 * Downloads folder. This lets checkVersion offer to install a finished download instead of
 * fetching it again, and clear the file once the app is current. installUpdate starts the package
 * installer only when the archive has the app's package name and signing certificates; otherwise
 * the file is deleted.
 */
package ru.talvinex.controller.updateapp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.support.v4.content.ContextCompat
import java.io.File
import kotlin.jvm.JvmStatic
import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.di.DI
import ru.talvinex.utils.LSDialog

object UpdateAppUtils {

    private val KEY_INSTALL_FILE = "key_install_file"
    private val MIME_TYPE = "application/vnd.android.package-archive"

    @JvmStatic
    fun checkVersion(activity: Activity, conf: GlobalConfiguration, update: (String, Boolean) -> Unit): Boolean {
        // Without an APK URL in the configuration no check is made and false is returned; every
        // other path returns true.
        val apk = conf.currentVersionApk ?: return false
        val appVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        val downloaded = isUpdateDownloaded()
        // Exact string match on versionName; on a match, any stored update file and its preference
        // entry are removed.
        if (appVersion == conf.currentVersion) {
            removeUpdateFileIfNeed()
            return true
        }
        // Versions listed in allowedVersions get the minor warning, which sets no negative handler
        // here; any other version gets the major warning, where cancel finishes the activity.
        if (conf.allowedVersions.contains(appVersion)) {
            LSDialog.Builder(activity)
                    .cancelable(false)
                    .message(if (downloaded) R.string.update_downloaded else R.string.update_minor_warning)
                    .buttons(if (downloaded) R.string.install else R.string.update, R.string.cancel)
                    .positiveHandler(DialogInterface.OnClickListener { _, _ ->
                        if (downloaded) {
                            installUpdate(getFilePath())
                            activity.finish()
                        } else {
                            // false here and true in the other branch tell the update callback
                            // whether the update is minor or major.
                            update(apk, false)
                        }
                    })
                    .show()
        } else {
            LSDialog.Builder(activity)
                    .cancelable(false)
                    .message(if (downloaded) R.string.update_downloaded else R.string.update_major_warning)
                    .buttons(if (!downloaded) R.string.update else R.string.install, R.string.cancel)
                    .positiveHandler(DialogInterface.OnClickListener { _, _ ->
                        if (downloaded) {
                            installUpdate(getFilePath())
                            activity.finish()
                        } else {
                            update(apk, true)
                        }
                    })
                    .negativeHandler(DialogInterface.OnClickListener { _, _ ->
                        activity.finish()
                    })
                    .show()
        }
        return true
    }

    @JvmStatic
    fun installUpdate(file: File) {
        // A file that fails the package and signature check is deleted and nothing is launched.
        if (!isSignedLikeInstalledApp(file)) {
            if (file.exists()) file.delete()
            return
        }
        Intent(Intent.ACTION_VIEW).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The installer receives a file URI with the APK MIME type; FLAG_ACTIVITY_NEW_TASK is
            // set because the start uses the application instance rather than an activity.
            val uri = Uri.fromFile(file)
            setDataAndType(uri, MIME_TYPE)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.apply { ContextCompat.startActivity(LSApplication.instance, this, null) }
    }

    private fun isSignedLikeInstalledApp(file: File): Boolean {
        if (!file.exists()) return false
        val context = LSApplication.instance ?: return false
        val pm = context.packageManager
        // A null result means the file could not be parsed as a package, which counts as a failed
        // check.
        val archive = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != context.packageName) return false
        val archiveSignatures = archive.signatures?.toSet()
        val installedSignatures = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.toSet()
        // Both certificate sets must be non-empty and equal as sets, so their order does not
        // matter and a missing set on either side fails the check.
        if (archiveSignatures.isNullOrEmpty() || installedSignatures.isNullOrEmpty()) return false
        return archiveSignatures == installedSignatures
    }

    fun saveFilePath(file: File) {
        val prefs = DI.componentProvider.appComponent.preferences
        // Only the name is stored; getFilePath rebuilds the full path from the public Downloads
        // folder.
        prefs.edit().putString(KEY_INSTALL_FILE, file.name).apply()
    }

    private fun removeUpdateFileIfNeed() {
        val prefs = DI.componentProvider.appComponent.preferences
        if (prefs.contains(KEY_INSTALL_FILE)) {
            getFilePath().let {
                if (it.exists()) it.delete()
            }
            prefs.edit().remove(KEY_INSTALL_FILE).apply()
        }
    }

    private fun isUpdateDownloaded(): Boolean {
        val prefs = DI.componentProvider.appComponent.preferences
        // True only if a name was saved and the file still exists, so it is false after the file
        // has been deleted from Downloads.
        return if (prefs.contains(KEY_INSTALL_FILE)) getFilePath().exists() else false
    }

    private fun getFilePath(): File {
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val prefs = DI.componentProvider.appComponent.preferences
        // The install paths in checkVersion reach this only when isUpdateDownloaded has found the
        // key present.
        return File(downloadDir, prefs.getString(KEY_INSTALL_FILE, ""))
    }
}
