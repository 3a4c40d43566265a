/*
 * Shows or hides the soft keyboard for an activity through InputMethodManager, then pins the
 * window's soft-input mode to match so the state holds. Each action has two overloads, one taking
 * an EditText and one taking a raw window token, for callers without a field at hand.
 */
package ru.talvinex.utils

import android.app.Activity
import android.os.IBinder
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import kotlin.jvm.JvmStatic

object KeyboardUtils {

    @JvmStatic
    fun showKeyboard(editText: EditText, activity: Activity) {
        val inputManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Toggles the input method for that window instead of forcing it on, and does nothing if
        // the service is not an InputMethodManager.
        inputManager?.toggleSoftInputFromWindow(editText.windowToken, 0, 0)
        // Keeps the keyboard requested as visible whenever this window gains focus again.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    @JvmStatic
    fun showKeyboard(windowToken: IBinder, activity: Activity) {
        val inputManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.toggleSoftInputFromWindow(windowToken, 0, 0)
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    @JvmStatic
    fun hideKeyboard(editText: EditText, activity: Activity?) {
        // Hiding with a null activity does nothing, since both the input service and the window
        // come from it.
        if (activity != null) {
            val inputManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputManager?.hideSoftInputFromWindow(editText.windowToken, 0)
            // Keeps the keyboard requested as hidden on later focus changes of this window.
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    @JvmStatic
    fun hideKeyboard(windowToken: IBinder, activity: Activity?) {
        if (activity != null) {
            val inputManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputManager?.hideSoftInputFromWindow(windowToken, 0)
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }
}
