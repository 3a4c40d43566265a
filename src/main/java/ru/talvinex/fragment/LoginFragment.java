/*
 * Login screen that runs either inside an activity or as a dialog, chosen by the ARG_IS_DIALOG
 * argument. It pre-fills the fields from saved state or the stored account, enables the login
 * button only while both fields are non-empty, and can start a login by itself when the activity's
 * intent asks for it. onLoginClick shows a cancelable progress dialog and calls the auth
 * interactor. The outcome arrives through the interactor's login stream, which the fragment
 * subscribes to in onResume and drops in onPause. On success it stores the credentials and then
 * either posts a dialog-hide event or finishes the activity with RESULT_OK. A separate
 * forgotten-password dialog sends an email address to the account service.
 */
package ru.talvinex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jakewharton.rxbinding.widget.RxTextView;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import ru.veldeno.model.business.auth.AuthInteractor;
import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.api.callback.LSRequestCallback;
import ru.talvinex.controller.manager.account.AccountData;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.di.DI;
import ru.talvinex.event.TabletDialogHideEvent;
import ru.talvinex.event.UpdateAccountEvent;
import ru.talvinex.network.account.AccountService;
import ru.talvinex.ui.RegistrationActivity;
import ru.talvinex.utils.LSDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * One TextWatcher instance serves both the login and the password field.
 */
public class LoginFragment extends Fragment implements TextWatcher, LSRequestCallback {
    /**
     * Read from the hosting activity's intent extras, not from the fragment arguments.
     */
    public static final String ARG_AUTO_LOGIN = "arg_auto_login";
    public static final String ARG_IS_DIALOG = "arg_is_dialog";

    /**
     * Keys used by onSaveInstanceState and read back in onActivityCreated.
     */
    private static final String VAL_LOGIN = "val_login";
    private static final String VAL_PASSWORD = "val_password";
    private static final String VAL_SAVE_PWD = "val_save_pwd";

    /**
     * Taken from the DI component when the fragment object is constructed, so the app component
     * must already be available by then.
     */
    private final AccountService mService = DI.getComponentProvider().getAppComponent().getAccountService();
    private final AccountManager mAccountManager = DI.getComponentProvider().getAppComponent().getAccountManager();
    private final AuthInteractor mAuthInteractor = DI.getComponentProvider().getAppComponent().getAuthInteractor();

    /**
     * Decides what success does: post TabletDialogHideEvent in dialog mode, or set RESULT_OK and
     * finish the activity otherwise.
     */
    private boolean mIsDialog;

    /**
     * The login subscription exists only between onResume and onPause; the restore subscription
     * lives until onDestroy.
     */
    private Subscription mLoginSubscription;
    private Subscription mRestoreSubscription;
    /**
     * Shared by the login and password-restore flows; each flow creates a new dialog and
     * overwrites this reference, and hideProgress dismisses whichever dialog is current.
     */
    private ProgressDialog mProgress;

    private Button mLoginBtn;
    private EditText mLoginView;
    private EditText mPasswordView;
    private CheckBox mSavePasswordBtn;

    /**
     * Set when the user cancels a progress dialog and cleared at the start of each login; a
     * successful result that arrives while it is set is not stored.
     */
    private boolean mIsCancelled;
    /**
     * Set in onPause and cleared in onResume.
     */
    private boolean mIsPaused;

    public static LoginFragment newInstance(final boolean isDialog) {
        final Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DIALOG, isDialog);

