/*
 * Shows the contents of one cart, chosen by an event-type ordinal argument, as a list with a
 * footer view chosen by a basket-name argument, and keeps that list in step with line-update
 * broadcasts. Broadcasts and a five-second timer (only for the Vfl type) post MSG_UPDATE_OUTCOME
 * to the fragment's own handler, which reloads cart contents while keeping scroll position and
 * keyboard state. The footer and adapter are given that handler, and the fragment forwards login,
 * profile and edit-mode notices to a parent handler set through setParentHandler. Edit mode starts
 * from the menu or a local broadcast and ends in applyChanges, which onPause also calls. Login
 * either uses stored credentials or opens a login screen, and the odinar basket then opens at once
 * or on the next onResume.
 */
package ru.talvinex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;

import com.devpocket.dpanda.handler.DPStaticHandler;
import com.devpocket.dpanda.handler.DPStaticHandlerFactory;

import kotlin.Pair;

import ru.veldeno.model.business.auth.AuthInteractor;
import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.BasketAdapter;
import ru.talvinex.api.model.client.user.LSRefreshInfo;
import ru.talvinex.api.model.client.user.LSUserAccount;
import ru.talvinex.api.model.client.user.LSUserInfo;
import ru.talvinex.controller.manager.account.AccountData;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.di.DI;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.dialog.TabletBasketDialogFragment;
import ru.talvinex.tablet.dialog.TabletBasketTabDialogFragment;
import ru.talvinex.tablet.dialog.TabletDismissListener;
import ru.talvinex.tablet.dialog.TabletLoginDialog;
import ru.talvinex.ui.LoginActivity;
import ru.talvinex.ui.common.view.LSExpressFooterView;
import ru.talvinex.ui.common.view.LSFooterView;
import ru.talvinex.ui.common.view.LSOdinarFooterView;
import ru.talvinex.ui.common.view.LSSystemFooterView;
import ru.talvinex.utils.MenuTintUtils;

import rx.Subscription;
import rx.functions.Action1;

public class BasketFragment extends ListFragment {

    /**
     * Its value is compared with the ARG_VAL_* names in onViewCreated to pick the footer class and
     * to tell the adapter whether it runs in odinar mode.
     */
    public static final String ARG_NAME = "arg_basket_name";
    public static final String ARG_VAL_ODINAR = "arg_basket_odinar";
    public static final String ARG_VAL_EXPRESS = "arg_basket_express";
    public static final String ARG_VAL_SYSTEM = "arg_basket_system";
    /**
     * Holds an LSEventType ordinal; a missing key reads as 0, and with no arguments at all the
     * type falls back to Live.
     */
    public static final String ARG_VAL_BASKET_TYPE = "arg_basket_type";

    /**
     * Codes handled by mStaticHandler; MSG_LOGIN is also sent on to the parent handler after a
     * successful login result.
     */
    public static final int MSG_LOGIN_AND_OPEN_ODINAR = 256;
    public static final int MSG_LOGIN = 257;

    /**
     * MSG_UPDATE_OUTCOME reloads the list, MSG_UPDATE_FOOTER only refreshes the footer, and
     * MSG_UPDATE_PROFILE is passed straight to the parent handler.
     */
    public static final int MSG_UPDATE_OUTCOME = 153;
    private static final int MSG_UPDATE_FOOTER = 152;
    public static final int MSG_UPDATE_PROFILE = 151;

    /**
     * Request codes for LoginActivity; on RESULT_OK, code 1 queues the odinar opening for onResume
     * and code 2 refreshes the footer.
     */
    public static final int REQ_CODE_LOGIN_AND_OPEN_ODINAR = 1;
    public static final int REQ_CODE_LOGIN_AND_POST_ODINAR = 2;
    /**
     * Bundle key for the string handed to OdinarFragment.newFragment or TabletBasketDialogFragment
     * when the odinar basket opens.
     */
    public static final String PARAM_LOGIN_AND_OPEN_ODINAR = "MSG_LOGIN_AND_OPEN_ODINAR_NID";

