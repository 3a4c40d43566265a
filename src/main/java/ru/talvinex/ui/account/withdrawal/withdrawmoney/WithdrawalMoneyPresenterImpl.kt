/*
 * Drives the withdrawal screen around one selected payment held in the inherited payment field.
 * onViewCreated loads it from the fragment arguments and has the view render it. Later input
 * stores cleaned details on it, and the view can check whether it is filled or is an online
 * wallet. Picker clicks swap in other fragments in the phone or tablet container, and the
 * withdrawal click passes the amount to the inherited request sender.
 */
package ru.talvinex.ui.account.withdrawal.withdrawmoney

import android.os.Bundle

import ru.talvinex.R
import ru.talvinex.api.model.client.banking.WithdrawalPaymentSystem
import ru.talvinex.di.DI
import ru.talvinex.fragment.CSCAllFragment
import ru.talvinex.tablet.dialog.TabletCscSelectCityDialogFragment
import ru.talvinex.ui.account.withdrawal.WithdrawalPresenterImpl
import ru.talvinex.ui.account.withdrawal.selectpayment.SelectPaymentFragment

class WithdrawalMoneyPresenterImpl : WithdrawalPresenterImpl<WithdrawalMoneyView>(), WithdrawalMoneyPresenter {

    private val onlineWallets: List<WithdrawalPaymentSystem> = listOf(WithdrawalPaymentSystem.YAD,
        WithdrawalPaymentSystem.WEBMONEY, WithdrawalPaymentSystem.QIWI)

    init {
        DI.componentProvider
            .accountComponent
            .inject(this)
    }

    override fun onViewCreated(arguments: Bundle?) {
        // A payment the presenter already holds wins over the arguments, so repeated calls keep it
        // rather than reloading it.
        if (payment == null && arguments != null) {
            payment = arguments.getParcelable(WithdrawalMoneyFragment.PARAM_PAYMENT_SYSTEM)
        }
        getView()?.showPaymentContent(payment)
    }

    override fun updateSelectedPaymentInfo(info: String?) {
        // Null or empty input clears the details. Otherwise brackets and hyphens are stripped, so
        // "(912) 345-67-89" is stored as "912 3456789". Nothing happens when no payment is set.
        payment?.additionalInfo = if (info.isNullOrEmpty()) null else extractInfo(info!!)
    }

    override fun isPaymentFilled(): Boolean =
        !payment?.additionalInfo.isNullOrEmpty()

    override fun isPaymentOnlineWallet(): Boolean {
        return onlineWallets.contains(payment?.paymentSystem)
    }

    override fun onShowPaymentTypeClick() {
        payment?.let {
            activity.supportFragmentManager
                .beginTransaction()
                .replace(if (!isTablet()) R.id.mainContainer else R.id.main_content_container,
                    SelectPaymentFragment.newInstance(it))
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun onShowCscClick() {
        if (!isTablet()) {
            activity.supportFragmentManager
                .beginTransaction()
                .replace(R.id.mainContainer, CSCAllFragment())
                .addToBackStack(WithdrawalMoneyFragment.TAG_ACCOUNT_WITHDRAWAL)
                .commitAllowingStateLoss()
        } else {
            TabletCscSelectCityDialogFragment.showInstance(activity.supportFragmentManager)
        }
    }

    override fun onWithdrawalClick(amount: String, saveTemplate: Boolean) {
        sendWithdrawalRequest(amount, withdrawalData.document, saveTemplate = saveTemplate)
    }

    private fun extractInfo(info: String): String = info
        .replace("(", "")
        .replace(")", "")
        .replace("-", "")
}