        final LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the fragment stays in activity mode.
        if (args != null) {
            mIsDialog = args.getBoolean(ARG_IS_DIALOG, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_login, container, false);
        if (null != view) {
            mLoginBtn = (Button) view.findViewById(R.id.loginBtn);
            mLoginView = (EditText) view.findViewById(R.id.loginTextEdit);
            mPasswordView = (EditText) view.findViewById(R.id.passwordTextEdit);
            mSavePasswordBtn = (CheckBox) view.findViewById(R.id.savePasswordBtn);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.passwordShowBtn);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Switches between visible and masked password input.
                    mPasswordView.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Puts the cursor back at the end of the password after the input type
                    // changes.
                    mPasswordView.setSelection(mPasswordView.getText().length());
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();

        View rootView = getView();
        if (rootView != null) {
            final TextView forgotPasswordView = (TextView) rootView.findViewById(R.id.loginForgotPassword);
            forgotPasswordView.setText(Html.fromHtml(getString(R.string.login_forgot_password)));
            forgotPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View view) {
                    // The restore dialog asks for an email address; its OK button stays disabled
                    // until the field has text.
                    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_restore_password, null);
                    final EditText editText = (EditText) dialogView.findViewById(R.id.restore_email);

                    final Context context = getActivity();
                    AlertDialog alertDialog = new LSDialog.Builder(context)
                            .title(R.string.change_password_alert_title)
                            .view(dialogView)
                            .buttons(new int[]{android.R.string.ok, R.string.cancel})
                            .positiveHandler(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(@NonNull DialogInterface dialog, int which) {
                                    mProgress = new ProgressDialog(context);
                                    mProgress.setMessage(getString(R.string.change_password_alert_title));
                                    mProgress.setIndeterminate(true);
                                    mProgress.setCanceledOnTouchOutside(false);
                                    mProgress.setCancelable(true);
                                    mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                            // Cancelling only closes the progress dialog; the
                                            // restore request keeps running until onDestroy
                                            // unsubscribes it.
                                            mIsCancelled = true;
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    mProgress.show();
                                    mRestoreSubscription = mService.changePassword(editText.getText().toString())
                                            .subscribe(new Action1<Unit>() {
                                                @Override
                                                public void call(Unit unit) {
                                                    hideProgress();
                                                    new LSDialog.Builder(getActivity()).message(R.string.change_password_success).show();
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    hideProgress();
                                                    // The error's own message is shown only when it
                                                    // equals the no-internet string; any other failure
                                                    // shows the generic change-password failure text.
                                                    new LSDialog.Builder(getActivity()).message(getString(R.string.err_no_internet).equals(throwable.getMessage()) ? throwable.getMessage() : getString(R.string.change_password_fail)).show();
                                                }
                                            });
                                }
                            }).show();

                    dialogView.setFocusable(true);
                    dialogView.setFocusableInTouchMode(true);

