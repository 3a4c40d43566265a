/*
 * Base for the app's Moxy fragments. Subclasses supply a layout id and get helpers for a progress
 * dialog, a message dialog, a snackbar and the soft keyboard. Both dialogs live in the child
 * fragment manager under fixed tags.
 */
package ru.veldeno.ui.base

import android.content.Context
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.arellomobile.mvp.MvpAppCompatFragment

import ru.talvinex.LSApplication

abstract class BaseFragment : MvpAppCompatFragment() {

    companion object {

        private var PROGRESS_DIALOG_TAG = "progress_dialog"

        private  var MESSAGE_DIALOG_TAG = "message_dialog"
    }

    /**
     * Read once, when the fragment is constructed; it is false when the application instance is
     * null.
     */
    private val isTablet = LSApplication.instance?.isTablet == true

    protected fun isTablet() = isTablet

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(getLayoutId(), container, false)
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int


    open fun onBackPressed() {}

    protected fun showProgressDialog(progress: Boolean) {

        // The tag lookup makes repeated calls idempotent: calling with true twice adds one dialog,
        // and calling with false when none is showing does nothing.
        val dialog: ProgressDialog? = childFragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG) as ProgressDialog?

        if (dialog != null && !progress) {

            dialog.dismiss()

            // Running the transaction now means a quick following call finds the dialog's current
            // state by tag, not a pending one.
            childFragmentManager.executePendingTransactions()

        } else if (dialog == null && progress) {

            ProgressDialog().show(childFragmentManager, PROGRESS_DIALOG_TAG)

            childFragmentManager.executePendingTransactions()
        }
    }


    /**
     * Throws if the fragment is not attached, because context is null then.
     */
    protected fun showMessageDialog(msg: String) =
            MessageDialog.newInstance(context = context!!, message = msg).show(childFragmentManager, MESSAGE_DIALOG_TAG)

    protected fun showSnackMessage(msg: String) {
        // Does nothing before the view exists or after it is destroyed.
        view?.let {
            Snackbar.make(it, msg, Snackbar.LENGTH_SHORT).show()
        }
    }


    protected fun showKeyboard(view: View, show: Boolean) {

        val keyboardManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (show) {
            keyboardManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            keyboardManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
