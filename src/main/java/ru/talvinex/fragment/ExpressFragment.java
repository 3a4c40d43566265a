/*
 * Runs the express-bet screen: the user enters a stake, or picks a freebet on the freebet tab,
 * sees the potential win from the cart's express coefficient, and sends all enabled cart outcomes
 * as one bet. onCreateView binds views, then onViewCreated creates the handler, wires listeners,
 * refreshes account info and calls updateFragment. Between onResume and onPause a broadcast
 * receiver turns line updates into MSG_UPDATE_OUTCOME messages, and the handler answers each one
 * by rerunning updateFragment. Text edits and tab clicks go through updateTotalWin, which sets the
 * button label and enabled state. onClick checks login, balance and limits before completeBet
 * sends either a cash bet or a freebet, depending on mIsFreeBet.
 */
package ru.talvinex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.devpocket.dpanda.handler.DPStaticHandler;
import com.devpocket.dpanda.handler.DPStaticHandlerFactory;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.callback.LSOrderBatchCallback;
import ru.talvinex.api.callback.LSRequestCallback;
import ru.talvinex.api.callback.LSSuccessRequestCallback;
import ru.talvinex.api.model.client.bet.BetAmount;
import ru.talvinex.api.model.client.bet.BetTypes;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.user.LSAccount;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.api.model.client.user.LSUserAccount;
import ru.talvinex.cart.LSCartManagerBase;
import ru.talvinex.helper.LSDialogHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFormatterHelper;
import ru.talvinex.helper.LSPluralsHelper;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSBasketView;
import ru.talvinex.utils.KeyboardUtils;
import ru.talvinex.utils.Pair;

public class ExpressFragment extends BasketTypeFragmentBase implements TextWatcher, View.OnClickListener, LSBasketView.OnTabClickListener {
    /**
     * Message code that the broadcast receiver posts and mStaticHandler handles by refreshing the
     * fragment.
     */
    private static final int MSG_UPDATE_OUTCOME = 0x1001;
    /**
     * True while the freebet tab is selected; it makes onClick skip the balance and limit checks
     * and makes completeBet use sendLottery instead of send.
     */
    private boolean mIsFreeBet = false;
    /**
     * Set once in onCreateView from whether the lottery repository has entries; it controls tab
     * visibility and whether the min/max text is also pushed to the basket view.
     */
    private boolean mShowFreebet = false;
    private EditText mValueEdit;
    private TextView mSummaDescr;
    private TextView mCoeffView;
    private Button mExpressBtn;
    private TextView mExpressFakeView;
    private TextView mWarningView;
    /**
     * One dialog field serves both login and bet sending; hideProgress dismisses it and nulls it
     * so the next step creates a fresh one.
     */
    private ProgressDialog mProgress;
    private LSBasketView mBasketView;
    private Handler mHandler;
    /**
     * Keeps the fewer-than-two alert from reappearing on every refresh; updateFragment clears it
     * once the condition no longer holds.
     */
    private boolean mLessTwoAlertShown = false;

