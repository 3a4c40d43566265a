/*
 * Sets the withdrawalData field of a SelectCardPresenterImpl from a stored Provider, through
 * Dagger's MembersInjector contract, so the presenter can be created first and receive its
 * dependency afterwards.
 */
package ru.talvinex.ui.account.withdrawal.selectcard;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.controller.model.withdrawal.WithdrawalData;

public final class SelectCardPresenterImpl_MembersInjector implements MembersInjector<SelectCardPresenterImpl> {
  private final Provider<WithdrawalData> withdrawalDataProvider;

  public SelectCardPresenterImpl_MembersInjector(Provider<WithdrawalData> withdrawalDataProvider) {  
    // The assert runs only when assertions are enabled; otherwise a null provider is stored and
    // fails at get() on the first injection.
    assert withdrawalDataProvider != null;
    this.withdrawalDataProvider = withdrawalDataProvider;
  }

  public static MembersInjector<SelectCardPresenterImpl> create(Provider<WithdrawalData> withdrawalDataProvider) {
    return new SelectCardPresenterImpl_MembersInjector(withdrawalDataProvider);
  }

  @Override
  public void injectMembers(SelectCardPresenterImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether injected presenters share one WithdrawalData
    // depends on how the provider is scoped.
    instance.withdrawalData = withdrawalDataProvider.get();
  }
}
