/*
 * Footer for single bets in the basket: one stake typed by the user is placed on each enabled
 * outcome of the cart, and the footer shows the total staked, the possible win and the allowed
 * stake range. Each edit of the stake field recomputes these figures from mCart and writes the raw
 * text back to the cart as the last single-bet value, which the constructor restores on the next
 * inflation. The button checks login, stake format, the range from mCart.getMinMax() and the
 * balance, asks for confirmation and then sends all enabled outcomes in one batch. The batch
 * callback fills mFailedBet and mFailedBetMessage, and handleResult reports them, asks the basket
 * fragment to refresh through mFragmentHandler and hands the failed outcomes to the cart before
 * clearing them.
 */
package ru.talvinex.ui.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.callback.LSOrderBatchCallback;
import ru.talvinex.api.callback.LSSuccessRequestCallback;
import ru.talvinex.api.model.client.bet.BetAmount;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.user.LSAccount;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.fragment.BasketFragment;
import ru.talvinex.helper.LSDialogHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFormatterHelper;
import ru.talvinex.helper.LSPluralsHelper;
import ru.talvinex.tablet.dialog.TabletDismissListener;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.utils.KeyboardUtils;
import ru.talvinex.utils.LSDialog;
import ru.talvinex.utils.Pair;

/**
 * The view is both the TextWatcher of the stake field and the click listener of the post button;
 * both are registered in the constructor.
 */
public final class LSOdinarFooterView extends LSFooterView implements TextWatcher, View.OnClickListener {

    //region UI

    private final TextView mCommonView;
    private final TextView mPossibleView;
    private final Button mPostBetBtn;
    /**
     * Shows the stake as a grouped, formatted number; it is set to an empty string when the field
     * is empty or holds exactly "0".
     */
    private final TextView mFakeView;
    private final EditText mValueEdit;
    private final TextView mSummaDescView;
    private final InputMethodManager mImm;

    /**
     * Visible only while the computed possible win is above 1E06F; its text links are clickable
     * through the LinkMovementMethod set in the constructor.
     */
    private final TextView mWarningView;

    //endregion

    //region variables

    /**
     * Неудачные ставки ({@link #mFailedBet}) и сообщения об ошибках к ним ({@link #mFailedBetMessage})
     */
    private final List<Outcome> mFailedBet = new ArrayList<>();
    /**
     * In the per-outcome error path, message i belongs to mFailedBet entry i, and
     * handleResult(false) pairs them by that index. In the request-error path every outcome is
     * added but an identical message text is stored only once, so the two lists can differ in
     * length there.
     */
    private final List<String> mFailedBetMessage = new ArrayList<>();

    /**
     * Количество полученных ответов на ставки
     */
    private int mCurrentBet;

    /**
     * An exact "0" in the stake field is handled like an empty field; this text is also shown in
     * the total and win views when there is no usable stake.
     */
    private static final String ZERO = "0";

    /**
     * Переменная сохранения состояния клавиатуры
     */
    private boolean mKeyboardShown = false;

    //endregion

    public LSOdinarFooterView(final Context context, final LSEventType type) {
        // Passes a null AttributeSet down the chain to the four-argument constructor.
        this(context, null, type);
    }

    public LSOdinarFooterView(final Context context, final AttributeSet attrs, final LSEventType type) {
        this(context, attrs, 0, type);
    }

    /**
     * The base class is built first, so mCart is available before the stake field is restored
     * below.
     */
    public LSOdinarFooterView(final Context context, final AttributeSet attrs, final int defStyle, final LSEventType type) {
        super(context, attrs, defStyle, type);

        // The layout must be inflated into this view before any findViewById call, or every lookup
        // below would return null.
        inflate(context, R.layout.footer_odinar, this);

        mCommonView = (TextView) findViewById(R.id.commonSummaView);
        mPossibleView = (TextView) findViewById(R.id.possibleSummaView);
        mPostBetBtn = (Button) findViewById(R.id.odinarBtn);
        mFakeView = (TextView) findViewById(R.id.summaEditFakeView);
        mValueEdit = (EditText) findViewById(R.id.summaEdit);
        mSummaDescView = (TextView) findViewById(R.id.summaDescView);

        mWarningView = (TextView) findViewById(R.id.warningMillionView);
        mWarningView.setMovementMethod(LinkMovementMethod.getInstance());

        // The watcher is registered before the saved stake is put back, so that setText fires
        // onTextChanged and the totals, warning and button state match the restored value instead
        // of the layout defaults.
        mValueEdit.addTextChangedListener(this);
        mValueEdit.setText(mCart.getLastOdinarValue());
        mPostBetBtn.setOnClickListener(this);

        mImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Requests the stake range asynchronously; the description text changes only when the
        // request completes.
        updateMinMaxText();
    }

