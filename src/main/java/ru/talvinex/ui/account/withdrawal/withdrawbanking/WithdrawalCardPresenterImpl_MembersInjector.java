/*
 * Injects a WithdrawalCardPresenterImpl with a WithdrawalData and a TemplateRepositoryI of
 * WithdrawalPaymentInfo, each taken from its own Provider. Providers are held from construction
 * (or create) onward. The presenter's two fields are written on every injectMembers call, in the
 * order withdrawalData then repository, with no caching between calls.
 */
package ru.talvinex.ui.account.withdrawal.withdrawbanking;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo;
import ru.talvinex.controller.model.withdrawal.WithdrawalData;
import ru.talvinex.controller.repository.templates.TemplateRepositoryI;

public final class WithdrawalCardPresenterImpl_MembersInjector implements MembersInjector<WithdrawalCardPresenterImpl> {
  private final Provider<WithdrawalData> withdrawalDataProvider;

  private final Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider;

  public WithdrawalCardPresenterImpl_MembersInjector(Provider<WithdrawalData> withdrawalDataProvider, Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider) {  
    // Both null checks are asserts, so with assertions disabled a null provider is stored and only
    // fails when injectMembers calls get() on it.
    assert withdrawalDataProvider != null;
    this.withdrawalDataProvider = withdrawalDataProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<WithdrawalCardPresenterImpl> create(Provider<WithdrawalData> withdrawalDataProvider, Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider) {
    return new WithdrawalCardPresenterImpl_MembersInjector(withdrawalDataProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(WithdrawalCardPresenterImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If this get() throws, repository is left unchanged for this call.
    instance.withdrawalData = withdrawalDataProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
