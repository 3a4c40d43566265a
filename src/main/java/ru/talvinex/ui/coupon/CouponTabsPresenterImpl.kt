package ru.talvinex.ui.coupon

import android.content.Intent
import ru.talvinex.LSAppHelper
import ru.talvinex.R
import ru.talvinex.api.callback.LSRequestCallback
import ru.talvinex.api.callback.LSSuccessRequestCallback
import ru.talvinex.api.model.client.user.LSAccount
import ru.talvinex.api.model.client.user.LSUser
import ru.talvinex.di.DI
import ru.talvinex.ui.base.BasePresenterImpl

/**
 * Drives the coupon tabs screen. Every resume refreshes the account header: a logged-in user gets
 * the options menu invalidated and an asynchronous account fetch, whose completion shows a name
 * and localized balance. Otherwise showAccountInfo is called with only false. Content requests
 * always show every coupon type, whatever the reload flag.
 */
open class CouponTabsPresenterImpl : BasePresenterImpl<CouponTabsView>(), CouponTabsPresenter {

    override fun onResume() {
        super.onResume()
        onRequestAccountInformation()
    }

    override fun onRequestCouponContent(reload: Boolean) {
        getView()?.showContent(CouponTabsView.CouponContentType.All)
    }

    /**
     * Every activity result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onRequestAccountInformation() {
        if (isLogged()) {
            getView()?.invalidateOptionsMenu()
            // The callback reads the account from the LSUser singleton rather than from a result,
            // and shows nothing if bookmakerAccount is null.
            LSAppHelper.requestAccount(object : LSSuccessRequestCallback() {
                override fun onComplete() {
                    LSUser.getInstance().bookmakerAccount?.let {
                        getView()?.showAccountInfo(name = accountName(it), balance = it.localizedBalance)
                    }
                }
            } as LSRequestCallback?)
        } else {
            getView()?.showAccountInfo(false)
        }
    }

    /**
     * Uses the user account's full name when both the account and its name are non-null. Otherwise
     * it uses the user_number string formatted with the bookmaker account number.
     */
    protected fun accountName(bookmakerAccount: LSAccount): String? {
        val userAccount = DI.componentProvider.appComponent.accountManager.userAccount
        var resultName = context.getString(R.string.user_number, bookmakerAccount.accountNumber)
        userAccount?.fullName()?.let {
            resultName = it
        }
        return resultName
    }
}
