/*
 * Shows the details of one bet order, identified by the barcode passed in its arguments.
 * onViewCreated shows a progress dialog and asks LSAppHelper for the order. When the arguments ask
 * for it, a second request fetches the settled order history to find whether that barcode is a
 * free bet. Both paths end in hideProgress followed by updateOrderInfo, which fills the date,
 * type, stake, status, winnings, bonus rows and the item list. The progress dialog is the
 * fragment's only shared mutable state: showProgress sets it, hideProgress and onPause dismiss it,
 * and cancelling it pops the fragment off the back stack.
 */
package ru.talvinex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.adapter.AccountOrderAdapter;
import ru.talvinex.api.callback.LSHistoryRequestCallback;
import ru.talvinex.api.callback.LSOrderRequestCallback;
import ru.talvinex.api.model.client.history.BetHistory;
import ru.talvinex.api.model.client.history.BetOrder;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.utils.LSTimeZoneUtils;

public class AccountMyBetFragment extends Fragment {

    /**
     * Bundle keys read back in onViewCreated; the free-bet key is only used when the history
     * lookup is skipped or fails.
     */
    private final static String ARG_BAR_CODE = "ls_arg_bar_code";
    private final static String ARG_IS_DIALOG = "ls_arg_is_dialog";
    private final static String ARG_NEED_REQUEST = "ls_arg_need_request";
    private final static String ARG_IS_FREE_BET = "ls_arg_is_free_bet";

