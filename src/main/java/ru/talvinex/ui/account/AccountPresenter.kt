/*
 * Drives the account screen: it builds the menu list, shows the user's name and balance, and turns
 * taps into fragments, web pages, a PDF viewer, e-mail or a dialer. Each menu row is a Triplet of
 * title, type code and payload; requestAccountContent builds the rows and onItemClick switches on
 * the type code to handle a tap. While resumed, a subscription to the login interactor rebuilds
 * the list after each login attempt. A finished LoginActivity queues another rebuild, and so does
 * an UpdateAccountEvent. When nobody is logged in but auto-login is possible, building the list
 * shows progress and starts a login, and the subscription result hides that progress again.
 */
package ru.talvinex.ui.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.customtabs.CustomTabsIntent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.TextUtils

import javax.inject.Inject
import javax.inject.Named

import com.flurry.android.FlurryAgent

import org.greenrobot.eventbus.Subscribe

import ru.veldeno.model.business.auth.AuthInteractor
import ru.veldeno.ui.webview.WebViewFragment
import ru.talvinex.LSAppHelper
import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.api.callback.LSSuccessRequestCallback
import ru.talvinex.api.model.client.user.LSUser
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.controller.model.withdrawal.WithdrawalData
import ru.talvinex.controller.rucomurl.urlfactory.RuComLoginData
import ru.talvinex.controller.statistic.AppsFlyerStatistic
import ru.talvinex.di.DI
import ru.talvinex.event.UpdateAccountEvent
import ru.talvinex.fragment.AccountAddMoneyFragment
import ru.talvinex.fragment.AccountTabsFragment
import ru.talvinex.fragment.FavoriteFragment
import ru.talvinex.fragment.LineCalendarFragment
import ru.talvinex.fragment.SettingsCalendarFragment
import ru.talvinex.fragment.SettingsTimeZoneFragment
import ru.talvinex.helper.LSCalendarHelper
import ru.talvinex.helper.LSCartManagerHelper
import ru.talvinex.helper.LSEventType
import ru.talvinex.helper.LSFavoritesHelper
import ru.talvinex.tablet.dialog.TabletLoginDialog
import ru.talvinex.tablet.fragment.TabletAccountTabFragment
import ru.talvinex.ui.LoginActivity
import ru.talvinex.ui.MainActivity
import ru.talvinex.ui.RegistrationActivity
import ru.talvinex.ui.account.freebet.FreebetFragment
import ru.talvinex.ui.account.withdrawal.selectpayment.SelectPaymentFragment
import ru.talvinex.ui.base.BaseActivity
import ru.talvinex.ui.coupon.CouponTabsFragment
import ru.talvinex.utils.AppUtil
import ru.talvinex.utils.LSDialog
import ru.talvinex.utils.Triplet

import rx.Subscription

open class AccountPresenter : BaseAccountPresenterImpl<AccountView>() {

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var loginInteractor: AuthInteractor

    @Inject
    lateinit var user: LSUser

    @Inject
    lateinit var configuration: GlobalConfiguration

    /**
     * Cleared by openNewFragment before the deposit or withdrawal screen opens, so neither screen
     * sees data left from an earlier visit.
     */
    @Inject
    @field:Named("withdrawal_data")
    lateinit var withdrawalData: WithdrawalData

    /**
     * Created anew on each onResume and unsubscribed in onPause, so login results are handled only
     * while the screen is resumed.
     */
    private var loginSubscription: Subscription? = null

    init {
        useEventBus = true
        // Injection runs at construction, so every lateinit field is set before any lifecycle
        // method or click handler reads it.
        DI.componentProvider.accountComponent.inject(this)
    }

