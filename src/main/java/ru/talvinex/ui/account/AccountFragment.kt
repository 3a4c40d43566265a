/*
 * Builds the account screen as a passive view. A presenter is picked once in onCreate, and the
 * fragment forwards lifecycle events, clicks and activity results to it, then draws whatever the
 * presenter sends back through AccountView. The presenter is bound in onViewCreated before any
 * click can reach it and before requestAccountContent asks for data, and it is unbound in
 * onDestroyView. showAccountContent stores the signed-in state in isLogged and invalidates the
 * options menu, so onPrepareOptionsMenu then shows or hides logout to match. The basket item shows
 * the live cart's count and is refreshed on every menu preparation.
 */
package ru.talvinex.ui.account

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import ru.talvinex.LSAppHelper
import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.adapter.AccountItemsAdapter
import ru.talvinex.helper.LSCartManagerHelper
import ru.talvinex.helper.LSEventType
import ru.talvinex.ui.MainActivity
import ru.talvinex.ui.base.BaseViewFragment
import ru.talvinex.utils.MenuTintUtils
import ru.talvinex.utils.Triplet

/**
 * Account screen: the client's name and balance, sign-in and registration buttons while signed
 * out, and the account items list (bets, deposit, withdrawal, rules, calendar, support). The
 * ru.com build uses AccountRuComPresenter.
 */
class AccountFragment : BaseViewFragment(), AccountView {

    /**
     * Lateinit, so any use before onCreate throws; the choice rests on an app-wide flag and is
     * made once per fragment instance.
     */
    private lateinit var presenter: AccountPresenter
    /**
     * Last signed-in state passed to showAccountContent; it is false until the first content
     * arrives, so logout starts hidden.
     */
    private var isLogged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The == true check sends a null application instance to the plain AccountPresenter, the
        // same as a false flag.
        presenter = if (LSApplication.instance?.isRuComApp == true) AccountRuComPresenter() else AccountPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound first, so the clicks and the content request below already reach a presenter that
        // has a view to answer to.
        presenter.bind(this)

        view.findViewById<View>(R.id.accountLoginBtn).setOnClickListener { presenter.onLoginClick() }
        view.findViewById<View>(R.id.accountRegBtn).setOnClickListener { presenter.onRegisterClick() }
        view.findViewById<TextView>(R.id.accountVersion).text = presenter.getAppVersion()

        val listView = view.findViewById<ListView>(R.id.accountList)
        // Each row is a Triplet of title, row type and payload; the cast is unchecked and relies
        // on the adapter holding only such rows.
        listView.setOnItemClickListener { parent, _, position, _ ->
            @Suppress("UNCHECKED_CAST")
            val item = parent.getItemAtPosition(position) as Triplet<String, Int, Any?>
            // Dividers are not clickable.
            if (item.second != AccountItemsAdapter.TYPE_DIVIDER) {
                presenter.onItemClick(item)
            }
        }

