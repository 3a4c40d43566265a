/*
 * Shows a single-outcome (Odinar) bet slip for one cart item and submits it, either as a
 * real-money stake typed by the user or as a selected freebet. newFragment stores the item's nid,
 * and onViewCreated looks that outcome up in the cart, fills the event header and attaches a text
 * watcher whose updateSendButton call shows the possible win on the send button. Line-update
 * broadcasts, registered in onResume and unregistered in onPause, post MSG_UPDATE_OUTCOME to a
 * handler that refreshes odds, time and button state while the fragment is resumed. onClick checks
 * login, balance, min/max limits and live state, then sends through the cart behind a progress
 * dialog. mIsFreeBet, set by onTabClick, decides whether the typed text or mSelectedLottery
 * supplies the amount in both updateSendButton and onClick.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.devpocket.dpanda.handler.DPStaticHandler;
import com.devpocket.dpanda.handler.DPStaticHandlerFactory;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.callback.LSOrderBatchCallback;
import ru.talvinex.api.callback.LSRequestCallback;
import ru.talvinex.api.callback.LSSuccessRequestCallback;
import ru.talvinex.api.model.client.bet.BetAmount;
import ru.talvinex.api.model.client.bet.BetTypes;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.api.model.client.user.LSAccount;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.api.model.client.user.LSUserAccount;
import ru.talvinex.cart.LSCartManagerBase;
import ru.talvinex.helper.LSDialogHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFormatterHelper;
import ru.talvinex.helper.TypeImageHelper;
import ru.talvinex.srstatistic.LSEmblemCache;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSBasketView;
import ru.talvinex.utils.KeyboardUtils;
import ru.talvinex.utils.LSDialog;
import ru.talvinex.utils.LSTimeZoneUtils;
import ru.talvinex.utils.Pair;

public class OdinarFragment extends BasketTypeFragmentBase
        implements View.OnClickListener, LSBasketView.OnTabClickListener {
    /**
     * Argument key for the nid of the cart outcome that this slip bets on.
     */
    private static final String ARG_ID = "arg_bet_id";
    /**
     * Message code posted both by the line-update receiver and by onClick when the outcome or
     * event is no longer live-enabled.
     */
    private static final int MSG_UPDATE_OUTCOME = 0x1001;

    /**
     * Formats the bet deadline as hours and minutes whenever the event is not live or has no match
     * time.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private Outcome mOutcome;
    private EditText mValueEdit;
    /**
     * Mirrors the typed stake as a grouped, formatted number; it is updated only in real-money
     * mode.
     */
    private TextView mFakeView;
    private TextView mValueView;
    private TextView mTimeView;
    private TextView mWarningView;
    private Button mSendButton;
    private Handler mHandler;
    private ProgressDialog mProgress;
    private LSBasketView mBasketView;

    /**
     * Current tab: true while the freebet tab is active, and it picks the amount source in onClick
     * and updateSendButton.
     */
    private boolean mIsFreeBet = false;
    /**
     * Set once in onCreateView from whether the lottery repository holds any freebets; it controls
     * tab visibility and whether min/max text is also pushed to the basket view.
     */
    private boolean mShowFreebet = false;

    /**
     * Builds the fragment with the outcome nid and the ordinal of aType under "arg_basket_type";
     * the nid is read back in onViewCreated to find the outcome in the cart.
     */
    public static OdinarFragment newFragment(String aNid, LSEventType aType) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ID, aNid);
        arguments.putInt("arg_basket_type", aType.ordinal());
        OdinarFragment fragment = new OdinarFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public BetTypes getType() {
        return BetTypes.Odinar;
    }

    /**
     * Runs for both line-update actions registered in onResume, and only posts MSG_UPDATE_OUTCOME,
     * so the refresh itself happens in mStaticHandler.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            aIntent.getAction().hashCode();
            mHandler.sendEmptyMessage(MSG_UPDATE_OUTCOME);
        }
    };

    @Override
    public void onAttach(Context aContext) {
        super.onAttach(aContext);
        // Only on phones hosted by MainActivity: the drawer toggle is switched off and the action
        // bar shows the bet title. Tablets keep their bar unchanged.
        if (aContext instanceof MainActivity && !LSApplication.getInstance().isTablet()) {
            MainActivity mainActivity = (MainActivity) aContext;
            mainActivity.setDrawerToggleEnabled(false);

            ActionBar supportActionBar = mainActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(true);
                supportActionBar.setTitle(R.string.bet_title);
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        View v = aInflater.inflate(R.layout.layout_bet_odinar, aContainer, false);
        mTimeView = (TextView) v.findViewById(R.id.betTimeView);
        mValueView = (TextView) v.findViewById(R.id.betValueView);

        mSendButton = (Button) v.findViewById(R.id.bet_btn);
        mBasketView = (LSBasketView) v.findViewById(R.id.basketContainer);
        mBasketView.setScoreContent(R.layout.view_basket_odinar);

        // The freebet tab is shown only when at least one lottery entry exists; the lottery count
        // is passed to the basket view as well.
        mShowFreebet = mAccountManager.getLotteryRepository().isNotEmpty();
        mBasketView.setTabVisibility(mShowFreebet);
        mBasketView.setOnTabClickListener(this);
        mBasketView.setOnSelectFreebetClickListener(this);
        mBasketView.setBetLotteryCount(getBetLotteryCount());

        mValueEdit = (EditText) v.findViewById(R.id.betSummaEdit);
        mFakeView = (TextView) v.findViewById(R.id.betSummaEditFakeView);

        mWarningView = (TextView) v.findViewById(R.id.warningMillionView);
        // Lets links inside the large-win warning text respond to taps.
        mWarningView.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }

    @Override
    public void onViewCreated(View aView, Bundle aSavedInstanceState) {
        super.onViewCreated(aView, aSavedInstanceState);
        // The handler is created here, before onResume registers the receiver that posts to it, so
        // mHandler is set by the time a broadcast arrives.
        mHandler = DPStaticHandlerFactory.create(mStaticHandler);
        mSendButton.setText(Html.fromHtml(getString(R.string.bet_complete)));
        updateAccountInfo();
        // Shows cached account data at once, then asks for fresh data and redraws only if the
        // fragment is still visible when the request completes.
        LSAppHelper.requestAccount(new LSSuccessRequestCallback() {
            @Override
            public void onComplete() {
                if (isVisible()) updateAccountInfo();
            }
        });

        Bundle arg = getArguments();
        // If the nid is no longer in the cart, mOutcome is null and the whole header and input
        // setup below is skipped.
        mOutcome = mCart.getItemByNid(arg.getString(ARG_ID));
        if (mOutcome != null) {
            // A cart item that is not live-enabled leaves the send button disabled and tells the
            // user betting is not allowed. The rest of the slip is still filled.
            if (!mOutcome.isLiveEnabled()) {
                mSendButton.setEnabled(false);
                new LSDialog.Builder(getActivity())
                        .message(R.string.bet_is_not_allowed)
                        .show();
            }

            TextView minMaxTextView = (TextView) aView.findViewById(R.id.betSummaDescView);
            updateMinMaxText(minMaxTextView);

            Event event = mOutcome.getParent(Event.class);
            if (event != null) {
                String time;
                // Live events with a reported match time show that time, and all others show the
                // bet deadline, for example "18:30" through mFormat in the configured time zone.
                if (event.isLive() && !TextUtils.isEmpty(event.getMatchTime())) {
                    time = event.getMatchTime();
                } else {
                    time = LSTimeZoneUtils.format(mFormat, event.getFinBetDate());
                }

                mTimeView.setText(time);

                ImageView imageTeam1Emblem = (ImageView) aView.findViewById(R.id.betTeam1Emblem);
                // Team emblems are shown only when the emblem cache already has an image for the
                // team name; otherwise the view is hidden to free its space.
                if (LSEmblemCache.getInstance().containsImage(event.getTeam1(), false)) {
                    imageTeam1Emblem.setVisibility(View.VISIBLE);
                    LSEmblemCache.getInstance().loadImageForTeam(event.getTeam1(), false, imageTeam1Emblem);
                } else {
                    imageTeam1Emblem.setVisibility(View.GONE);
                }

                ImageView imageTeam2Emblem = (ImageView) aView.findViewById(R.id.betTeam2Emblem);
                if (LSEmblemCache.getInstance().containsImage(event.getTeam2(), false)) {
                    imageTeam2Emblem.setVisibility(View.VISIBLE);
                    LSEmblemCache.getInstance().loadImageForTeam(event.getTeam2(), false, imageTeam2Emblem);
                } else {
                    imageTeam2Emblem.setVisibility(View.GONE);
                }

                TextView team1 = (TextView) aView.findViewById(R.id.betTeam1View);
                team1.setText(event.getTeam1());

                TextView team2 = (TextView) aView.findViewById(R.id.betTeam2View);
                team2.setText(event.getTeam2());

                View image = aView.findViewById(R.id.betImage);
                image.setBackgroundResource(TypeImageHelper.getResourceIdByTypeName(
                        mOutcome.getParent(Type.class).getName()));

                TextView comment = (TextView) aView.findViewById(R.id.betCommentView);
                comment.setText(event.getComment());

                TextView betView = (TextView) aView.findViewById(R.id.betTitleView);
                // For a live-enabled event the title reads "Group (Block) - Outcome" from the
                // outcome's parents; otherwise a suspended-bet text replaces it.
                if (event.isLiveEnabled()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(mOutcome.getParent(Group.class).getTitle())
                            .append(" (")
                            .append(mOutcome.getParent(Block.class).getTitle())
                            .append(")")
                            .append(" - ")
                            .append(mOutcome.getTitle());
                    betView.setText(sb);
                } else {
                    betView.setText(getString(R.string.event_bet_suspended));
                }

                mValueView.setText(mOutcome.getValue());
                // Odds colour follows the outcome's update state: Unchanged gives black,
                // Incremented gives outcome_inc, and any other state gives outcome_dec.
                int colorRes = mOutcome.getState() == Outcome.UpdateState.Unchanged ?
                        android.R.color.black : mOutcome.getState() == Outcome.UpdateState.Incremented ?
                        R.color.outcome_inc : R.color.outcome_dec;
                mValueView.setTextColor(getResources().getColor(colorRes));

                mValueEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence aCharSequence, int aStart, int aCount, int aAfter) {}

                    @Override
                    public void onTextChanged(CharSequence aCharSequence, int aStart, int aBefore, int aCount) {
                        // Only an empty field or the exact text "0" counts as no stake. It clears
                        // the mirrored amount, disables sending and restores the plain button
                        // label, while any other text is parsed and priced.
                        if (!"0".equals(aCharSequence.toString()) && !TextUtils.isEmpty(aCharSequence)) {
                            updateSendButton(parseAmount(aCharSequence.toString()));
                        } else {
                            mFakeView.setText("");
                            mSendButton.setEnabled(false);
                            mSendButton.setText(Html.fromHtml(getString(R.string.bet_complete)));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable aEditable) {}
                });
                // The click listener is attached only when the outcome has a parent event, so
                // without one the send button never submits.
                mSendButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // isResumed is true here, so the receiver is always registered and onPause always
        // unregisters it. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (isResumed()) {
            // Listens for line updates from both the live and the pre-match line services, so
            // either feed refreshes this slip.
            IntentFilter filter = new IntentFilter("ru.talvinex.lsliveservice.line.updated");
            filter.addAction("ru.talvinex.lslineservice.line.updated");
            getActivity().registerReceiver(mReceiver, filter);
        }

        // If the basket view accepts the currently selected freebet, the button is recomputed with
        // that freebet's amount.
        if (mBasketView.updateFreebet(mSelectedLottery)) {
            updateSendButton(mSelectedLottery.getValue().getAmount());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // isResumed is already false here, so it cannot guard the unregistration.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }

        // Hides the soft keyboard so it does not stay open over the next screen.
        KeyboardUtils.hideKeyboard(mValueEdit, getActivity());

        // A progress dialog left showing would outlive the paused screen, so it is dismissed and
        // dropped here.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    @Override
    public void onClick(View aView) {
        if (LSUser.getInstance().isLogged()) {
            final LSAccount account = LSUser.getInstance().getBookmakerAccount();

            if (account != null) {
                // Freebet mode bets the selected freebet's amount; real-money mode parses the
                // typed text, and an empty field counts as 0.
                Float amount = mIsFreeBet ? mSelectedLottery.getValue().getAmount() :
                        !TextUtils.isEmpty(mValueEdit.getText().toString()) ?
                                parseAmount(mValueEdit.getText().toString()) : 0;

                // Balance is checked only for real money. For example, with a balance of 500.75
                // and a stake of 800, the no-money dialog opens, and its button fills the field
                // with "500" (the cast drops the fraction) and puts the cursor at the end.
                if (!mIsFreeBet && account.getBalance() < amount) {
                    Activity activity = getActivity();
                    LSDialogHelper.showNoMoney(activity, mIsTablet,
                                               new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       mValueEdit.setText((long) account.getBalance() + "");
                                                       mValueEdit.setSelection(mValueEdit.getText().length());
                                                   }
                                               });
                } else {
                    // Limits come from the cart for this outcome id. When none are cached the
                    // check is skipped; otherwise a stake of 5 against a minimum of 10 shows the
                    // allowed range instead of sending.
                    BetAmount betAmount = mCart.getMinMax(mOutcome.getId());
                    if (betAmount != null && (amount < betAmount.getMinAmount() || amount > betAmount.getMaxAmount())) {
                        LSDialogHelper.showAlertCenterText(getActivity(), getString(R.string.bet_amount_alert, betAmount.getMinAmountString(), betAmount.getMaxAmountString()));
                    } else {
                        Event event = mOutcome.getParent(Event.class);
                        if (mOutcome != null && mOutcome.isLiveEnabled()
                                && event != null && event.isLiveEnabled()) {
                            FlurryAgent.logEvent("BET_ODINAR");
                            FlurryAgent.logEvent("BET", new HashMap<String, String>() {{
                                put("type", "odinar");
                            }});

                            // Disabling the button and showing a non-cancelable progress dialog
                            // stops a second tap from sending again while the request runs; each
                            // callback below dismisses the dialog and re-enables the button.
                            mSendButton.setEnabled(false);
                            mProgress = new ProgressDialog(getActivity());
                            mProgress.setCancelable(false);
                            mProgress.setMessage(getString(R.string.bet_sending));
                            mProgress.show();

                            if (!mIsFreeBet){
                                // Real-money bets send the typed text as the amount and only the
                                // outcome id.
                                mCart.send(BetTypes.Odinar, mValueEdit.getText().toString(), Collections
                                        .singletonList(mOutcome.getId()), -1, new LSRequestCallback() {
                                    @Override
                                    public void onError(String error) {
                                        // The dialog is dismissed before the isAdded check, so it
                                        // is also cleared when the fragment is already detached.
                                        hideProgress();
                                        if (!isAdded()) return;
                                        mSendButton.setEnabled(true);
                                        // When the error equals the cart's no-internet message, a
                                        // two-button dialog offers to close it or to view the bet
                                        // history. Viewing history, on phones only, first pops the
                                        // back stack up to and including the basket tabs entry.
                                        if (getActivity().getString(R.string.err_no_internet_cart).equals(error)) {
                                            LSDialogHelper.showAlertCenterText(getActivity(),
                                                    getString(R.string.bet_failed), error,
                                                    new String[]{getString(R.string.close), getString(R.string.view)},
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (isAdded() && !mIsTablet) {
                                                                getActivity().getSupportFragmentManager()
                                                                .popBackStack("tag_baskettabsfragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                                ((MainActivity) getActivity()).openBetHistory();
                                                            }
                                                        }
                                                    });
                                        } else {
                                            LSDialogHelper.showAlertCenterText(getActivity(),
                                                    getActivity().getString(R.string.bet_failed), error);
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        // On success the slip closes on phones by popping the back
                                        // stack and refreshing the account info, while tablets
                                        // notify mListener instead.
                                        hideProgress();
                                        if (isAdded()) {
                                            mSendButton.setEnabled(true);
                                            LSDialogHelper.showAlertCenterText(getActivity(),
                                                    getActivity().getString(R.string.bet_success),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                int which){
                                                            if (!mIsTablet) {
                                                                getActivity().getSupportFragmentManager().popBackStack();
                                                                ((MainActivity) getActivity()).updateAccountInformation();
                                                            } else if (mListener != null){
                                                                mListener.onDismiss();
                                                            }
                                                        }
                                                    });
                                        }
                                        // The outcome leaves the cart after any successful send,
                                        // even when the fragment is no longer attached.
                                        mCart.removeFromCart(mOutcome);
                                    }
                                });
                            } else {
                                // Freebet bets pass the selected freebet and the outcome object
                                // rather than a typed amount; the result arrives as a list of
                                // per-item errors.
                                mCart.sendLottery(BetTypes.Odinar,
                                        mSelectedLottery,
                                        Collections.singletonList(mOutcome),
                                        -1, new LSOrderBatchCallback() {
                                            @Override
                                            public void onComplete(
                                                    List<Pair<Long, String>> errorItems){
                                                hideProgress();
                                                // Unlike the real-money path, nothing below runs
                                                // unless the fragment is resumed, and that includes
                                                // removing the outcome from the cart.
                                                if (!isResumed()) return;
                                                mSendButton.setEnabled(true);
                                                // A non-empty error list counts as failure, and only
                                                // the first item's message is shown.
                                                if (!errorItems.isEmpty()){
                                                    LSDialogHelper.showAlertCenterText(getActivity(),
                                                            getActivity().getString(R.string.bet_failed),
                                                            errorItems.get(0).getSecond());
                                                } else {
                                                    LSDialogHelper.showAlertCenterText(getActivity(),
                                                            getActivity().getString(R.string.bet_success),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialogInterface,
                                                                        int i){
                                                                    if (isAdded()){
                                                                        if (mIsTablet) {
                                                                            if (mListener != null) {
                                                                                mListener.onDismiss();
                                                                            }
                                                                        } else {
                                                                            getActivity().getSupportFragmentManager().popBackStack();
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                    mCart.removeFromCart(mOutcome);
                                                }
                                            }

                                            @Override
                                            public void onError(String error){
                                                hideProgress();
                                                if (!isResumed()) return;
                                                mSendButton.setEnabled(true);
                                                LSDialogHelper.showAlertCenterText(getActivity(),
                                                        getActivity().getString(R.string.bet_failed),
                                                        error);
                                            }
                                        });
                            }
                        } else {
                            // When the outcome or its event is not live-enabled, no request is
                            // made and a refresh is posted; the handler then reloads the line and
                            // shows the not-allowed dialog if needed.
                            mHandler.sendEmptyMessage(MSG_UPDATE_OUTCOME);
                        }
                    }
                }
            }
        } else {
            // A user who is not logged in gets a cancelable progress dialog while login is
            // started; onLoginComplete dismisses it whatever the result.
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
    public void onLoginComplete(boolean isComplete){
        hideProgress();
    }

    @Override
    public void onTabClick(boolean aIsFreeBet) {
        // Switching tabs keeps the typed stake and recomputes the button from the amount of the
        // now-active mode.
        mIsFreeBet = aIsFreeBet;
        if (aIsFreeBet) {
            showLimitMessageIfNeed();
            KeyboardUtils.hideKeyboard(mValueEdit, getActivity());
            // In freebet mode sending is possible only after a freebet is chosen; without one the
            // button keeps its plain label.
            mSendButton.setEnabled(mSelectedLottery != null ? true : false);
            if (mSelectedLottery != null) {
                updateSendButton(mSelectedLottery.getValue().getAmount());
            } else {
                mSendButton.setText(Html.fromHtml(getString(R.string.bet_complete)));
            }
        } else {
            String string = mValueEdit.getText().toString();
            // Same zero and empty rule as the text watcher: an empty field or the text "0"
            // disables sending.
            if (!"0".equals(string) && !TextUtils.isEmpty(string)) {
                updateSendButton(parseAmount(string));
            } else {
                mSendButton.setText(Html.fromHtml(getString(R.string.bet_complete)));
                mSendButton.setEnabled(false);
            }
        }
    }

    private final DPStaticHandler mStaticHandler = new DPStaticHandler() {
        @Override
        public void handleMessage(Message aMessage) {
            switch (aMessage.what) {
                case MSG_UPDATE_OUTCOME:
                    // Messages arriving while paused are ignored, and onResume's receiver
                    // registration only lets later broadcasts trigger a refresh.
                    if (isResumed()) {
                        // Asks the cart to reload line data before the outcome's fields are read
                        // back below.
                        mCart.forceUpdate(getActivity(), true);
                        if (mOutcome != null) {
                            if (!mOutcome.isLiveEnabled()) {
                                mSendButton.setEnabled(false);
                                new LSDialog.Builder(getActivity())
                                        .message(R.string.bet_is_not_allowed)
                                        .show();
                            }
                            Event event = mOutcome.getParent(Event.class);
                            if (event != null) {
                                String time;
                                if (event.isLive() && !TextUtils.isEmpty(event.getMatchTime())) {
                                    time = event.getMatchTime();
                                } else {
                                    time = LSTimeZoneUtils.format(mFormat, event.getFinBetDate());
                                }
                                mTimeView.setText(time);
                            }

                            mValueView.setText(mOutcome.getValue());
                            int colorRes = mOutcome.getState() == Outcome.UpdateState.Unchanged ?
                                    android.R.color.black : mOutcome.getState() == Outcome.UpdateState.Incremented ?
                                    R.color.outcome_inc : R.color.outcome_dec;
                            mValueView.setTextColor(getResources().getColor(colorRes));
                            String string = mValueEdit.getText().toString();
                            // An empty field leaves the button as it is. Unlike the text watcher,
                            // "0" is not excluded here and is priced.
                            if (!TextUtils.isEmpty(string)) {
                                updateSendButton(parseAmount(string));
                            }
                        } else {
                            // With no outcome for this slip there is nothing to show, so the
                            // screen is popped.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Nulls the field after dismissing so later calls do nothing; it is shared by every send
     * callback and by onLoginComplete.
     */
    private void hideProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    private void updateMinMaxText(final TextView aTextView) {
        // Uses cached limits when present; otherwise it requests them and re-reads the cache in
        // the callback. The callback writes only while the fragment is visible and only if limits
        // are present.
        BetAmount minMax = mCart.getMinMax(mOutcome.getId());
        if (minMax == null) {
            mCart.requestMinMax(new LSSuccessRequestCallback() {
                @Override
                public void onComplete() {
                    if (!isVisible()) return;
                    BetAmount minMax = mCart.getMinMax(mOutcome.getId());
                    if (minMax != null) {
                        aTextView.setText(getString(R.string.basket_odinar_summa_desc, minMax.getMinAmountString(), minMax.getMaxAmountString()));
                        // When the freebet tab is shown, the same range text is also given to the
                        // basket view for that tab.
                        if (mShowFreebet) {
                            mBasketView.setMinMax(getString(R.string.basket_odinar_summa_desc, minMax.getMinAmountString(), minMax.getMaxAmountString()));
                        }
                    }
                }
            });
        } else {
            aTextView.setText(getString(R.string.basket_odinar_summa_desc, minMax.getMinAmountString(), minMax.getMaxAmountString()));
            if (mShowFreebet) {
                mBasketView.setMinMax(getString(R.string.basket_odinar_summa_desc, minMax.getMinAmountString(), minMax.getMaxAmountString()));
            }
        }
    }

    private void updateAccountInfo() {
        // Also called from an account request callback, so it stops early when the fragment is no
        // longer attached and getView could not be used.
        if (!isAdded()) return;

        LSAccount lsAccount = null;
        if (LSUser.getInstance().isLogged()) {
            lsAccount = LSUser.getInstance().getBookmakerAccount();
        }
        LSUserAccount userAccount = mAccountManager.getUserAccount();

        // The user block is visible only for a logged-in user with a bookmaker account.
        getView().findViewById(R.id.betUserContainer).
                setVisibility(lsAccount != null ? View.VISIBLE : View.GONE);
        TextView userNumber = (TextView) getView().findViewById(ru.talvinex.rucom.R.id.userNumberView);
        // A known full name from the user account takes priority over the bookmaker account
        // number.
        if (userAccount != null) {
            userNumber.setText(userAccount.fullName());
        } else if (lsAccount != null) {
            userNumber.setText(getString(R.string.user_number, lsAccount.getAccountNumber()));
        }

        if (lsAccount != null) {
            TextView userBalance = (TextView) getView().findViewById(ru.talvinex.rucom.R.id.userBalanceView);
            userBalance.setText(getString(R.string.user_balance, lsAccount.getLocalizedBalance()));
        }
    }

    /**
     * Computes the possible win for stake aValue at the outcome's odds and shows it on the button.
     * The send button is enabled exactly when the outcome is live-enabled.
     */
    private void updateSendButton(float aValue) {
        if (!mIsFreeBet) {
            mFakeView.setText(LSFormatterHelper.formatGroupedValue(aValue));
        }

        // Real money: 100 at odds "1.85" gives 185. A freebet subtracts the stake, so the same
        // numbers give 85. The result then goes through LSCartManagerBase.getLimitWin together
        // with the stake.
        float value = ((aValue * Float.valueOf(mOutcome.getValue())) -
                (!mIsFreeBet ? 0 : aValue));
        value = LSCartManagerBase.getLimitWin(value, aValue);
        // Warn when the possible win exceeds one million
        mWarningView.setVisibility(1E06F < value ? View.VISIBLE : View.GONE);

        mSendButton.setText(Html.fromHtml(
                getString(R.string.bet_complete_fmt, LSFormatterHelper.formatGroupedValue(value))));
        mSendButton.setEnabled(mOutcome.isLiveEnabled());
    }
}