    override fun onResume() {
        super.onResume()
        requestAccountInformation()
        // The line filter is the plain string concatenation of the cart, favorites and calendar
        // filters, and onPause resets it.
        LSAppHelper.setLineFilter(LSCartManagerHelper.getCart(LSEventType.Line).getFilter()
                + LSFavoritesHelper.getFavoriteFilter() + LSCalendarHelper.getInstance().calendarFilter)

        // The list is rebuilt after every login result, so rows match the current login state
        // whether the login worked or not; account info is fetched again only on success.
        // hideProgress undoes the showProgress from completeLoginIfNeed.
        loginSubscription = loginInteractor.loginSubscription.subscribe { success ->
            view?.hideProgress()
            requestAccountContent()
            if (success) {
                requestAccountInformation()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        LSAppHelper.resetLineFilter()
        view?.hideProgress()
        loginSubscription?.unsubscribe()
    }

    fun onItemClick(item: Triplet<String, Int, Any?>) {
        // Tablets and phones host content in different containers; openWebView and openNewFragment
        // both replace that container.
        val containerId = if (isTablet()) R.id.main_content_container else R.id.mainContainer
        view?.baseActivity?.let {
            // Item types: 2 - web page, 7 - PDF shown through the Google viewer, 3 - e-mail support, 8 - call support
            when (item.second) {
                2 -> openWebView(containerId, it, item)
                7 -> {
                    // The payload is the PDF URL from requestAccountContent. It is embedded in the
                    // viewer page, which opens in a Custom Tab tinted with the app's primary
                    // colours.
                    val uriStr = "http://docs.google.com/gview?embedded=true&url=${item.third}"

                    val color = ContextCompat.getColor(it, R.color.color_primary)
                    val colorSecond = ContextCompat.getColor(it, R.color.color_primaryDark)
                    val customTabsIntent = CustomTabsIntent.Builder()
                            .setToolbarColor(color)
                            .setSecondaryToolbarColor(colorSecond)
                            .enableUrlBarHiding()
                            .build()
                    customTabsIntent.launchUrl(it, Uri.parse(uriStr))
                }
                3 -> openEmailMessenger()
                8 -> completeCallToSupport()
                else -> openNewFragment(containerId, it, item)
            }
        }
    }

    fun onLoginClick() {
        if (!isTablet()) {
            view?.baseActivity?.let {
                // If the host activity was started with the "ls_param_barcode" extra,
                // LoginActivity is asked to log in automatically; its result comes back through
                // onActivityResult under REQ_CODE_LOGIN.
                val authByIntent = it.intent?.hasExtra("ls_param_barcode") == true
                val intent = Intent(it, LoginActivity::class.java)
                intent.putExtra("arg_auto_login", authByIntent)
                startActivityForResult(intent, REQ_CODE_LOGIN)
            }
        } else {
            // On tablets a login dialog replaces the activity, and the view is cast to Fragment to
            // reach its fragment manager.
            view?.let { TabletLoginDialog.showInstance((it as Fragment).fragmentManager) }
        }
    }

    fun onLogOutClick() {
        view?.baseActivity?.let { activity ->
            LSDialog.Builder(activity).cancelable(false).title(R.string.account_logout_title)
                    .message(R.string.account_logout_text)
                    .buttons(R.string.yes, R.string.no)
                    .positiveHandler { _, _ ->
                        FlurryAgent.logEvent("LOGOUT")
                        // The push token is updated before logout, and only then is the list
                        // rebuilt as a guest list and the options menu refreshed.
                        LSAppHelper.updatePushToken(activity, false, null)
                        LSAppHelper.logout(accountManager)
                        requestAccountContent()
                        activity.invalidateOptionsMenu()
                    }
                    .negativeHandler { dialogInterface, _ -> dialogInterface.dismiss() }
                    .show()
        }
    }

    fun onBasketClick() {
        // Pushes the entry under BACK_STACK_ACCOUNT, the same back-stack name the account screens
        // use.
        view?.baseActivity?.supportFragmentManager?.beginTransaction()
                ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ?.replace(R.id.mainContainer, CouponTabsFragment.newInstance(LSEventType.Live, true), CouponTabsFragment.TAG)
                ?.addToBackStack(AccountFragment.BACK_STACK_ACCOUNT)
                ?.commitAllowingStateLoss()
    }

    fun onFavoritesClick() {
        // Unlike the basket, this entry has no back-stack name.
        view?.baseActivity?.supportFragmentManager?.beginTransaction()
                ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ?.replace(R.id.mainContainer, FavoriteFragment.newInstance(), "tag_favoritesfragment")
                ?.addToBackStack(null)
                ?.commitAllowingStateLoss()
    }

    fun onRegisterClick() {
        view?.let { startActivity(Intent(it.baseActivity, RegistrationActivity::class.java)) }
    }

    fun requestAccountInformation() {
        // A guest gets showAccountInfo(false) with no name or balance.
        if (isLogged()) {
            view?.let {
                it.baseActivity?.invalidateOptionsMenu()
                LSAppHelper.requestAccount(object : LSSuccessRequestCallback() {
                    override fun onComplete() {
                        // Title fallback: if userAccount has no full name and the account number
                        // is 123, the title is user_number formatted with 123; with no bookmaker
                        // account it is an empty string.
                        val accountNumber = user.getBookmakerAccount()?.let {
                            context.getString(R.string.user_number, it.accountNumber)
                        } ?: ""
                        it.showAccountInfo(false, accountManager.userAccount?.fullName()
                                ?: accountNumber, user.getBookmakerAccount()?.getLocalizedBalance())
                    }
                })
            }
        } else {
            view?.showAccountInfo(false)
        }
    }

    /**
     * Type codes: 0 fragment, 1 separator (title "0", null payload), 2 web page, 3 e-mail, 4
     * freebet, 6 calendar, 7 PDF, 8 call. Row order is account rows, web rows, calendar rows, then
     * support rows.
     */
    open fun requestAccountContent() {
        val items = arrayListOf<Triplet<String, Int, Any?>>()
        if (isLogged()) {
            val accountItems = context.resources.getStringArray(R.array.account_items)

            val count = accountItems.size
            // Titles from account_items are paired with FRAGMENTS by index, so the string array
            // must not be longer than FRAGMENTS.
            for (i in 0 until count)
                items.add(Triplet.create(accountItems[i], 0, FRAGMENTS[i]))

            // The freebet row is added only when the lottery repository has entries.
            if (accountManager.lotteryRepository.isNotEmpty()) {
                val title = context.getString(R.string.title_free_bet)
                items.add(Triplet.create(title, 4, FreebetFragment::class.java))
            }
            items.add(Triplet.create("0", 1, null))
        }

        val accountItemsWeb = context.resources.getStringArray(R.array.account_items_web)

        // Web rows appear only when contentUrl is set; the three URLs are paired by index with
        // account_items_web.
        configuration.contentUrl?.let {
            val urls = arrayOf(it.termsAndConditions, it.bettingRules, it.license)
            for (i in 0 until accountItemsWeb.size) {
                var type = 2
                // For example, a URL ending in "rules.pdf" becomes type 7 and opens in the PDF
                // viewer; an empty URL stays type 2.
                if (!TextUtils.isEmpty(urls[i]) && urls[i].endsWith("pdf")) {
                    type = 7
                }
                items.add(Triplet.create(accountItemsWeb[i], type, urls[i]))
            }
        }

        items.add(Triplet.create("0", 1, null))
        items.add(Triplet.create(context.getString(R.string.calendar_title), 6, LineCalendarFragment::class.java))
        items.add(Triplet.create(context.getString(R.string.calendar_settings), 0, SettingsCalendarFragment::class.java))
        items.add(Triplet.create(context.getString(R.string.time_zone_settings), 0, SettingsTimeZoneFragment::class.java))
        items.add(Triplet.create("0", 1, null))
        items.add(Triplet.create(context.getString(R.string.account_item_support), 3, null))
        // The call row is shown only on devices that report telephony support.
        if (LSApplication.instance?.hasTelephony() == true) {
            items.add(Triplet.create(context.getString(R.string.account_item_call), 8, null))
        }

        view?.showAccountContent(isLogged(), items, LSCalendarHelper.getInstance().calendarCount)

        // Because this runs after every rebuild, building the list is also what starts auto-login.
        completeLoginIfNeed(isLogged())
    }

    fun getAppVersion(): CharSequence {
        return context.getString(R.string.version_title, AppUtil.getAppVersion(context), Build.VERSION.RELEASE, AppUtil.getDeviceName())
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQ_CODE_LOGIN && resultCode == Activity.RESULT_OK)
            // Only a successful login from LoginActivity triggers a rebuild; it is deferred by
            // adding it to resumeRunnable, not run here.
            resumeRunnable.add(Runnable { requestAccountContent() })
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun handleUpdateUI(event: UpdateAccountEvent) {
        requestAccountContent()
    }

    /**
     * Progress shown here is hidden by the loginSubscription callback or by onPause.
     */
    protected fun completeLoginIfNeed(isLogged: Boolean) {
        if (!isLogged && accountManager.canAutoLogin) {
            view?.showProgress()
            loginInteractor.loginIfNeed(activity)
        }
    }

    protected fun openNewFragment(containerId: Int, it: BaseActivity, item: Triplet<String, Int, Any?>): Any? {
        // The fragment is created by reflection from the Class name, so that class needs a public
        // no-argument constructor.
        val fragment = Fragment.instantiate(it, (item.third as Class<*>).name)
        fragment.setHasOptionsMenu(true)
        var res = true
        var strResId = 0

        if (fragment is AccountAddMoneyFragment) {
            // Deposit opens are reported to AppsFlyer with the "Account" label.
            AppsFlyerStatistic.trackAddMoney(LkDeposite)
        }

        // Without a bookmaker account, both screens are blocked with the ru_com_coupon_email
        // message. A zero balance blocks only withdrawal; deposit still opens.
        if (fragment is SelectPaymentFragment || fragment is AccountAddMoneyFragment) {
            withdrawalData.clear()

            if (user.getBookmakerAccount() == null) {
                res = false
                strResId = R.string.ru_com_coupon_email
            } else {
                if (user.getBookmakerAccount().isZeroBalance() && fragment is SelectPaymentFragment) {
                    res = false
                    strResId = R.string.account_withdrawal_no_money
                }
            }
        }

        // Returns the commit result on success or the dialog result on failure; on tablets the
        // transaction is not added to the back stack.
        return if (res) {
            it.supportFragmentManager?.beginTransaction()?.run {
                replace(containerId, fragment, fragment.javaClass.simpleName)
                if (!isTablet())
                    addToBackStack(AccountFragment.BACK_STACK_ACCOUNT)
                commitAllowingStateLoss()
            }
        } else {
            (activity as? MainActivity)?.setDrawerToggleEnabled(true)
            LSDialog.Builder(it).title(R.string.error)
                    .message(Html.fromHtml(context.getString(strResId)).toString())
                    .show()
        }
    }

    /**
     * Nothing happens when no support e-mail is configured. The message/rfc822 type narrows the
     * chooser to mail apps, and the body carries the app name, version, device name and OS
     * release.
     */
    protected fun openEmailMessenger() = configuration.supportEmail?.run {
        val title = context.getString(R.string.account_item_support)
        val body = context.getString(R.string.version_title_email, context.getString(R.string.app_name), AppUtil.getAppVersion(context),
                AppUtil.getDeviceName(), Build.VERSION.RELEASE)
        val sendIntent = Intent(Intent.ACTION_SEND)
                .setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(this))
                .putExtra(Intent.EXTRA_TEXT, body)
        startActivity(Intent.createChooser(sendIntent, title))
    }

    protected fun completeCallToSupport() {
        configuration.supportPhone?.run {
            // ACTION_DIAL only fills in the dialer and places no call; nothing happens if no
            // support phone is configured.
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:" + this)
            startActivity(callIntent)
        }
    }

    protected fun openWebView(containerId: Int, activity: BaseActivity, item: Triplet<String, Int, Any?>): Int? {
        val url = item.third
        // The payload is either a URL string or a function returning RuComLoginData. The function
        // runs at tap time, so its URL, POST data and headers are built fresh on each open.
        val fragment = if (url is Function0<*>) {
            val data = url() as RuComLoginData
            WebViewFragment.newInstance(data.url, data.postData, item.first, true, data.headers)
        } else {
            WebViewFragment.newInstance(url as String, null, item.first, true, null)
        }

        if (isTablet()) {
            // The options menu is turned on here only on tablets.
            fragment.setHasOptionsMenu(true)
        }
        return activity.supportFragmentManager.beginTransaction()?.run {
            replace(containerId, fragment, fragment.javaClass.simpleName)
            if (!isTablet())
                addToBackStack(AccountFragment.BACK_STACK_ACCOUNT)
            commitAllowingStateLoss()
        }
    }

    companion object {

        /**
         * Matched in onActivityResult to recognise the LoginActivity result.
         */
        private val REQ_CODE_LOGIN = 0x1001
        private val LkDeposite = "Account"

        /**
         * Evaluated once when the companion initialises. The first entry picks the phone tabs
         * fragment only when isTablet is exactly false, so a null application instance selects the
         * tablet fragment.
         */
        val FRAGMENTS: Array<Class<*>> = arrayOf(
                if (LSApplication.instance?.isTablet == false) AccountTabsFragment::class.java else TabletAccountTabFragment::class.java,
                AccountAddMoneyFragment::class.java,
                SelectPaymentFragment::class.java
        )
    }
}
