/*
 * Base presenter that keeps a nullable reference to its view between bind and unbind and resolves
 * the context from DI at construction. Helpers for the activity, starting activities and swapping
 * fragments all go through that view, so they work only while it is bound. Work queued in
 * resumeRunnable waits until the next onResume.
 */
package ru.talvinex.ui.base

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import org.greenrobot.eventbus.EventBus

import ru.talvinex.LSApplication
import ru.talvinex.api.model.client.user.LSUser
import ru.talvinex.di.DI

abstract class BasePresenterImpl<ViewType : BaseView> : BasePresenter {
    val context: Context

    @JvmField protected var view: ViewType? = null
    var useEventBus: Boolean = false
    protected val resumeRunnable: MutableList<Runnable> = ArrayList()

    init {
        context = DI.componentProvider.context
    }

    /**
     * Is is tablet
     * @return boolean
     */
    fun isTablet(): Boolean {
        val application = LSApplication.instance
        return application?.isTablet ?: false
    }

    /**
     * Is logged
     * @return boolean
     */
    fun isLogged(): Boolean {
        return LSUser.getInstance().isLogged
    }

    /**
     * Get activity
     * @return AppCompatActivity
     */
    val activity: AppCompatActivity
        get() = view!!.compatActivity

    /**
     * Set view
     * @param view ViewType
     */
    private fun setView(view: ViewType?) {
        this.view = view
    }

    /**
     * Get view
     * @return ViewType
     */
    fun getView(): ViewType? {
        return view
    }

    override fun bind(param: Any) {
        this.view = param as ViewType
        // EventBus registration happens only if useEventBus was set before bind; unbind
        // unregisters whenever the presenter is registered.
        if (useEventBus) {
            EventBus.getDefault().register(this)
        }
    }

    override fun unbind() {
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
        view = null
    }

    override fun onStart() {}

    override fun onResume() {
        if (resumeRunnable.isNotEmpty()) {
            // Runs the queued tasks in insertion order, then empties the queue so each runs once.
            for (runnable in resumeRunnable) {
                runnable.run()
            }
            resumeRunnable.clear()
        }
    }

    override fun onPause() {}

    override fun onStop() {}

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Does nothing when the view is not a Fragment.
        if (view != null && view is Fragment) {
            (view as Fragment).startActivityForResult(intent, requestCode)
        }
    }

    override fun startActivity(intent: Intent) {
        if (view != null && view is Fragment) {
            (view as Fragment).startActivity(intent)
        }
    }

    /**
     * Change fragment
     * @return FragmentChangeBuilder
     */
    fun changeFragment(fragment: Fragment): FragmentChangeBuilder {
        // Throws if called while unbound or when the view has no base activity.
        return view!!.baseActivity!!.changeFragment(fragment)
    }

}
