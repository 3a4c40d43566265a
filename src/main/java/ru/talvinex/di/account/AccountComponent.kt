/*
 * Dagger subcomponent for the account screens. It fills the injected members of eleven presenter
 * types and exposes four bindings from AccountModule directly. Every AccountModule binding carries
 * the same AccountScope argument as this component. So one component instance creates each
 * repository, the LSUser reference and the URL factory once, and gives that same object to every
 * presenter and accessor. AccountManager, Context and GlobalConfiguration are not provided here
 * and must come from the enclosing graph.
 */
package ru.talvinex.di.account

import dagger.Subcomponent
import ru.talvinex.api.model.client.banking.BankingInfo
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.api.model.client.user.LSUser
import ru.talvinex.controller.repository.templates.TemplateRepositoryI
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactory
import ru.talvinex.ui.account.AccountPresenter
import ru.talvinex.ui.account.AccountRuComPresenter
import ru.talvinex.ui.account.freebet.FreebetPresenter
import ru.talvinex.ui.account.loyality.exchange.LoyaltyExchangePresenter
import ru.talvinex.ui.account.loyality.history.LoyaltyHistoryPresenter
import ru.talvinex.ui.account.loyality.points.LoyaltyPresenter
import ru.talvinex.ui.account.withdrawal.selectcard.SelectCardPresenterImpl
import ru.talvinex.ui.account.withdrawal.selectpayment.SelectPaymentPresenterImpl
import ru.talvinex.ui.account.withdrawal.withdrawbanking.WithdrawalCardPresenterImpl
import ru.talvinex.ui.account.withdrawal.withdrawmoney.WithdrawalMoneyPresenterImpl
import ru.talvinex.ui.coupon.CouponTabsRuComPresenterImpl

@AccountScope(AccountComponent::class)
@Subcomponent(modules = [AccountModule::class])
interface AccountComponent {
    /**
     * Dagger picks the overload by the argument's static type, so a presenter subclass passed as
     * one of these types gets only that type's injected members.
     */
    fun inject(presenter: WithdrawalMoneyPresenterImpl)
    fun inject(presenter: SelectPaymentPresenterImpl)
    fun inject(presenter: SelectCardPresenterImpl)
    fun inject(presenter: WithdrawalCardPresenterImpl)
    fun inject(presenter: FreebetPresenter)
    fun inject(loyaltyPresenter: LoyaltyPresenter)
    fun inject(loyaltyHistoryPresenter: LoyaltyHistoryPresenter)
    fun inject(loyaltyExchangePresenter: LoyaltyExchangePresenter)
    fun inject(couponTabsRuComPresenterImpl: CouponTabsRuComPresenterImpl)
    fun inject(accountRuComPresenter: AccountRuComPresenter)
    fun inject(accountPresenter: AccountPresenter)

    /**
     * These return the same scoped instances the presenters receive, for code that reads them
     * without being injected.
     */
    val withdrawalMoneyRepository: TemplateRepositoryI<WithdrawalPaymentInfo>
    val putMoneyRepository: TemplateRepositoryI<BankingInfo>
    val userAccount: LSUser
    val ruComAccountUrlsFactory: RuComAccountUrlsFactory
}
