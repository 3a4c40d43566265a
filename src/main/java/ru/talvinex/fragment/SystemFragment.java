/*
 * Runs the basket screen for a system bet, where the user picks a dimension (how many of the
 * enabled outcomes each variant combines) and enters either a total stake or a per-variant stake.
 * calculateOutcomes fills the grid list, and the grid adapter reports a tapped cell back through
 * mHandler. updateTotalWin reads the cart's limits for the chosen dimension. textValueChanged
 * keeps the two amount fields, their formatted mirror views, the win label and the button in step.
 * Line-update broadcasts and cart changes come back through the same handler and rebuild the grid,
 * and onClick validates the stake before completeBet sends it through the cart.
 */
package ru.talvinex.fragment;

import android.annotation.SuppressLint;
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
import android.support.annotation.NonNull;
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
import android.widget.GridView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.SystemVariantAdapter;
import ru.talvinex.api.callback.LSRequestCallback;
import ru.talvinex.api.callback.LSSuccessRequestCallback;
import ru.talvinex.api.model.client.bet.BetAmount;
import ru.talvinex.api.model.client.bet.BetTypes;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.user.LSAccount;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.api.model.client.user.LSUserAccount;
import ru.talvinex.cart.LSCartManagerBase;
import ru.talvinex.common.LSSystemBetEnumerator;
import ru.talvinex.helper.LSDialogHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFormatterHelper;
import ru.talvinex.helper.LSPluralsHelper;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.common.view.LSBasketView;
import ru.talvinex.utils.KeyboardUtils;
import ru.talvinex.utils.Pair;

public class SystemFragment extends BasketTypeFragmentBase implements View.OnClickListener {

    /**
     * Bundle key under which a MSG_VARIANT_SELECTED message carries the tapped grid row's
     * outcomeIndex.
     */
    public static final String ARG_INDEX = "index";
    /**
     * Public so code outside this class that holds mHandler, which is handed to the adapter, can
     * post a variant selection.
     */
    public static final int MSG_VARIANT_SELECTED = 4099;

    // variables
    private int mSelectedDimention = -1;
    /**
     * Total-stake limits for the selected dimension, set in updateTotalWin and checked in onClick;
     * mMax only changes when the cart reports usable limits, so it can keep a value from an
     * earlier dimension.
     */
    private float mMin = 0;
    private float mMax = 0;
    /**
     * Grid rows, one map per offered dimension; cleared and refilled in place by
     * calculateOutcomes, and the adapter is built over this same list object.
     */
    private List<Map<String, String>> mSelectedOutcomes = new ArrayList<>(); // for adapter
    /**
     * Enabled-outcome count seen by the last updateFragment; a different count resets the selected
     * dimension and rebuilds the grid.
     */
    private int mLastOutcomeEnabledCount;
    /**
     * Set by the two watchers before each edit and read by textValueChanged, which skips writing
     * into a field whose flag is set so it does not overwrite what the user is typing there.
     */
    private boolean mBetFieldManuallyEditing;
    private boolean mVariantBetFieldManuallyEditing;

    /**
     * Posted by mReceiver so a line update rebuilds the fragment through the handler.
     */
    private static final int MSG_UPDATE_OUTCOME = 4098;

    // ui
    private Button mSystemBtn;
    private LSBasketView mBasketView;
    private SystemVariantAdapter mAdapter;
    private GridView mGridView;
    private TextView mSummaDescView;
    private EditText mSystemSummaEdit;
    /**
     * Mirror views that show the two amounts with digit grouping, filled by the watchers and by
     * textValueChanged.
     */
    private TextView mSystemSummaEditFakeView;
    //var
    private TextView mVarSummaDescView;
    private EditText mVarSummaEdit;
    private TextView mVarSummaEditFakeView;
    private TextView mWarningView;
    private ProgressDialog mProgress;