                    editText.clearFocus();
                    // The dialog's buttons can be fetched only after show(), which is why this
                    // comes after the builder call.
                    final Button btnOk = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btnOk.setEnabled(false);
                    // RxTextView emits the current text when subscribed and then every change, so
                    // the OK button always follows whether the field is empty.
                    RxTextView.textChanges(editText).subscribe(new Action1<CharSequence>() {
                        @Override
                        public void call(CharSequence charSequence) {
                            btnOk.setEnabled(!TextUtils.isEmpty(charSequence));
                        }
                    });
                }
            });
            rootView.findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    onLoginClick(v);
                }
            });

            TextView tv = (TextView) rootView.findViewById(R.id.tvRegistration);
            // The registration label is underlined through HTML so it looks like a link.
            tv.setText(Html.fromHtml("<u>" + getString(R.string.login_registration) + "</u>"));
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    startActivity(new Intent(activity, RegistrationActivity.class));
                }
            });
        }

        final AccountData accountData = mAccountManager.getAccount();

        mSavePasswordBtn.setChecked(!TextUtils.isEmpty(accountData.getPassword()));

        // Add text changed listener
        mLoginView.addTextChangedListener(this);
        mPasswordView.addTextChangedListener(this);

        // Text saved by onSaveInstanceState takes precedence over the stored account.
        if (null != savedInstanceState) {
            mLoginView.setText(savedInstanceState.getString(LoginFragment.VAL_LOGIN, null));
            mPasswordView.setText(savedInstanceState.getString(LoginFragment.VAL_PASSWORD, null));
            mSavePasswordBtn.setChecked(savedInstanceState.getBoolean(LoginFragment.VAL_SAVE_PWD, false));
        } else {
            mLoginView.setText(accountData.getLogin());
            // The stored password is filled in only when the account is flagged to save it.
            if (accountData.isSavePassword()) {
                mPasswordView.setText(accountData.getPassword());
            }
            mSavePasswordBtn.setChecked(accountData.isSavePassword());
        }

        Intent intent = activity.getIntent();
        // Auto-login needs three things: the intent extra set to true, permission from the account
        // manager, and a non-empty stored login and password.
        boolean auto = intent != null && intent.getBooleanExtra(ARG_AUTO_LOGIN, false) && mAccountManager.getCanAutoLogin();

        if (auto && !TextUtils.isEmpty(accountData.getLogin()) && !TextUtils.isEmpty(accountData.getPassword())) {
            // A null view marks this call as an auto-login for the analytics event in
            // onLoginClick; the request then sends whatever the fields hold.
            onLoginClick(null);
        }

        // The default result is cancelled; onSuccessLogin replaces it with RESULT_OK in activity
        // mode.
        activity.setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onResume() {
        super.onResume();

        LSAppHelper.setActivate(true);

        mIsPaused = false;

        // With success and no cancel, the current field values and save flag become the stored
        // account. Otherwise, if not paused, a user who is not logged in is stored with an empty
        // password and saving off, and one who is already logged in is treated as a success.
        mLoginSubscription = mAuthInteractor.getLoginSubscription().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                hideProgress();
                if (success && !mIsCancelled) {
                    final String login = mLoginView.getText().toString();
                    final String pwd = mPasswordView.getText().toString();
                    final boolean isSave = mSavePasswordBtn.isChecked();
                    mAccountManager.setAccount(new AccountData(login, pwd, isSave));
                    onSuccessLogin();
                } else {
                    if (!mIsPaused) {
                        if (!mAccountManager.isLogged()) {
                            mAccountManager.setAccount(new AccountData(mLoginView.getText().toString(), "", false));
                        } else {
                            onSuccessLogin();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before unsubscribing, so the result handler skips the failure branch once the
        // fragment is pausing.
        mIsPaused = true;
        LSAppHelper.setActivate(false);
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // Hides the keyboard using the window token of the focused field, or of the password
            // field when the login field has no focus.
            imm.hideSoftInputFromWindow(mLoginView.hasFocus() ? mLoginView.getWindowToken() : mPasswordView.getWindowToken(), 0);
        }

        // dismiss() does not fire the dialog's OnCancelListener, so a pause leaves mIsCancelled as it
        // is and a success that arrives after resume is still stored.
        hideProgress();

        if (mLoginSubscription != null) {
            // Results delivered while paused do not reach this subscriber; a fresh subscription is
            // made in onResume.
            mLoginSubscription.unsubscribe();
            mLoginSubscription = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRestoreSubscription != null) {
            mRestoreSubscription.unsubscribe();
            mRestoreSubscription = null;
        }
    }

    private void hideProgress() {
        // mProgress is null until a flow first creates a dialog, and the isShowing check skips
        // dialogs that are already closed.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Сохранение состояния экранных переменных
     *
     * @param outState Bundle
     */
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The three values are read back in onActivityCreated whenever savedInstanceState is
        // non-null.
        outState.putString(LoginFragment.VAL_LOGIN, mLoginView.getText().toString());
        outState.putString(LoginFragment.VAL_PASSWORD, mPasswordView.getText().toString());
        outState.putBoolean(LoginFragment.VAL_SAVE_PWD, mSavePasswordBtn.isChecked());
    }

    public void onLoginClick(View view) {
        // The boolean passed with the "LOGIN" event is true only for the auto-login call, which
        // passes a null view.
        FlurryAgent.logEvent("LOGIN", view == null);

        // Cleared before each attempt, so a cancel from an earlier login or restore does not block
        // this one.
        mIsCancelled = false;
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage(getString(R.string.account_auth));
        mProgress.setIndeterminate(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(true);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mIsCancelled = true;
                dialogInterface.dismiss();
            }
        });
        mProgress.show();

        // Nothing is returned here; the outcome comes through the login stream subscribed in
        // onResume.
        mAuthInteractor.login(mLoginView.getText().toString(), mPasswordView.getText().toString(), getActivity());
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        // Empty
    }

    @Override
    public void onTextChanged(@NonNull final CharSequence charSequence, final int i, final int i1, final int i2) {
        // Both fields are checked whichever one changed; for example, login "a" with an empty
        // password keeps the button disabled.
        mLoginBtn.setEnabled(!TextUtils.isEmpty(mLoginView.getText().toString()) && !TextUtils.isEmpty(mPasswordView.getText().toString()));
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Empty
    }

    // *****************************************
    // LSRequestCallback
    // *****************************************
    @Override
    public void onComplete() {
        // Both callbacks post the same two events, and only in dialog mode; in activity mode they
        // do nothing.
        if (mIsDialog) {
            EventBus.getDefault().post(new UpdateAccountEvent());
            EventBus.getDefault().post(new TabletDialogHideEvent());
        }
    }

    @Override
    public void onError(final String error) {
        if (mIsDialog) {
            EventBus.getDefault().post(new UpdateAccountEvent());
            EventBus.getDefault().post(new TabletDialogHideEvent());
        }
    }

    private void onSuccessLogin() {
        // In dialog mode only the hide event is posted; otherwise the activity's result is set to
        // RESULT_OK and the activity finishes.
        if (mIsDialog) {
            EventBus.getDefault().post(new TabletDialogHideEvent());
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
