/*
 * Counts activities that are started but not yet stopped, to tell when the app as a whole comes
 * into view or leaves it, and reports those two moments to the callbacks passed in. Only the
 * started and stopped hooks act; the other lifecycle hooks are empty.
 */
package ru.talvinex

import android.app.Activity
import android.app.Application
import android.os.Bundle

/*
 * Отлавливание открытия/закрытия приложения
 */
class AppLifecycle(
        private val mCallbacks: AppLifecycleCallbacks
) : Application.ActivityLifecycleCallbacks {

    interface AppLifecycleCallbacks {
        fun onAppOpened(activity: Activity)
        fun onAppClosed()
    }

    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means none is
     * visible.
     */
    private var mActivityCounter: Int = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // Checked before incrementing, so onAppOpened fires only on the 0 to 1 step.
        if (mActivityCounter == 0) {
            mCallbacks.onAppOpened(activity)
        }
        mActivityCounter++
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        // Decremented first, so with two started activities stopping one leaves 1 and nothing
        // fires; only the step to 0 calls onAppClosed.
        mActivityCounter--
        if (mActivityCounter == 0) {
            mCallbacks.onAppClosed()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

}
