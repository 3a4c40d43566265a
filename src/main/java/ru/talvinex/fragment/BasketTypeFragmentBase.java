/*
 * Base for basket fragments: on view creation it picks the cart for the basket type stored in the
 * arguments. While resumed it listens to login results and hands each one to the subclass's
 * onLoginComplete, and it drops that subscription on pause. It also opens freebet selection for
 * the subclass's bet type and keeps the lottery that screen returns with an OK result, which the
 * next launch passes back in. Helpers show a daily-limit dialog and count the lotteries in the
 * account's repository. Arguments must be set before onViewCreated, or mCart stays null.
 */
package ru.talvinex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import ru.veldeno.model.business.auth.AuthInteractor;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.bet.BetTypes;
import ru.talvinex.api.model.client.lottery.BetLottery;
import ru.talvinex.api.model.client.user.LotteryUserData;
import ru.talvinex.cart.LSCartManagerBase;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.di.DI;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.dialog.TabletDismissListener;
import ru.talvinex.ui.account.freebet.FreebetActivity;
import ru.talvinex.ui.common.view.LSBasketView;
import ru.talvinex.utils.LSDialog;
import ru.talvinex.utils.specification.AnySpecification;
import ru.talvinex.utils.specification.Specification;

import rx.Subscription;
import rx.functions.Action1;

public abstract class BasketTypeFragmentBase extends Fragment implements LSBasketView.OnSelectFreebetClickListener {

    protected static final String ARG_BASKET_TYPE = "arg_basket_type";
    /**
     * Request code that onActivityResult matches against; results for any other code are ignored
     * there.
     */
    private static final int REQ_CODE_FREEBET = 10;

    protected AccountManager mAccountManager = DI.getComponentProvider().getAppComponent().getAccountManager();
    /**
     * Null until a freebet result arrives; each launch of FreebetActivity passes the current
     * value, so an earlier choice is sent back to that screen.
     */
    @Nullable
    protected BetLottery mSelectedLottery;
    protected LSCartManagerBase mCart;
    protected TabletDismissListener mListener;
    /**
     * Read once when the fragment is constructed, not on each use.
     */
    protected final boolean mIsTablet = LSApplication.getInstance().isTablet();
    private final AuthInteractor mAuthInteractor = DI.getComponentProvider().getAppComponent().getAuthInteractor();
    private Subscription mLoginSubscription;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The argument holds an LSEventType ordinal, which is turned back into the enum to
            // choose the cart.
            mCart = LSCartManagerHelper.getCart(LSEventType.fromOrdinal(getArguments().getInt(ARG_BASKET_TYPE)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new subscription is taken on every resume and released in onPause, so onLoginComplete
        // is called only between those two callbacks.
        mLoginSubscription = mAuthInteractor.getLoginSubscription().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                onLoginComplete(success);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLoginSubscription != null) {
            mLoginSubscription.unsubscribe();
            // Clearing the field lets the null check skip unsubscribing when onPause runs without
            // a subscription.
            mLoginSubscription = null;
        }
    }

    public AuthInteractor getAuthInteractor() {
        return mAuthInteractor;
    }

    public void setOnDismissListener(TabletDismissListener listener) {
        mListener = listener;
    }

    public abstract BetTypes getType();

    public abstract void onLoginComplete(boolean success);

    @Override
    public void onSelectFreebetClick() {
        final Intent intent = FreebetActivity.getStartIntent(getActivity(), getType(), mSelectedLottery);
        startActivityForResult(intent, REQ_CODE_FREEBET);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_FREEBET && resultCode == Activity.RESULT_OK) {
            // Only an OK result for the freebet request replaces the selection; a cancelled screen
            // keeps the previous lottery.
            mSelectedLottery = FreebetActivity.extractResult(data);
        }
    }

    protected void showLimitMessageIfNeed() {
        LotteryUserData lotteryData = mAccountManager.getLotteryData();
        String name = mAccountManager.getUserAccount().getFirstName();

        // The dialog appears only once the limit is reached; its message is formatted with the
        // user's first name and the limit count.
        if (lotteryData.isBetLotteryLimitReached()) {
            int count = lotteryData.getBetLotteryUserLimit();

            new LSDialog.Builder(getActivity())
                    .message(getString(R.string.freebet_day_limit_reached, name, count))
                    .show();
        }
    }

    protected int getBetLotteryCount() {
        Specification<BetLottery> specification = new AnySpecification<>();
        // The result is the size of the list the repository returns for an AnySpecification.
        return mAccountManager.getLotteryRepository().getAll(specification).size();
    }

    /**
     * Reads a typed stake. Text that is no number, such as a lone ".", counts as 0.
     */
    protected static float parseAmount(String text) {
        try {
            // Float.valueOf trims surrounding spaces and accepts exponents, so " 3 " gives 3.0 and
            // "1e2" gives 100.0, while "abc" falls through to the catch.
            return Float.valueOf(text);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
