/*
 * Frameless dialog fragment that shows only a ProgressBar; BaseFragment.showProgressDialog adds
 * and removes it by tag.
 */
package ru.veldeno.ui.base

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar

import ru.talvinex.R

class ProgressDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ProgressDialogStyle)

        // Back presses cannot close it; it goes away only through dismiss.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): ProgressBar {
        return ProgressBar(context)
    }
}