    /**
     * The event type is stored as its ordinal, so the order of LSEventType constants is part of
     * the saved argument.
     */
    public static ExpressFragment newFragment (LSEventType type) {
        ExpressFragment fragment = new ExpressFragment();
        Bundle args = new Bundle();
        args.putInt("arg_basket_type", type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BetTypes getType() {
        return BetTypes.Express;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only phone layouts hosted by MainActivity get the drawer toggle disabled and the bet
        // title shown; on tablets the action bar is left as it is.
        if ((activity instanceof MainActivity) && !LSApplication.getInstance().isTablet()) {
            MainActivity activity1 = (MainActivity)activity;
            activity1.setDrawerToggleEnabled(false);
            ActionBar actionBar = activity1.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.bet_title);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_bet_express, container, false);

        if (v != null) {
            mCoeffView = (TextView) v.findViewById(R.id.expressCoeffView);
            mExpressBtn = (Button) v.findViewById(R.id.bet_btn);
            mBasketView = (LSBasketView)v.findViewById(R.id.basketContainer);
            // The basket view hosts the express score layout and, when freebets exist, a tab
            // switch whose clicks come back to onTabClick.
            mBasketView.setScoreContent(R.layout.view_basket_express);
            mShowFreebet = mAccountManager.getLotteryRepository().isNotEmpty();
            mBasketView.setTabVisibility(mShowFreebet);
            mBasketView.setOnTabClickListener(this);
            // The same fragment listens for freebet selection clicks, because it implements
            // View.OnClickListener for the bet button as well.
            mBasketView.setOnSelectFreebetClickListener(this);
            mBasketView.setBetLotteryCount(getBetLotteryCount());

            mValueEdit = (EditText) v.findViewById(R.id.expressSummaEdit);
            mSummaDescr = (TextView) v.findViewById(R.id.expressSummaDescView);
            mExpressFakeView = (TextView) v.findViewById(R.id.expressSummaEditFakeView);
            mWarningView = (TextView) v.findViewById(R.id.warningMillionView);
            // Lets links inside the large-win warning text respond to taps.
            mWarningView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The handler must exist before onResume registers the receiver, because every broadcast
        // is forwarded to it.
        mHandler = DPStaticHandlerFactory.create(mStaticHandler);

        int count = mCart.getCartCount();
        TextView titleView = (TextView) view.findViewById(R.id.expressTitle);
        // The title pluralises on the total cart count, including disabled outcomes.
        titleView.setText(LSPluralsHelper.getQuantityString(R.array.basket_express_quantity, count));

        mValueEdit.addTextChangedListener(this);

        mExpressBtn.setText(Html.fromHtml(getString(R.string.bet_complete)));
        mExpressBtn.setOnClickListener(this);

        // Shows whatever account data is already cached, then shows it again after the account
        // request finishes, but only if the fragment is still attached.
        updateAccountInfo();
        LSAppHelper.requestAccount(new LSSuccessRequestCallback() {
            @Override
            public void onComplete() {
                if (isAdded()) {
                    updateAccountInfo();
                }
            }
        });
        updateFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the live and the line update actions trigger the same refresh.
        IntentFilter filter = new IntentFilter("ru.talvinex.lsliveservice.line.updated");
        filter.addAction("ru.talvinex.lslineservice.line.updated");
        getActivity().registerReceiver(mReceiver, filter);

        // When updateFreebet returns true, the selected lottery's amount is used as a freebet
        // stake, so the shown win leaves out the stake.
        if (mBasketView.updateFreebet(mSelectedLottery)) {
            updateTotalWin(mSelectedLottery.getValue().getAmount(), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters only while an activity is present; the keyboard and any progress dialog are
        // also dismissed so neither stays open over a paused screen.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        KeyboardUtils.hideKeyboard(mValueEdit, getActivity());
        hideProgress();
    }

    // Refreshes the fragment whenever live or line data is updated
    private BroadcastReceiver mReceiver = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh is deferred to the handler, which skips it if the fragment is no longer
            // added.
            mHandler.sendEmptyMessage(MSG_UPDATE_OUTCOME);
        }
    };

    @Override
    public void onLoginComplete(boolean success) {
        // Finishing login only closes the auth dialog; the user must tap the bet button again to
        // place the bet.
        hideProgress();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only an empty field or exactly "0" disables the button. Input such as "00" falls through
        // to updateTotalWin, which enables the button only for stakes above 0.1.
        if ("0".equals(s.toString()) || TextUtils.isEmpty(s)) {
            mExpressFakeView.setText("");
            mExpressBtn.setEnabled(false);
            mExpressBtn.setText(Html.fromHtml(getString(R.string.bet_complete)));
        } else {
            mExpressFakeView.setText(s);
            updateTotalWin(parseAmount(s.toString()), false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        // A logged-out tap starts login instead of betting. A logged-in user with no bookmaker
        // account gets no response.
        if (LSUser.getInstance().isLogged()) {
            final LSAccount account = LSUser.getInstance().getBookmakerAccount();
            if (account != null) {
                String valueString = mValueEdit.getText().toString();
                // In cash mode an empty stake is ignored; in freebet mode an empty field is read
                // as 0, because the lottery supplies the amount.
                if (!mIsFreeBet && TextUtils.isEmpty(valueString)) {
                    return;
                }
                final float value = !TextUtils.isEmpty(valueString) ?
                        parseAmount(valueString) :
                        0;
                // Example: with a balance of 500 and a stake of 1000, the no-money dialog appears,
                // and its button puts 500 in the field.
                if (mIsFreeBet || account.getBalance() >= value) {
                    Pair<BetAmount, BetAmount> minMax = mCart.getMinMax();
                    // A missing min/max pair lets the bet through. Example: with limits of 50 to
                    // 10000, a stake of 20 shows the range alert instead.
                    if (mIsFreeBet || minMax == null || (value >= minMax.getFirst().getMinAmount() && value <= minMax.getSecond().getMaxAmount())) {
                        // When the call returns true, the bet is sent at once; otherwise sending
                        // waits for the dialog button, whose listener calls the same completeBet.
                        boolean res = mCart.alertIfSomethingWasChanged(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                completeBet();
                            }
                        });
                        if (res) {
                            completeBet();
                        }
                    } else if (minMax != null) {
                        LSDialogHelper.showAlertCenterText(getActivity(), getString(R.string.bet_amount_alert,
                            minMax.getFirst().getMinAmountString(), minMax.getSecond().getMaxAmountString()));
                    }
                } else {
                    Activity activity = getActivity();
                    LSDialogHelper.showNoMoney(activity, mIsTablet, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cast to long drops the fraction, so a balance of 123.75 fills in
                            // "123". The cursor is then moved to the end.
                            mValueEdit.setText("" + (long) account.getBalance());
                            mValueEdit.setSelection(mValueEdit.getText().length());
                        }
                    });
                }
            }
        } else {
            // The dialog is cancelable, so the user can back out of login; onLoginComplete or
            // onPause closes it.
            mProgress = new ProgressDialog(getActivity());
            mProgress.setMessage(getString(R.string.account_auth));
            mProgress.setIndeterminate(true);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setCancelable(true);
            mProgress.show();
            getAuthInteractor().loginIfNeed(getActivity());
        }
    }

