/*
 * Same behaviour as the first listener: a view click runs the menu action for itemMenu's id with
 * flags 0.
 */
package ru.talvinex.ui.account

import android.view.Menu
import android.view.MenuItem
import android.view.View

internal class AccountFragmentMenuClickListener2(private val itemMenu: MenuItem, private val fragment: AccountFragment, private val menu: Menu) : View.OnClickListener {
    override fun onClick(view: View?) {
        menu.performIdentifierAction(itemMenu.itemId, 0)
    }
}
