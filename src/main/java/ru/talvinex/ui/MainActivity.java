/*
 * Runs the app's main screen: a navigation drawer that swaps section fragments into one main
 * container, with separate phone and tablet layouts, toolbars and fragment classes. onCreate
 * builds the drawer, toolbars and a location client, opens the live section, then acts on extras
 * or a deep link in the launching intent through completeExternalEvent. onResume and onPause pair
 * the broadcast receiver and EventBus registration and start, or signal to finish, the live and
 * line update services, while onStart and onStop connect and disconnect the location client. The
 * mIsLineServiceStarted flag is shared by the receiver, navigateItem and the deep-link path, so
 * the line service is started on first need and restarted on every later resume. Runtime
 * permissions requested at startup feed location updates and the app-version check.
 */
package ru.talvinex.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.veldeno.ui.webview.WebViewActivity;
import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.callback.LineCallback;
import ru.talvinex.api.model.client.banking.BankingInfo;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Line;
import ru.talvinex.api.model.client.user.LSAccount;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.api.model.client.user.LSUserAccount;
import ru.talvinex.cart.LSCartManagerBase;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.controller.pushservice.LSRegistrationIntentService;
import ru.talvinex.controller.rucomurl.urlfactory.RuComData;
import ru.talvinex.controller.updateapp.UpdateAppService;
import ru.talvinex.controller.updateservice.LSLineService;
import ru.talvinex.controller.updateservice.LSLiveService;
import ru.talvinex.di.DI;
import ru.talvinex.event.UpdateAccountEvent;
import ru.talvinex.event.UpdateAppEvent;
import ru.talvinex.fragment.AccountAddMoneyFragment;
import ru.talvinex.fragment.AccountInformation;
import ru.talvinex.fragment.AccountMyBetsFilterFragment;
import ru.talvinex.fragment.AccountTabsFragment;
import ru.talvinex.fragment.CalendarFragment;
import ru.talvinex.fragment.FavoriteFragment;
import ru.talvinex.fragment.LineBaseFragment;
import ru.talvinex.fragment.LineCategoriesFragment;
import ru.talvinex.fragment.LiveTabsFragment;
import ru.talvinex.fragment.SelectBankingFragment;
import ru.talvinex.helper.LSBasketDialogManager;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.helper.LSUpdateVersionHelper;
import ru.talvinex.tablet.TabletEventActivity;
import ru.talvinex.tablet.common.ExpandPaneListener;
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment;
import ru.talvinex.tablet.dialog.TabletLoginDialog;
import ru.talvinex.tablet.fragment.TabletAccountTabFragment;
import ru.talvinex.tablet.fragment.TabletContainerAccountFragment;
import ru.talvinex.tablet.fragment.TabletContainerLineFragment;
import ru.talvinex.tablet.fragment.TabletContainerLiveFragment;
import ru.talvinex.tablet.fragment.TabletFavoriteTabFragment;
import ru.talvinex.ui.account.AccountFragment;
import ru.talvinex.ui.base.BaseSlidingActivity;
import ru.talvinex.ui.coupon.CouponTabsFragment;
import ru.talvinex.ui.event.EventFragment;
import ru.talvinex.utils.AppUtil;
import ru.talvinex.utils.LSDialog;
import ru.talvinex.utils.MenuTintUtils;

import rx.functions.Action1;

/**
 * Implements the listener interfaces itself, so banking selection, drawer item clicks, pane
 * expansion, the expand button click, location client callbacks, location fixes and calendar
 * permission requests all arrive directly on this activity.
 */
