/*
 * Wires the application's object graph. The Builder collects the modules, build() creates the
 * component, and initialize() turns each module factory into a provider, passing earlier providers
 * into later ones; for example, the account manager receives the context, preferences and
 * bet-lottery repository providers. DoubleCheck wraps every module provider, so each dependency is
 * created on first request and then reused for the life of this component. Presenters get their
 * fields through inject(), which hands them to a per-type MembersInjector built from the same
 * providers, while getters expose the cached instances directly. plus() opens child components
 * that read the parent's providers and add their own from the module passed in.
 */
package ru.talvinex.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.veldeno.model.business.auth.AuthInteractor;
import ru.veldeno.model.manager.ResourceManager;
import ru.talvinex.AppLifecycleDelegate;
import ru.talvinex.api.Api;
import ru.talvinex.api.model.client.banking.BankingInfo;
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.controller.banner.BannerContentFactory;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.manager.formatter.FormatManager;
import ru.talvinex.controller.model.withdrawal.WithdrawalData;
import ru.talvinex.controller.repository.inmemory.BetLotteryRepository;
import ru.talvinex.controller.repository.templates.TemplateRepositoryI;
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactory;
import ru.talvinex.di.account.AccountModule;
import ru.talvinex.di.account.AccountModule_ProvidePutMoneyRepositoryFactory;
import ru.talvinex.di.account.AccountModule_ProvideRuComAccountUrlsFactoryFactory;
import ru.talvinex.di.account.AccountModule_ProvideUserAccountFactory;
import ru.talvinex.di.account.AccountModule_ProvideWithdrawalDataFactory;
import ru.talvinex.di.account.AccountModule_ProvideWithdrawalMoneyRepositoryFactory;
import ru.talvinex.di.configuration.ConfigurationModule;
import ru.talvinex.network.account.AccountService;
import ru.talvinex.srstatistic.LSSRStatistics;
import ru.talvinex.ui.account.AccountPresenter;
import ru.talvinex.ui.account.AccountPresenter_MembersInjector;
import ru.talvinex.ui.account.AccountRuComPresenter;
import ru.talvinex.ui.account.AccountRuComPresenter_MembersInjector;
import ru.talvinex.ui.account.freebet.FreebetPresenter;
import ru.talvinex.ui.account.freebet.FreebetPresenter_MembersInjector;
import ru.talvinex.ui.account.loyality.exchange.LoyaltyExchangePresenter;
import ru.talvinex.ui.account.loyality.exchange.LoyaltyExchangePresenter_MembersInjector;
import ru.talvinex.ui.account.loyality.history.LoyaltyHistoryPresenter;
import ru.talvinex.ui.account.loyality.points.LoyaltyPresenter;
import ru.talvinex.ui.account.loyality.points.LoyaltyPresenter_MembersInjector;
import ru.talvinex.ui.account.withdrawal.selectcard.SelectCardPresenterImpl;
import ru.talvinex.ui.account.withdrawal.selectcard.SelectCardPresenterImpl_MembersInjector;
import ru.talvinex.ui.account.withdrawal.selectpayment.SelectPaymentPresenterImpl;
import ru.talvinex.ui.account.withdrawal.selectpayment.SelectPaymentPresenterImpl_MembersInjector;
import ru.talvinex.ui.account.withdrawal.withdrawbanking.WithdrawalCardPresenterImpl;
import ru.talvinex.ui.account.withdrawal.withdrawbanking.WithdrawalCardPresenterImpl_MembersInjector;
import ru.talvinex.ui.account.withdrawal.withdrawmoney.WithdrawalMoneyPresenterImpl;
import ru.talvinex.ui.account.withdrawal.withdrawmoney.WithdrawalMoneyPresenterImpl_MembersInjector;
import ru.talvinex.ui.coupon.CouponTabsRuComPresenterImpl;
import ru.talvinex.ui.coupon.CouponTabsRuComPresenterImpl_MembersInjector;
import ru.talvinex.ui.event.EventPresenterImpl;
import ru.talvinex.ui.event.EventPresenterImpl_MembersInjector;
import ru.talvinex.ui.player.PlayerPresenter;
import ru.talvinex.ui.player.PlayerPresenter_MembersInjector;
import ru.terrakok.cicerone.NavigatorHolder;
import ru.terrakok.cicerone.Router;

