/*
 * Screen contract for account presenters: show or hide progress, render typed row Triplets, and
 * show the header, which defaults to logged in with no name or balance.
 */
package ru.talvinex.ui.account

import ru.talvinex.ui.base.BaseView
import ru.talvinex.utils.Triplet

interface AccountView : BaseView {
    fun showProgress()

    fun hideProgress()

    fun showAccountContent(isLogged: Boolean, items: List<Triplet<String, Int, Any?>>, calendarCount: Int)

    fun showAccountInfo(logged: Boolean = true, name: String? = null, balance: String? = null)
}
