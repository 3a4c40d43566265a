/*
 * Base Moxy fragment that carries out progress, message and network-error commands by handing them
 * to the host BaseActivity or to an LSDialog, and adds toolbar-title and keyboard helpers. The
 * host activity, tablet flag and format manager are resolved lazily on first use and cached, so
 * they must not be read before the fragment is attached to a BaseActivity.
 */
package ru.talvinex.ui.base.moxy

import android.support.annotation.StringRes
import android.widget.EditText
import com.arellomobile.mvp.MvpAppCompatFragment
import ru.talvinex.R
import ru.talvinex.controller.manager.formatter.FormatManager
import ru.talvinex.di.DI
import ru.talvinex.ui.base.BaseActivity
import ru.talvinex.utils.KeyboardUtils
import ru.talvinex.utils.LSDialog

abstract class BaseFragment : MvpAppCompatFragment(), BaseView {

    protected val baseActivity: BaseActivity by lazy { activity as BaseActivity }

    protected val isTablet: Boolean by lazy { baseActivity.isTablet() }

    protected val formatManager: FormatManager by lazy {
        DI.componentProvider.appComponent.formatManager
    }

    override fun showProgress(@StringRes resId: Int) {
        baseActivity.showProgress(resId)
    }

    override fun hideProgress() {
        baseActivity.hideProgress()
    }

    /**
     * With args, the text is formatted here through getString; without them, the raw resource id
     * goes to the dialog builder.
     */
    override fun showMessage(@StringRes resId: Int, vararg args: Any) {
        if (args.isNotEmpty()) {
            val msg = getString(resId, *args)
            LSDialog.Builder(activity)
                    .message(msg)
                    .show()
        } else {
            LSDialog.Builder(activity)
                    .message(resId)
                    .show()
        }
    }

    override fun showMessage(message: String) {
        LSDialog.Builder(activity)
                .message(message)
                .show()
    }

    /**
     * A null message falls back to the err_unknown string, so a dialog with text is still shown.
     */
    override fun showNetworkError(message: String?) {
        showMessage(message ?: getString(R.string.err_unknown))
    }

    protected fun setToolbarTitle(@StringRes resId: Int) {
        setToolbarTitle(getString(resId))
    }

    /**
     * On tablets the title is hidden, the up arrow is turned off and the given title is ignored;
     * on phones the title is shown and set. Nothing happens if there is no action bar.
     */
    protected fun setToolbarTitle(title: String) {
        baseActivity.supportActionBar?.let { supportActionBar ->
            supportActionBar.setDisplayShowTitleEnabled(!isTablet)

            if (isTablet) {
                supportActionBar.setDisplayHomeAsUpEnabled(false)
            } else {
                supportActionBar.setTitle(title)
            }
        }
    }

    /**
     * Without an EditText, the currently focused view's window token is used; if nothing has
     * focus, nothing happens.
     */
    protected fun showKeyboard(editText: EditText? = null) {
        if (editText != null) {
            KeyboardUtils.showKeyboard(editText, activity)
        } else {
            val focus = activity.currentFocus
            if (focus != null) {
                KeyboardUtils.showKeyboard(focus.windowToken, activity)
            }
        }
    }

    protected fun hideKeyboard(editText: EditText? = null) {
        if (editText != null) {
            KeyboardUtils.hideKeyboard(editText, activity)
        } else {
            val focus = activity.currentFocus
            if (focus != null) {
                KeyboardUtils.hideKeyboard(focus.windowToken, activity)
            }
        }
    }

}