    /**
     * The event type is stored by its ordinal under "arg_basket_type" and is rebuilt from that
     * ordinal.
     */
    public static SystemFragment newFragment(LSEventType eventType) {
        Bundle args = new Bundle();
        args.putInt("arg_basket_type", eventType.ordinal());
        SystemFragment fragment = new SystemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BetTypes getType() {
        return BetTypes.System;
    }

    @Override
    public void onAttach(Context context) {
        // Phone layouts only, and only inside MainActivity: the drawer toggle is turned off and
        // the action bar shows the bet title.
        super.onAttach(context);
        final boolean isTablet = LSApplication.getInstance().isTablet();
        if (context instanceof MainActivity && !isTablet) {
            MainActivity activity = (MainActivity) context;
            activity.setDrawerToggleEnabled(false);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.bet_title);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_bet_system, container, false);
        if (view != null) {
            // get ui variables
            mSystemBtn = ((Button) view.findViewById(R.id.bet_btn));
            mBasketView = ((LSBasketView) view.findViewById(R.id.basketContainer));
            mBasketView.setScoreContent(R.layout.view_basket_system);
            mBasketView.setTabVisibility(false);

            mGridView = ((GridView) view.findViewById(R.id.systemGridView));
            mSummaDescView = ((TextView) view.findViewById(R.id.systemSummaDescView));
            mSystemSummaEdit = ((EditText) view.findViewById(R.id.systemSummaEdit));
            mSystemSummaEditFakeView = ((TextView) view.findViewById(R.id.systemSummaEditFakeView));
            mVarSummaDescView = ((TextView) view.findViewById(R.id.systemVarSummaDescView));
            mVarSummaEdit = ((EditText) view.findViewById(R.id.systemVarSummaEdit));
            mVarSummaEditFakeView = ((TextView) view.findViewById(R.id.systemVarSummaEditFakeView));
            mWarningView = ((TextView) view.findViewById(R.id.warningMillionView));
            // Lets links inside the million-limit warning text respond to taps.
            mWarningView.setMovementMethod(LinkMovementMethod.getInstance());

        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is chosen by plural rules from the full cart count, not only the enabled
        // outcomes.
        int count = mCart.getCartCount();
        ((TextView) view.findViewById(R.id.systemTitle)).setText(
                LSPluralsHelper.getQuantityString(R.array.basket_system_quantity, count));

        mSystemBtn.setText(Html.fromHtml(getString(R.string.bet_complete)));

        mSystemSummaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int before, int after) {
                // A change to the total field marks it as the one being edited and releases the
                // per-variant field, so textValueChanged may rewrite the per-variant value.
                mBetFieldManuallyEditing = true;
                mVariantBetFieldManuallyEditing = false;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {
                // Empty text or a lone "0" clears both mirrors and disables the button; the
                // per-variant field is cleared only when the user is in the total field, so a
                // cleared total also empties its derived value.
                if ("0".equals(charSequence.toString()) || TextUtils.isEmpty(charSequence)) {
                    mSystemSummaEditFakeView.setText("");
                    mVarSummaEditFakeView.setText("");
                    mSystemBtn.setEnabled(false);
                    if (mSystemSummaEdit.hasFocus()) {
                        mVarSummaEdit.setText("");
                    }
                    return;
                }

                // Only the focused field recalculates. When textValueChanged writes into the other
                // field, that field's watcher sees no focus and does not call textValueChanged
                // again, so the two fields do not update each other in a loop.
                if (mSystemSummaEdit.hasFocus()) {
                    String text = LSFormatterHelper.formatGroupedValue(parseAmount(charSequence.toString()));
                    mSystemSummaEditFakeView.setText(text);
                    textValueChanged(mSystemSummaEdit);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Edits that leave the field empty drop the manual flag, so the field can be
                // filled in again from the other one.
                mBetFieldManuallyEditing = !TextUtils.isEmpty(editable.toString());
            }
        });

        mVarSummaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int before, int after) {
                // Mirrors the total field's watcher: editing here releases the total field for
                // recalculation.
                mVariantBetFieldManuallyEditing = true;
                mBetFieldManuallyEditing = false;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {
                // Blank text counts as empty too: text made only of characters that
                // getTrimmedLength drops has length zero after trimming.
                if ("0".equals(charSequence.toString()) || TextUtils.isEmpty(charSequence) || TextUtils.getTrimmedLength(charSequence) == 0) {
                    mVarSummaEditFakeView.setText("");
                    mSystemSummaEditFakeView.setText("");
                    mSystemBtn.setEnabled(false);
                    if (mVarSummaEdit.hasFocus()) {
                        mSystemSummaEdit.setText("");
                    }
                    return;
                }


                if (mVarSummaEdit.hasFocus()) {
                    String text = LSFormatterHelper.formatGroupedValue(parseAmount(charSequence.toString()));
                    mVarSummaEditFakeView.setText(text);
                    // Runs before textValueChanged so the dimension's limits are current when the
                    // total is derived from the per-variant stake.
                    updateTotalWin();
                    textValueChanged(mVarSummaEdit);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mVariantBetFieldManuallyEditing = !TextUtils.isEmpty(editable.toString());
            }
        });

