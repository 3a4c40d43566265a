/*
 * Runs the withdrawal method picker. onViewCreated loads payment systems and saved templates into
 * the view, and onPaymentClick only records a tap. onSelectPayment acts on the recorded choice: it
 * publishes the choice as a sticky event, then either pops back to the withdrawal screen already
 * on the stack or rebuilds the stack with a new one.
 */
package ru.talvinex.ui.account.withdrawal.selectpayment

import android.os.Bundle

import javax.inject.Inject
import javax.inject.Named

import org.greenrobot.eventbus.EventBus

import ru.veldeno.model.business.auth.AuthInteractor
import ru.talvinex.LSAppHelper
import ru.talvinex.R
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.api.model.client.banking.WithdrawalPaymentSystem
import ru.talvinex.controller.model.withdrawal.WithdrawalData
import ru.talvinex.controller.repository.templates.TemplateRepositoryI
import ru.talvinex.di.DI
import ru.talvinex.event.UpdateWithdrawalEvent
import ru.talvinex.ui.account.BaseAccountPresenterImpl
import ru.talvinex.ui.account.withdrawal.withdrawbanking.WithdrawalCardFragment
import ru.talvinex.ui.account.withdrawal.withdrawmoney.WithdrawalMoneyFragment

class SelectPaymentPresenterImpl : BaseAccountPresenterImpl<SelectPaymentView>(), SelectPaymentPresenter {

    @Inject lateinit var repository : TemplateRepositoryI<WithdrawalPaymentInfo>
    @Inject @field:Named("withdrawal_data") lateinit var withdrawalData: WithdrawalData

    /**
     * The current choice, which starts as the payment passed in the arguments and follows each
     * tap.
     */
    private var oldSelected : WithdrawalPaymentInfo? = null
    /**
     * The payment the screen was opened with, kept so later taps can be compared against it.
     */
    private var earlierPayment : WithdrawalPaymentInfo? = null
    /**
     * True when confirming should only pop back to the existing withdrawal screen instead of
     * opening a new one.
     */
    private var isEarlieAdded: Boolean = false

    init {
        DI.componentProvider.accountComponent.inject(this)
    }

    override fun onViewCreated(arguments: Bundle?) {
        oldSelected = arguments?.getParcelable(SelectPaymentFragment.PARAM_PAYMENT_SYSTEM)
        // If no payment was passed in, there is no withdrawal screen to return to, so confirming
        // must build one.
        isEarlieAdded = oldSelected != null
        earlierPayment = oldSelected
        accountService
                .getPaymentSystems()
                .subscribe({
                    val items = it
                            .toMutableList<WithdrawalPaymentInfo?>()
                    if(repository.getTemplates().isNotEmpty()) {
                        // null separates payment systems from saved templates
                        items.add(null);
                        items.addAll(repository.getTemplates())
                    }
                    view?.showPayments(items.toList(), oldSelected)
                }, {
                    AuthInteractor.handleError(it, activity, { activity.supportFragmentManager.popBackStack() })
                });
    }

    override fun onPaymentClick(selected: WithdrawalPaymentInfo) {
        // Popping back is allowed when neither payment is a bank card, or when both use the same
        // system. For example, an earlier BANKINGCARD and a new INTERNAL give false, so a fresh
        // screen opens.
        earlierPayment?.let { isEarlieAdded = (selected.paymentSystem != WithdrawalPaymentSystem.BANKINGCARD && it.paymentSystem != WithdrawalPaymentSystem.BANKINGCARD) || it.paymentSystem == selected.paymentSystem }
        oldSelected = selected
    }

    override fun onSelectPayment() {
        withdrawalData.selectedCard = null
        oldSelected?.let {
            if(it.paymentSystem != WithdrawalPaymentSystem.INTERNAL) LSAppHelper.setSelectedScs(null)
            val fragmentManager = activity.supportFragmentManager
            // Bank cards get the card form, and every other system gets the money form.
            val fragment = if(it.paymentSystem == WithdrawalPaymentSystem.BANKINGCARD) WithdrawalCardFragment.newInstance(it) else WithdrawalMoneyFragment.newInstance(it)
            // The event is posted before navigating, so a screen shown afterwards can still
            // receive it as a sticky event.
            EventBus.getDefault().postSticky(UpdateWithdrawalEvent(it))
            if(!isEarlieAdded) {
                // One pop is queued per back stack entry, emptying the stack before the new screen
                // replaces the container. The container id differs on tablets.
                var count = fragmentManager.backStackEntryCount
                while (count-- > 0) fragmentManager.popBackStack()
                fragmentManager
                    .beginTransaction()
                    .replace(if(!isTablet()) R.id.mainContainer else R.id.main_content_container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            } else fragmentManager.popBackStack()
        }
    }
}