    /**
     * One instance formats the order date here and is also handed to AccountOrderAdapter for the
     * item rows, so both use the same pattern.
     */
    private final SimpleDateFormat FORMAT = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());
    /**
     * Status colours are resolved once in onViewCreated, because a context is needed, and are
     * applied by updateOrderInfo.
     */
    private int mWaitingColor;
    private int mWinColor;
    private int mLoseColor;
    /**
     * The dialog that is showing now, or null after hideProgress has dismissed it.
     */
    private ProgressDialog mProgress;

    public static AccountMyBetFragment newFragment(final String barCode, final boolean aIsDialog, final boolean aNeedRequest, final boolean aFreeBet) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_BAR_CODE, barCode);
        bundle.putBoolean(ARG_IS_DIALOG, aIsDialog);
        bundle.putBoolean(ARG_NEED_REQUEST, aNeedRequest);
        bundle.putBoolean(ARG_IS_FREE_BET, aFreeBet);
        AccountMyBetFragment fragment = new AccountMyBetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_account_bet_info, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Grey marks an order still waiting, green a win and red a loss.
        mWaitingColor = ContextCompat.getColor(getActivity(), R.color.my_bet_title_grey);
        mWinColor = ContextCompat.getColor(getActivity(), R.color.my_bet_title_green);
        mLoseColor = ContextCompat.getColor(getActivity(), R.color.my_bet_title_red);
        final Bundle args = getArguments();
        if (args != null) {
            final String barcode = args.getString(ARG_BAR_CODE);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // The action bar changes only when the fragment is shown full screen rather than as a
            // dialog: phones get a title with the barcode and lose the drawer toggle, while
            // tablets get an up arrow.
            if (actionBar != null && !args.getBoolean(ARG_IS_DIALOG)) {
                    if (! LSApplication.getInstance().isTablet()) {
                        ((MainActivity) getActivity()).setDrawerToggleEnabled(false);
                        actionBar.setDisplayShowTitleEnabled(true);
                        actionBar.setTitle(getString(R.string.order_num, barcode));
                    } else {
                        ((MainActivity) getActivity()).setContentHomeAsUpEnabled(true);
                    }
            }
            // The dialog appears before the request starts, so the user sees it for the whole load
            // and can cancel out of the screen.
            showProgress(barcode);
            LSAppHelper.requestOrderInfo(barcode, new LSOrderRequestCallback() {
                @Override
                public void onError(final String error) {
                    // A callback can arrive after the fragment has left the screen; the isVisible
                    // guard skips all UI work then, and onPause has already dismissed the dialog.
                    if (isVisible()) {
                        hideProgress();
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComplete(final BetOrder order) {
                    if (isVisible()) {
                        // With ARG_NEED_REQUEST set, the free-bet flag comes from the history list
                        // instead of the argument, and the progress dialog stays up until that
                        // second request answers.
                        if (args.getBoolean(ARG_NEED_REQUEST, false)) {
                            LSAppHelper.requestOrdersHistory(AccountMyBetsFragment.CalculationState.AllCalculated.getId(),
                                    null, null, new LSHistoryRequestCallback() {
                                        @Override
                                        public void onComplete(final BetHistory history) {
                                            // If barcode "A1" matches an order in the history,
                                            // that order's isFreebet value is used; if nothing
                                            // matches or the list is null, the flag stays false.
                                            boolean isFreebet = false;
                                            if (history.getOrders() != null) {
                                                for (final BetOrder betOrder : history.getOrders()) {
                                                    // An empty or null barcode never matches, so the
                                                    // loop cannot pick up a free-bet flag for it.
                                                    if (!TextUtils.isEmpty(barcode) && barcode.equals(betOrder.getBarCode())) {
                                                        isFreebet = betOrder.isFreebet();
                                                        break;
                                                    }
                                                }
                                            }
                                            hideProgress();
                                            updateOrderInfo(order, isFreebet);
                                        }

                                        @Override
                                        public void onError(final String error) {
                                            // A failed history request still shows the order,
                                            // falling back to the flag from the arguments.
                                            hideProgress();
                                            updateOrderInfo(order, args.getBoolean(ARG_IS_FREE_BET, false));
                                        }
                                    });
                        } else {
                            hideProgress();
                            updateOrderInfo(order, args.getBoolean(ARG_IS_FREE_BET, false));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause so it does not stay on screen after the fragment stops
        // being visible.
        hideProgress();
    }

    @SuppressLint("SetTextI18n")
    private void updateOrderInfo(final BetOrder aOrder, final boolean aFreeBet) {
        final View rootView = getView();
        if (aOrder != null && rootView != null) {
            ((TextView) rootView.findViewById(R.id.betInfoDateView)).setText(LSTimeZoneUtils.format(FORMAT, aOrder.getCreatedDate()));
            ((TextView) rootView.findViewById(R.id.betInfoTypeView)).setText(aOrder.getBets()[0].getTitle());
            ((TextView) rootView.findViewById(R.id.betInfoBetView)).setText(! aFreeBet ? aOrder.getOrderAmount() : getString(R.string.free_bet_summa, aOrder.getOrderAmount()));

            TextView tvStatus = (TextView) rootView.findViewById(R.id.betInfoStatusView);
            if (tvStatus != null) {
                // Three outcomes: not calculated gives waiting in grey, calculated and won gives
                // win in green, and any other calculated order gives lose in red.
                if (! aOrder.isCalculated()) {
                    tvStatus.setText(R.string.order_waiting);
                    tvStatus.setTextColor(mWaitingColor);
                } else {
                    if (aOrder.isWinned()) {
                        tvStatus.setText(getString(R.string.order_win));
                        tvStatus.setTextColor(mWinColor);
                    } else {
                        tvStatus.setText(getString(R.string.order_lose));
                        tvStatus.setTextColor(mLoseColor);
                    }
                }
            }

            TextView tvWin = (TextView)rootView.findViewById(R.id.betInfoWinView);
            // The winnings line is visible only for a calculated, won order, although its text is
            // set in every case.
            tvWin.setVisibility(aOrder.isCalculated() && aOrder.isWinned() ? View.VISIBLE : View.GONE);
            tvWin.setText(String.format("%s - %s", getString(R.string.order_win), aOrder.getWinningAmount()));

            final ListView listView = (ListView) rootView.findViewById(R.id.betInfoListView);
            // The spacer header and footer are added before setAdapter, which older ListView
            // versions require.
            listView.addHeaderView(((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_footer_fake, null));
            listView.addFooterView(((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_footer_fake, null));
            listView.setAdapter(new AccountOrderAdapter(getActivity(), aOrder.getBets()[0].getItems(), FORMAT));

            // The bonus title and value rows appear only for a free bet.
            final int visibility = aFreeBet ? View.VISIBLE : View.GONE;
            rootView.findViewById(R.id.betInfoBonusTitleView).setVisibility(visibility);
            rootView.findViewById(R.id.betInfoBonusView).setVisibility(visibility);
            if (aFreeBet) {
                String value;
                // An unsettled order with no freebet id shows the "calculating" text; any other
                // order shows getPoints() converted to a string.
                if (! aOrder.isCalculated() && TextUtils.isEmpty(aOrder.getFreebetId())) {
                    value = getString(R.string.order_freebet_calculating);
                } else {
                    value = aOrder.getPoints() + "";
                }
                ((TextView) rootView.findViewById(R.id.betInfoBonusView)).setText(value);
            }
        }
    }

    private void showProgress(final String barCode) {
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage(getString(R.string.order_loading, barCode));
        mProgress.setIndeterminate(true);
        mProgress.setCanceledOnTouchOutside(false);
        // Touch outside is disabled, so only a cancel such as the back key reaches this listener,
        // and it leaves the screen by popping the back stack.
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        mProgress.show();
    }

    private void hideProgress() {
        // The field is cleared only after a dialog that is still showing has been dismissed.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

}