    //region properties

    private TabletDismissListener mListener;

    /**
     * Keeps the listener in mListener; nothing else in this view's shown click or batch path reads
     * it.
     */
    public void setOnDismissListener(final TabletDismissListener listener) {
        mListener = listener;
    }

    //endregion


    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the footer's page stops being visible, the soft keyboard is hidden so it does not
        // stay over another page.
        if (!isVisibleToUser) {
            KeyboardUtils.hideKeyboard(mValueEdit, (Activity) getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The context is checked before the cast because a view's context is not always an
        // Activity.
        if (getContext() instanceof Activity) {
            KeyboardUtils.hideKeyboard(mValueEdit, (Activity) getContext());
        }
    }

    /**
     * Включить/выключить контролы суммы и кнопку отправить ставку
     *
     * @param needEnabled true, если контролы нужно включить, false, если выключить
     */
    @Override
    public void setControlEnabled(final boolean needEnabled) {
        // Both the stake field and the post button follow the same flag.
        mValueEdit.setEnabled(needEnabled);
        mPostBetBtn.setEnabled(needEnabled);
    }

    @Override
    public void notifyUpdateFooter() {
        // Recomputes the same figures as onTextChanged for cases where the cart changes but the
        // stake text does not; with an empty field the figures are left untouched and only the
        // range text is refreshed.
        String s = mValueEdit.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            float sumVal = Float.valueOf(s);
            mCommonView.setText(LSFormatterHelper.formatGroupedValue(mCart.getOrdinaryTotalBetForMoney(sumVal)));
            float winVal = mCart.getOrdinaryTotalWinForMoney(sumVal);
            mPossibleView.setText(LSFormatterHelper.formatGroupedValue(winVal));
            mFakeView.setText(LSFormatterHelper.formatGroupedValue(sumVal));
            // For example, a possible win of 1,500,000 shows the warning, while 999,999 hides it.
            mWarningView.setVisibility(winVal > 1E06F ? VISIBLE : GONE);
            mPostBetBtn.setEnabled(true);
        }
        updateMinMaxText();
    }

    @Override
    public void saveKeyboardState(final boolean val) {
        // The keyboard counts as shown only when the caller passes true and the input method is
        // currently active for the stake field.
        mKeyboardShown = val && mImm != null && mImm.isActive(mValueEdit);
    }

    @Override
    public void restoreKeyboardState() {
        if (mImm != null && mKeyboardShown) {
            // The keyboard is forced open and then focus is moved to the stake field, so typing
            // goes straight into it.
            mImm.showSoftInputFromInputMethod(mValueEdit.getWindowToken(), InputMethodManager.SHOW_FORCED);
            mValueEdit.requestFocus();
        }
    }

    @Override
    public void setEditMode(final boolean isEditMode) {
        mValueEdit.setEnabled(!isEditMode);
        // On leaving edit mode the button comes back only if the stake field has text; an empty
        // field keeps it disabled.
        mPostBetBtn.setEnabled(!isEditMode && !TextUtils.isEmpty(mValueEdit.getText().toString()));
    }

    //region TextWatcher

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // An empty field or exactly "0" means no stake. For "250", sumVal is 250f, the fake view
        // shows 250 in grouped form, the totals come from the cart for that stake and the button
        // is enabled.
        if (!TextUtils.isEmpty(s) && !ZERO.contentEquals(s)) {
            float sumVal = Float.valueOf(s.toString());
            mCommonView.setText(LSFormatterHelper.formatGroupedValue(mCart.getOrdinaryTotalBetForMoney(sumVal)));
            float winVal = mCart.getOrdinaryTotalWinForMoney(sumVal);
            mPossibleView.setText(LSFormatterHelper.formatGroupedValue(winVal));
            mFakeView.setText(LSFormatterHelper.formatGroupedValue(sumVal));
            mWarningView.setVisibility(winVal > 1E06F ? VISIBLE : GONE);
            mPostBetBtn.setEnabled(true);
        } else {
            // Resets every figure and disables the button, so an empty or zero stake can never be
            // posted from here.
            mCommonView.setText(ZERO);
            mPossibleView.setText(ZERO);
            mFakeView.setText("");
            mWarningView.setVisibility(GONE);
            mPostBetBtn.setEnabled(false);
        }
        //IMPL сохраняем сумму ставки
        mCart.setLastOdinarValue(s.toString());
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    //endregion

