/*
 * Supplies the account-scoped objects: a new WithdrawalData, the LSUser instance, two template
 * repositories that TemplateFactory builds over the same AccountManager, and a
 * RuComAccountUrlsFactoryImpl. Each provider runs at most once per AccountComponent instance, and
 * its result is cached for that component.
 */
package ru.talvinex.di.account

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Named
import ru.talvinex.api.model.client.banking.BankingInfo
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.api.model.client.user.LSUser
import ru.talvinex.controller.configaration.GlobalConfiguration
import ru.talvinex.controller.manager.account.AccountManager
import ru.talvinex.controller.model.withdrawal.WithdrawalData
import ru.talvinex.controller.repository.templates.TemplateFactory
import ru.talvinex.controller.repository.templates.TemplateRepositoryI
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactory
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactoryImpl

@Module
class AccountModule {
    @Provides
    @AccountScope(AccountComponent::class)
    @Named("withdrawal_data")
    fun provideWithdrawalData(): WithdrawalData {
        return WithdrawalData()
    }

    @Provides
    @AccountScope(AccountComponent::class)
    fun provideUserAccount(): LSUser {
        // This is read once per component and cached, so if getInstance later returns a different
        // object, this component keeps the earlier one.
        return LSUser.getInstance()
    }

    @Provides
    @AccountScope(AccountComponent::class)
    fun provideWithdrawalMoneyRepository(accountManager: AccountManager): TemplateRepositoryI<WithdrawalPaymentInfo> {
        return TemplateFactory.repositoryForWithdrawalMoney(accountManager)
    }

    @Provides
    @AccountScope(AccountComponent::class)
    fun providePutMoneyRepository(accountManager: AccountManager): TemplateRepositoryI<BankingInfo> {
        return TemplateFactory.repositoryForPutMoney(accountManager)
    }

    @Provides
    @AccountScope(AccountComponent::class)
    fun provideRuComAccountUrlsFactory(
        context: Context,
        globalConfiguration: GlobalConfiguration,
        user: LSUser,
        accountManager: AccountManager
    ): RuComAccountUrlsFactory {
        // The user argument is the scoped LSUser from provideUserAccount, so this factory and the
        // userAccount accessor share one object.
        return RuComAccountUrlsFactoryImpl(context, globalConfiguration, user, accountManager)
    }
}
