/*
 * Navigation base that reaches its activity only through a weak reference, so the router never
 * keeps the screen alive. Each action checks the reference first and silently does nothing once
 * the activity is gone. In that case changeFragment returns the shared STAB builder, whose commit
 * is a no-op because its activity is null.
 */
package ru.talvinex.ui.base.moxy

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import java.lang.ref.WeakReference
import ru.talvinex.ui.base.BaseActivity
import ru.talvinex.ui.base.FragmentChangeBuilder

open class BaseRouter(activity: BaseActivity) {

    companion object {

        val STAB = FragmentChangeBuilder(Fragment(), null)

    }

    private val activityRef: WeakReference<BaseActivity> = WeakReference(activity)

    protected var activity: Activity? = null
        set(value) {
            field = value
        }
        get() {
            return activityRef.get()
        }

    fun changeFragment(fragment: Fragment): FragmentChangeBuilder {
        return activityRef.get()?.changeFragment(fragment)
                ?: STAB
    }

    protected fun startActivity(intent: Intent) {
        activityRef.get()?.let {
            it.startActivity(intent)
        }
    }

    protected fun startActivityForResult(intent: Intent, code: Int) {
        activityRef.get()?.let {
            it.startActivityForResult(intent, code)
        }
    }

    /**
     * The activity is only checked for being alive; the request is started from the fragment, so
     * the result returns to the fragment's onActivityResult.
     */
    protected fun startActivityForFragmentResult(fragment: Fragment, intent: Intent, code: Int) {
        activityRef.get()?.let {
            fragment.startActivityForResult(intent, code)
        }
    }

    /**
     * RESULT_OK is set only when an intent is given; otherwise finish runs without setting a
     * result.
     */
    protected fun finishActivity(intent: Intent? = null) {
        activityRef.get()?.let {
            if (intent != null) {
                it.setResult(Activity.RESULT_OK, intent)
            }
            it.finish()
        }
    }

    private inline fun <T> WeakReference<T>.safe(body: T.() -> Unit) {
        this.get()?.apply { body.invoke(this) }
    }

}
