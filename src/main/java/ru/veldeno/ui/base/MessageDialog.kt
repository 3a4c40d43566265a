/*
 * Alert dialog fragment whose title, message, button labels and centering flag are stored in its
 * arguments by newInstance and read back in onCreateDialog. Because they live in the arguments,
 * they survive recreation. Button clicks go to a ClickListener found in onAttach, checked first on
 * the parent fragment and then on the activity.
 */
package ru.veldeno.ui.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.TextView

import ru.talvinex.R

class MessageDialog : DialogFragment() {

    interface ClickListener {

        fun onPositiveButtonClick(dialog: MessageDialog)

        fun onNegativeButtonClick(dialog: MessageDialog)
    }

    companion object {

        private var ARG_ID = "arg_id"

        private var ARG_TITLE = "arg_title"

        private var ARG_MESSAGE = "arg_message"

        private var ARG_POSITIVE = "arg_positive"

        private var ARG_NEGATIVE = "arg_negative"

        private var ARG_CENTERED = "arg_centered"

        /**
         * Title and positive label default to string resources from the given context. A null
         * negativeButton leaves its key out of the arguments, which onCreateDialog reads as no
         * negative button.
         */
        fun newInstance(id: Int = DialogInterface.BUTTON_POSITIVE,
                         context: Context,
                         title: String = context.getString(R.string.message),
                         message: String = "",
                         positiveButton: String = context.getString(R.string.ok),
                         negativeButton: String? = null,
                         isCenter: Boolean = false): MessageDialog {

            val dialog = MessageDialog()

            Bundle().apply {
                putInt(ARG_ID, id)
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_POSITIVE, positiveButton)
                negativeButton?.let { putString(ARG_NEGATIVE, negativeButton) }
                putBoolean(ARG_CENTERED, isCenter)

                dialog.arguments = this
            }

            return dialog

        }
    }

    /**
     * Null when neither the parent fragment nor the activity implements ClickListener; a button
     * press then only closes the dialog.
     */
    private var clickListener: ClickListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        val fragment = parentFragment

        if (fragment is ClickListener) {

            clickListener = fragment

        } else if (activity is ClickListener) {

            clickListener = (activity as ClickListener)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Below Lollipop the builder uses the default theme; from Lollipop on it applies the
        // LSAlertDialog style.
        val builder = (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            AlertDialog.Builder(context)
        else
            AlertDialog.Builder(context, R.style.LSAlertDialog))
                    .apply { setCancelable(false) }
                    .apply { setTitle(arguments!!.getString(ARG_TITLE)) }
                    .apply { setMessage(arguments!!.getString(ARG_MESSAGE)) }
                    .apply { setPositiveButton(arguments!!.getString(ARG_POSITIVE)) { _, _ ->
                        clickListener?.onPositiveButtonClick(this@MessageDialog)
                    }
                    }

        if (arguments!!.containsKey(ARG_NEGATIVE)) {

            builder.apply { setNegativeButton(arguments!!.getString(ARG_NEGATIVE)) { _, _ ->
                clickListener?.onNegativeButtonClick(this@MessageDialog)
            } }
        }

        val dialog = builder.create()

        if (arguments!!.getBoolean(ARG_CENTERED)) {

            // The message TextView exists only once the dialog is shown, so its gravity is set in
            // the show listener. The as? cast leaves the view unchanged if it is not a TextView.
            dialog.setOnShowListener {
                (dialog.findViewById<View>(android.R.id.message) as? TextView)
                        ?.setGravity(Gravity.CENTER)
            }
        }

        return dialog


    }
}