        mSystemBtn.setOnClickListener(this);

        // Shows the cached account at once, then again after a fresh account request, but only
        // while the fragment is still visible, because updateAccountInfo needs getView().
        updateAccountInfo();
        LSAppHelper.requestAccount(new LSSuccessRequestCallback() {
            @Override
            public void onComplete() {
                if (isVisible()) {
                    updateAccountInfo();
                }
            }
        });

        // Asks the cart for min/max limits; getMinMax returns null until they are available, and
        // the onClick range check is skipped in that case.
        mCart.requestMinMax(null);

        updateFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isResumed is true here, so the receiver is always registered and onPause always
        // unregisters it.
        if (isResumed()) {
            IntentFilter intentFilter = new IntentFilter("ru.talvinex.lsliveservice.line.updated");
            intentFilter.addAction("ru.talvinex.lslineservice.line.updated");
            // Both live-line and pre-match-line update actions trigger the same refresh.
            getActivity().registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Paired with the registration in onResume; getActivity() can be null once the
            // fragment is detached.
            getActivity().unregisterReceiver(mReceiver);
        }
        hideProgress();
        hideKeyboard();
    }

    @Override
    public void onClick(@NonNull View view) {
        if (LSUser.getInstance().isLogged()) {
            // A logged-in user with no bookmaker account gets no response to the tap.
            LSAccount account = LSUser.getInstance().getBookmakerAccount();

            if (account == null) return;

            // system bet
            if (mSelectedDimention == -1) {
                LSDialogHelper.showAlert(getActivity(), getString(R.string.basket_system_bet_dimension_alert));
            }

            final float enteredAmount;
            String sum = mSystemSummaEdit.getText().toString();

            if (!TextUtils.isEmpty(sum)) {
                // enteredAmount is 0 only if the text is empty, but an empty field has already
                // returned, so it always comes from parseAmount here.
                enteredAmount = !TextUtils.isEmpty(sum) ? parseAmount(sum) : 0;
            } else {
                return;
            }

            // is enough money
            if (account.getBalance() < enteredAmount) {
                Activity activity = getActivity();
                LSDialogHelper.showNoMoney(activity, mIsTablet, new DialogInterface.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSystemSummaEdit.setText("" + (long) account.getBalance());
                        mSystemSummaEdit.setSelection(mSystemSummaEdit.getText().length());
                    }
                });
                return;
            }

            // is enabled min valid
            Pair<BetAmount, BetAmount> amount = mCart.getMinMax();
            // mMin and mMax come from the last updateTotalWin. The alert rounds them the same way
            // as the description text, so with mMin 10.5 and mMax 5000.9 it shows 11 and 5000.
            if (amount != null) {
                if ((enteredAmount < mMin || enteredAmount > mMax)) {
                    LSDialogHelper.showAlertCenterText(getActivity(), getString(R.string.bet_amount_alert,
                            (int) Math.ceil(mMin), (int) Math.floor(mMax)));
                    return;
                }
            }

            // A true result means nothing in the cart changed and the bet goes out at once;
            // otherwise completeBet runs only from the dialog listener passed here.
            boolean isNotChanged = mCart.alertIfSomethingWasChanged(getActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            completeBet();
                        }
                    });

            if (isNotChanged) {
                completeBet();
            }
        } else {
            // auth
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
    public void onLoginComplete(boolean success) {
        hideProgress();
    }

    /**
     * The button is disabled before sending so a second tap cannot send the same bet twice, and
     * the progress dialog cannot be cancelled. The stake is the raw text of the total field, and
     * the outcome ids are those of the enabled cart in its order.
     */
    private void completeBet() {
        hideKeyboard();
        if (isVisible()) {
            mSystemBtn.setEnabled(false);

            mProgress = new ProgressDialog(getActivity());
            mProgress.setMessage(getString(R.string.bet_sending));
            mProgress.setCancelable(false);
            mProgress.show();

            FlurryAgent.logEvent("BET_SYSTEM");

            // report
            for (int j = 0; j < mCart.getOnlyEnabledCart().size(); j++) {
                FlurryAgent.logEvent("BET", new HashMap<String, String>() {
                    {
                        put("type", "system");
                    }
                });
            }

            // outcomes
            List<Long> ids = new ArrayList<Long>();
            for (Outcome outcome : mCart.getOnlyEnabledCart()) {
                ids.add(outcome.getId());
            }

            mCart.send(BetTypes.System, mSystemSummaEdit.getText().toString(), ids, mSelectedDimention, new LSRequestCallback() {
                @Override
                public void onError(String error) {
                    hideProgress();
                    if (isVisible()) {
                        mSystemBtn.setEnabled(true);

                        // The no-internet error is recognised by comparing it to its string
                        // resource and gets a second "view" button; any other error shows only its
                        // text.
                        if (getActivity().getString(R.string.err_no_internet_cart).equals(error)) {
                            LSDialogHelper.showAlertCenterText(getActivity(), getString(R.string.bet_failed), error, new String[]{
                                    getString(R.string.close), getString(R.string.view)
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(@NonNull DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(@NonNull DialogInterface dialog, int which) {
                                    if (isAdded()) {
                                        // On phones "view" pops the back stack down to and
                                        // including the basket tabs entry and opens bet history;
                                        // on tablets it only asks the listener to dismiss.
                                        if (!mIsTablet) {
                                            getActivity().getSupportFragmentManager()
                                                    .popBackStack("tag_baskettabsfragment",
                                                            FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                            ((MainActivity) getActivity()).openBetHistory();
                                        } else {
                                            if (mListener != null) {
                                                mListener.onDismiss();
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            LSDialogHelper.showAlertCenterText(getActivity(),
                                    getActivity().getString(R.string.bet_failed), error);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    hideProgress();
                    if (isVisible()) {
                        mSystemBtn.setEnabled(true);

                        LSDialogHelper.showAlertCenterText(getActivity(),
                                getActivity().getString(R.string.bet_success),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                    }
                    // The enabled outcomes are removed from the cart even if the fragment is no
                    // longer visible, so a bet that was placed does not remain in the basket.
                    mCart.removeOnlyEnabled();
                }
            });
        }
    }

    /**
     * With no dimension selected (-1) both fields are disabled. A result of -1 from either cart
     * min lookup, or missing min/max limits, clears both description lines.
     */
    private void updateTotalWin() {
        mSystemSummaEdit.setEnabled((mSelectedDimention != -1));
        mVarSummaEdit.setEnabled((mSelectedDimention != -1));
        Pair<BetAmount, BetAmount> betAmount = mCart.getMinMax();
        mMin = mCart.getSystemMinAmountForDimension(mSelectedDimention);
        final float singleMin = mCart.getSystemVariantMinAmountForDimension(mSelectedDimention);
        final float singleMax = mCart.getSystemVariantMaxAmountForDimension(mSelectedDimention);

        if (mMin != -1 && singleMin != -1 && betAmount != null) {
            String currency = "";
            // A currency symbol is added only for "RUR"; any other currency leaves the placeholder
            // empty.
            if (betAmount.getFirst().getCurrency().equals("RUR")) {
                currency = getString(R.string.ruble);
            }

            mMax = betAmount.getSecond().getMaxAmount();
            // Both lines use the same format: the total range uses mMin and the maximum from the
            // cart's limits, the per-variant range uses that variant's own min and max, with
            // minimums rounded up and maximums rounded down.
            mSummaDescView.setText(getString(R.string.basket_system_summa_desc, (int) Math.ceil(mMin), (int) Math.floor(mMax), currency));
            mVarSummaDescView.setText(getString(R.string.basket_system_summa_desc, (int) Math.ceil(singleMin), (int) Math.floor(singleMax), currency));
        } else {
            mSummaDescView.setText("");
            mVarSummaDescView.setText("");
        }
    }

    private void updateFragment() {
        // A count change drops the selection and the adapter, so a new adapter is made over the
        // rebuilt list; otherwise the existing adapter is only told that the data changed.
        if (isAdded()) {
            if (mLastOutcomeEnabledCount != mCart.getOnlyEnabledCart().size()) {
                mSelectedDimention = -1;
                mAdapter = null;
                calculateOutcomes();
            }
            mLastOutcomeEnabledCount = mCart.getOnlyEnabledCart().size();

            // update top part
            updateTotalWin();
            textValueChanged(null);

            // update adapter
            if (mAdapter == null) {
                mAdapter = new SystemVariantAdapter(getActivity(), mSelectedOutcomes, mHandler);
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // make alert
            if (mCart.getOnlyEnabledCart().size() < 3 && mCart.getCartContent().size() != 0) {
                LSDialogHelper.showAlertCenterText(getActivity(), getString(R.string.basket_system_less_3));
            }
        }
    }

    private void updateAccountInfo() {
        // The user section shows only with a bookmaker account; the full user name is preferred
        // over the account number, and the balance line is set only when the account exists.
        LSAccount bookmakerAccount = LSUser.getInstance().isLogged() ? LSUser.getInstance().getBookmakerAccount() : null;

        LSUserAccount userAccount = mAccountManager.getUserAccount();
        getView().findViewById(R.id.systemUserContainer).setVisibility(bookmakerAccount != null ? View.VISIBLE : View.GONE);

        TextView numberView = (TextView) getView().findViewById(ru.talvinex.rucom.R.id.userNumberView);
        if (userAccount != null) {
            numberView.setText(userAccount.fullName());
        } else if (bookmakerAccount != null) {
            numberView.setText(getString(R.string.user_number, bookmakerAccount.getAccountNumber()));
        }
        if (bookmakerAccount != null) {
            ((TextView) getView().findViewById(ru.talvinex.rucom.R.id.userBalanceView)).setText(getString(R.string.user_balance, bookmakerAccount.getLocalizedBalance()));
        }
    }

    /**
     * Offers dimensions 2 up to count - 1. For 5 enabled outcomes count is 3, giving dimensions 2,
     * 3 and 4 with outcomeIndex 0, 1 and 2, and the handler adds 2 back to the index. Fewer than 3
     * enabled outcomes give an empty list.
     */
    private void calculateOutcomes() {
        int countEnabled = mCart.getOnlyEnabledCart().size();
        int count = countEnabled - 2;
        count = Math.max(0, count);
        mSelectedOutcomes.clear();
        for (int i = 0; i < count; i++) {
            int currentDimension = i + 2;
            long variantValue = mCart.getSystemVariantForDimenstion(currentDimension);
            // skip dimensions with too many variants
            if (variantValue > 1000L) {
                continue;
            }
            Map<String, String> outcomeParameters = new HashMap<>();
            outcomeParameters.put("outcomeIndex", i + "");
            outcomeParameters.put("topLabelText", getString(R.string.basket_system_var, currentDimension, countEnabled));
            outcomeParameters.put("bottomLabelText", variantValue + "");
            mSelectedOutcomes.add(outcomeParameters);
        }
    }

    /**
     * Created when the fragment is constructed, so messages run on that thread's looper. It
     * ignores messages after the fragment is detached, because updateFragment and the field
     * updates need an attached fragment.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            if (!isAdded()) return;

            if (msg.what == MSG_UPDATE_OUTCOME) {
                updateFragment();
            } else if (MSG_VARIANT_SELECTED == msg.what) {
                // Maps the grid index back to a dimension, for example index 1 becomes dimension
                // 3, then refreshes the limits and recalculates the amounts.
                mSelectedDimention = msg.getData().getInt(ARG_INDEX) + 2;
                updateTotalWin();
                textValueChanged(null);
            }
        }
    };

    /**
     * textField tells which field the user changed, or null for a refresh. Starting from the
     * total, the per-variant stake is the total divided by the variant count; starting from the
     * per-variant field, the total is that stake times the count. With 10 variants, a total of 500
     * gives 50 per variant, and a per-variant 20 gives a total of 200.
     */
    private void textValueChanged(EditText textField) {
        int count = mCart.getOnlyEnabledCart().size();
        int variants = (int) LSSystemBetEnumerator.countOfCombinationN(count, mSelectedDimention);

        float betTotal = 0.0f; // per system total
        if (!TextUtils.isEmpty(mSystemSummaEdit.getText().toString())) {
            betTotal = parseAmount(mSystemSummaEdit.getText().toString());
        }

        float betPerVariant = betTotal / variants; // per bet of system

        if (textField == mSystemSummaEdit) {
            if (mSelectedDimention > 0) {
                betPerVariant = betTotal / variants;
            }
        } else if (textField == mVarSummaEdit) {
            if (!TextUtils.isEmpty(mVarSummaEdit.getText().toString())) {
                betPerVariant = parseAmount(mVarSummaEdit.getText().toString());
            } else {
                betPerVariant = 0.0f;
            }
            if (mSelectedDimention > 0) {
                betTotal = betPerVariant * variants;
            }
        }


        // Writes back only into the field the user did not change, and only if that field is not
        // flagged as manually edited. The watcher of the written field then runs without focus and
        // does not recalculate.
        if (textField != mVarSummaEdit) {
            if (!mVariantBetFieldManuallyEditing) {
                mVarSummaEdit.setText("" + betPerVariant);
                if (mVarSummaEdit.getText().length() > 0) {
                    mVarSummaEdit.setSelection(mVarSummaEdit.getText().length());
                }

                String value = LSFormatterHelper.formatGroupedValueBySpaces(betPerVariant);
                // Drops a ",00" suffix from the grouped text, so whole amounts appear without
                // decimals in the mirror view.
                if (value.endsWith(",00")) {
                    value = value.replace(",00", "");
                }

                mVarSummaEditFakeView.setText(value);
            }
        }

        if (textField != mSystemSummaEdit) {
            if (!mBetFieldManuallyEditing) {
                mSystemSummaEdit.setText("" + betTotal);
                if (mSystemSummaEdit.getText().length() > 0) {
                    mSystemSummaEdit.setSelection(mSystemSummaEdit.getText().length());
                }

                String value = LSFormatterHelper.formatGroupedValueBySpaces(betTotal);
                if (value.endsWith(",00")) {
                    value = value.replace(",00", "");
                }
                mSystemSummaEditFakeView.setText(value);
            }
        }


        // The label shows the win after the cart's limit is applied, and a value above 1E06F (one
        // million) reveals the warning text.
        float possibleWin = mCart.getSystemPossibleWinForDimension(mSelectedDimention, betTotal);
        float value = LSCartManagerBase.getLimitWin(possibleWin, betTotal);

        mWarningView.setVisibility(1E06F < value ? View.VISIBLE : View.GONE);
        mSystemBtn.setText(Html.fromHtml(getString(R.string.bet_complete_fmt,
                LSFormatterHelper.formatGroupedValue(value))));

        // A derived "0" or "0.0" is cleared, so a zero amount shows as an empty field rather than
        // as a number.
        if (TextUtils.isEmpty(mVarSummaEdit.getText().toString())
                || mVarSummaEdit.getText().toString().equals("0")
                || mVarSummaEdit.getText().toString().equals("0.0")) {
            mVarSummaEdit.setText("");
        }

        if (TextUtils.isEmpty(mSystemSummaEdit.getText().toString())
                || mSystemSummaEdit.getText().toString().equals("0")
                || mSystemSummaEdit.getText().toString().equals("0.0")) {
            mSystemSummaEdit.setText("");
        }

        mSystemSummaEdit.setEnabled((mSelectedDimention != -1));
        mVarSummaEdit.setEnabled((mSelectedDimention != -1));

        // The button needs both a selected dimension and a non-empty total; the amount is
        // range-checked again in onClick.
        mSystemBtn.setEnabled(!(mSelectedDimention == -1
                || TextUtils.isEmpty(mSystemSummaEdit.getText().toString())));
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only posts to the handler, so the rebuild runs on the handler's looper.
            mHandler.sendEmptyMessage(MSG_UPDATE_OUTCOME);
        }
    };

    /**
     * Dismisses only a dialog that is showing and then drops the reference, so the next progress
     * dialog is always a new instance.
     */
    private void hideProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Hides the keyboard from whichever amount field has focus; the null checks cover calls before
     * the view was created.
     */
    private void hideKeyboard() {
        if (mSystemSummaEdit != null && mSystemSummaEdit.hasFocus()) {
            KeyboardUtils.hideKeyboard(mSystemSummaEdit, getActivity());
        } else if (mVarSummaEdit != null && mVarSummaEdit.hasFocus()) {
            KeyboardUtils.hideKeyboard(mVarSummaEdit, getActivity());
        }
    }
}
