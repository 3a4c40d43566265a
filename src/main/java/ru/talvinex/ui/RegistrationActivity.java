/*
 * Native registration form. onCreate wires the form views, gives a restored birth-date picker its
 * listener back, and asks LSAppHelper for countries and currencies; their callbacks fill
 * mCountries, mCurrencies and the currency spinner. register checks the fields in a fixed order
 * and stops at the first failure with a message. It then converts the birth date to the server
 * format, builds the account JSON and subscribes to AccountService.register while a progress
 * dialog shows. The spinner's positions match mCurrencies because both are built from one list in
 * one order, and register relies on that to pick the currency.
 */
package ru.talvinex.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.adapter.RegistrationCountryAdapter;
import ru.talvinex.api.callback.LSCountriesCallback;
import ru.talvinex.api.callback.LSCurrenciesCallback;
import ru.talvinex.api.model.client.info.InfoCountry;
import ru.talvinex.api.model.client.info.InfoCurrency;
import ru.talvinex.di.DI;
import ru.talvinex.fragment.DatePickerFragment;
import ru.talvinex.ui.base.BaseActivity;
import ru.talvinex.utils.LSDialog;
import ru.talvinex.utils.MenuTintUtils;
import ru.veldeno.ui.webview.WebViewActivity;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Native registration form. The supported countries and currencies are loaded from the server;
 * the filled form is sent through AccountService.register as the "userAccount" object, after
 * which the new client can sign in with the e-mail and password. The birth date is picked in
 * DatePickerFragment, whose latest day is 18 years back.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener,
        DatePickerFragment.DatePickerListener {

    /**
     * The picker dialog is shown under this tag, and onCreate finds it again by the same tag after
     * recreation.
     */
    private static final String TAG_BIRTH_DATE = "birthDatePicker";

    /**
     * The day-first format that the field shows and register parses back, e.g. 5 March 1990 is
     * "05.03.1990".
     */
    private final SimpleDateFormat mInputFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
    /**
     * The time is fixed at midnight as literal text, so "05.03.1990" becomes "1990-03-05T00:00:00"
     * whatever the time zone.
     */
    private final SimpleDateFormat mServerFormat = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US);

    /**
     * Filled by the server callbacks. Indexes in mCountries match the rows of the country dialog,
     * and indexes in mCurrencies match the spinner.
     */
    private final List<InfoCountry> mCountries = new ArrayList<>();
    private final List<InfoCurrency> mCurrencies = new ArrayList<>();
    /**
     * Null until the country list arrives or the user picks a country. register refuses to send
     * while it is null.
     */
    private InfoCountry mSelectedCountry;

    private EditText mLastNameView;
    private EditText mFirstNameView;
    private EditText mMiddleNameView;
    private EditText mBirthDateView;
    private EditText mEmailView;
    private EditText mPhoneView;
    private EditText mPasswordView;
    private EditText mPasswordConfirmView;
    private TextView mCountryView;
    private Spinner mCurrencyView;
    private CheckBox mAgreeView;
    private ProgressDialog mProgress;
    /**
     * Kept so that onDestroy can unsubscribe and no result reaches a destroyed activity.
     */
    private Subscription mRegSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        Toolbar toolbar = (Toolbar) findViewById(R.id.regToolbar);
        toolbar.setTitle(R.string.login_registration);
        int color = ContextCompat.getColor(this, R.color.color_primaryText);
        toolbar.setNavigationIcon(MenuTintUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.icon_back_light), color));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLastNameView = (EditText) findViewById(R.id.regLastName);
        mFirstNameView = (EditText) findViewById(R.id.regFirstName);
        mMiddleNameView = (EditText) findViewById(R.id.regMiddleName);
        mBirthDateView = (EditText) findViewById(R.id.regBirthDate);
        mEmailView = (EditText) findViewById(R.id.regEmail);
        mPhoneView = (EditText) findViewById(R.id.regPhone);
        mPasswordView = (EditText) findViewById(R.id.regPassword);
        mPasswordConfirmView = (EditText) findViewById(R.id.regPasswordConfirm);
        mCountryView = (TextView) findViewById(R.id.regCountry);
        mCurrencyView = (Spinner) findViewById(R.id.regCurrency);
        mAgreeView = (CheckBox) findViewById(R.id.regAgree);

        mCountryView.setOnClickListener(this);
        mBirthDateView.setOnClickListener(this);
        findViewById(R.id.regAgreeRules).setOnClickListener(this);
        findViewById(R.id.regButton).setOnClickListener(this);
        // A picker recreated with the activity has lost its listener.
        DatePickerFragment picker = (DatePickerFragment) getSupportFragmentManager().findFragmentByTag(TAG_BIRTH_DATE);
        if (picker != null) {
            picker.setListener(this);
        }

        // Both requests run on every onCreate, recreation included. Each result replaces its list
        // instead of appending to it.
        LSAppHelper.requestCountries(new LSCountriesCallback() {
            @Override
            public void onSuccess(List<InfoCountry> list) {
                mCountries.clear();
                mCountries.addAll(list);
                // The first supported country is preselected.
                if (mSelectedCountry == null && !mCountries.isEmpty()) {
                    selectCountry(mCountries.get(0));
                }
            }

            @Override
            public void onError(String error) {
                // Load errors use the same error dialog as the validation messages.
                showMessage(error);
            }
        });

        LSAppHelper.requestCurrencies(new LSCurrenciesCallback() {
            @Override
            public void onSuccess(List<InfoCurrency> list) {
                mCurrencies.clear();
                mCurrencies.addAll(list);
                // The names keep the order of mCurrencies, so spinner position n is
                // mCurrencies.get(n).
                List<String> names = new ArrayList<>();
                for (InfoCurrency currency : mCurrencies) {
                    names.add(currency.getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this,
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Until this runs the spinner has no adapter, so its selected position is -1 and
                // register refuses to send.
                mCurrencyView.setAdapter(adapter);
            }

            @Override
            public void onError(String error) {
                showMessage(error);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed on pause so it does not outlive the window. The request
        // goes on, and its callbacks call hideRegProgress again, which then does nothing.
        hideRegProgress();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing drops the callbacks of an unfinished request, so whether the account was
        // created is then not reported.
        if (mRegSubscription != null) {
            mRegSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.regCountry) {
            showCountries();
        } else if (v.getId() == R.id.regBirthDate) {
            // Each click makes a new picker and sets its listener directly; onCreate restores the
            // listener after recreation.
            DatePickerFragment picker = DatePickerFragment.newInstance();
            picker.setListener(this);
            picker.show(getSupportFragmentManager(), TAG_BIRTH_DATE);
        } else if (v.getId() == R.id.regAgreeRules) {
            startActivity(WebViewActivity.getRegistrationAgreementIntent(this));
        } else if (v.getId() == R.id.regButton) {
            register();
        }
    }

    @Override
    public void onDateChanged(int year, int month, int day) {
        // GregorianCalendar takes a zero-based month, so (1990, 2, 5) is formatted as
        // "05.03.1990".
        mBirthDateView.setText(mInputFormat.format(new GregorianCalendar(year, month, day).getTime()));
    }

    /**
     * Both the preselection in the countries callback and a pick from the dialog go through here.
     */
    private void selectCountry(InfoCountry country) {
        mSelectedCountry = country;
        mCountryView.setText(country.getName());
    }

    private void showCountries() {
        // Before the countries arrive, a click on the field does nothing.
        if (mCountries.isEmpty()) {
            return;
        }
        // The current selection is passed as its alpha-2 code so the adapter can mark that row.
        final RegistrationCountryAdapter adapter = new RegistrationCountryAdapter(this, mCountries,
                mSelectedCountry != null ? mSelectedCountry.getAlpha2Name() : null);
        // The dialog itself checks no row (-1). Picks are taken through the adapter's listener set
        // below.
        final AlertDialog dialog = new LSDialog.Builder(this)
                .title(R.string.reg_country_select)
                .choice(adapter, -1, null)
                .buttons(new int[]{R.string.cancel})
                .show();
        // The listener is set after show because it needs the dialog in order to dismiss it. which
        // is used as an index into mCountries, the list the adapter was given.
        adapter.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                selectCountry(mCountries.get(which));
                dialog.dismiss();
            }
        });
    }

    private static String text(EditText view) {
        // Trimming makes a field of only spaces count as empty. The password fields are read
        // untrimmed instead.
        return view.getText().toString().trim();
    }

    private void register() {
        final String email = text(mEmailView);
        final String password = mPasswordView.getText().toString();
        // The middle name is the only field not required. The order of the checks decides which
        // message shows first.
        if (TextUtils.isEmpty(text(mLastNameView)) || TextUtils.isEmpty(text(mFirstNameView))
                || TextUtils.isEmpty(text(mBirthDateView)) || TextUtils.isEmpty(email) || TextUtils.isEmpty(text(mPhoneView))
                || TextUtils.isEmpty(password) || mSelectedCountry == null || mCurrencyView.getSelectedItemPosition() < 0) {
            showMessage(getString(R.string.reg_fill_all));
            return;
        }
        // The comparison is exact and untrimmed, so a trailing space in only one of the two fields
        // counts as a mismatch.
        if (!password.equals(mPasswordConfirmView.getText().toString())) {
            showMessage(getString(R.string.reg_password_mismatch));
            return;
        }
        if (!mAgreeView.isChecked()) {
            showMessage(getString(R.string.reg_agree_required));
            return;
        }
        final Date birthDate;
        try {
            // Non-lenient parsing rejects a date such as "31.02.1990" instead of rolling it over
            // into March.
            mInputFormat.setLenient(false);
            birthDate = mInputFormat.parse(text(mBirthDateView));
        } catch (ParseException e) {
            showMessage(getString(R.string.reg_birth_date_incorrect));
            return;
        }

        // The keys are the fields of the server's account object. The country is sent by alpha-2
        // code, and the currency by name under Alpha3EngName.
        final JSONObject account = new JSONObject();
        try {
            account.put("LastName", text(mLastNameView));
            account.put("FirstName", text(mFirstNameView));
            account.put("MiddleName", text(mMiddleNameView));
            account.put("BirthDate", mServerFormat.format(birthDate));
            account.put("EMail", email);
            account.put("MobilePhone", text(mPhoneView));
            account.put("Password", password);
            account.put("Country", new JSONObject().put("Alpha2Name", mSelectedCountry.getAlpha2Name()));
            // Relies on the spinner position matching mCurrencies, and on the check above that the
            // position is not -1.
            account.put("Currency", new JSONObject().put("Alpha3EngName",
                    mCurrencies.get(mCurrencyView.getSelectedItemPosition()).getName()));
        } catch (JSONException e) {
            // On a JSON error nothing is sent and no message is shown.
            e.printStackTrace();
            return;
        }

        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getString(R.string.reg_progress));
        mProgress.setIndeterminate(true);
        // A touch outside does not close the progress dialog, but Back can still cancel it, which
        // hides it without stopping the request.
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mRegSubscription = DI.getComponentProvider().getAppComponent().getAccountService().register(account)
                .subscribe(new Action1<Unit>() {
                    @Override
                    public void call(Unit unit) {
                        hideRegProgress();
                        // The success dialog cannot be cancelled, so its button is the only way
                        // out, and it finishes this activity.
                        new LSDialog.Builder(RegistrationActivity.this)
                                .message(R.string.reg_success)
                                .cancelable(false)
                                .positiveHandler(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideRegProgress();
                        // A null exception message falls back to the unknown-error text in
                        // showMessage.
                        showMessage(throwable.getMessage());
                    }
                });
    }

    private void showMessage(String message) {
        // No dialog is shown while the activity is finishing, e.g. for a late server reply after
        // Back was pressed.
        if (!isFinishing()) {
            new LSDialog.Builder(this)
                    .title(R.string.error)
                    .message(message != null ? message : getString(R.string.err_unknown))
                    .show();
        }
    }

    private void hideRegProgress() {
        // Does nothing when no dialog was made or it is already closed, so onPause and both
        // callbacks can all call it.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
