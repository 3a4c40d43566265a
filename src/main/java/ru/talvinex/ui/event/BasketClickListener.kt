/*
 * Forwards a click on a view to the menu, running whatever action is registered for the wrapped
 * item as if it were selected.
 */
package ru.talvinex.ui.event

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

internal class BasketClickListener(
        private val item: MenuItem,
        private val fragment: EventFragment,
        private val inflater: MenuInflater,
        private val menu: Menu
) : View.OnClickListener {

    override fun onClick(it: View) {
        menu.performIdentifierAction(item.itemId, 0)
    }
}