    @Override
    public void onTabClick(boolean isFreeBet) {
        mIsFreeBet = isFreeBet;
        if (isFreeBet) {
            showLimitMessageIfNeed();

            KeyboardUtils.hideKeyboard(mValueEdit, getActivity());
            // In freebet mode the button works only once a lottery is picked, and the win is
            // computed with the freebet flag so the stake is subtracted.
            mExpressBtn.setEnabled(mSelectedLottery != null);
            if (mSelectedLottery != null) {
                updateTotalWin(mSelectedLottery.getValue().getAmount(), true);
            } else {
                mExpressBtn.setText(Html.fromHtml(getString(R.string.bet_complete)));
            }
        } else {
            String valueString = mValueEdit.getText().toString();
            // Back in cash mode the typed stake is re-evaluated with the same empty or "0" rule as
            // onTextChanged.
            if (TextUtils.isEmpty(valueString) || "0".equals(valueString)) {
                mExpressBtn.setText(Html.fromHtml(getString(R.string.bet_complete)));
                mExpressBtn.setEnabled(false);
            } else {
                updateTotalWin(parseAmount(valueString), false);
            }
        }
    }

    private void completeBet() {
        // The keyboard is hidden before the isAdded check, because this method can also run from a
        // dialog click after changes in the cart.
        KeyboardUtils.hideKeyboard(mValueEdit, getActivity());

        if (isAdded()) {
            // The button stays disabled while the request is in flight, and each callback
            // re-enables it if the fragment is still attached.
            mExpressBtn.setEnabled(false);
            mProgress = new ProgressDialog(getActivity());
            mProgress.setMessage(getString(R.string.bet_sending));
            mProgress.setCancelable(false);
            mProgress.show();

            // Logs one BET_EXPRESS event plus one BET event for each enabled outcome, e.g. four
            // BET events for a four-outcome express.
            FlurryAgent.logEvent("BET_EXPRESS");
            for (int j = 0; j < mCart.getOnlyEnabledCart().size(); j++) {
                FlurryAgent.logEvent("BET", new HashMap<String, String>() {{
                    put("type", "express");
                }});
            }

            if (!mIsFreeBet) {
                // The cash bet sends the ids of the enabled outcomes and passes the raw text of
                // the stake field as the amount.
                List<Long> ids = new ArrayList<>();
                for (Outcome o : mCart.getOnlyEnabledCart()) {
                    ids.add(o.getId());
                }
                mCart.send(BetTypes.Express, mValueEdit.getText().toString(), ids, -1, new LSRequestCallback() {
                    @Override
                    public void onError(String error) {
                        // The progress dialog is hidden even when the fragment is detached, since
                        // hideProgress only touches the dialog.
                        hideProgress();
                        if (isAdded()) {
                            mExpressBtn.setEnabled(true);

                            // The no-internet error is recognised by string equality with a
                            // resource. It offers Close, or View, which on phones pops the basket
                            // tabs entry inclusively and opens bet history, and on tablets
                            // notifies mListener.
                            if (getActivity().getString(R.string.err_no_internet_cart).equals(error)) {
                                LSDialogHelper.showAlertCenterText(getActivity(), getString(R.string.bet_failed), error,
                                    new String[]{getString(R.string.close), getString(R.string.view)},
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (isAdded()) {
                                                if (!mIsTablet) {
                                                    getActivity().getSupportFragmentManager()
                                                        .popBackStack("tag_baskettabsfragment",
                                                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                    ((MainActivity)getActivity()).openBetHistory();
                                                } else {
                                                    if (mListener != null) {
                                                        mListener.onDismiss();
                                                    }
                                                }
                                            }
                                        }
                                    });
                            } else {
                                LSDialogHelper.showAlertCenterText(getActivity(), getActivity().getString(R.string.bet_failed), error);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                        if (isAdded()) {
                            mExpressBtn.setEnabled(true);
                            LSDialogHelper.showAlertCenterText(getActivity(), getActivity().getString(R.string.bet_success), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (isAdded()) {
                                        if (!mIsTablet) {
                                            // On phones, success pops one back-stack entry and
                                            // refreshes account data in MainActivity; tablets
                                            // delegate dismissal to mListener.
                                            getActivity().getSupportFragmentManager().popBackStack();
                                            ((MainActivity)getActivity()).updateAccountInformation();
                                        } else {
                                            if (mListener != null) {
                                                mListener.onDismiss();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // Enabled outcomes are removed after a cash bet even if the fragment has
                        // been detached, because this call sits outside the isAdded block.
                        mCart.removeOnlyEnabled();
                    }
                });
            } else {
                // The freebet path sends the selected lottery with the enabled outcomes. The batch
                // callback reports errors per item, and the first item's message is shown.
                mCart.sendLottery(BetTypes.Express, mSelectedLottery, mCart.getOnlyEnabledCart(), -1, new LSOrderBatchCallback() {
                    @Override
                    public void onComplete(List<Pair<Long, String>> errorItems) {
                        hideProgress();
                        if (isAdded()) {
                            mExpressBtn.setEnabled(true);
                            if (!errorItems.isEmpty()) {
                                LSDialogHelper.showAlertCenterText(getActivity(), getActivity().getString(R.string.bet_failed), errorItems.get(0).getSecond());
                            } else {
                                LSDialogHelper.showAlertCenterText(getActivity(), getActivity().getString(R.string.bet_success), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (isAdded()) {
                                            if (!mIsTablet) {
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            } else {
                                                if (mListener != null) {
                                                    mListener.onDismiss();
                                                }
                                            }
                                        }
                                    }
                                });
                                // After a freebet, enabled outcomes are removed only on full
                                // success while the fragment is attached, so a failed batch leaves
                                // the cart unchanged.
                                mCart.removeOnlyEnabled();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideProgress();
                        if (isAdded()) {
                            mExpressBtn.setEnabled(true);
                            LSDialogHelper.showAlertCenterText(getActivity(), getActivity().getString(R.string.bet_failed), error);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reruns on every line update, so the coefficient, potential win and limits follow odds
     * changes while the screen is open.
     */
    private void updateFragment() {
        updateMinMaxText();

        mCoeffView.setText(LSFormatterHelper.formatValue(mCart.getExpressBonusCoeff()));
        String valueString = mValueEdit.getText().toString();
        if (!"0".equals(valueString) && !TextUtils.isEmpty(valueString)) {
            updateTotalWin(parseAmount(valueString), false);
        }

        // Example: with three outcomes of which two are disabled, only one is enabled, so the
        // button is disabled and the alert shows once. A cart with fewer than two outcomes in
        // total skips this check.
        if (mCart.getOnlyEnabledCart().size() < 2 && mCart.getCartContent().size() >= 2) {
            mExpressBtn.setEnabled(false);
            if (!mLessTwoAlertShown) {
                mLessTwoAlertShown = true;
                LSDialogHelper.showAlertCenterText(getActivity(), getString(R.string.basket_express_less_2));
            }
        } else {
            mLessTwoAlertShown = false;
        }
    }

    /**
     * Logged-out users see no limits text. Cached limits are shown at once; otherwise they are
     * requested and shown when the callback runs on an attached fragment.
     */
    private void updateMinMaxText() {
        if (LSUser.getInstance().isLogged()) {
            Pair<BetAmount, BetAmount> minMax = mCart.getMinMax();
            if (minMax == null) {
                mCart.requestMinMax(new LSSuccessRequestCallback() {
                    @Override
                    public void onComplete() {
                        if (isAdded()) {
                            Pair<BetAmount, BetAmount> minMax = mCart.getMinMax();
                            if (minMax != null) {
                                mSummaDescr.setText(getResources().getString(R.string.basket_odinar_summa_desc, minMax.getFirst().getMinAmountString(), minMax.getSecond().getMaxAmountString()));
                                if (mShowFreebet) {
                                    mBasketView.setMinMax(getResources().getString(R.string.basket_odinar_summa_desc, minMax.getFirst().getMinAmountString(), minMax.getSecond().getMaxAmountString()));
                                }
                            }
                        }
                    }
                });
            } else {
                mSummaDescr.setText(getResources().getString(R.string.basket_odinar_summa_desc, minMax.getFirst().getMinAmountString(), minMax.getSecond().getMaxAmountString()));
                if (mShowFreebet) {
                    mBasketView.setMinMax(getResources().getString(R.string.basket_odinar_summa_desc, minMax.getFirst().getMinAmountString(), minMax.getSecond().getMaxAmountString()));
                }
            }
        }
    }

    /**
     * Computes the potential win from the stake and the express coefficient, then sets the button
     * label, the warning and the enabled state.
     */
    private void updateTotalWin(float bet, boolean isFreebet) {
        float coeff = 0;
        try {
            // Truncates the coefficient to two decimals, e.g. 3.4567 becomes 3.45. If
            // NumberFormatException is thrown, coeff stays 0 and the win shows as 0.
            coeff = ((int) (mCart.getExpressBonusCoeff() * 100.0)) / 100f;
        } catch (NumberFormatException e) {
        }

        // Example: a stake of 100 at 3.45 gives 345; as a freebet the stake is subtracted, leaving
        // 245.
        float rest = bet * coeff;
        if (isFreebet) {
            rest -= bet;
        }
        // The value that LSCartManagerBase.getLimitWin returns for this win and stake is the one
        // displayed and compared with the warning threshold.
        rest = LSCartManagerBase.getLimitWin(rest, bet);
        // The warning appears only when the resulting win exceeds 1,000,000.
        mWarningView.setVisibility(rest > 1E06F
                ? View.VISIBLE
                : View.GONE);
        mExpressBtn.setText(Html.fromHtml(getString(R.string.bet_complete_fmt, LSFormatterHelper.formatGroupedValue(rest))));
        // Any stake above 0.1 enables the button, even when it is below the minimum, because the
        // minimum is only checked on click.
        mExpressBtn.setEnabled(bet > 0.1);
    }

    private void updateAccountInfo() {
        // The user container is shown only when a bookmaker account is present. The user's full
        // name takes priority over the account number, and the balance is filled in only when an
        // account exists.
        if (isAdded()) {
            LSAccount account = LSUser.getInstance().isLogged() ? LSUser.getInstance().getBookmakerAccount() : null;
            LSUserAccount userAccount = mAccountManager.getUserAccount();

            (getView().findViewById(R.id.expressUserContainer)).setVisibility(account != null ? View.VISIBLE : View.GONE);
            // These views come from the ru.talvinex.rucom R class rather than the fragment's own
            // R.
            TextView numberView = (TextView) (getView().findViewById(ru.talvinex.rucom.R.id.userNumberView));
            if (userAccount != null) {
                numberView.setText(userAccount.fullName());
            } else if (account != null) {
                numberView.setText(getString(R.string.user_number, account.getAccountNumber()));
            }
            if (account != null) {
                ((TextView) (getView().findViewById(ru.talvinex.rucom.R.id.userBalanceView)))
                        .setText(getString(R.string.user_balance, account.getLocalizedBalance()));
            }
        }
    }

    private void hideProgress() {
        // Safe to call repeatedly from callbacks and onPause: it acts only on a showing dialog and
        // then drops the reference.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * The handler handles only MSG_UPDATE_OUTCOME, and it skips the refresh when the fragment is
     * no longer added, since updateFragment touches views and resources.
     */
    private final DPStaticHandler mStaticHandler = new DPStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_OUTCOME:
                    if (isAdded()) {
                        updateFragment();
                    }
                    break;
            }
        }
    };
}
