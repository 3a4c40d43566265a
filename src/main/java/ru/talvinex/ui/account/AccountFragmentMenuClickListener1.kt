/*
 * Turns a click on any view into menu.performIdentifierAction with the item's id and flags 0,
 * running the same action as selecting that item.
 */
package ru.talvinex.ui.account

import android.view.Menu
import android.view.MenuItem
import android.view.View

internal class AccountFragmentMenuClickListener1(private val itemMenu: MenuItem, private val fragment: AccountFragment, private val menu: Menu) : View.OnClickListener {
    override fun onClick(view: View?) {
        menu.performIdentifierAction(itemMenu.itemId, 0)
    }
}
