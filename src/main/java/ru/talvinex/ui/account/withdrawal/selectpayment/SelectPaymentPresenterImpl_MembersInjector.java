/*
 * Fills the repository and withdrawalData fields of a SelectPaymentPresenterImpl from two
 * Providers: one yields a TemplateRepositoryI of WithdrawalPaymentInfo, the other WithdrawalData.
 * The constructor or create captures both providers once. Each injectMembers call queries both
 * again and overwrites the fields, so repeating it on the same instance replaces the earlier
 * values.
 */
package ru.talvinex.ui.account.withdrawal.selectpayment;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo;
import ru.talvinex.controller.model.withdrawal.WithdrawalData;
import ru.talvinex.controller.repository.templates.TemplateRepositoryI;

public final class SelectPaymentPresenterImpl_MembersInjector implements MembersInjector<SelectPaymentPresenterImpl> {
  private final Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider;

  private final Provider<WithdrawalData> withdrawalDataProvider;

  public SelectPaymentPresenterImpl_MembersInjector(Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider, Provider<WithdrawalData> withdrawalDataProvider) {  
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert withdrawalDataProvider != null;
    this.withdrawalDataProvider = withdrawalDataProvider;
  }

  public static MembersInjector<SelectPaymentPresenterImpl> create(Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider, Provider<WithdrawalData> withdrawalDataProvider) {
    return new SelectPaymentPresenterImpl_MembersInjector(repositoryProvider, withdrawalDataProvider);
  }

  @Override
  public void injectMembers(SelectPaymentPresenterImpl instance) {
    // A null target is rejected before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The repository is assigned first; if its get() throws, withdrawalData keeps its previous
    // value.
    instance.repository = repositoryProvider.get();
    instance.withdrawalData = withdrawalDataProvider.get();
  }
}
