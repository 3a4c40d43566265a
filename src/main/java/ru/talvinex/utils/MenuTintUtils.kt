/*
 * Recolors menus: each item's icon is replaced by a tinted wrapper, and its action view's text,
 * hint and compound drawables are recolored. tintAllIcons is the entry point; for each item it
 * calls icon tinting, then action view tinting. tintDrawable is the shared step that every icon
 * and drawable goes through. The ViewGroup branch targets search widgets through the
 * searchEditText and searchImage ids.
 */
package ru.talvinex.utils

import android.graphics.drawable.Drawable
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import ru.talvinex.R

object MenuTintUtils {

    @JvmStatic
    fun tintAllIcons(menu: Menu, color: Int) {
        (0 until menu.size()).map { menu.getItem(it) }.forEach { menuItem ->
            if (menuItem != null) {
                // Null items are skipped, so a sparse menu does not stop the loop.
                tintMenuItemIcon(color, menuItem)
                tintActionIfPresent(color, menuItem)
            }
        }
    }

    @JvmStatic
    fun tintTextView(color: Int, textView: TextView) {
        textView.setTextColor(color)
        // compoundDrawables are ordered left, top, right, bottom; each non-null one is tinted and
        // null slots stay null. setCompoundDrawablesWithIntrinsicBounds resets their bounds to
        // intrinsic size.
        val drawables = textView.compoundDrawables
        if (drawables != null) {
            val d0 = if (drawables[0] != null) tintDrawable(drawables[0], color) else null
            val d1 = if (drawables[1] != null) tintDrawable(drawables[1], color) else null
            val d2 = if (drawables[2] != null) tintDrawable(drawables[2], color) else null
            val d3 = if (drawables[3] != null) tintDrawable(drawables[3], color) else null
            textView.setCompoundDrawablesWithIntrinsicBounds(d0, d1, d2, d3)
        }
    }

    @JvmStatic
    fun tintDrawable(source: Drawable, color: Int): Drawable {
        // The tint is set through the compat wrapper, and the wrapper is returned.
        // mutate() keeps the tint from spreading to other drawables that share the same constant
        // state.
        val wrapDrawable = DrawableCompat.wrap(source)
        source.mutate()
        DrawableCompat.setTint(wrapDrawable, color)
        return wrapDrawable
    }

    /**
     * Same as tintTextView, but also sets the hint color.
     */
    private fun tintEditView(color: Int, editText: EditText) {
        editText.setHintTextColor(color)
        editText.setTextColor(color)
        val drawables = editText.compoundDrawables
        if (drawables != null) {
            val d0 = if (drawables[0] != null) tintDrawable(drawables[0], color) else null
            val d1 = if (drawables[1] != null) tintDrawable(drawables[1], color) else null
            val d2 = if (drawables[2] != null) tintDrawable(drawables[2], color) else null
            val d3 = if (drawables[3] != null) tintDrawable(drawables[3], color) else null
            editText.setCompoundDrawablesWithIntrinsicBounds(d0, d1, d2, d3)
        }
    }

    private fun tintMenuItemIcon(color: Int, menuItem: MenuItem) {
        val drawable = menuItem.icon
        if (drawable != null) {
            val wrapped = tintDrawable(drawable, color)
            // The wrapper must be assigned back, since the tint is set on the wrapper and not on
            // the original icon.
            menuItem.icon = wrapped
        }
    }

    private fun tintActionIfPresent(color: Int, menuItem: MenuItem) {
        val actionView = menuItem.actionView
        if (actionView != null) {
            // EditText is checked before TextView because EditText is a TextView subclass; in the
            // reverse order, edit fields would go to tintTextView and keep their hint color.
            if (actionView is EditText) {
                tintEditView(color, actionView)
            } else if (actionView is TextView) {
                tintTextView(color, actionView)
            } else if (actionView is ViewGroup) {
                // For other containers, only views with these two ids are recolored; the EditText
                // gets text and hint color, but its compound drawables are not tinted.
                val searchEditText = actionView.findViewById<View>(R.id.searchEditText) as? EditText
                if (searchEditText != null) {
                    searchEditText.setTextColor(color)
                    searchEditText.setHintTextColor(color)
                }
                val ivSearch = actionView.findViewById<View>(R.id.searchImage) as? ImageView
                if (ivSearch != null) {
                    val searchImage = ivSearch.drawable
                    // The tinted wrapper replaces the image's drawable, following the same pattern
                    // as the menu icon.
                    ivSearch.setImageDrawable(tintDrawable(searchImage, color))
                }
            }
        }
    }
}
