/*
 * Decides which coupon content variant the view shows from the account's confirmation state, and
 * opens account cabinet pages in a web view. Reloading first requests the account through
 * LSAppHelper; on success or failure the cached account from AccountManager picks the content
 * variant, and then account info or a logged-out state is shown. Returning from a web view
 * launched with REQ_START_ACTIVITY, or receiving an UpdateAccountEvent, starts the same reload.
 * The injected fields are lateinit, so injection in init must run before any method reads them.
 */
package ru.talvinex.ui.coupon

import android.content.Intent

import javax.inject.Inject

import org.greenrobot.eventbus.Subscribe

import ru.veldeno.ui.webview.WebViewActivity
import ru.talvinex.LSAppHelper
import ru.talvinex.R
import ru.talvinex.api.callback.LSRequestCallback
import ru.talvinex.api.model.client.user.LSUser
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactory
import ru.talvinex.controller.rucomurl.urlfactory.RuComLoginData
import ru.talvinex.di.DI
import ru.talvinex.event.UpdateAccountEvent

class CouponTabsRuComPresenterImpl : CouponTabsPresenterImpl() {
    companion object {
        /**
         * Request code passed to startActivityForResult; onActivityResult compares against it, and
         * the private setter leaves it writable only inside this class.
         */
        var REQ_START_ACTIVITY: Int = 10
            private set
    }

    @Inject lateinit var mRuComUrlsFactory: RuComAccountUrlsFactory
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var conf: GlobalConfiguration
    @Inject lateinit var user: LSUser

    init {
        DI.componentProvider.accountComponent.inject(this)
        useEventBus = true
    }

    /**
     * With reload false, no network request and no showAccountInfo call happen; only the cached
     * account chooses the content.
     */
    override fun onRequestCouponContent(reload: Boolean) {
        if (reload) {
            LSAppHelper.requestAccount(object : LSRequestCallback {
                override fun onComplete() {
                    updateViewWithAccount()
                    // Reads the LSUser singleton, not the injected user field; a null
                    // bookmakerAccount leaves the account info unchanged.
                    LSUser.getInstance().bookmakerAccount?.let {
                        view?.showAccountInfo(name = accountName(it),
                                              balance = it.localizedBalance)
                    }
                }

                // Even on error, content is still chosen from whatever account AccountManager
                // holds, and the header switches to logged out.
                override fun onError(error: String?) {
                    updateViewWithAccount()
                    view?.showAccountInfo(logged = false)
                }
            })
        } else {
            updateViewWithAccount()
        }
    }

    override fun onConfirmEmailClick() {
        startWebView(mRuComUrlsFactory.createPersonalUrl())
    }

    override fun onLinkCupisClick() {
        startWebView(mRuComUrlsFactory.createAccountsUrl())
    }

    override fun onLinkCSCClick() {
        startWebView(mRuComUrlsFactory.createShopsUrl())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code matches, including a cancelled web view, so closing the cabinet always
        // refreshes the account.
        if (requestCode == REQ_START_ACTIVITY) {
            // Update account after webview
            onRequestCouponContent(true)
        }
    }

    @Subscribe
    fun onEvent(event: UpdateAccountEvent) {
        onRequestCouponContent(true)
    }

    /**
     * Checks run in order, so the first unmet step wins: email, then mobile, then confirmStatus
     * equal to 1. For example, email confirmed but mobile not gives WithCupis; a null account or a
     * fully confirmed one gives All.
     */
    private fun updateViewWithAccount() {
        val userAccount = accountManager.userAccount
        when {
            userAccount == null -> view?.showContent(CouponTabsView.CouponContentType.All)
            !userAccount.emailConfirmed -> view?.showContent(CouponTabsView.CouponContentType.WithEmail)
            !userAccount.mobileConfirmed -> view?.showContent(CouponTabsView.CouponContentType.WithCupis)
            userAccount.confirmStatus != 1 -> view?.showContent(CouponTabsView.CouponContentType.WithCSC)
            else -> view?.showContent(CouponTabsView.CouponContentType.All)
        }
    }

    /**
     * The title comes from resources, while url, postData and headers come from the factory's
     * login data.
     */
    private fun startWebView(data: RuComLoginData) {
        val intent = WebViewActivity.getIntent(context,
                                               data.url,
                                               data.postData,
                                               context.getString(R.string.cabinet_title),
                                               headers = data.headers)
        startActivityForResult(intent, REQ_START_ACTIVITY)
    }
}