public class MainActivity extends BaseSlidingActivity
        implements SelectBankingFragment.OnSelectBankingListener,
        NavigationView.OnNavigationItemSelectedListener,
        ExpandPaneListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnRequestPermission {

    /**
     * Request code handed to the Play Services availability check in onCreate.
     */
    private static final int REQ_CODE_PUSH = 0x1002;

    /**
     * Boolean extra read from NEED_UPDATE_MENU_ACTION broadcasts; when true the receiver starts
     * the line service if it is not running yet.
     */
    public static final String HAS_LINE_OUTCOMES = "has_line_outcomes";
    public static final String HAS_VFL_OUTCOMES = "has_line_outcomes";
    /**
     * Custom actions mReceiver listens for; the filter for them is built and registered in
     * onResume.
     */
    public static final String NEED_UPDATE_MENU_ACTION = "ru.talvinex.mainactivity.menu.update";
    public static final String NEED_UPDATE_ACCOUNT_ACTION = "ru.talvinex.mainactivity.account.update";
    public static final String AUTH_EXPIRED_ACTION = "ru.talvinex.mainactivity.auth.expired";
    public static final String NEED_UPDATE_DRAWER = "ru.talvinex.mainactivity.drawer.update";

    /**
     * Resolved once per activity instance from the DI component; updateDrawerUserData reads the
     * user account from it for the drawer header.
     */
    private final AccountManager mAccountManager = DI.getComponentProvider().getAppComponent().getAccountManager();

    /**
     * Receives menu, push-message, auth-expiry and drawer-ready broadcasts; it is registered only
     * between onResume and onPause, so broadcasts sent while the activity is paused never reach
     * it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            switch (intent.getAction()) {
                case NEED_UPDATE_MENU_ACTION:
                    // Forces the options menu to be rebuilt so its items reflect the new state.
                    invalidateOptionsMenu();

                    // The flag stops a second start of the line service; once it is set, onResume
                    // restarts the service on every return to the foreground.
                    if (intent.getBooleanExtra(HAS_LINE_OUTCOMES, false) && !mIsLineServiceStarted) {
                        startService(new Intent(MainActivity.this, LSLineService.class));

                        mIsLineServiceStarted = true;
                    }
                    break;

                case "ru.talvinex.android.GCMIntentService.Filter":
                    final String title = intent.getStringExtra("ru.talvinex.android.GCMIntentService.TITLE");

                    // Shows the pushed message text in a dialog; the title is captured only to
                    // decide what confirming does.
                    new LSDialog.Builder(MainActivity.this)
                            .message(intent.getStringExtra("ru.talvinex.android.GCMIntentService.Message"))
                            .positiveHandler(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(@NonNull DialogInterface dialog, int which) {
                                    // For any push whose title differs from the add-money string,
                                    // confirming the dialog broadcasts a refresh request to the
                                    // bets list.
                                    if (!getString(R.string.add_money).equals(title)) {
                                        sendBroadcast(new Intent("ru.talvinex.fragment.AccountMyBetsFragment.Update"));
                                    }
                                }
                            })
                            .show();
                    break;

                case AUTH_EXPIRED_ACTION:
                    // Switches back to the live section before telling the user the session
                    // expired, so no account screen stays open.
                    navigateItem(R.id.drawer_menu_live);

                    Toast.makeText(
                            MainActivity.this,
                            R.string.account_auth_expired,
                            Toast.LENGTH_LONG
                    ).show();
                    break;

                case NEED_UPDATE_DRAWER:
                    // Runs completeExternalEvent once more when the drawer reports it is ready;
                    // later broadcasts are ignored because mIsDrawerInit stays true. The same
                    // method has already run once from onCreate.
                    if (!mIsDrawerInit) {
                        mIsDrawerInit = true;

                        completeExternalEvent();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Kotlin callback that starts the app-update service with the given download URL and
     * major-update flag; for a major update it also finishes this activity. It returns null as the
     * Kotlin Unit result.
     */
    private final Function2<String, Boolean, Unit> updater = new Function2<String, Boolean, Unit>() {
        @Override
        public Unit invoke(String url, Boolean isMajorUpdate) {
            startService(UpdateAppService.buildIntent(MainActivity.this, url, isMajorUpdate));

            if (isMajorUpdate) {
                finish();
            }
            return null;
        }
    };

    /**
     * Fixed at construction from the application and used everywhere to choose between the phone
     * and tablet views, toolbars and fragments.
     */
    private final boolean mIsTablet;

    /**
     * Handler created with the activity, used to post drawer navigation a short delay after the
     * drawer starts closing.
     */
    private final Handler mDrawerActionHandler = new Handler();

    /**
     * Drawer header inflated in onCreate; it holds the email, name and balance text views filled
     * by updateDrawerUserData.
     */
    private View mHeaderNavigationView;

    @Nullable
    private ProgressDialog mProgressDialog;

    /**
     * Used on both layouts; on tablets it is the action bar holding the tab layout, on phones it
     * is the single toolbar.
     */
    private Toolbar mContentToolbar;
    /**
     * Tablet only, like mTabLayout and mExpandView; all three stay null on phones.
     */
    private Toolbar mPanelToolbar;
    private TabLayout mTabLayout;
    private View mExpandView;

    /**
     * Name recorded by navigateItem for the section last opened; the toolbar navigation click uses
     * it to re-enable the drawer indicator when leaving the line section's last back-stack entry.
     */
    private String mBackStackName;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Set once the location client connects; requestPermissionsIfNeed only reads location when it
     * is true, because a permission granted before connection is picked up by onConnected instead.
     */
    private boolean mIsConnected;
    /**
     * Shared flag that keeps the line service from being started twice and tells onResume and
     * onPause whether to restart and finish it.
     */
    private boolean mIsLineServiceStarted;
    private boolean mIsVlfServiceStarted;
    /**
     * Becomes true only after a version check succeeds, which stops UpdateAppEvent from asking for
     * storage permission and checking again.
     */
    private boolean mIsVersionChecked;
    /**
     * One-shot guard for the NEED_UPDATE_DRAWER broadcast.
     */
    private boolean mIsDrawerInit = false;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private ActionBarDrawerToggle mDrawerToggle;

    {
        // Instance initializer, so the final mIsTablet is set before onCreate or any other method
        // reads it.
        mIsTablet = LSApplication.getInstance().isTablet();
    }

    /**
     * Implemented by main-container fragments that want to hear about back presses; onBackPressed
     * calls it before its own handling, and the void result means the fragment cannot stop the
     * default behavior.
     */
    public interface OnBackPressListener {
        void onBackPressed(Context aContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.logEvent("START");

        setContentView(R.layout.layout_main);

        // Called right after setContentView, before any view is looked up by id.
        attachSlidingMenu();

        // The basket dialog manager is anchored to the bottom container; onPause hides every
        // dialog it shows.
        setBasketDialogManager(new LSBasketDialogManager(this, findViewById(R.id.bottomContainer)));

        // The location client is only built here; it is connected in onStart and reports back
        // through onConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Проверка на наличие Google Play Services APK.
        if (LSApplication.Companion.checkPlayServices(this, REQ_CODE_PUSH)) {
            // The registration service is started only when Play Services is available and no push
            // token has been stored yet.
            if (TextUtils.isEmpty(LSAppHelper.getPushToken())) {
                startService(new Intent(this, LSRegistrationIntentService.class));
            }
        }

        // Balanced-power updates are requested every 60 * 1000 = 60 000 ms, one minute, but may be
        // delivered as often as every 1 000 ms when other requests produce fixes sooner.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setInterval(60 * 1000);
        mLocationRequest.setFastestInterval(1000);

        mNavigationView = (NavigationView) findViewById(R.id.navigationView);
        // The header is inflated in code and kept in a field because updateDrawerUserData fills it
        // on every drawer state change.
        mHeaderNavigationView = mNavigationView.inflateHeaderView(R.layout.view_drawer_header);
        mNavigationView.setNavigationItemSelectedListener(this);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerLayout = drawerLayout;

        // Tablets get a panel toolbar that owns the drawer button and expand button, plus a
        // content toolbar with tabs as the action bar; phones use one toolbar with the home button
        // shown.
        if (mIsTablet) {
            mPanelToolbar = (Toolbar) findViewById(R.id.mainToolbarPanel);

            mExpandView = mPanelToolbar.findViewById(R.id.mainToolbarExpandBtn);
            mExpandView.setOnClickListener(this);

            mContentToolbar = (Toolbar) findViewById(R.id.mainToolbarContent);
            mTabLayout = (TabLayout) mContentToolbar.findViewById(R.id.mainTabs);

            setSupportActionBar(mContentToolbar);
        } else {
            mContentToolbar = (Toolbar) findViewById(ru.talvinex.rucom.R.id.toolbar);
            setSupportActionBar(mContentToolbar);

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The toggle is bound to the panel toolbar on tablets and to the content toolbar on
        // phones, matching where the drawer button lives.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                mIsTablet ? mPanelToolbar : mContentToolbar,
                R.string.open,
                R.string.close) {

            @SuppressLint("DefaultLocale")
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);

                updateDrawerUserData();

                final MenuItem basketItem = mNavigationView.getMenu().findItem(R.id.drawer_menu_basket);
                final LSCartManagerBase cartManager = LSCartManagerHelper.getCart(LSEventType.Live);

                // The basket item is enabled, and its counter lit, only when the live cart holds
                // items; with 3 items the counter reads "3". If the menu item or the cart is
                // missing, nothing changes.
                if (basketItem != null && cartManager != null) {
                    basketItem.setEnabled(!cartManager.isCartEmpty());

                    // The count view comes from the item's action view layout, which must contain
                    // a view with id countView.
                    final TextView countView = (TextView) basketItem.getActionView().findViewById(R.id.countView);
                    countView.setText(String.format("%d", cartManager.getCartCount()));
                    countView.setEnabled(!cartManager.isCartEmpty());
                }

                final MenuItem favoriteItem = mNavigationView.getMenu().findItem(R.id.drawer_menu_favorites);

                if (favoriteItem != null) {
                    favoriteItem.setEnabled(!LSFavoritesHelper.isEmpty());

                    final TextView countView = (TextView) favoriteItem.getActionView().findViewById(R.id.countView);
                    countView.setText(LSFavoritesHelper.getFavoritesCount());
                    countView.setEnabled(!LSFavoritesHelper.isEmpty());
                }

                // Registration and login are shown only to logged-out users, logout only to
                // logged-in ones.
                final boolean isLogged = LSUser.getInstance().isLogged();

                final MenuItem regItem = mNavigationView.getMenu().findItem(R.id.drawer_menu_reg);
                if (regItem != null) {
                    regItem.setVisible(!isLogged);
                }

                final MenuItem loginItem = mNavigationView.getMenu().findItem(R.id.drawer_menu_login);
                if (loginItem != null) {
                    loginItem.setVisible(!isLogged);
                }

                final MenuItem logoutItem = mNavigationView.getMenu().findItem(R.id.drawer_menu_logout);
                if (logoutItem != null) {
                    logoutItem.setVisible(isLogged);
                }

                final MenuItem callItem = mNavigationView.getMenu().findItem(R.id.drawer_menu_call);
                if (callItem != null) {
                    // The call item is hidden on devices without telephony.
                    callItem.setVisible(LSApplication.getInstance().hasTelephony());
                }

                final String version = getString(R.string.version_title_short,
                        AppUtil.getAppVersion(MainActivity.this));

                final MenuItem versionItem = mNavigationView.getMenu().findItem(R.id.drawer_menu_version);
                if (versionItem != null) {
                    ((TextView) versionItem.getActionView()).setText(version);
                }
            }
        };

        // The toggle sends toolbar navigation clicks here while its drawer indicator is disabled
        // and an up arrow shows. With exactly one back-stack entry it pops it, first re-enabling
        // the drawer when the line section is current; otherwise it pops the top entry.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();

                if (backStackEntryCount == 1) {
                    if ("ls_line_back_stack".equals(mBackStackName)) {
                        setDrawerToggleEnabled(true);
                    }

                    getSupportFragmentManager().popBackStack();
                } else {
                    final String backStackName = getSupportFragmentManager()
                            .getBackStackEntryAt(backStackEntryCount - 1)
                            .getName();

                    if ("tag_searchfragment".equals(backStackName) ||
                            CalendarFragment.TAG.equals(backStackName)
                            || AccountMyBetsFilterFragment.TAG.equals(backStackName)) {

                        getSupportFragmentManager().popBackStack();
                    } else {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            }
        });

        drawerLayout.setDrawerListener(drawerToggle);
        // Aligns the toolbar icon with the drawer's current open or closed state.
        drawerToggle.syncState();

        mDrawerToggle = drawerToggle;

        // The live section is opened as the default screen, then the launching intent is
        // processed, which may navigate somewhere else.
        navigateItem(R.id.drawer_menu_live);
        completeExternalEvent();

        // Whenever the back stack empties, the drawer indicator comes back and the drawer is
        // unlocked.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int stackHeight = getSupportFragmentManager().getBackStackEntryCount();

                if (stackHeight == 0) {
                    setDrawerToggleEnabled(true);
                }
            }
        });

        // Asks for storage, accounts and location permissions; results arrive asynchronously in
        // requestPermissionsIfNeed's subscriber.
        requestPermissionsIfNeed();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connected on start; onStop removes location updates and disconnects, but only when the
        // client is connected.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        // Location updates can only be removed from a connected client, so the check guards both
        // calls.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause; because onEvent is a sticky subscriber, an
        // UpdateAppEvent posted while paused is delivered as soon as this registers.
        EventBus.getDefault().register(this);

        // Marks the app as active and starts the live service on each resume; onPause clears the
        // mark and broadcasts a finish to the service.
        LSAppHelper.setActivate(true);
        startService(new Intent(this, LSLiveService.class));

        if (mIsLineServiceStarted) {
            startService(new Intent(this, LSLineService.class));
        }

        IntentFilter filter = new IntentFilter(NEED_UPDATE_MENU_ACTION);
        filter.addAction(AUTH_EXPIRED_ACTION);
        filter.addAction("ru.talvinex.android.GCMIntentService.Filter");
        filter.addAction(NEED_UPDATE_ACCOUNT_ACTION);
        filter.addAction(NEED_UPDATE_DRAWER);
        // Listens for the custom actions and the push-message action only while in the foreground.
        registerReceiver(mReceiver, filter);

        SharedPreferences preferences = DI.getComponentProvider().getAppComponent().getPreferences();
        // When the flag is set it is removed first, then openFillUpMoney runs, which writes the
        // same key through LSAppHelper.getPreference() and opens the account section.
        if (preferences.getBoolean("open_fill_up_money", false)) {
            preferences.edit().remove("open_fill_up_money").apply();
            openFillUpMoney();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismisses any progress dialog on pause; a later line-request callback then finds
        // mProgressDialog null and only resets it.
        hideProgressDialog();

        LSBasketDialogManager basketDialogManager = getBasketDialogManager();
        if (basketDialogManager != null) {
            basketDialogManager.hideAll();
        }

        LSAppHelper.setActivate(false);
        unregisterReceiver(mReceiver);

        // The finish broadcasts ask the update services to stop while the activity is in the
        // background; the line service is signalled only if it was started.
        if (mIsLineServiceStarted) {
            sendBroadcast(new Intent("ru.talvinex.lslineservice.service.finish"));
        }

        sendBroadcast(new Intent("ru.talvinex.lsliveservice.service.finish"));

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);

        // The main fragment is told about the back press before anything else, even when the
        // drawer is open.
        if (mainFragment instanceof OnBackPressListener) {
            ((OnBackPressListener) mainFragment).onBackPressed(this);
        }

        // With the drawer open, back only closes it. Otherwise tablets clear the content toolbar's
        // up arrow, the drawer indicator is restored when no back stack remains, and the default
        // handling pops the stack or finishes the activity.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            if (LSApplication.getInstance().isTablet()) {
                setContentHomeAsUpEnabled(false);
            }

            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount == 0) {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }

            mDrawerToggle.syncState();

            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4097 is the request code the phone login launch in navigateItem uses; a successful
        // result posts UpdateAccountEvent so subscribers reload account data.
        if (requestCode == 4097 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new UpdateAccountEvent());
        }
    }

    /**
     * Switches between the drawer indicator and an up arrow, locking the drawer closed while
     * disabled so it cannot be swiped open over a nested screen. On tablets the icon is also
     * replaced: false gives icon_back_light, true gives icon_menu_light, both tinted with
     * color_primaryText. Does nothing before onCreate has built the toggle.
     */
    public void setDrawerToggleEnabled(boolean aEnabled) {
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(aEnabled);
            mDrawerToggle.syncState();

            if (mIsTablet) {
                final int color = ContextCompat.getColor(this, R.color.color_primaryText);
                final Drawable rawDrawable = ContextCompat.getDrawable(this, aEnabled ?
                        R.drawable.icon_menu_light :
                        R.drawable.icon_back_light);

                mDrawerToggle.setHomeAsUpIndicator(MenuTintUtils.tintDrawable(rawDrawable, color));
            }

            if (!aEnabled) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    /**
     * True shows a back arrow on the content toolbar whose click pops one back-stack entry and
     * then removes itself, so the arrow serves a single step; false clears the icon and listener
     * at once.
     */
    public void setContentHomeAsUpEnabled(boolean asUpEnabled) {
        if (asUpEnabled) {
            mContentToolbar.setNavigationIcon(R.drawable.icon_back_light);

            mContentToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getSupportFragmentManager().popBackStack();

                    mContentToolbar.setNavigationIcon(null);
                    mContentToolbar.setNavigationOnClickListener(null);
                }
            });
        } else {
            mContentToolbar.setNavigationIcon(null);
            mContentToolbar.setNavigationOnClickListener(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle has to see configuration changes to keep its indicator correct.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after restoration so the indicator matches the drawer state the layout restored.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle take the home button click and open or close the drawer before other
        // handlers see it.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        // The drawer closes at once and navigation runs 100 ms later from mDrawerActionHandler,
        // after the close has started; returning true marks the item as selected.
        mDrawerLayout.closeDrawer(Gravity.START);

        mDrawerActionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateItem(menuItem.getItemId());
            }
        }, 100);

        return true;
    }

    @Override
    public void onConnected(Bundle bundle) {
        mIsConnected = true;

        // Either location permission is enough; with neither granted nothing is requested here,
        // and requestPermissionsIfNeed starts updates later once a grant arrives and the client is
        // connected.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // The last known location can be null when no fix exists; when present it is stored at
            // once, and continuous updates then arrive in onLocationChanged.
            final Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (lastLocation != null) {
                LSAppHelper.setLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Do nothing.
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Do nothing.
    }

    /**
     * Tablet only: shows the panel toolbar's expand button, which onClick hides again.
     */
    @Override
    public void onPaneClick(View aView) {
        mExpandView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The expand button is the only view registered with this activity as click listener;
        // clicking hides it and forwards to the main fragment's onPaneClick with a null view.
        mExpandView.setVisibility(View.GONE);

        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);

        if (fragment instanceof ExpandPaneListener) {
            ((ExpandPaneListener) fragment).onPaneClick(null);
        }
    }

    @Override
    public void onRequestCalendarPermission(@NonNull final Event event) {
        // Asks for calendar write permission and adds the event only when it is granted; a denial
        // does nothing.
        final RxPermissions permissions = new RxPermissions(this);

        permissions.request(Manifest.permission.WRITE_CALENDAR).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    LSCalendarHelper.getInstance().addToCalendar(event, MainActivity.this);
                }
            }
        });
    }

    /**
     * Makes sure the launching intent carries the barcode extra, empty if it was absent, then
     * opens the bet list; completeExternalEvent treats any intent with this extra as a request for
     * the account section.
     */
    public void openBetHistory() {
        final Intent intent = getIntent();

        if (intent != null && !intent.hasExtra("ls_param_barcode")) {
            intent.putExtra("ls_param_barcode", "");
        }

        navigateItem(R.id.drawer_menu_list_bet);
    }

    /**
     * Stores the fill-up flag and opens the account section; onResume also calls this when it
     * finds the flag in the DI preferences.
     */
    public void openFillUpMoney() {
        LSAppHelper.getPreference().edit().putBoolean("open_fill_up_money", true).apply();

        navigateItem(R.id.drawer_menu_cabinet);
    }

    /**
     * Pops every back-stack entry synchronously, one per loop pass until the count is 0, so the
     * cart replaces the root content instead of a nested screen.
     */
    public void openCart() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        while (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }

        navigateItem(R.id.drawer_menu_basket);
    }

    /**
     * Forwards to the event fragment found by its tag; if none is attached nothing happens.
     */
    public void openCartInEvent() {
        final Fragment fragment =
                getSupportFragmentManager().findFragmentByTag(EventFragment.FRAGMENT_TAG);

        if (fragment instanceof EventFragment) {
            ((EventFragment) fragment).openCart();
        }
    }

    public void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void updateAccountInformation() {
        // Forwards only when the fragment in the main container can show account information.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);

        if (fragment instanceof AccountInformation) {
            ((AccountInformation) fragment).updateAccountInformation();
        }
    }

    public void refreshLinePanel() {
        // Refreshes the fragment in the panel container only when it is a line fragment.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_panel_container);

        if (fragment instanceof LineBaseFragment) {
            ((LineBaseFragment) fragment).refreshContent();
        }
    }

    @Override
    public void onLocationChanged(Location aLocation) {
        // Stores the new coordinates and broadcasts a location-changed action so listeners can
        // reload location-based content.
        if (aLocation != null) {
            LSAppHelper.setLocation(aLocation.getLatitude(), aLocation.getLongitude());
            sendBroadcast(new Intent("ru.talvinex.fragment.cscfragment.location.changed"));
        }
    }

    @Override
    public void onSelectBankingClick(BankingInfo aInfo) {
        // Hands the chosen banking option to the add-money fragment when one is attached under its
        // tag; otherwise the choice is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AccountAddMoneyFragment.TAG);
        if (fragment != null && fragment instanceof AccountAddMoneyFragment) {
            ((AccountAddMoneyFragment) fragment).setSelectedBackingInfo(aInfo);
        }
    }

    /**
     * Null on phones, where no panel toolbar exists; getTabLayout likewise.
     */
    public Toolbar getPanelToolbar() {
        return mPanelToolbar;
    }

    public Toolbar getContentToolbar() {
        return mContentToolbar;
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    @Subscribe(sticky = true)
    public void onEvent(@NonNull UpdateAppEvent event) {
        // Removing the sticky event means each post is handled once and is not delivered again on
        // the next register.
        EventBus.getDefault().removeStickyEvent(event);

        // Banner content is requested on every update event, while the version check below runs
        // only until it has succeeded once.
        DI.getComponentProvider()
                .getAppComponent()
                .getBannerFactory()
                .requestBannerContent();

        if (!mIsVersionChecked) {
            final RxPermissions permissions = new RxPermissions(this);

            // The version check runs only after storage permission is granted; on a denial
            // mIsVersionChecked stays false and the next event asks again.
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                mIsVersionChecked =
                                        LSUpdateVersionHelper.Companion.checkVersion(MainActivity.this);
                            }
                        }
                    });
        }
    }

    /**
     * For a logged-in user the bet-list item is shown, the name line uses the account full name
     * when the account manager has one and otherwise the bookmaker account number, and the balance
     * is shown when the bookmaker account is known. Logged out, the three header texts are cleared
     * and the bet-list item hidden.
     */
    private void updateDrawerUserData() {
        TextView emailView = (TextView) mHeaderNavigationView.findViewById(R.id.header_account_email);
        TextView idView = (TextView) mHeaderNavigationView.findViewById(R.id.header_account_id);
        TextView sumView = (TextView) mHeaderNavigationView.findViewById(R.id.header_account_balance);

        if (LSUser.getInstance().isLogged()) {
            mNavigationView.getMenu().findItem(R.id.drawer_menu_list_bet).setVisible(true);

            @Nullable final LSUserAccount account = mAccountManager.getUserAccount();
            @Nullable final LSAccount bookmakerAccount = LSUser.getInstance().isLogged() ? LSUser.getInstance().getBookmakerAccount() : null;

            if (account != null) {
                idView.setText(account.fullName());
            } else if (bookmakerAccount != null){
                idView.setText(getString(R.string.user_number, bookmakerAccount.getAccountNumber()));
            }

            if (bookmakerAccount != null) {
                sumView.setText(getString(R.string.user_balance, bookmakerAccount.getLocalizedBalance()));
            }
        } else {
            emailView.setText("");
            idView.setText("");
            sumView.setText("");

            mNavigationView.getMenu().findItem(R.id.drawer_menu_list_bet).setVisible(false);
        }
    }

    /**
     * Maps a drawer item id to an action. Screen items record mBackStackName and choose a phone or
     * tablet fragment; others start an activity, show a dialog or open the dialer and leave the
     * container alone. Only when a fragment was chosen is the container replaced under tag
     * "mainFragment", using commitAllowingStateLoss so a call arriving after state is saved does
     * not throw.
     */
    private void navigateItem(int aId) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;

        if (mIsTablet) {
            // Tablet sections rebuild their own tabs, so the old ones are cleared first.
            mTabLayout.removeAllTabs();
        }

        //noinspection ConstantConditions
        if (mExpandView != null) {
            // mExpandView is null on phones, hence the check.
            mExpandView.setVisibility(View.GONE);
        }

        switch (aId) {
            case R.id.drawer_menu_reg:
                startActivity(new Intent(this, RegistrationActivity.class));
                break;

            case R.id.drawer_menu_line:
                mBackStackName = "ls_line_back_stack";

                // The line section starts the line service on its first visit and marks it
                // started.
                if (!mIsLineServiceStarted) {
                    startService(new Intent(this, LSLineService.class));
                    mIsLineServiceStarted = true;
                }

                if (mIsTablet) {
                    fragment = TabletContainerLineFragment.newInstance();
                } else {
                    fragment = LineCategoriesFragment.newInstance();
                }
                break;

            case R.id.drawer_menu_favorites:
                mBackStackName = "ls_favorites_back_stack";

                if (mIsTablet) {
                    fragment = TabletFavoriteTabFragment.newInstance();
                } else {
                    fragment = FavoriteFragment.newInstance();
                }
                break;

            case R.id.drawer_menu_live:
                mBackStackName = "ls_live_back_stack";

                if (mIsTablet) {
                    fragment = TabletContainerLiveFragment.newInstance();
                } else {
                    fragment = LiveTabsFragment.newInstance();
                }
                break;

            case R.id.drawer_menu_list_bet:
                mBackStackName = "ls_line_back_stack";

                if (mIsTablet) {
                    fragment = TabletAccountTabFragment.newInstance();
                } else {
                    fragment = new AccountTabsFragment();
                    // The phone account tabs fragment contributes its own options menu items.
                    fragment.setHasOptionsMenu(true);
                }
                break;

            case R.id.drawer_menu_basket:
                if (!mIsTablet) {
                    fragment = CouponTabsFragment.newInstance(LSEventType.Live, false);
                } else {
                    // On tablets the basket opens as a dialog, so no fragment is chosen and the
                    // container keeps its content.
                    TabletBasketTabDialogFragment.showInstance(this, getSupportFragmentManager());
                }
                break;

            case R.id.drawer_menu_cabinet:
                mBackStackName = "ls_back_stack_account";

                if (mIsTablet) {
                    fragment = TabletContainerAccountFragment.newInstance();
                } else {
                    fragment = AccountFragment.newInstance();
                }
                break;

            case R.id.drawer_menu_login:
                if (!mIsTablet) {
                    final Intent authorizationIntent = new Intent(this, LoginActivity.class);
                    authorizationIntent.putExtra("arg_auto_login", true);
                    // Phone login runs as an activity with an auto-login extra; a successful
                    // result with code 4097 is handled in onActivityResult.
                    startActivityForResult(authorizationIntent, 4097);
                } else {
                    TabletLoginDialog.showInstance(getSupportFragmentManager());
                }
                break;

            case R.id.drawer_menu_logout:
                // Logout first asks for confirmation; on yes it updates the push token
                // registration, logs out through the account manager, refreshes the drawer header
                // and options menu, and posts UpdateAccountEvent while the current screen stays.
                new LSDialog.Builder(this)
                        .title(R.string.account_logout_title)
                        .message(R.string.account_logout_text)
                        .buttons(new int[]{R.string.yes, R.string.no})
                        .positiveHandler(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FlurryAgent.logEvent("LOGOUT");

                                LSAppHelper.updatePushToken(MainActivity.this, false, null);
                                LSAppHelper.logout(DI.getComponentProvider()
                                        .getAppComponent()
                                        .getAccountManager());
                                updateDrawerUserData();

                                invalidateOptionsMenu();

                                EventBus.getDefault().post(new UpdateAccountEvent());
                            }
                        })
                        .show();
                break;

            case R.id.drawer_menu_call:
                String phone = DI.getComponentProvider()
                        .getAppComponent()
                        .getConfiguration()
                        .getSupportPhone();

                // ACTION_DIAL only fills in the number for the user to place the call; with an
                // empty support phone nothing opens.
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);

                    intent.setData(Uri.parse("tel:" + phone));

                    startActivity(intent);
                }
                break;

            default:
                break;
        }

        if (fragment != null) {

            if (mIsTablet) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so on tablets the
                // new section starts from an empty back stack.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            fragmentManager.beginTransaction()
                    .replace(R.id.mainContainer, fragment, "mainFragment")
                    .commitAllowingStateLoss();
        }
    }

    private void showProgressDialog() {
        // A new dialog is created on each call; hideProgressDialog dismisses only the one held in
        // the field.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Reset even when the dialog was not showing, so the next show always makes a fresh
        // dialog.
        mProgressDialog = null;
    }

    /**
     * Handles the launching intent. A barcode extra opens the account section; a customAppUri
     * extra on API 16 or later opens the line section and, on tablets, an event screen for the id
     * after the last '/', so a value ending in "/12345" yields a fake event "12345"; a browsable
     * VIEW intent goes to handleBrowsableAction.
     */
    private void completeExternalEvent() {
        hideProgressDialog();

        final Intent intent = getIntent();
        if (intent == null) {
            return;
        } else {

            if (intent.hasExtra("ls_param_barcode")) {

                navigateItem(R.id.drawer_menu_cabinet);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && intent.hasExtra("customAppUri")) {

                // When the calendar helper is not initialized, the line is requested first behind
                // a progress dialog and navigation waits for it; otherwise navigation happens at
                // once.
                if (!LSCalendarHelper.getInstance().isInitialized()) {
                    if (!mIsLineServiceStarted) {
                        startService(new Intent(this, LSLineService.class));

                        mIsLineServiceStarted = true;
                    }

                    showProgressDialog();

                    LSAppHelper.requestLine(new LineCallback() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onComplete(Line aLine) {
                            // Both callbacks move to the UI thread before touching the dialog,
                            // fragments or activities.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    navigateItem(R.id.drawer_menu_line);

                                    String id = intent.getStringExtra("customAppUri");

                                    if (LSApplication.getInstance().isTablet()) {
                                        TabletEventActivity.startEventActivity(
                                                MainActivity.this,
                                                Event.fakeEvent(id.substring(id.lastIndexOf("/") + 1)),
                                                LSEventType.Line
                                        );

                                        // Only tablets remove the extra, so a later run of
                                        // completeExternalEvent will not open the event again.
                                        intent.removeExtra("customAppUri");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String aErrorMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On error the dialog is dismissed and the screen stays where
                                    // it is, with no navigation.
                                    hideProgressDialog();
                                }
                            });
                        }
                    });
                } else {
                    navigateItem(R.id.drawer_menu_line);

                    String id = intent.getStringExtra("customAppUri");

                    if (LSApplication.getInstance().isTablet()) {
                        TabletEventActivity.startEventActivity(
                                this,
                                Event.fakeEvent(id.substring(id.lastIndexOf("/") + 1)),
                                LSEventType.Line
                        );

                        intent.removeExtra("customAppUri");
                    }
                }
            } else if (Intent.ACTION_VIEW.equals(intent.getAction())
                    && intent.hasCategory(Intent.CATEGORY_BROWSABLE)) {

                handleBrowsableAction(intent);
            }
        }
    }

    /**
     * Routes a browsable deep link by host: authorization, live and cart map to drawer items,
     * ordering sets the open_fill_extract_bets flag before opening the account section, and any
     * other host not listed is ignored.
     */
    private void handleBrowsableAction(@NonNull Intent intent) {
        Uri data = intent.getData();

        switch (data.getHost()) {
            case "authorization":
                navigateItem(R.id.drawer_menu_reg);
                break;
            case "live":
                navigateItem(R.id.drawer_menu_live);
                break;
            case "cart":
                navigateItem(R.id.drawer_menu_basket);
                break;
            case "ordering":
                LSAppHelper.getPreference().edit().putBoolean("open_fill_extract_bets", true).apply();
                navigateItem(R.id.drawer_menu_cabinet);
                break;
            case "talvinex.ru":
                // For the site's own host, a link containing android_confirm has the
                // "/android_confirm/" prefix stripped from its path, so "/android_confirm/abc"
                // gives the code "abc", which builds the confirmation URL and headers opened in a
                // web view.
                if (data.toString().contains("android_confirm")) {
                    String title = getString(R.string.ru_com_reg_email);
                    String code = data.getPath().replace("/android_confirm/", "");
                    final RuComData emailConfirm = DI.getComponentProvider().getAccountComponent().getRuComAccountUrlsFactory().createEmailConfirm(code);
                    startActivity(WebViewActivity.getIntent(this, emailConfirm.getUrl(), null, title, true, emailConfirm.getHeaders()));
                }
                break;
        }
    }

    /**
     * Выполняет запрос нужных прав
     */
    private void requestPermissionsIfNeed() {
        // requestEach emits one Permission per name as results arrive. A granted location
        // permission starts location reads only when the client is already connected, a granted
        // storage permission runs the version check, and denials or the accounts grant change
        // nothing here.
        new RxPermissions(this)
                .requestEach(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (permission.granted) {
                            switch (permission.name) {
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                case Manifest.permission.ACCESS_COARSE_LOCATION:
                                    if (mIsConnected) {
                                        final Location lastLocation = LocationServices
                                                .FusedLocationApi
                                                .getLastLocation(mGoogleApiClient);

                                        if (lastLocation != null) {
                                            LSAppHelper.setLocation(
                                                    lastLocation.getLatitude(),
                                                    lastLocation.getLongitude()
                                            );
                                        }

                                        LocationServices.FusedLocationApi.requestLocationUpdates(
                                                mGoogleApiClient, mLocationRequest, MainActivity.this);
                                    }
                                    break;
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    mIsVersionChecked =
                                            LSUpdateVersionHelper.Companion.checkVersion(MainActivity.this);
                                    break;
                            }
                        }
                    }
                });
    }
}
