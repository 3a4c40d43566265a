/*
 * Compares the installed versionName with the configured current version. On a mismatch it shows a
 * non-cancelable dialog whose Update button opens the configured APK URL with ACTION_VIEW.
 * Versions in allowedVersions get a soft warning. Any other mismatch gets the mandatory dialog,
 * where both buttons finish the activity. The check runs only when an APK URL is configured.
 */
package ru.talvinex.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import ru.talvinex.R
import ru.talvinex.di.DI
import ru.talvinex.utils.LSDialog

class LSUpdateVersionHelper {
    companion object {
        @JvmStatic
        fun checkVersion(activity: Activity): Boolean {
            val ctx = activity
            val conf = DI.componentProvider.appComponent.configuration
            val apkUrl = conf.currentVersionApk
            if (apkUrl != null) {
                val appVersion = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
                // This is exact string equality: an installed "5.1" against a current "5.2" falls
                // through to the dialogs, and a null versionName never matches a non-null current
                // version.
                if(appVersion == conf.currentVersion) {
                    return true
                }
                // если текущая версия входит в список разрешённых для обновления версий, то никакой принудительности
                if (conf.allowedVersions.contains(appVersion)) {
                    LSDialog.Builder(activity)
                            .cancelable(false)
                            .message(R.string.update_minor_warning)
                            .buttons(*intArrayOf(R.string.update, R.string.cancel))
                            .positiveHandler { dialog, which -> activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(apkUrl))) }
                            .show()
                } else {
                    // иначе обновление обязательно: при отказе активити закрывается
                    LSDialog.Builder(activity)
                            .cancelable(false)
                            .message(R.string.update_major_warning)
                            .buttons(*intArrayOf(R.string.update, R.string.cancel))
                            .positiveHandler { dialog, which ->
                                activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(apkUrl)))
                                activity.finish()
                            }
                            .negativeHandler { dialog, which ->
                                activity.finish()
                                dialog.dismiss()
                            }
                            .show()
                }
                // True means a URL was configured, whether or not a dialog was shown. False is
                // returned only when there is none.
                return true
            }
            return false
        }
    }
}
