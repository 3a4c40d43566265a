/*
 * Lets a logged-in user add money to their bookmaker account. getBanking loads the payment
 * methods, appends any saved templates after a null separator, and hands the combined list to
 * SelectBankingFragment. The chosen entry is stored through setSelectedBackingInfo, and onResume
 * then fills the amount and number form from it. The send button calls
 * LSAppHelper.requestAddFunds, and the reply either shows operator-specific SMS instructions for a
 * payment ID or opens a returned URL. On success the entry can be saved to the template
 * repository, and whenever the user is not logged in an auth-expired broadcast is sent instead of
 * a request.
 */
package ru.talvinex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.veldeno.ui.webview.WebViewFragment;
import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.callback.BaseCallback;
import ru.talvinex.api.callback.LSBankingInfoCallback;
import ru.talvinex.api.model.client.banking.BankingInfo;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.controller.repository.templates.TemplateRepositoryI;
import ru.talvinex.di.DI;
import ru.talvinex.tablet.dialog.TabletWebDialogFragment;
import ru.talvinex.ui.common.view.LSMaskedEditText;
import ru.talvinex.utils.LSDialog;

/**
 * Acts as the click listener for the type label and send button, and as the text watcher for both
 * input fields so the send button's enabled state is rechecked on every edit.
 */
public class AccountAddMoneyFragment extends Fragment implements View.OnClickListener, TextWatcher {

    public static final String TAG = AccountAddMoneyFragment.class.getSimpleName();

    private ProgressBar mProgress;
    private EditText mAmountEdit;
    private LSMaskedEditText mNumberEdit;
    private ImageView mBankingImage;
    private TextView mBankingType;
    private Button mSendBtn;
    private CheckBox mSaveTemplate;
    private ProgressDialog mProgressDialog;

    /**
     * Payment methods first, then a null separator and the saved templates if there are any. It
     * stays null until the first successful load, so a recreated view reuses it without fetching
     * again.
     */
    private ArrayList<BankingInfo> mBankingInfo;
    /**
     * The method or template being filled in. Null means nothing is chosen, which hides the form
     * and both menu items.
     */
    private BankingInfo mSelectedInfo;

    /**
     * The same template repository is used to read templates in getBanking, save them after a
     * successful request, and delete them from the menu.
     */
    private final TemplateRepositoryI<BankingInfo> mRepository;

    public AccountAddMoneyFragment() {
        mRepository = DI.getComponentProvider().getAccountComponent().getPutMoneyRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are only assigned when inflation returns a view; the later lifecycle methods
        // use them without null checks.
        View fragmentView = inflater.inflate(R.layout.layout_add_money, container, false);
        if (fragmentView != null) {
            mProgress = (ProgressBar) fragmentView.findViewById(R.id.addMoneyProgress);
            mAmountEdit = (EditText) fragmentView.findViewById(R.id.addMoneyAmountEdit);
            mNumberEdit = (LSMaskedEditText) fragmentView.findViewById(R.id.addMoneyNumberEdit);
            mBankingType = (TextView) fragmentView.findViewById(R.id.addMoneyTypeView);
            mBankingImage = (ImageView) fragmentView.findViewById(R.id.addMoneyBankingImage);
            mSendBtn = (Button) fragmentView.findViewById(R.id.addMoneyBtn);
            mSaveTemplate = (CheckBox) fragmentView.findViewById(R.id.addMoneySaveTemplate);
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host activity is an AppCompatActivity; any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.add_money));
            if (!LSApplication.getInstance().isTablet()) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            else {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

        mBankingType.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);

        // A fresh fragment fetches the methods; when the list already exists, as after the view is
        // recreated from the back stack, the form is just redrawn.
        if (mBankingInfo == null) {
            getBanking();
        }
        else {
            updateInterface();
        }

        // Listeners are added after updateInterface, so the text it sets on first display does not
        // trigger onTextChanged; updateInterface sets the enabled state itself.
        mAmountEdit.addTextChangedListener(this);
        mNumberEdit.addTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If an entry is selected, the form is redrawn with it. If the list is loaded and
        // non-empty but nothing is selected, this screen is popped, since there is nothing to fill
        // in.
        if (mSelectedInfo != null) {
            updateInterface();
        }
        else if (mBankingInfo != null && !mBankingInfo.isEmpty()) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard and any request progress dialog so neither stays on screen after the
        // fragment leaves the foreground.
        hideKeyboard();
        hideProgress();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_money, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean visibility = (mSelectedInfo != null);