    //IMPL показываем сообщение о диапазоне суммы ставки
    private void updateMinMaxText() {
        // The range is fetched only for a logged-in user; otherwise the description keeps whatever
        // text it already has.
        if (LSUser.getInstance().isLogged()) {
            mCart.requestMinMax(new LSSuccessRequestCallback() {
                @Override
                public void onComplete() {
                    // Read inside the callback because the range is available only after the
                    // request completes; the text combines the minimum of the first element with
                    // the maximum of the second.
                    Pair<BetAmount, BetAmount> pair = mCart.getMinMax();
                    if (pair != null) {
                        mSummaDescView.setText(getResources().getString(R.string.basket_odinar_summa_desc,
                                pair.getFirst().getMinAmountString(), pair.getSecond().getMaxAmountString()));
                    }
                }
            });
        }
    }

    @Override
    public void onClick(final View v) {
        if (mImm != null) {
            // The keyboard is hidden first on every click, whichever branch runs next.
            mImm.hideSoftInputFromWindow(mValueEdit.getWindowToken(), 0);
        }
        // An empty field only disables the button; nothing is sent and no dialog appears.
        if (TextUtils.isEmpty(mValueEdit.getText().toString())) {
            mPostBetBtn.setEnabled(false);
        } else if (LSUser.getInstance().isLogged() && LSUser.getInstance().getBookmakerAccount() != null) {
            // The user is logged in and has a bookmaker account at this point; its balance is used
            // below and in the no-money handler.
            final LSAccount account = LSUser.getInstance().getBookmakerAccount();

            // This list is captured once and reused by the confirmation text, the batch send and
            // both batch callbacks, so they all refer to the same outcomes.
            final List<Outcome> enabledOutcomes = mCart.getOnlyEnabledCart();

            final Context ctx = getContext();

            final int summa;
            try {
                // The stake is parsed as a whole number, so text such as "12.5", which
                // onTextChanged accepts, leads to the incorrect-sum alert here.
                summa = Integer.parseInt(mValueEdit.getText().toString());
            } catch (NumberFormatException nfe) {
                LSDialogHelper.showAlertCenterText(ctx, ctx.getString(R.string.bet_incorrect_summa));
                return;
            }

            //IMPL проверяем, что сумма ставки находится в диапазоне [min,max]
            Pair<BetAmount, BetAmount> minMax = mCart.getMinMax();
            // The range check is skipped while no range has been loaded. With min 10 and max 5000,
            // a stake of 5 or 6000 shows the range alert.
            if (minMax != null && (summa < minMax.getFirst().getMinAmount() || summa > minMax.getSecond().getMaxAmount())) {
                LSDialogHelper.showAlertCenterText(
                        ctx,
                        ctx.getString(
                                R.string.bet_amount_alert,
                                minMax.getFirst().getMinAmountString(),
                                minMax.getSecond().getMaxAmountString())
                );

            } else if (enabledOutcomes.size() * summa > account.getBalance()) {
                // The total cost is the number of outcomes times the stake: 3 outcomes at 500 cost
                // 1500, so a balance of 1200 shows the no-money dialog.
                LSDialogHelper.showNoMoney(ctx, LSApplication.getInstance().isTablet(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Puts the whole balance into the field with fractions cut off and the
                        // cursor at the end; the text change reruns onTextChanged, which
                        // recomputes the figures.
                        mValueEdit.setText(String.valueOf((long) account.getBalance()));
                        mValueEdit.setSelection(mValueEdit.getText().length());
                    }
                });
            } else {
                // The button stays disabled until the dialog's negative handler or one of the
                // batch callbacks turns it on again, which blocks a second submit.
                mPostBetBtn.setEnabled(false);

                // Inflated with no parent because the dialog supplies the container.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_odinar, null);
                ((TextView) view.findViewById(R.id.dlgOdinarText))
                        .setText(LSPluralsHelper.getQuantityString(R.array.bet_amount_quantity, enabledOutcomes.size()));
                ((TextView) view.findViewById(R.id.dlgOdinarText2)).setText(R.string.basket_odinar);

                // The dialog cannot be cancelled, so only its two buttons close it, and each one
                // leads to the button being enabled again.
                new LSDialog.Builder(getContext())
                        .cancelable(false)
                        .view(view)
                        .positiveHandler(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                showProgress(getContext().getString(R.string.bet_sending_all));

                                // Both failure lists and the reply counter are reset on each
                                // submit, so earlier results never mix into this report.
                                mFailedBet.clear();
                                mFailedBetMessage.clear();

                                mCurrentBet = 0;

                                try {
                                    // The raw field text is sent as the stake, not the parsed
                                    // summa.
                                    final String value = mValueEdit.getText().toString();

                                    // One batch event is logged, then one BET event of type odinar
                                    // for each outcome, so three outcomes give three BET events.
                                    FlurryAgent.logEvent("BET_ODINAR_ALL");

                                    for (int i = 0; i < enabledOutcomes.size(); i++) {
                                        FlurryAgent.logEvent("BET", new HashMap<String, String>() {
                                            {
                                                put("type", "odinar");
                                            }
                                        });
                                    }

                                    // The whole set goes out in one request; exactly one of the
                                    // two callbacks below then calls handleResult.
                                    mCart.sendBatchOdinar(value, enabledOutcomes, new LSOrderBatchCallback() {
                                        @Override
                                        public void onError(final String errorText) {
                                            // The request as a whole failed, so every outcome is
                                            // counted as failed and the error text is stored once.
                                            mPostBetBtn.setEnabled(true);

                                            mFailedBet.addAll(enabledOutcomes);
                                            if (!mFailedBetMessage.contains(errorText)) {
                                                mFailedBetMessage.add(errorText);
                                            }
                                            LSOdinarFooterView.this.handleResult(true);
                                        }

                                        @Override
                                        public void onComplete(final List<Pair<Long, String>> errorList) {
                                            // Each pair in errorList is an outcome id with its
                                            // error text. Ids that match no enabled outcome are
                                            // ignored, and the break stops at the first match so
                                            // one pair adds one entry to each list.
                                            mPostBetBtn.setEnabled(true);

                                            if (!errorList.isEmpty()) {
                                                for (Pair<Long, String> pair : errorList) {
                                                    for (Outcome outcome : enabledOutcomes) {
                                                        if (outcome.getId() == pair.getFirst()) {
                                                            mFailedBet.add(outcome);
                                                            mFailedBetMessage.add(pair.getSecond());
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            LSOdinarFooterView.this.handleResult(false);
                                        }
                                    });
                                } catch (NumberFormatException nfe) {
                                    // Brings the button back and removes the progress indicator
                                    // that was shown before the send.
                                    mPostBetBtn.setEnabled(true);
                                    hideProgress();
                                    LSDialogHelper.showAlertCenterText(getContext(), getContext().getString(R.string.bet_incorrect_summa));
                                }
                            }
                        })
                        .negativeHandler(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // Cancelling only closes the dialog and re-enables the button;
                                // nothing is sent.
                                dialog.dismiss();
                                mPostBetBtn.setEnabled(true);
                            }
                        })
                        .show();
            }
        } else {
            //IMPL пользователь не авторизован
            if (mFragmentHandler != null) {
                // Reached when the user is not logged in or has no bookmaker account; the basket
                // fragment is asked to show the login flow.
                mFragmentHandler.sendEmptyMessage(BasketFragment.MSG_LOGIN);
            }
        }
    }

    /**
     * @param needAllFailed true, если не прошли все ставки (ошибка запроса),
     *                      false, если обрабатываются ошибки по отдельным ставкам с сервера
     */
    private void handleResult(final boolean needAllFailed) {
        // The progress indicator is always removed first, whatever the result.
        hideProgress();

        if (mFragmentHandler != null) {
            // Asks the basket fragment to reload the profile and the outcome list after any
            // result.
            mFragmentHandler.sendEmptyMessage(BasketFragment.MSG_UPDATE_PROFILE);
            mFragmentHandler.sendEmptyMessage(BasketFragment.MSG_UPDATE_OUTCOME);
        }

        if (!mFailedBet.isEmpty()) {
            if (needAllFailed) {
                // A failed request shows only the first stored message; its second button leaves
                // the basket and opens the bet history.
                LSDialogHelper.showAlertCenterText(getContext(), getContext().getString(R.string.bet_failed), mFailedBetMessage.get(0),
                        new String[]{getContext().getString(R.string.close), getContext().getString(R.string.view)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                ((AppCompatActivity) getContext()).getSupportFragmentManager()
                                        .popBackStack("tag_baskettabsfragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                // The back stack is popped before this check, so with another kind
                                // of Activity the basket closes without opening the history.
                                if (getContext() instanceof MainActivity) {
                                    ((MainActivity) getContext()).openBetHistory();
                                }
                            }
                        });
            } else {
                // Builds one HTML block per failed outcome. For a total group that is not a fora
                // group it gives "<b>A</b> - <b>B</b><br>Group - 2.5 (Block) -
                // Outcome<br><i>error</i>", and the blocks are separated by two line breaks.
                String message = "";
                for (int i = 0; i < mFailedBet.size(); i++) {
                    if (!TextUtils.isEmpty(message)) {
                        message = message + "<br><br>";
                    }
                    // The index i is also used to read mFailedBetMessage below, so the two lists
                    // must stay paired.
                    Outcome item = mFailedBet.get(i);
                    Event event = item.getParent(Event.class);
                    if (event != null) {
                        message = message + "<b>" + event.getTeam1() + "</b> - <b>" + event.getTeam2() + "</b>";
                        Group groupItem = item.getParent(Group.class);
                        if (groupItem != null) {
                            message = message + "<br>" + groupItem.getTitle();
                            if (groupItem.isTotal()) {
                                message = message + " - " + item.getAdValue();
                            }
                            message = message + " (" + item.getParent(Block.class).getTitle() + ")";
                            if (groupItem.isFora()) {
                                message = message + " " + item.getTitle() + " - " + item.getAdValue();
                            } else {
                                message = message + " - " + item.getTitle();
                            }
                        }
                    }
                    // The error line is added even when the outcome has no parent event, so the
                    // message is never lost.
                    message = message + "<br><i>" + mFailedBetMessage.get(i) + "</i>";
                }

                // Html.fromHtml(...).toString() turns the breaks into line breaks but drops the
                // bold and italic styling, so the alert shows plain text.
                LSDialogHelper.showAlertCenterText(getContext(), getContext().getString(R.string.bet_failed),
                        Html.fromHtml(message).toString());
            }
        } else {
            LSDialogHelper.showAlertCenterText(getContext(), getContext().getString(R.string.bet_success));
            // Clearing the field runs onTextChanged, which zeroes the figures, disables the button
            // and stores an empty last value in the cart.
            mValueEdit.setText("");
        }

        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).updateAccountInformation();
        }

        // The failed outcomes go to the cart so they can be kept for another attempt; mFailedBet
        // is cleared afterwards, while mFailedBetMessage is cleared only by the next submit.
        mCart.removeEnabledButLeaveThese(mFailedBet);
        mFailedBet.clear();

        if (!needAllFailed) {
            // The content-update broadcast is sent only after per-outcome results, not after a
            // failed request.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT"));
        }
    }

    @SuppressWarnings("unused")
    private void handleResult() {
        mCurrentBet++;

        //IMPL обрабатываем результат только в том случае, если пришли все ответы
        if (mCurrentBet == mCart.getOnlyEnabledCart().size()) {
            hideProgress();

            if (mFragmentHandler != null) {
                mFragmentHandler.sendEmptyMessage(BasketFragment.MSG_UPDATE_PROFILE);
                mFragmentHandler.sendEmptyMessage(BasketFragment.MSG_UPDATE_OUTCOME);
            }
            if (!mFailedBet.isEmpty()) {
                if (mFailedBetMessage.size() == 1 &&
                        mFailedBetMessage.get(0).equals(getContext().getString(R.string.err_no_internet_cart))) {
                    LSDialogHelper.showAlertCenterText(getContext(), getContext().getString(R.string.bet_failed), mFailedBetMessage.get(0),
                            new String[]{getContext().getString(R.string.close), getContext().getString(R.string.view)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    ((AppCompatActivity) getContext()).getSupportFragmentManager()
                                            .popBackStack("tag_baskettabsfragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    ((MainActivity) getContext()).openBetHistory();
                                }
                            });
                } else {
                    for (String s : mFailedBetMessage) {
                        LSDialogHelper.showAlertCenterText(getContext(), getContext().getString(R.string.bet_failed), s);
                    }
                }
            } else {
                LSDialogHelper.showAlertCenterText(getContext(), getContext().getString(R.string.bet_success));
                mValueEdit.setText("");
            }
            if (getContext() instanceof MainActivity) {
                ((MainActivity) getContext()).updateAccountInformation();
            }
            mCart.removeEnabledButLeaveThese(mFailedBet);
            mFailedBet.clear();
            if (mListener != null) {
                mListener.onDismiss();
            }
        }
    }
}
