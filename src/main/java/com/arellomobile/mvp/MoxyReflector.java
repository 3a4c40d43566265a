/*
 * Maps classes to Moxy helper objects through three static lookup tables that are filled once,
 * when the class is initialised. Presenter classes map to view-state providers, view classes to
 * one-element lists of presenter binders, and strategy classes to a single strategy instance. The
 * three getters only read these tables, and a class that was never registered gives null from each
 * of them. Supporting a new presenter, view or strategy means adding a put to the static block,
 * because nothing else in this class writes the maps.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.talvinex.ui.account.freebet.FreebetFragment;
import ru.talvinex.ui.account.freebet.FreebetFragment$$PresentersBinder;
import ru.talvinex.ui.account.freebet.FreebetPresenter;
import ru.talvinex.ui.account.freebet.FreebetPresenter$$ViewStateProvider;
import ru.talvinex.ui.account.loyality.exchange.LoyaltyExchangeFragment;
import ru.talvinex.ui.account.loyality.exchange.LoyaltyExchangeFragment$$PresentersBinder;
import ru.talvinex.ui.account.loyality.exchange.LoyaltyExchangePresenter;
import ru.talvinex.ui.account.loyality.exchange.LoyaltyExchangePresenter$$ViewStateProvider;
import ru.talvinex.ui.account.loyality.history.LoyaltyHistoryFragment;
import ru.talvinex.ui.account.loyality.history.LoyaltyHistoryFragment$$PresentersBinder;
import ru.talvinex.ui.account.loyality.history.LoyaltyHistoryPresenter;
import ru.talvinex.ui.account.loyality.history.LoyaltyHistoryPresenter$$ViewStateProvider;
import ru.talvinex.ui.account.loyality.points.LoyaltyFragment;
import ru.talvinex.ui.account.loyality.points.LoyaltyFragment$$PresentersBinder;
import ru.talvinex.ui.account.loyality.points.LoyaltyPresenter;
import ru.talvinex.ui.account.loyality.points.LoyaltyPresenter$$ViewStateProvider;
import ru.veldeno.presenter.action.ActionPresenter;
import ru.veldeno.presenter.action.ActionPresenter$$ViewStateProvider;
import ru.veldeno.presenter.webview.WebViewPresenter;
import ru.veldeno.presenter.webview.WebViewPresenter$$ViewStateProvider;
import ru.veldeno.ui.action.ActionActivity;
import ru.veldeno.ui.action.ActionActivity$$PresentersBinder;
import ru.veldeno.ui.webview.WebViewFragment;
import ru.veldeno.ui.webview.WebViewFragment$$PresentersBinder;

/**
 * Moxy looks this class up at runtime: presenter class to its ViewStateProvider, view class to its
 * PresenterBinders, strategy class to one shared instance.
 */
public final class MoxyReflector {

  /**
   * Keyed by presenter class. getViewState casts every value to ViewStateProvider, so only
   * provider objects may be stored here.
   */
  private static Map<Class<?>, Object> sViewStateProviders;
  /**
   * Keyed by view class. Each value is a fixed-size list from Arrays.asList holding one binder, so
   * callers cannot add to it or remove from it.
   */
  private static Map<Class<?>, List<Object>> sPresenterBinders;
  /**
   * Holds one instance per strategy class, which every lookup for that class shares.
   */
  private static Map<Class<?>, Object> sStrategies;

  static {
    // The JVM finishes this static block before any static method of the class can run, so the
    // getters always see the complete maps. Nothing writes to them afterwards.
    sViewStateProviders = new HashMap<>();
    sViewStateProviders.put(FreebetPresenter.class, new FreebetPresenter$$ViewStateProvider());
    sViewStateProviders.put(LoyaltyExchangePresenter.class, new LoyaltyExchangePresenter$$ViewStateProvider());
    sViewStateProviders.put(LoyaltyHistoryPresenter.class, new LoyaltyHistoryPresenter$$ViewStateProvider());
    sViewStateProviders.put(LoyaltyPresenter.class, new LoyaltyPresenter$$ViewStateProvider());
    sViewStateProviders.put(ActionPresenter.class, new ActionPresenter$$ViewStateProvider());
    sViewStateProviders.put(WebViewPresenter.class, new WebViewPresenter$$ViewStateProvider());

    // A view class with more than one binder would need a longer asList here; each view registered
    // below has exactly one.
    sPresenterBinders = new HashMap<>();
    sPresenterBinders.put(FreebetFragment.class, Arrays.<Object>asList(new FreebetFragment$$PresentersBinder()));
    sPresenterBinders.put(LoyaltyExchangeFragment.class, Arrays.<Object>asList(new LoyaltyExchangeFragment$$PresentersBinder()));
    sPresenterBinders.put(LoyaltyHistoryFragment.class, Arrays.<Object>asList(new LoyaltyHistoryFragment$$PresentersBinder()));
    sPresenterBinders.put(LoyaltyFragment.class, Arrays.<Object>asList(new LoyaltyFragment$$PresentersBinder()));
    sPresenterBinders.put(ActionActivity.class, Arrays.<Object>asList(new ActionActivity$$PresentersBinder()));
    sPresenterBinders.put(WebViewFragment.class, Arrays.<Object>asList(new WebViewFragment$$PresentersBinder()));

    // AddToEndSingleStrategy is the only strategy registered, so any other strategy class looks up
    // to null.
    sStrategies = new HashMap<>();
    sStrategies.put(AddToEndSingleStrategy.class, new AddToEndSingleStrategy());
  }

  /**
   * A new view state from the presenter's provider, or null for a presenter without one.
   */
  public static Object getViewState(Class<?> presenterClass) {
    // A presenter that is missing from the map gives null here, and the check below turns that
    // into a null result instead of a failed call.
    ViewStateProvider viewStateProvider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
    if (viewStateProvider == null) {
      return null;
    }

    return viewStateProvider.getViewState();
  }

  public static List<Object> getPresenterBinders(Class<?> delegated) {
    // There is no default value, so a view class that is not registered gives null rather than an
    // empty list, and callers must handle null.
    return sPresenterBinders.get(delegated);
  }

  public static Object getStrategy(Class<?> strategyClass) {
    // Calling getStrategy(AddToEndSingleStrategy.class) returns the very object created in the
    // static block, on every call.
    return sStrategies.get(strategyClass);
  }
}
