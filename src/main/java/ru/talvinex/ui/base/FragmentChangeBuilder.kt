/*
 * Collects the options for swapping in a fragment: title, tag, back-stack use and whether state
 * loss is allowed. Each chained setter returns the same builder, and commit passes the whole
 * builder to the activity's commitFragment. When the activity is null, commit does nothing and all
 * settings are dropped.
 */
package ru.talvinex.ui.base

import android.support.v4.app.Fragment

class FragmentChangeBuilder(val fragment: Fragment,
                            val activity: BaseActivity?) {

    var title: String? = null
        private set

    /**
     * Defaults to the fragment's class simple name, so a MapFragment gets the tag MapFragment.
     */
    var tag: String = fragment::class.java.simpleName
        private set

    var isAddToBackStack: Boolean = false
        private set

    var backStackTag: String? = null
        private set

    var isAllowingStateLoss: Boolean = false
        private set

    fun title(value: String): FragmentChangeBuilder {
        title = value
        return this
    }

    fun tag(value: String): FragmentChangeBuilder {
        tag = value
        return this
    }

    @JvmOverloads
    fun addToBackStack(value: Boolean, tag: String? = null): FragmentChangeBuilder {
        isAddToBackStack = value
        backStackTag = tag
        return this
    }

    fun allowingStateLoss(value: Boolean): FragmentChangeBuilder {
        isAllowingStateLoss = value
        return this
    }

    fun commit() {
        activity?.commitFragment(this)
    }
}
