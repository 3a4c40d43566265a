/*
 * Supplies a WithdrawalMoneyPresenterImpl with its withdrawalData and repository fields, using a
 * Provider of WithdrawalData and a Provider of a WithdrawalPaymentInfo template repository. create
 * is a static shortcut to the constructor. Each injection asks both providers anew, so the objects
 * placed in the presenter depend on the providers' scopes.
 */
package ru.talvinex.ui.account.withdrawal.withdrawmoney;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo;
import ru.talvinex.controller.model.withdrawal.WithdrawalData;
import ru.talvinex.controller.repository.templates.TemplateRepositoryI;

public final class WithdrawalMoneyPresenterImpl_MembersInjector implements MembersInjector<WithdrawalMoneyPresenterImpl> {
  private final Provider<WithdrawalData> withdrawalDataProvider;

  private final Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider;

  public WithdrawalMoneyPresenterImpl_MembersInjector(Provider<WithdrawalData> withdrawalDataProvider, Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider) {  
    // Only checked when assertions are enabled; a null provider otherwise surfaces later as a
    // NullPointerException inside injectMembers.
    assert withdrawalDataProvider != null;
    this.withdrawalDataProvider = withdrawalDataProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<WithdrawalMoneyPresenterImpl> create(Provider<WithdrawalData> withdrawalDataProvider, Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider) {
    return new WithdrawalMoneyPresenterImpl_MembersInjector(withdrawalDataProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(WithdrawalMoneyPresenterImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // withdrawalData is written before repository; a failure in the first get() leaves both fields
    // as they were.
    instance.withdrawalData = withdrawalDataProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
