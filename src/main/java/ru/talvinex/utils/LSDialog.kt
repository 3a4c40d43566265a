/*
 * Wraps the platform AlertDialog.Builder. The nested Builder collects the title, message, buttons,
 * choice list, custom view and flags through chained setters. The private constructor turns those
 * values into one AlertDialog.Builder in a single pass. Builder.create returns the dialog without
 * showing it. Builder.show goes through LSDialog.show, which also centers the message text when
 * center(true) was set. Each create or show call builds a new LSDialog from the Builder's current
 * state.
 */
package ru.talvinex.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ListAdapter
import android.widget.TextView

import ru.talvinex.R

/**
 * Built only through Builder.create or Builder.show; all settings are read from the builder in
 * init and are not touched afterwards.
 */
class LSDialog private constructor(builder: LSDialog.Builder) {

    /**
     * Holds the translated settings; Builder.create calls create() on it directly, so that path
     * skips the centering done in show.
     */
    val dialogBuilder: AlertDialog.Builder
    val isCenter: Boolean

    init {
        isCenter = builder.isCenter
        // Below API 21 the default dialog theme is used; from 21 on, the LSAlertDialog style is
        // applied.
        if (Build.VERSION.SDK_INT < 21) {
            dialogBuilder = AlertDialog.Builder(builder.context)
        } else {
            dialogBuilder = AlertDialog.Builder(builder.context, R.style.LSAlertDialog)
        }
        dialogBuilder.setCancelable(builder.isCancelable)
        // A string title takes precedence over a resource title; titleInt 0 means no resource was
        // given, so with neither set the dialog has no title. The message below follows the same
        // rule.
        if (builder.title != null) {
            dialogBuilder.setTitle(builder.title)
        } else if (builder.titleInt != 0) {
            dialogBuilder.setTitle(builder.titleInt)
        }
        if (builder.text != null) {
            dialogBuilder.setMessage(builder.text)
        } else if (builder.textInt != 0) {
            dialogBuilder.setMessage(builder.textInt)
        }
        if (builder.view != null) {
            dialogBuilder.setView(builder.view)
        }
        // String choices take precedence over an adapter; both share choiceIndex and
        // choiceHandler, and with the default choiceIndex of -1 no item starts checked.
        if (builder.choices != null) {
            dialogBuilder.setSingleChoiceItems(builder.choices, builder.choiceIndex, builder.choiceHandler)
        } else if (builder.adapter != null) {
            dialogBuilder.setSingleChoiceItems(builder.adapter, builder.choiceIndex, builder.choiceHandler)
        }
        // String labels take precedence over resource labels. One label gives only a positive
        // button; two give positive then negative, each with its handler; any other count adds no
        // buttons. Example: buttons(arrayOf("Yes", "No")) gives positive "Yes" and negative "No".
        if (builder.buttons != null || builder.buttonsInt != null) {
            val count = if (builder.buttons != null) builder.buttons!!.size else (if (builder.buttonsInt != null) builder.buttonsInt!!.size else null)
            if (count == 1) {
                if (builder.buttons != null) {
                    dialogBuilder.setPositiveButton(builder.buttons!![0], builder.positiveHandler)
                } else {
                    dialogBuilder.setPositiveButton(builder.buttonsInt!![0], builder.positiveHandler)
                }
            } else if (count == 2) {
                if (builder.buttons != null) {
                    dialogBuilder.setPositiveButton(builder.buttons!![0], builder.positiveHandler)
                    dialogBuilder.setNegativeButton(builder.buttons!![1], builder.negativeHandler)
                } else {
                    dialogBuilder.setPositiveButton(builder.buttonsInt!![0], builder.positiveHandler)
                    dialogBuilder.setNegativeButton(builder.buttonsInt!![1], builder.negativeHandler)
                }
            }
        } else {
            // With no labels set at all, a single OK button with the platform string is added,
            // calling positiveHandler if one was given.
            dialogBuilder.setPositiveButton(android.R.string.ok, builder.positiveHandler)
        }
    }

    /**
     * Creates and shows a fresh dialog from dialogBuilder, then looks up the message TextView by
     * the platform id; if none is found, the gravity is left unchanged.
     */
    fun show(): AlertDialog {
        val alertDialog = dialogBuilder.create()
        alertDialog?.show()
        if (isCenter) {
            val textView = alertDialog?.findViewById<View>(android.R.id.message) as? TextView
            textView?.gravity = Gravity.CENTER
        }
        return alertDialog
    }

    /**
     * Each chained method stores its value and returns this; only view has a public setter.
     * Setting both the string and the resource variant of a field keeps both values, and the
     * LSDialog constructor picks the string one.
     */
    class Builder(val context: Context) {
        var title: String? = null
            private set
        var text: String? = null
            private set
        var titleInt = 0
            private set
        var textInt = 0
            private set
        var buttons: Array<String>? = null
            private set
        var buttonsInt: IntArray? = null
            private set
        var choices: Array<String>? = null
            private set
        var adapter: ListAdapter? = null
            private set
        var positiveHandler: DialogInterface.OnClickListener? = null
            private set
        var negativeHandler: DialogInterface.OnClickListener? = null
            private set
        var choiceHandler: DialogInterface.OnClickListener? = null
            private set
        var view: View? = null
        var isCancelable = true
            private set
        var isCenter = false
            private set
        /**
         * -1 is passed through to setSingleChoiceItems unchanged when choice() is never called.
         */
        var choiceIndex = -1
            private set

        fun positiveHandler(handler: DialogInterface.OnClickListener?): LSDialog.Builder {
            positiveHandler = handler
            return this
        }

        fun negativeHandler(handler: DialogInterface.OnClickListener?): LSDialog.Builder {
            negativeHandler = handler
            return this
        }

        fun title(title: String): LSDialog.Builder {
            this.title = title
            return this
        }

        fun title(title: Int): LSDialog.Builder {
            titleInt = title
            return this
        }

        fun message(text: String?): LSDialog.Builder {
            this.text = text
            return this
        }

        fun message(text: Int): LSDialog.Builder {
            textInt = text
            return this
        }

        fun buttons(btns: Array<String>): LSDialog.Builder {
            this.buttons = btns
            return this
        }

        fun buttons(vararg btns: Int): LSDialog.Builder {
            this.buttonsInt = btns
            return this
        }

        fun view(view: View): LSDialog.Builder {
            this.view = view
            return this
        }

        fun cancelable(cancelable: Boolean): LSDialog.Builder {
            this.isCancelable = cancelable
            return this
        }

        fun center(isCenter: Boolean): LSDialog.Builder {
            this.isCenter = isCenter
            return this
        }

        fun choice(choices: Array<String>, idx: Int, handler: DialogInterface.OnClickListener?): LSDialog.Builder {
            this.choices = choices
            this.choiceIndex = idx
            this.choiceHandler = handler
            return this
        }

        fun choice(adapter: ListAdapter, idx: Int, handler: DialogInterface.OnClickListener?): LSDialog.Builder {
            this.adapter = adapter
            this.choiceIndex = idx
            this.choiceHandler = handler
            return this
        }

        /**
         * The returned dialog is not shown, and the center flag has no effect here because only
         * LSDialog.show applies it.
         */
        fun create(): AlertDialog {
            return LSDialog(this).dialogBuilder.create()
        }

        fun show(): AlertDialog {
            return LSDialog(this).show()
        }
    }
}
