package ru.talvinex.tablet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import ru.talvinex.R;
import ru.talvinex.fragment.CSCAllFragment;

/**
 * Tablet dialog with the cities that have shops, for a withdrawal at a shop. A city opens
 * TabletCscTabDialogFragment over it; choosing a shop hides both.
 */
public class TabletCscSelectCityDialogFragment extends TabletBaseDialogFragment {
    public static final String TAG = TabletCscSelectCityDialogFragment.class.getSimpleName();

    public static void showInstance(FragmentManager aFragmentManager) {
        new TabletCscSelectCityDialogFragment().show(aFragmentManager, TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView.setText(R.string.account_payment_csc_title);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.dialog_content, CSCAllFragment.newInstance())
                .commitAllowingStateLoss();
    }
}