/**
 * Instances come only from Builder.build(). Each build produces its own independent set of cached
 * instances, so two components built from the same modules do not share objects.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Built once in initialize() from the statistics and configuration providers, and reused by
   * every inject(EventPresenterImpl) call.
   */
  private MembersInjector<EventPresenterImpl> eventPresenterImplMembersInjector;

  private MembersInjector<PlayerPresenter> playerPresenterMembersInjector;

  /**
   * Each Provider field below is assigned once in initialize() and then read by the getters, the
   * injectors and the child components; none is reassigned afterward.
   */
  private Provider<Context> provideApplicationContextProvider;

  private Provider<SharedPreferences> providePreferencesProvider;

  private Provider<BetLotteryRepository> provideBetLotteryRepositoryProvider;

  private Provider<AccountManager> provideAccountManagerProvider;

  private Provider<GlobalConfiguration> provideConfigurationProvider;

  private Provider<LSSRStatistics> provideStatisticsProvider;

  private Provider<Router> provideRouterProvider;

  private Provider<NavigatorHolder> provideNavigationHolderProvider;

  private Provider<ResourceManager> provideResourceManagerProvider;

  private Provider<FormatManager> provideFormatManagerProvider;

  private Provider<BannerContentFactory> provideBannerFactoryProvider;

  private Provider<Api> provideNetworkProvider;

  private Provider<AccountService> provideAccountServiceProvider;

  private Provider<AuthInteractor> provideAuthInteractorProvider;

  /**
   * Only Builder.build() calls this, after it has checked appModule and filled in default modules.
   * The assert fires only when JVM assertions are enabled.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a fresh Builder; appModule must be supplied before build() or it throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters here: a provider field has to be set before it is passed to a later
   * factory, otherwise that factory is handed null. For example, provideStatisticsProvider comes
   * after provideAccountManagerProvider and provideConfigurationProvider.
   * provideAuthInteractorProvider comes last because it needs the account service provider, which
   * itself needs the network provider.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck caches the first instance the factory produces, so the application context is
    // created once and shared by every provider that takes it.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationContextFactory.create(builder.appModule));

    this.providePreferencesProvider =
        DoubleCheck.provider(AppModule_ProvidePreferencesFactory.create(builder.appModule));

    this.provideBetLotteryRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideBetLotteryRepositoryFactory.create(builder.repositoryModule));

    // Needs the context, preferences and bet-lottery repository providers above to be assigned
    // first, since all three are passed in here.
    this.provideAccountManagerProvider =
        DoubleCheck.provider(AppModule_ProvideAccountManagerFactory.create(
            builder.appModule,
            provideApplicationContextProvider,
            providePreferencesProvider,
            provideBetLotteryRepositoryProvider));

    // Configuration feeds statistics, the banner factory, the account service and several
    // injectors, so it has to be assigned before all of them.
    this.provideConfigurationProvider =
        DoubleCheck.provider(AppModule_ProvideConfigurationFactory.create(builder.appModule));

    this.provideStatisticsProvider =
        DoubleCheck.provider(AppModule_ProvideStatisticsFactory.create(
            builder.appModule, provideAccountManagerProvider, provideConfigurationProvider));

    // The injector itself is not wrapped in DoubleCheck. It only holds the providers, so every
    // injected presenter receives the same cached statistics and configuration instances.
    this.eventPresenterImplMembersInjector =
        EventPresenterImpl_MembersInjector.create(
            provideStatisticsProvider, provideConfigurationProvider);

    this.playerPresenterMembersInjector =
        PlayerPresenter_MembersInjector.create(provideStatisticsProvider);

    // Router and navigator holder take no other providers and no later factory here reads them, so
    // their place in this sequence does not affect the others.
    this.provideRouterProvider =
        DoubleCheck.provider(AppModule_ProvideRouterFactory.create(builder.appModule));

    this.provideNavigationHolderProvider =
        DoubleCheck.provider(AppModule_ProvideNavigationHolderFactory.create(builder.appModule));

    // Resource and format managers take only the application context provider, which is already
    // assigned above.
    this.provideResourceManagerProvider =
        DoubleCheck.provider(AppModule_ProvideResourceManagerFactory.create(
            builder.appModule, provideApplicationContextProvider));

    this.provideFormatManagerProvider =
        DoubleCheck.provider(AppModule_ProvideFormatManagerFactory.create(
            builder.appModule, provideApplicationContextProvider));

    this.provideBannerFactoryProvider =
        DoubleCheck.provider(AppModule_ProvideBannerFactoryFactory.create(
            builder.appModule, provideApplicationContextProvider, provideConfigurationProvider));

    // Uses networkModule, which build() fills with a new NetworkModule when none was set.
    this.provideNetworkProvider =
        DoubleCheck.provider(NetworkModule_ProvideNetworkFactory.create(builder.networkModule));

    // Needs the network, configuration and account manager providers assigned earlier; the auth
    // interactor below depends on this one in turn.
    this.provideAccountServiceProvider =
        DoubleCheck.provider(AppModule_ProvideAccountServiceFactory.create(
            builder.appModule,
            provideApplicationContextProvider,
            provideNetworkProvider,
            provideConfigurationProvider,
            provideAccountManagerProvider));

    this.provideAuthInteractorProvider =
        DoubleCheck.provider(AppModule_ProvideAuthInteractorFactory.create(
            builder.appModule, provideAccountManagerProvider, provideAccountServiceProvider));
  }

  /**
   * No members are injected: the no-op injector accepts the object and leaves it unchanged.
   */
  @Override
  public void inject(AppLifecycleDelegate appLifecycleDelegate) {
    MembersInjectors.<AppLifecycleDelegate>noOp().injectMembers(appLifecycleDelegate);
  }

  @Override
  public void inject(EventPresenterImpl eventPresenterImpl) {
    eventPresenterImplMembersInjector.injectMembers(eventPresenterImpl);
  }

  @Override
  public void inject(PlayerPresenter playerPresenter) {
    playerPresenterMembersInjector.injectMembers(playerPresenter);
  }

  /**
   * This getter and the ones after it return the instance cached by the matching provider, so
   * repeated calls return the same object.
   */
  @Override
  public Context getContext() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public Router getRouter() {
    return provideRouterProvider.get();
  }

  @Override
  public NavigatorHolder getNavigationHolder() {
    return provideNavigationHolderProvider.get();
  }

  @Override
  public ResourceManager getResourceManager() {
    return provideResourceManagerProvider.get();
  }

  @Override
  public LSSRStatistics getStatistics() {
    return provideStatisticsProvider.get();
  }

  @Override
  public SharedPreferences getPreferences() {
    return providePreferencesProvider.get();
  }

  @Override
  public GlobalConfiguration getConfiguration() {
    return provideConfigurationProvider.get();
  }

  @Override
  public FormatManager getFormatManager() {
    return provideFormatManagerProvider.get();
  }

  @Override
  public BannerContentFactory getBannerFactory() {
    return provideBannerFactoryProvider.get();
  }

  @Override
  public AccountService getAccountService() {
    return provideAccountServiceProvider.get();
  }

  @Override
  public AccountManager getAccountManager() {
    return provideAccountManagerProvider.get();
  }

  @Override
  public AuthInteractor getAuthInteractor() {
    return provideAuthInteractorProvider.get();
  }

  /**
   * Each call builds a new child component. Providers created inside the child cache per child,
   * while anything it takes from this component stays shared across all children.
   */
  @Override
  public ru.talvinex.di.account.AccountComponent plus(AccountModule accountModule) {
    return new AccountComponentImpl(accountModule);
  }

  /**
   * Creates a child component that only stores the given module.
   */
  @Override
  public ru.talvinex.di.configuration.ConfigurationComponent plus(
      ConfigurationModule configurationModule) {
    return new ConfigurationComponentImpl(configurationModule);
  }

  /**
   * Collects modules for build(). The setters can be called in any order, and a later call
   * replaces an earlier value.
   */
  public static final class Builder {
    private AppModule appModule;

    private RepositoryModule repositoryModule;

    private NetworkModule networkModule;

    private Builder() {}

    /**
     * appModule has no default, so its absence throws IllegalStateException; repositoryModule and
     * networkModule fall back to new instances. Because build() writes those defaults back into
     * the builder, a second build() reuses the same module objects but still yields a separate
     * component with its own cached instances.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * checkNotNull throws NullPointerException on null, so the only way to leave a module unset is
     * to not call its setter.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }
  }

  /**
   * As an inner class it reads the parent's provider fields directly. The account manager,
   * configuration, auth interactor and account service it uses are therefore the instances cached
   * in the enclosing component.
   */
  private final class AccountComponentImpl implements ru.talvinex.di.account.AccountComponent {
    /**
     * Providers built from accountModule cache per AccountComponentImpl instance, not per
     * application.
     */
    private Provider<WithdrawalData> provideWithdrawalDataProvider;

    private Provider<LSUser> provideUserAccountProvider;

    private MembersInjector<AccountPresenter> accountPresenterMembersInjector;

    private Provider<RuComAccountUrlsFactory> provideRuComAccountUrlsFactoryProvider;

    private MembersInjector<AccountRuComPresenter> accountRuComPresenterMembersInjector;

    private Provider<TemplateRepositoryI<WithdrawalPaymentInfo>>
        provideWithdrawalMoneyRepositoryProvider;

    private MembersInjector<WithdrawalCardPresenterImpl> withdrawalCardPresenterImplMembersInjector;

    private MembersInjector<WithdrawalMoneyPresenterImpl>
        withdrawalMoneyPresenterImplMembersInjector;

    private MembersInjector<SelectPaymentPresenterImpl> selectPaymentPresenterImplMembersInjector;

    private MembersInjector<SelectCardPresenterImpl> selectCardPresenterImplMembersInjector;

    private MembersInjector<FreebetPresenter> freebetPresenterMembersInjector;

    private MembersInjector<LoyaltyPresenter> loyaltyPresenterMembersInjector;

    private MembersInjector<LoyaltyExchangePresenter> loyaltyExchangePresenterMembersInjector;

    private MembersInjector<CouponTabsRuComPresenterImpl>
        couponTabsRuComPresenterImplMembersInjector;

    private Provider<TemplateRepositoryI<BankingInfo>> providePutMoneyRepositoryProvider;

    private final AccountModule accountModule;

    /**
     * Validates the module before initialize(), since every module factory built there takes it.
     */
    private AccountComponentImpl(AccountModule accountModule) {
      this.accountModule = Preconditions.checkNotNull(accountModule);
      initialize();
    }

    /**
     * The parent's ordering rule applies here too. Withdrawal data and user account come first
     * because the injectors and URL factory below take them, and the RuCom URL factory must
     * precede the RuCom presenter and coupon injectors that receive it.
     */
    private void initialize() {

      this.provideWithdrawalDataProvider =
          DoubleCheck.provider(AccountModule_ProvideWithdrawalDataFactory.create(accountModule));

      this.provideUserAccountProvider =
          DoubleCheck.provider(AccountModule_ProvideUserAccountFactory.create(accountModule));

      this.accountPresenterMembersInjector =
          AccountPresenter_MembersInjector.create(
              provideWithdrawalDataProvider,
              provideAccountManagerProvider,
              provideAuthInteractorProvider,
              provideUserAccountProvider,
              provideConfigurationProvider);

      this.provideRuComAccountUrlsFactoryProvider =
          DoubleCheck.provider(AccountModule_ProvideRuComAccountUrlsFactoryFactory.create(
              accountModule,
              provideApplicationContextProvider,
              provideConfigurationProvider,
              provideUserAccountProvider,
              provideAccountManagerProvider));

      this.accountRuComPresenterMembersInjector =
          AccountRuComPresenter_MembersInjector.create(
              provideWithdrawalDataProvider,
              provideAccountManagerProvider,
              provideAuthInteractorProvider,
              provideUserAccountProvider,
              provideConfigurationProvider,
              provideRuComAccountUrlsFactoryProvider);

      // The withdrawal repository is set before the three withdrawal-related injectors that
      // consume it.
      this.provideWithdrawalMoneyRepositoryProvider =
          DoubleCheck.provider(AccountModule_ProvideWithdrawalMoneyRepositoryFactory.create(
              accountModule, provideAccountManagerProvider));

      this.withdrawalCardPresenterImplMembersInjector =
          WithdrawalCardPresenterImpl_MembersInjector.create(
              provideWithdrawalDataProvider, provideWithdrawalMoneyRepositoryProvider);

      this.withdrawalMoneyPresenterImplMembersInjector =
          WithdrawalMoneyPresenterImpl_MembersInjector.create(
              provideWithdrawalDataProvider, provideWithdrawalMoneyRepositoryProvider);

      this.selectPaymentPresenterImplMembersInjector =
          SelectPaymentPresenterImpl_MembersInjector.create(
              provideWithdrawalMoneyRepositoryProvider, provideWithdrawalDataProvider);

      this.selectCardPresenterImplMembersInjector =
          SelectCardPresenterImpl_MembersInjector.create(provideWithdrawalDataProvider);

      // Both providers come from the parent, so a freebet presenter sees the same account manager
      // and bet-lottery repository as the rest of the app.
      this.freebetPresenterMembersInjector =
          FreebetPresenter_MembersInjector.create(
              provideAccountManagerProvider, provideBetLotteryRepositoryProvider);

      this.loyaltyPresenterMembersInjector =
          LoyaltyPresenter_MembersInjector.create(
              provideAccountServiceProvider, provideConfigurationProvider);

      this.loyaltyExchangePresenterMembersInjector =
          LoyaltyExchangePresenter_MembersInjector.create(
              provideAccountServiceProvider, provideAccountManagerProvider);

      this.couponTabsRuComPresenterImplMembersInjector =
          CouponTabsRuComPresenterImpl_MembersInjector.create(
              provideRuComAccountUrlsFactoryProvider,
              provideAccountManagerProvider,
              provideUserAccountProvider,
              provideConfigurationProvider);

      // No injector in this class takes this provider, so it can stay last; only
      // getPutMoneyRepository() reads it.
      this.providePutMoneyRepositoryProvider = DoubleCheck.provider(
          AccountModule_ProvidePutMoneyRepositoryFactory.create(accountModule, provideAccountManagerProvider));
    }

    @Override
    public void inject(AccountPresenter accountPresenter) {
      accountPresenterMembersInjector.injectMembers(accountPresenter);
    }

    @Override
    public void inject(AccountRuComPresenter accountRuComPresenter) {
      accountRuComPresenterMembersInjector.injectMembers(accountRuComPresenter);
    }

    @Override
    public void inject(WithdrawalCardPresenterImpl withdrawalCardPresenterImpl) {
      withdrawalCardPresenterImplMembersInjector.injectMembers(withdrawalCardPresenterImpl);
    }

    @Override
    public void inject(WithdrawalMoneyPresenterImpl withdrawalMoneyPresenterImpl) {
      withdrawalMoneyPresenterImplMembersInjector.injectMembers(withdrawalMoneyPresenterImpl);
    }

    @Override
    public void inject(SelectPaymentPresenterImpl selectPaymentPresenterImpl) {
      selectPaymentPresenterImplMembersInjector.injectMembers(selectPaymentPresenterImpl);
    }

    @Override
    public void inject(SelectCardPresenterImpl selectCardPresenterImpl) {
      selectCardPresenterImplMembersInjector.injectMembers(selectCardPresenterImpl);
    }

    @Override
    public void inject(FreebetPresenter freebetPresenter) {
      freebetPresenterMembersInjector.injectMembers(freebetPresenter);
    }

    @Override
    public void inject(LoyaltyPresenter loyaltyPresenter) {
      loyaltyPresenterMembersInjector.injectMembers(loyaltyPresenter);
    }

    /**
     * Loyalty history presenters receive nothing; the no-op injector leaves them as passed in.
     */
    @Override
    public void inject(LoyaltyHistoryPresenter loyaltyHistoryPresenter) {
      MembersInjectors.<LoyaltyHistoryPresenter>noOp().injectMembers(loyaltyHistoryPresenter);
    }

    @Override
    public void inject(LoyaltyExchangePresenter loyaltyExchangePresenter) {
      loyaltyExchangePresenterMembersInjector.injectMembers(loyaltyExchangePresenter);
    }

    @Override
    public void inject(CouponTabsRuComPresenterImpl couponTabsRuComPresenter) {
      couponTabsRuComPresenterImplMembersInjector.injectMembers(couponTabsRuComPresenter);
    }

    /**
     * Returns the user cached by this child component; a child from another plus() call holds its
     * own.
     */
    @Override
    public LSUser getUserAccount() {
      return provideUserAccountProvider.get();
    }

    @Override
    public RuComAccountUrlsFactory getRuComAccountUrlsFactory() {
      return provideRuComAccountUrlsFactoryProvider.get();
    }

    @Override
    public TemplateRepositoryI<WithdrawalPaymentInfo> getWithdrawalMoneyRepository() {
      return provideWithdrawalMoneyRepositoryProvider.get();
    }

    @Override
    public TemplateRepositoryI<BankingInfo> getPutMoneyRepository() {
      return providePutMoneyRepositoryProvider.get();
    }
  }

  /**
   * Keeps the validated module but builds no providers from it, so this child adds no objects of
   * its own.
   */
  private final class ConfigurationComponentImpl
      implements ru.talvinex.di.configuration.ConfigurationComponent {
    private final ConfigurationModule configurationModule;

    private ConfigurationComponentImpl(ConfigurationModule configurationModule) {
      this.configurationModule = Preconditions.checkNotNull(configurationModule);
    }
  }
}
