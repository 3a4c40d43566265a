/*
 * Generic Dagger members injector for WithdrawalPresenterImpl, parameterised by the presenter's
 * view type. On each injectMembers call it pulls withdrawal data and a template repository of
 * withdrawal payment infos from its providers and assigns them to the presenter's fields.
 */
package ru.talvinex.ui.account.withdrawal;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo;
import ru.talvinex.controller.model.withdrawal.WithdrawalData;
import ru.talvinex.controller.repository.templates.TemplateRepositoryI;
import ru.talvinex.ui.base.BaseView;

public final class WithdrawalPresenterImpl_MembersInjector<ViewType extends BaseView> implements MembersInjector<WithdrawalPresenterImpl<ViewType>> {
  private final Provider<WithdrawalData> withdrawalDataProvider;

  private final Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider;

  public WithdrawalPresenterImpl_MembersInjector(
      Provider<WithdrawalData> withdrawalDataProvider,
      Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider) {  
    // These null checks are asserts and run only with assertions enabled.
    assert withdrawalDataProvider != null;
    this.withdrawalDataProvider = withdrawalDataProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * ViewType here is a method type parameter inferred at the call site. It only shapes the
   * returned type and plays no part in injection.
   */
  public static <ViewType extends BaseView> MembersInjector<WithdrawalPresenterImpl<ViewType>> create(
      Provider<WithdrawalData> withdrawalDataProvider,
      Provider<TemplateRepositoryI<WithdrawalPaymentInfo>> repositoryProvider) {
    return new WithdrawalPresenterImpl_MembersInjector<ViewType>(
        withdrawalDataProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(WithdrawalPresenterImpl<ViewType> instance) {
    // A null target throws before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.withdrawalData = withdrawalDataProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
