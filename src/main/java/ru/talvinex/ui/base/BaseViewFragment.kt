package ru.talvinex.ui.base

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * A fragment that is its presenter's BaseView. The progress dialog is the host BaseActivity's, and
 * it takes a string resource only, so a progress asked for with a text shows no message.
 */
abstract class BaseViewFragment : Fragment(), BaseView {

    override val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    override val compatActivity: AppCompatActivity
        get() = activity as AppCompatActivity

    override fun showProgressDialog(resId: Int) {
        // A second call would otherwise leave the first dialog showing.
        hideProgressDialog()
        baseActivity?.showProgress(resId)
    }

    override fun showProgressDialog(text: String) = showProgressDialog(0)

    override fun hideProgressDialog() {
        baseActivity?.hideProgress()
    }
}
