package ru.talvinex.ui.coupon

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.fragment.BasketFragment
import ru.talvinex.helper.LSCartManagerHelper
import ru.talvinex.helper.LSEventType
import ru.talvinex.ui.MainActivity
import ru.talvinex.ui.base.BaseViewFragment
import ru.talvinex.utils.MenuTintUtils

/**
 * The coupon on phones: the client's name and balance over single, express and system tabs
 * (BasketFragment pages of the event type's cart). On the ru.com build a client who has not
 * finished the account confirmation sees the next confirmation step instead of the tabs.
 */
class CouponTabsFragment : BaseViewFragment(), CouponTabsView {

    /**
     * Set while a tab is in edit mode (message 258 of the pages); the tab strip then ignores
     * touches.
     */
    var mIsEditMode = false

    private lateinit var presenter: CouponTabsPresenter
    private lateinit var eventType: LSEventType
    private var isStacked = false

    /**
     * Messages of the pages (BasketFragment.setParentHandler): a sign-in (257 and 259) or bets
     * placed from the footer (151) refresh the account, 258 carries the edit mode.
     */
    private val handler = Handler(Handler.Callback { msg: Message ->
        when (msg.what) {
            BasketFragment.MSG_LOGIN, MSG_LOGIN_COMPLETE, BasketFragment.MSG_UPDATE_PROFILE -> {
                presenter.onRequestAccountInformation()
                activity?.invalidateOptionsMenu()
            }
            MSG_EDIT_MODE -> mIsEditMode = msg.data.getBoolean(ARG_EDIT_MODE)
        }
        true
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventType = LSEventType.fromOrdinal(arguments!!.getInt(ARG_EVENT_TYPE))
        isStacked = arguments!!.getBoolean(ARG_STACKED)
        presenter = if (LSApplication.instance?.isRuComApp == true) CouponTabsRuComPresenterImpl() else CouponTabsPresenterImpl()
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_coupon_tabs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.bind(this)

        val pager = view.findViewById<ViewPager>(R.id.couponPager)
        val tabs = view.findViewById<TabLayout>(R.id.couponTabs)
        pager.adapter = CouponPagerAdapter(childFragmentManager)
        tabs.setupWithViewPager(pager)
        // Tabs can't be switched while a tab is being edited.
        val strip = tabs.getChildAt(0) as LinearLayout
        for (i in 0 until strip.childCount) {
            strip.getChildAt(i).setOnTouchListener(CouponTabsTouchListener(strip, this))
        }
        // Opens on the express tab when the cart holds more than one outcome.
        if (savedInstanceState == null) {
            pager.currentItem = if (LSCartManagerHelper.getCart(eventType).getCartCount() <= 1) 0 else 1
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity is MainActivity && LSApplication.instance?.isTablet == false) {
            (activity as MainActivity).setDrawerToggleEnabled(!isStacked)
            compatActivity.supportActionBar?.let {
                it.setDisplayShowTitleEnabled(true)
                it.setTitle(R.string.bet_title)
            }
        }
        presenter.onResume()
        presenter.onRequestCouponContent(false)
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideProgressDialog()
        presenter.unbind()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The edit items belong to the pages (BasketFragment shows them by its edit mode); until a
     * page prepares them only "edit" is shown, for a cart that is not empty.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_basket, menu)
        MenuTintUtils.tintAllIcons(menu, ContextCompat.getColor(context!!, R.color.color_primaryText))
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val empty = LSCartManagerHelper.getCart(eventType).isCartEmpty()
        menu.findItem(R.id.menu_basket_edit)?.isVisible = !empty && !mIsEditMode
        menu.findItem(R.id.menu_basket_delete)?.isVisible = !empty && mIsEditMode
        menu.findItem(R.id.menu_basket_clear)?.isVisible = !empty && mIsEditMode
    }

    // ---- CouponTabsView ----

    override fun showAccountInfo(logged: Boolean, name: String?, balance: String?) {
        val root = view ?: return
        root.findViewById<View>(R.id.couponAccountContainer).visibility = if (logged) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.couponAccountName).text = name
        root.findViewById<TextView>(R.id.couponAccountBalance).text = balance
    }

    override fun invalidateOptionsMenu() {
        activity?.invalidateOptionsMenu()
    }

    override fun showContent(contentType: CouponTabsView.CouponContentType) {
        val root = view ?: return
        val all = contentType == CouponTabsView.CouponContentType.All
        root.findViewById<View>(R.id.couponTabsContainer).visibility = if (all) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.couponConfirmContainer).visibility = if (all) View.GONE else View.VISIBLE
        val text = when (contentType) {
            CouponTabsView.CouponContentType.WithEmail -> R.string.ru_com_coupon_email
            CouponTabsView.CouponContentType.WithCupis -> R.string.ru_com_coupon_cupis
            CouponTabsView.CouponContentType.WithCSC -> R.string.ru_com_coupon_csc
            CouponTabsView.CouponContentType.All -> return
        }
        root.findViewById<TextView>(R.id.couponConfirmText).text = Html.fromHtml(getString(text))
        root.findViewById<View>(R.id.couponConfirmBtn).setOnClickListener {
            when (contentType) {
                CouponTabsView.CouponContentType.WithEmail -> presenter.onConfirmEmailClick()
                CouponTabsView.CouponContentType.WithCupis -> presenter.onLinkCupisClick()
                else -> presenter.onLinkCSCClick()
            }
        }
    }

    /**
     * Single, express and system pages of the cart of this coupon's event type.
     */
    private inner class CouponPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val titles = arrayOf(getString(R.string.basket_odinar), getString(R.string.basket_express), getString(R.string.basket_system))
        private val names = arrayOf(BasketFragment.ARG_VAL_ODINAR, BasketFragment.ARG_VAL_EXPRESS, BasketFragment.ARG_VAL_SYSTEM)

        override fun getItem(position: Int): Fragment {
            val fragment = BasketFragment.newInstance(names[position])
            fragment.arguments!!.putInt(BasketFragment.ARG_VAL_BASKET_TYPE, eventType.ordinal)
            // A page's menu items (edit, delete, clear) are handled by the page shown.
            fragment.setHasOptionsMenu(true)
            return fragment
        }

        /**
         * Pages restored by the manager are not made by getItem, so the handler is set here.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            (fragment as? BasketFragment)?.setParentHandler(handler)
            return fragment
        }

        override fun getCount(): Int = titles.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }

    companion object {
        const val TAG = "tag_baskettabsfragment"

        private const val ARG_EVENT_TYPE = "arg_event_type"
        private const val ARG_STACKED = "arg_stacked"

        private const val MSG_EDIT_MODE = 258
        private const val MSG_LOGIN_COMPLETE = 259
        private const val ARG_EDIT_MODE = "arg_edit_mode"

        /**
         * @param stacked true when opened over another screen (the up arrow replaces the drawer
         * toggle), false as a drawer section
         */
        @JvmStatic
        fun newInstance(type: LSEventType, stacked: Boolean): CouponTabsFragment {
            val args = Bundle()
            args.putInt(ARG_EVENT_TYPE, type.ordinal)
            args.putBoolean(ARG_STACKED, stacked)
            val fragment = CouponTabsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