    /**
     * Set in onActivityResult and consumed in onResume, which Android calls after the result is
     * delivered, so the fragment transaction runs once the fragment is resumed.
     */
    private boolean mIsOpenOdinar = false;
    private LSFooterView mFooterView;

    private BasketAdapter mAdapter;
    private Handler mHandler;
    private Handler mParentHandler;

    private ProgressDialog mProgress;
    /**
     * Data of the last MSG_LOGIN_AND_OPEN_ODINAR message, read later by the login callback or by
     * the deferred opening in onResume.
     */
    private Bundle mData;

    private TabletDismissListener mListener;
    /**
     * Written by the global layout listener and passed to the footer's saveKeyboardState before
     * each reload.
     */
    private boolean mIsShown;

    private LSEventType mEventType;

    /**
     * Both are fetched from DI when the fragment is constructed, not when it is attached.
     */
    private final AccountManager mAccountManager = DI.getComponentProvider().getAppComponent().getAccountManager();
    private final AuthInteractor mAuthInteractor = DI.getComponentProvider().getAppComponent().getAuthInteractor();
    /**
     * Lives from onResume to onPause; onPause unsubscribes it and clears the field.
     */
    private Subscription mLoginSubscription;

    /**
     * Sets only ARG_NAME, so onViewCreated reads the default basket-type ordinal 0.
     */
    public static BasketFragment newInstance(final String pName) {
        final Bundle args = new Bundle();
        args.putString(ARG_NAME, pName);
        final BasketFragment fragment = new BasketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public BasketFragment() {
        super();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created anew for each view and wrapped around mStaticHandler; it must exist before the
        // footer and adapter below receive it.
        mHandler = DPStaticHandlerFactory.create(mStaticHandler);

        setListShown(true);
        getListView().setDivider(null);
        setEmptyText(getString(R.string.basket_empty));

        // For example, an argument of 2 gives LSEventType.fromOrdinal(2).
        mEventType =  getArguments()!=null? LSEventType.fromOrdinal(getArguments().getInt(ARG_VAL_BASKET_TYPE, 0)): LSEventType.Live;

        // With an empty cart there is no footer and no adapter, so the empty text shows; the other
        // methods check mAdapter for null because of this case.
        if(!LSCartManagerHelper.getCart(mEventType).isCartEmpty()) {
            if (getArguments() != null) {
                if (ARG_VAL_ODINAR.equals(getArguments().getString(ARG_NAME))) {
                    mFooterView = new LSOdinarFooterView(getActivity(), mEventType);
                    ((LSOdinarFooterView) mFooterView).setOnDismissListener(mListener);
                } else if (ARG_VAL_EXPRESS.equals(getArguments().getString(ARG_NAME))) {
                    mFooterView = new LSExpressFooterView(getActivity(), mEventType);
                } else if (ARG_VAL_SYSTEM.equals(getArguments().getString(ARG_NAME))) {
                    mFooterView = new LSSystemFooterView(getActivity(), mEventType);
                }

                mFooterView.setFragmentHandler(mHandler);
                getListView().addFooterView(mFooterView);

                // The adapter gets the cart's current contents, the fragment handler and the
                // account manager; its odinar flag is true only for ARG_VAL_ODINAR.
                mAdapter = new BasketAdapter(getActivity(), getFragmentManager(), ARG_VAL_ODINAR.equals(getArguments().getString(ARG_NAME)),
                        LSCartManagerHelper.getCart(mEventType).getCartContent(), mHandler, mEventType, mAccountManager);
                setListAdapter(mAdapter);
            }
        }else{
            mAdapter=null;
            setListAdapter(null);
        }

        final View activityRootView = getView();
        if(activityRootView!=null) {
            // The listener stays registered for the life of the view and reruns on every layout
            // pass.
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Example: a root height of 1920 and a fragment view height of 1100
                            // give 820, which is above 100, so mIsShown becomes true.
                            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                            mIsShown = heightDiff > 100;
                        }
                    });
        }
    }

    /**
     * Only takes effect on the odinar footer if set before onViewCreated, since the listener is
     * handed over there.
     */
    public void setOnDismissListener(TabletDismissListener pListener){
        mListener = pListener;
    }

    /**
     * This may be called before the view exists, hence the null checks; each call reloads the cart
     * contents into the adapter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(mAdapter!=null) {
            mAdapter.setItems(LSCartManagerHelper.getCart(mEventType).getCartContent());
            mAdapter.notifyDataSetChanged();
        }
        if(mFooterView!=null)
            mFooterView.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This cart's filter is pushed to LSAppHelper while the fragment is resumed; onPause
        // resets it.
        String filter = LSCartManagerHelper.getCart(mEventType).getFilter();
        if (!TextUtils.isEmpty(filter))
            LSAppHelper.setLineFilter(filter);

        IntentFilter intentFilter = new IntentFilter("ru.talvinex.lsliveservice.line.updated");
        intentFilter.addAction("ru.talvinex.lsliveservice.line.updated.failed");
        intentFilter.addAction("ru.talvinex.lslineservice.line.updated");
        intentFilter.addAction("ru.talvinex.lslineservice.line.updated.failed");
        // The same receiver is registered both with the activity for line-service broadcasts and
        // with LocalBroadcastManager below; onPause unregisters it from both.
        getActivity().registerReceiver(mReceiver, intentFilter);

        filter = LSCartManagerHelper.getCart(LSEventType.Vfl).getFilter();
        if (!TextUtils.isEmpty(filter))
            LSAppHelper.setVflLineFilter(filter.substring(1));


        intentFilter = new IntentFilter("ru.talvinex.lsvflservice.line.updated");
        intentFilter.addAction("ru.talvinex.lsvflservice.line.updated.failed");
        intentFilter.addAction("ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);

        // Starts the Vfl polling loop; mUpdateNotifier reposts itself and onPause removes it.
        if(mEventType == LSEventType.Vfl) {
            mHandler.postDelayed(mUpdateNotifier, 5000L);
        }

        //обрабатываем отложенный редирект на одинар
        if (mIsOpenOdinar && mData != null) {
            mIsOpenOdinar = false;
            if (LSApplication.getInstance().isTablet()) {
                TabletBasketDialogFragment.showInstance(getChildFragmentManager(), ARG_VAL_ODINAR, mEventType,
                        mData.getString(PARAM_LOGIN_AND_OPEN_ODINAR));
            } else {
                // Posting to the decor view runs the transaction in a later UI-thread pass;
                // commitAllowingStateLoss lets it commit even if state was already saved.
                getActivity().getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getSupportFragmentManager().beginTransaction().setTransition(
                                FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(
                                R.id.mainContainer, OdinarFragment.newFragment(mData.getString(PARAM_LOGIN_AND_OPEN_ODINAR), mEventType)).
                                addToBackStack(null).commitAllowingStateLoss();
                    }
                });
            }
        }
        // In the RuCom app the footer controls are enabled only when the stored account is filled
        // in.
        if(LSApplication.getInstance().isRuComApp()){
            final LSUserAccount userAccount = mAccountManager.getUserAccount();
            if(userAccount!=null && mFooterView!=null)mFooterView.setControlEnabled(userAccount.isFilled());
        }
        // Results of logins started by mAuthInteractor (see MSG_LOGIN) arrive here: the progress
        // dialog is hidden and, on success, code 259 goes to the parent handler.
        mLoginSubscription = mAuthInteractor.getLoginSubscription().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                hideProgress();
                if (success && mParentHandler!=null) {
                    mParentHandler.sendEmptyMessage(259);
                }
            }
        });
    }



    @Override
    public void onPause() {
        super.onPause();
        // Everything registered or set in onResume is undone here in turn: footer, filters, both
        // receivers, the Vfl timer and the login subscription.
        if(mFooterView!=null)mFooterView.onPause();
        LSAppHelper.resetLineFilter();
        LSAppHelper.resetVflLineFilter();
        getActivity().unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);

        if(mEventType == LSEventType.Vfl) {
            mHandler.removeCallbacks(mUpdateNotifier);
        }

        // Leaving edit mode here restores the action bar and commits pending cart changes before
        // the fragment loses focus.
        applyChanges();

        hideProgress();
        if (mLoginSubscription != null) {
            mLoginSubscription.unsubscribe();
            mLoginSubscription = null;
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull final Context context, @NonNull final Intent intent) {
                // Every received action, whatever it is, triggers a list reload before any edit
                // command is handled.
                mHandler.sendEmptyMessage(MSG_UPDATE_OUTCOME);
            if("ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT".equals(intent.getAction()) && intent.hasExtra("ru.talvinex.tablet.dialog.TabletBaseDialogFragment.EDIT_MODE")){
                // The extra must hold the name of an EditCommand constant, which selects begin,
                // apply or delete.
                final TabletBasketTabDialogFragment.EditCommand command = TabletBasketTabDialogFragment.EditCommand.valueOf(intent.getStringExtra("ru.talvinex.tablet.dialog.TabletBaseDialogFragment.EDIT_MODE"));
                switch (command){
                    case StartEdit:
                        beginEdit();
                        break;
                    case CompleteEdit:
                        applyChanges();
                        break;
                    case Delete:
                        deleteItems();
                        break;
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count; the parent handler gets MSG_LOGIN and then code 259
        // before the request code is checked.
        if (resultCode == Activity.RESULT_OK) {
            if(mParentHandler!=null){
                mParentHandler.sendEmptyMessage(MSG_LOGIN);
                mParentHandler.sendEmptyMessage(259);
            }
            if (requestCode == REQ_CODE_LOGIN_AND_OPEN_ODINAR) {// успешно залогинены, открываем одинар
                // In the RuCom app the odinar basket is never opened after login.
                mIsOpenOdinar = !LSApplication.getInstance().isRuComApp();
            } else if(requestCode == REQ_CODE_LOGIN_AND_POST_ODINAR){
                mHandler.sendEmptyMessage(MSG_UPDATE_FOOTER);
            }
        }
    }

    private final DPStaticHandler mStaticHandler = new DPStaticHandler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_FOOTER:
                    if(mFooterView!=null)mFooterView.notifyUpdateFooter();
                    break;
                case MSG_UPDATE_PROFILE:
                    if(mParentHandler!=null)mParentHandler.sendEmptyMessage(MSG_UPDATE_PROFILE);
                    break;
                case MSG_UPDATE_OUTCOME:
                    // Skipped when the fragment is detached or has no view, since getListView
                    // needs the view.
                    if (isAdded() && getView() != null) {
                        // The cart is refreshed first, so the contents read below are current.
                        LSCartManagerHelper.forceUpdate(getActivity());
                        if (mAdapter != null) {
                            mFooterView.saveKeyboardState(mIsShown);
                            final ListView listView = getListView();
                            // Scroll position is saved and restored around the reload; for
                            // example, first visible item 5 with its top at -40 px ends as
                            // setSelectionFromTop(5, -40).
                            final int top = listView.getFirstVisiblePosition();
                            final View firstChild = listView.getChildAt(0);
                            final int offset = firstChild != null ? firstChild.getTop() : 0;
                            mAdapter.setItems(LSCartManagerHelper.getCart(mEventType).getCartContent());
                            mAdapter.notifyDataSetChanged();
                            listView.setSelectionFromTop(top, offset);

                            if(mFooterView!=null){
                                mFooterView.notifyUpdateFooter();
                                mFooterView.restoreKeyboardState();
                            }
                        }
                    }
                    break;
                case MSG_LOGIN_AND_OPEN_ODINAR:
                    mData = msg.getData();
                    // With no session but auto-login allowed, stored credentials are used here;
                    // otherwise a login screen is shown.
                    if (!mAccountManager.isLogged() && mAccountManager.getCanAutoLogin()) {
                        mProgress = new ProgressDialog(getActivity());
                        mProgress.setMessage(getString(R.string.account_auth));
                        mProgress.setIndeterminate(true);
                        mProgress.setCanceledOnTouchOutside(false);
                        mProgress.setCancelable(true);
                        mProgress.show();
                        AccountData accountData = mAccountManager.getAccount();
                        // On success the refresh token is registered and LSAppHelper told of the
                        // login, and the odinar basket then opens unless the fragment is detached
                        // or this is the RuCom app.
                        DI.getComponentProvider().getAppComponent().getAccountService().login(accountData.getLogin(), accountData.getPassword())
                                .subscribe(new Action1<Pair<LSUserInfo, LSRefreshInfo>>() {
                                    @Override
                                    public void call(Pair<LSUserInfo, LSRefreshInfo> data) {
                                        mAccountManager.registerRefreshTokenUpdate(data.getSecond());
                                        LSAppHelper.onSuccessLogin(data.getFirst(), data.getSecond());
                                        hideProgress();
                                        if(isAdded() && !LSApplication.getInstance().isRuComApp()) {
                                            if (LSApplication.getInstance().isTablet()) {
                                                TabletBasketDialogFragment.showInstance(getChildFragmentManager(), ARG_VAL_ODINAR, mEventType,
                                                        mData.getString(PARAM_LOGIN_AND_OPEN_ODINAR));
                                            } else {
                                                getActivity().getWindow().getDecorView().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                                                .replace(R.id.mainContainer, OdinarFragment.newFragment(mData.getString(PARAM_LOGIN_AND_OPEN_ODINAR), mEventType))
                                                                .addToBackStack(null).commitAllowingStateLoss();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        hideProgress();
                                        // Errors are handled by AuthInteractor only while the
                                        // fragment is attached.
                                        if (isAdded()) AuthInteractor.handleError(throwable, getActivity());
                                    }
                                });
                    } else {
                        if (LSApplication.getInstance().isTablet()) {
                            TabletLoginDialog.showInstance(getChildFragmentManager());
                        } else {
                            // The result comes back to onActivityResult with code 1, which opens
                            // the odinar basket on the next onResume.
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQ_CODE_LOGIN_AND_OPEN_ODINAR);
                        }
                    }
                    break;
                case MSG_LOGIN:
                    if (!mAccountManager.isLogged() && mAccountManager.getCanAutoLogin()) {
                        // Unlike MSG_LOGIN_AND_OPEN_ODINAR, the login is left to mAuthInteractor
                        // and its result comes through the subscription made in onResume.
                        mAuthInteractor.loginIfNeed(getActivity());
                        mProgress = new ProgressDialog(getActivity());
                        mProgress.setMessage(getString(R.string.account_auth));
                        mProgress.setIndeterminate(true);
                        mProgress.setCanceledOnTouchOutside(false);
                        mProgress.setCancelable(true);
                        mProgress.show();
                    } else {
                        if (LSApplication.getInstance().isTablet()) {
                            TabletLoginDialog.showInstance(getChildFragmentManager());
                        } else {
                            // Code 2 makes onActivityResult refresh the footer instead of opening
                            // the odinar basket.
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQ_CODE_LOGIN_AND_POST_ODINAR);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Reschedules itself only while the fragment is visible, so the loop ends by itself once
     * hidden, and onResume starts it again.
     */
    private final Runnable mUpdateNotifier = new Runnable() {
        @Override
        public void run() {
            if (isVisible()) {
                mHandler.sendEmptyMessage(MSG_UPDATE_OUTCOME);
                mHandler.postDelayed(mUpdateNotifier, 5000L);
            }
        }
    };

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The edit, delete and clear items are toggled only for a non-empty cart with an adapter
        // and when the edit item exists in this menu.
        if(!LSCartManagerHelper.getCart(mEventType).isCartEmpty() && mAdapter!=null && menu.findItem(R.id.menu_basket_edit)!=null) {
            // Edit shows outside edit mode; delete and clear show only inside it.
            menu.findItem(R.id.menu_basket_edit).setVisible(!mAdapter.isEditMode());

            menu.findItem(R.id.menu_basket_delete).setVisible(mAdapter.isEditMode());
            menu.findItem(R.id.menu_basket_clear).setVisible(mAdapter.isEditMode());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_basket_edit:
                beginEdit();
                result = true;
                break;
            case R.id.menu_basket_delete:// удалить выбранные onAction из корзины
                deleteItems();
                result = true;
                break;
            case R.id.menu_basket_clear:// удалить все onAction из корзины
                // The cart is emptied first and the adapter reloaded from it before applyChanges
                // leaves edit mode.
                LSCartManagerHelper.getCart(mEventType).removeAll();
                mAdapter.setItems(LSCartManagerHelper.getCart(mEventType).getCartContent());
                //для корректного отображения подвала
                applyChanges();
                result = true;
                break;
            default:// стандартная обработка
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Tells the parent first, switches the adapter into edit mode, then swaps the action bar title
     * for a tinted OK icon that calls applyChanges; invalidateOptionsMenu reruns
     * onPrepareOptionsMenu to swap the menu items.
     */
    private void beginEdit(){
        if (mAdapter != null) {
            sendEditModeMessage(true);
            mAdapter.setEditMode(true);
            mAdapter.notifyDataSetChanged();
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                final int tint = ContextCompat.getColor(getContext(), R.color.color_primaryText);
                final Drawable icon = MenuTintUtils.tintDrawable(getContext().getResources().getDrawable(R.drawable.ab_icon_ok), tint);
                actionBar.setDisplayShowCustomEnabled(true);
                ImageView imageView = new ImageView(getActivity());
                imageView.setImageDrawable(icon);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAdapter != null) {
                            applyChanges();
                        }
                    }
                });
                actionBar.setCustomView(imageView);
                actionBar.setDisplayShowTitleEnabled(false);
            }
            getActivity().invalidateOptionsMenu();

            mFooterView.setEditMode(mAdapter.isEditMode());
        }
    }

    /**
     * Removes the outcomes marked in the adapter from the cart, clears the marks and reloads; when
     * nothing is left, edit mode ends on its own.
     */
    private void deleteItems(){
        if (mAdapter != null) {
            LSCartManagerHelper.getCart(mEventType).removeFromCart(mAdapter.getRemovingOutcome());
            mAdapter.clearRemovingOutcome();
            mAdapter.setItems(LSCartManagerHelper.getCart(mEventType).getCartContent());
            if (mAdapter.isEmpty()) {
                applyChanges();
            }
        }
    }

    /**
     * Does nothing unless the adapter is in edit mode, so repeated calls from onPause, the OK icon
     * and broadcasts have no further effect.
     */
    public void applyChanges(){
        if (mAdapter != null && mAdapter.isEditMode()) {
            mAdapter.setEditMode(false);
            mAdapter.notifyDataSetChanged();
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
            getActivity().invalidateOptionsMenu();
            // The cart is force-updated with the true flag once edits are done, then the footer
            // leaves edit mode and refreshes.
            LSCartManagerHelper.getCart(mEventType).forceUpdate(getActivity(), true);

            mFooterView.setEditMode(mAdapter.isEditMode());
            mFooterView.notifyUpdateFooter();

            sendEditModeMessage(false);
        }

    }

    /**
     * The parent handler receives MSG_LOGIN, MSG_UPDATE_PROFILE and codes 258 and 259; every send
     * checks it for null.
     */
    public void setParentHandler(Handler pParentHandler){
        mParentHandler = pParentHandler;
    }

    /**
     * Cancels the dialog only while it is showing, so it can be called when no dialog was ever
     * created.
     */
    private void hideProgress(){
        if(null != mProgress && mProgress.isShowing()){
            mProgress.cancel();
        }
    }

    /**
     * Sends code 258 with the boolean "arg_edit_mode"; nothing is sent when no parent handler is
     * set.
     */
    private void sendEditModeMessage(boolean isEditMode){
        if(mParentHandler!=null){
            Message msg = mParentHandler.obtainMessage(258);
            Bundle data = new Bundle();
            data.putBoolean("arg_edit_mode", isEditMode);
            msg.setData(data);
            mParentHandler.sendMessage(msg);
        }
    }
}