        // Answers come back through showAccountContent and showAccountInfo, and both ignore them
        // once the view is gone.
        presenter.requestAccountContent()
    }

    override fun onResume() {
        super.onResume()
        // The drawer toggle and title are set only on a phone inside MainActivity; on a tablet or
        // in another activity the action bar is left as it is.
        if (activity is MainActivity && !LSApplication.instance!!.isTablet) {
            (activity as MainActivity).setDrawerToggleEnabled(true)
            compatActivity.supportActionBar?.let {
                it.setDisplayShowTitleEnabled(true)
                it.setTitle(R.string.cabinet_title)
            }
        }
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A dialog opened by showProgress is dismissed before unbinding, so it does not outlive
        // the view.
        hideProgressDialog()
        presenter.unbind()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on, and the presenter decides by requestCode which ones it
        // handles.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Drops whatever the menu already held, so only the items of menu_my_bets remain.
        menu.clear()
        inflater.inflate(R.menu.menu_my_bets, menu)
        menu.findItem(R.id.menu_my_bets_filter)?.isVisible = false

        menu.findItem(R.id.menu_basket)?.let { itemBasket ->
            // A custom action view does not reach onOptionsItemSelected by itself.
            itemBasket.setActionView(R.layout.action_bar_basket)
            itemBasket.actionView.setOnClickListener(AccountFragmentMenuClickListener1(itemBasket, this, menu))
        }
        // Tints every icon, the basket's included, with the primary text colour; context!!
        // requires the fragment to be attached.
        MenuTintUtils.tintAllIcons(menu, ContextCompat.getColor(context!!, R.color.color_primaryText))
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // This runs again after each invalidateOptionsMenu from showAccountContent, so logout
        // follows the latest isLogged.
        menu.findItem(R.id.menu_logout)?.isVisible = isLogged
        menu.findItem(R.id.menu_basket)?.let { itemBasket ->
            // The basket opens the live coupon, so its count follows the live cart.
            val cart = LSCartManagerHelper.getCart(LSEventType.Live)
            // An empty cart disables both the item and its counter; when getCartCount() returns 3,
            // the counter reads "3" and both are enabled.
            itemBasket.isEnabled = !cart.isCartEmpty()
            (itemBasket.actionView as? TextView)?.let {
                it.isEnabled = !cart.isCartEmpty()
                it.text = cart.getCartCount().toString()
                // The listener is set again on every preparation when the action view is a
                // TextView, replacing the one set in onCreateOptionsMenu.
                it.setOnClickListener(AccountFragmentMenuClickListener2(itemBasket, this, menu))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The three handled ids consume the event and return true; any other id goes to the
        // superclass.
        when (item.itemId) {
            R.id.menu_basket -> presenter.onBasketClick()
            R.id.menu_favorites -> presenter.onFavoritesClick()
            R.id.menu_logout -> presenter.onLogOutClick()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    // ---- AccountView ----

    override fun showProgress() {
        showProgressDialog(R.string.account_auth)
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    override fun showAccountContent(isLogged: Boolean, items: List<Triplet<String, Int, Any?>>, calendarCount: Int) {
        // A callback that arrives while no view exists is dropped without changing isLogged.
        val root = view ?: return
        this.isLogged = isLogged
        // Signed out, the login buttons show and the info header is hidden. Signed in, the buttons
        // go and the header's visibility is left to showAccountInfo.
        root.findViewById<View>(R.id.accountLoginContainer).visibility = if (isLogged) View.GONE else View.VISIBLE
        if (!isLogged) {
            root.findViewById<View>(R.id.accountInfoContainer).visibility = View.GONE
        }
        // The adapter takes non-null payloads, so the list is cast unchecked from Any? to Any.
        @Suppress("UNCHECKED_CAST")
        root.findViewById<ListView>(R.id.accountList).adapter =
                AccountItemsAdapter(activity, items as List<Triplet<String, Int, Any>>, calendarCount)
        // Makes the system call onPrepareOptionsMenu again with the new isLogged.
        activity?.invalidateOptionsMenu()
        if (isLogged) {
            // Flags are consumed only while signed in, so a flag set while signed out waits for a
            // later signed-in load. If both flags are set, the deposit item opens first, then
            // extract bets.
            openFlaggedItem(items, "open_fill_up_money", R.string.account_deposit_title)
            openFlaggedItem(items, "open_fill_extract_bets", R.string.ru_com_extract_bets)
        }
    }

    /**
     * MainActivity leaves the flag for this screen («Пополнить» of the no-money dialog, the
     * talvinex://ordering link): it is taken off, and the list's item of this title opened as its click does.
     */
    private fun openFlaggedItem(items: List<Triplet<String, Int, Any?>>, flag: String, title: Int) {
        val preferences = LSAppHelper.getPreference()
        if (preferences.getBoolean(flag, false)) {
            // The flag is removed even when no row matches, so each setting acts at most once.
            preferences.edit().remove(flag).apply()
            // Rows match on their title text, which must equal the localized string exactly.
            items.firstOrNull { it.first == getString(title) }?.let { presenter.onItemClick(it) }
        }
    }

    /**
     * The header shows whenever a name comes; the presenter passes the name and balance of a
     * signed-in client, and nothing for a signed-out one.
     */
    override fun showAccountInfo(logged: Boolean, name: String?, balance: String?) {
        val root = view ?: return
        // The header shows when the client is signed in or a name comes. With logged false and
        // name null, it is hidden and its texts are cleared.
        val shown = logged || name != null
        root.findViewById<View>(R.id.accountInfoContainer).visibility = if (shown) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.accountName).text = name
        // A balance is wrapped in the user_balance string; a null balance clears the text.
        root.findViewById<TextView>(R.id.accountBalance).text = if (balance != null) getString(R.string.user_balance, balance) else null
    }

    companion object {
        const val BACK_STACK_ACCOUNT = "ls_back_stack_account"

        @JvmStatic
        fun newInstance(): AccountFragment {
            val fragment = AccountFragment()
            // Sets an empty arguments bundle, and setHasOptionsMenu makes the menu callbacks above
            // run for this fragment.
            fragment.arguments = Bundle()
            fragment.setHasOptionsMenu(true)
            return fragment
        }
    }
}