        MenuItem infoItem = menu.findItem(R.id.menu_add_money_info);
        if (infoItem != null) {
            infoItem.setVisible(visibility);
        }
        MenuItem deleteItem = menu.findItem(R.id.menu_add_money_delete);
        if (deleteItem != null) {
            // The && stops getAmount from being called when mSelectedInfo is null. An entry has a
            // non-empty amount once it was saved as a template, so delete shows only for those.
            deleteItem.setVisible((visibility && !TextUtils.isEmpty(mSelectedInfo.getAmount())));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_money_info:
                // Phones push a WebViewFragment onto the back stack; tablets show the same header
                // and URL in a dialog.
                String header = mSelectedInfo.getLocalizedName();
                String url = mSelectedInfo.getInfoUrl();

                if (!LSApplication.getInstance().isTablet()) {
                    Fragment fragment = WebViewFragment.newInstance(url, null, header, true, null, false);
                    getFragmentManager()
                            .beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .replace((!LSApplication.getInstance().isTablet() ?
                                    R.id.mainContainer : R.id.main_content_container), fragment, null)
                            .addToBackStack(null)
                            .commit();
                }
                else {
                    TabletWebDialogFragment.showInstance(getFragmentManager(), header, url);
                }

                return true;
            case R.id.menu_add_money_delete:
                // Removes the entry from storage and from the list. If the list now ends with the
                // null separator, the separator goes too: [A, B, null, T1] minus T1 is [A, B,
                // null], then [A, B].
                mRepository.remove(mSelectedInfo);
                mBankingInfo.remove(mSelectedInfo);
                if (mBankingInfo.get(mBankingInfo.size() - 1) == null) {
                    mBankingInfo.remove(mBankingInfo.size() - 1);
                }
                // The selection is cleared before the chooser opens, so the deleted template
                // cannot stay in the form.
                mSelectedInfo = null;
                showCashTypeChoice();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.addMoneyTypeView) {
            showCashTypeChoice();
        }
        else if (R.id.addMoneyBtn == v.getId()) {
            hideKeyboard();
            showProgress();

            // The same login check as in getBanking; a logged-out user or one without a bookmaker
            // account gets the auth-expired broadcast instead of a request.
            if (LSUser.getInstance().isLogged() && LSUser.getInstance().getBookmakerAccount() != null) {
                // Card methods send no number. Other methods send the number with its mask
                // characters removed by getNumber.
                LSAppHelper.requestAddFunds(!mSelectedInfo.isBankingCard() ? getNumber() : null,
                        mSelectedInfo.getName(), mAmountEdit.getText().toString(), new BaseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        hideProgress();

                        // The response can arrive after the fragment is detached; getString and
                        // getActivity need an attached fragment, so the dialog is skipped then.
                        // The progress dialog is still dismissed.
                        if (AccountAddMoneyFragment.this.isAdded()) {
                            String message = AccountAddMoneyFragment.this.getString(R.string.err_unknown);
                            // The message comes first from the server's StatusDescription header,
                            // URL-decoded as UTF-8. If there is none, a no-connection message is
                            // used for NoConnectionError, and the generic error message otherwise.
                            if (error != null && error.networkResponse != null && error.networkResponse.headers
                                    .containsKey("StatusDescription")) {
                                try {
                                    message = URLDecoder.decode(error.networkResponse.headers.get("StatusDescription"), "UTF-8");
                                }
                                catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            else if (error instanceof NoConnectionError) {
                                message = AccountAddMoneyFragment.this.getString(R.string.err_no_internet);
                            }

                            new LSDialog
                                    .Builder(AccountAddMoneyFragment.this.getActivity())
                                    .title(R.string.error)
                                    .message(message)
                                    .center(true)
                                    .show();
                        }
                    }

                    @Override
                    public void onComplete(JSONObject object) {
                        hideProgress();

                        if (AccountAddMoneyFragment.this.isAdded()) {
                            // The reply's Type field picks the flow: "PaymentID" shows SMS
                            // instructions and "NavigateURL" opens a link. Any other value shows
                            // nothing.
                            String type = object.optString("Type");
                            if ("PaymentID".equals(type)) {
                                // Saving as a template stores both the amount and the phone
                                // number, so the template pre-fills both fields next time.
                                if (mSaveTemplate.isChecked()) {
                                    mSelectedInfo.setAmount(mAmountEdit.getText().toString());
                                    mSelectedInfo.setPhoneNumber(mNumberEdit.getText().toString());
                                    mRepository.addOrUpdate(mSelectedInfo);
                                }

                                String paymentId = object.optString("PaymentID");
                                String message;
                                // Beeline, MegaFon, MTS and QIWI each get their own instruction
                                // text with the payment ID inserted. Any other banking type gets a
                                // generic text without the ID.
                                if (BankingInfo.Banking.BEELINE == mSelectedInfo.getBanking()) {
                                    message = AccountAddMoneyFragment.this.getString(R.string.add_money_sms_beeline_instruction,
                                            paymentId);
                                }
                                else if (BankingInfo.Banking.MEGAFON == mSelectedInfo.getBanking()) {
                                    message = AccountAddMoneyFragment.this.getString(R.string.add_money_sms_megafon_instruction,
                                            paymentId);
                                }
                                else if (BankingInfo.Banking.MTS == mSelectedInfo.getBanking()) {
                                    message = AccountAddMoneyFragment.this.getString(R.string.add_money_sms_mts_instruction,
                                            paymentId);
                                }
                                else if (BankingInfo.Banking.QIWI == mSelectedInfo.getBanking()) {
                                    message = AccountAddMoneyFragment.this.getString(R.string.add_money_sms_qiwi_instruction,
                                            paymentId);
                                }
                                else {
                                    message = AccountAddMoneyFragment.this.getString(R.string.add_money_sms_instruction);
                                }

                                new LSDialog
                                        .Builder(AccountAddMoneyFragment.this.getActivity())
                                        .message(message)
                                        .positiveHandler(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                                // Pops back only if the fragment is still on screen
                                                // when the user confirms, so a dialog confirmed
                                                // after leaving does not pop some other screen.
                                                if (AccountAddMoneyFragment.this.isVisible()) {
                                                    AccountAddMoneyFragment.this.getActivity()
                                                            .getSupportFragmentManager()
                                                            .popBackStack();
                                                }
                                            }
                                        })
                                        .center(true)
                                        .show();
                            }
                            else if ("NavigateURL".equals(type)) {
                                // Only the amount is saved in this flow; any phone number already
                                // on the entry is left as it is.
                                if (mSaveTemplate.isChecked()) {
                                    mSelectedInfo.setAmount(mAmountEdit.getText().toString());
                                    mRepository.addOrUpdate(mSelectedInfo);
                                }

                                // The URL is given to whatever activity handles ACTION_VIEW for
                                // it, usually a browser.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(object.optString("NavigateURL")));
                                AccountAddMoneyFragment.this.startActivity(intent);
                            }
                        }
                    }
                });
            }
            else {
                // Other parts of the app can receive this broadcast to handle the expired session;
                // no request is sent.
                getActivity().sendBroadcast(new Intent("ru.talvinex.mainactivity.auth.expired"));
            }
        }
    }

    /**
     * Replaces the main container with the chooser, passing the full list and the current
     * selection, and adds the step to the back stack. commitAllowingStateLoss lets this run from a
     * network callback even after the activity has saved its state.
     */
    private void showCashTypeChoice() {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace((!LSApplication.getInstance().isTablet() ?
                        R.id.mainContainer : R.id.main_content_container),
                        SelectBankingFragment.newInstance(mBankingInfo, mSelectedInfo), null)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
        // The send button is enabled only when an entry is selected, the amount is non-empty, and
        // either the entry is a card or the number is non-empty. For example, a non-card method
        // with amount "500" and an empty number stays disabled.
        mSendBtn.setEnabled(mSelectedInfo != null &&
                !TextUtils.isEmpty(mAmountEdit.getText().toString()) &&
                (mSelectedInfo.isBankingCard() || !TextUtils.isEmpty(mNumberEdit.getText().toString())));
    }

    @Override
    public void afterTextChanged(Editable s) { }

    private void hideKeyboard() {
        // Only the field that has focus is checked; if neither has focus, the keyboard is left
        // alone.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (mAmountEdit.hasFocus()) {
                imm.hideSoftInputFromWindow(mAmountEdit.getWindowToken(), 0);
            }
            else if (mNumberEdit.hasFocus()) {
                imm.hideSoftInputFromWindow(mNumberEdit.getWindowToken(), 0);
            }
        }
    }

    private void getBanking() {
        // The spinner stays visible until a reply arrives. On error it is simply hidden, with no
        // message and no retry offered.
        mProgress.setVisibility(View.VISIBLE);

        if (LSUser.getInstance().isLogged() && LSUser.getInstance().getBookmakerAccount() != null) {
            LSAppHelper.requestAddFundsMethods(new LSBankingInfoCallback() {
                @Override
                public void onError(String error) {
                    if (AccountAddMoneyFragment.this.isAdded()) {
                        mProgress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onComplete(List<BankingInfo> bankingInfo) {
                    if (AccountAddMoneyFragment.this.isAdded()) {
                        if (bankingInfo != null && !bankingInfo.isEmpty()) {
                            // Copies the reply into a new ArrayList so later changes, such as
                            // adding templates or deleting entries, do not touch the caller's
                            // list.
                            AccountAddMoneyFragment.this.mBankingInfo = new ArrayList<>(bankingInfo);

                            // A null entry separates the banking methods from the saved templates
                            List<BankingInfo> templates = mRepository.getTemplates();
                            if (!templates.isEmpty()) {
                                AccountAddMoneyFragment.this.mBankingInfo.add(null);
                                AccountAddMoneyFragment.this.mBankingInfo.addAll(templates);
                            }

                            // The chooser opens at once after loading; with no selection yet, the
                            // form stays hidden behind it.
                            AccountAddMoneyFragment.this.updateInterface();
                            AccountAddMoneyFragment.this.showCashTypeChoice();
                        }
                        else {
                            // An empty or null reply offers Retry, which calls getBanking again,
                            // or Cancel, which closes this screen.
                            new LSDialog
                                    .Builder(AccountAddMoneyFragment.this.getActivity())
                                    .message(R.string.add_money_no_cash_types)
                                    .buttons(new int[] { R.string.retry, R.string.cancel })
                                    .positiveHandler(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(@NonNull DialogInterface dialog, int which) {
                                            AccountAddMoneyFragment.this.getBanking();
                                        }
                                    })
                                    .negativeHandler(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            AccountAddMoneyFragment.this.getActivity()
                                                    .getSupportFragmentManager()
                                                    .popBackStack();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });
        }
        else {
            getActivity().sendBroadcast(new Intent("ru.talvinex.mainactivity.auth.expired"));
        }
    }

    private void updateInterface() {
        // Uses findViewById on the activity, so the fragment's views must already be attached to
        // it.
        Activity activity = AccountAddMoneyFragment.this.getActivity();
        mProgress.setVisibility(View.GONE);
        activity.findViewById(R.id.addMoneyContainer).setVisibility(mSelectedInfo != null ? View.VISIBLE : View.GONE);
        // Makes onPrepareOptionsMenu run again so the info and delete items match the new
        // selection.
        activity.invalidateOptionsMenu();

        if (mSelectedInfo != null) {
            mBankingType.setText(mSelectedInfo.getLocalizedName());
            mBankingImage.setVisibility(View.VISIBLE);
            mBankingImage.setBackgroundResource(mSelectedInfo.getImageResource());

            // Templates pre-fill their saved amount and number; a plain method passes its own
            // values, which may be empty.
            mAmountEdit.setText(mSelectedInfo.getAmount());
            mNumberEdit.setText(mSelectedInfo.getPhoneNumber());
            // The button label and checkbox label depend on the same test: a stored amount means
            // the entry came from a template.
            mSendBtn.setText(!TextUtils.isEmpty(mSelectedInfo.getAmount()) ?
                    R.string.retry : R.string.add_money_complete);
            mSendBtn.setEnabled(mSelectedInfo != null &&
                    !TextUtils.isEmpty(mAmountEdit.getText().toString()) &&
                    (mSelectedInfo.isBankingCard() || !TextUtils.isEmpty(mNumberEdit.getText().toString())));

            mSaveTemplate.setText(!TextUtils.isEmpty(mSelectedInfo.getAmount()) ?
                    R.string.add_money_change_template : R.string.add_money_save_template);

            // Card methods hide the number field and its divider, matching the number being
            // skipped in the request and in the enable rule.
            activity.findViewById(R.id.addMoneyNumberContainer).
                    setVisibility(!mSelectedInfo.isBankingCard() ? View.VISIBLE : View.GONE);
            activity.findViewById(R.id.addMoneyNumberDivider).
                    setVisibility(mSelectedInfo.isBankingCard() ? View.GONE : View.VISIBLE);
        }
    }

    private void showProgress() {
        // A new blocking dialog is made for each request; it cannot be cancelled by back or by an
        // outside touch, so it stays up until hideProgress runs in a callback or in onPause.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void hideProgress() {
        // Does nothing when no dialog is showing, so the callbacks and onPause can all call it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Strips the mask's brackets, underscores and hyphens but keeps digits and other characters.
     * For example, "(916)123-45-67" becomes "9161234567" and "(91_)___-__-__" becomes "91".
     */
    private String getNumber() {
        return mNumberEdit.getText().
                toString().
                replace("(", "").
                replace(")", "").
                replace("_", "").
                replace("-", "");
    }

    /**
     * Only stores the entry and does not redraw; the form is refreshed by onResume when this
     * fragment comes back.
     */
    public void setSelectedBackingInfo(BankingInfo selectedInfo) {
        mSelectedInfo = selectedInfo;
    }

}
