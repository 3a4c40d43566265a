package ru.talvinex.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import ru.talvinex.R;
import ru.talvinex.adapter.BankingAdapter;
import ru.talvinex.api.model.client.banking.BankingInfo;

/**
 * Chooser of a deposit method or saved template for AccountAddMoneyFragment. The list holds the
 * methods, a null separator and the templates; a click hands the item to the activity, which must
 * implement OnSelectBankingListener, and returns to the form.
 */
public class SelectBankingFragment extends ListFragment implements AdapterView.OnItemClickListener {

    private static final String PARAM_LIST = "param_banking_list";
    private static final String PARAM_SELECTED = "param_banking_selected";

    public interface OnSelectBankingListener {
        void onSelectBankingClick(BankingInfo aInfo);
    }

    private BankingAdapter mAdapter;

    /**
     * The selection is kept as the same instance that sits in the list, so the adapter's check
     * mark, which compares by reference, finds it.
     */
    public static SelectBankingFragment newInstance(ArrayList<BankingInfo> list, BankingInfo selected) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_LIST, list);
        args.putParcelable(PARAM_SELECTED, selected);
        SelectBankingFragment fragment = new SelectBankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.add_money));
        }

        ArrayList<BankingInfo> list = getArguments().getParcelableArrayList(PARAM_LIST);
        BankingInfo selected = getArguments().getParcelable(PARAM_SELECTED);
        mAdapter = new BankingAdapter(getActivity(), list != null ? list : new ArrayList<BankingInfo>(), selected);
        setListAdapter(mAdapter);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankingInfo item = (BankingInfo) mAdapter.getItem(position);
        // The separator row selects nothing.
        if (item != null) {
            mAdapter.setSelectedInfo(item);
            if (getActivity() instanceof OnSelectBankingListener) {
                ((OnSelectBankingListener) getActivity()).onSelectBankingClick(item);
            }
            getFragmentManager().popBackStack();
        }
    }
}
