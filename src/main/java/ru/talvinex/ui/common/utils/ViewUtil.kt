/*
 * Shows or hides any view by its flag, using GONE so that a hidden view takes no layout space.
 */
package ru.talvinex.ui.common.utils

import android.app.Activity
import android.view.View

fun <T : View> T.setVisible(visible: Boolean) {
    visible.let { this.visibility = if (visible) View.VISIBLE else View.GONE }
}

fun Activity.viewById(id: Int): View? = findViewById(id)
