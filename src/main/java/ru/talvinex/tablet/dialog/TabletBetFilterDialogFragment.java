/*
 * Shows the tablet bet-history filter dialog, with an AccountMyBetsFilterFragment child as the
 * form and the toolbar menu deciding the outcome. Cancel reverts the filter held by
 * LSHistoryFilterHelper to its stored preference and closes. Save closes only when the helper
 * reports a valid interval, broadcasting the update action first. Otherwise it keeps the dialog
 * open behind an error alert.
 */
package ru.talvinex.tablet.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import ru.talvinex.R;
import ru.talvinex.fragment.AccountMyBetsFilterFragment;
import ru.talvinex.helper.LSDialogHelper;
import ru.talvinex.helper.LSHistoryFilterHelper;

public class TabletBetFilterDialogFragment extends TabletBaseDialogFragment
        implements Toolbar.OnMenuItemClickListener {

    private AccountMyBetsFilterFragment mFragment;

    public static void showInstance(FragmentManager aFragmentManager) {
        TabletBetFilterDialogFragment fragment = new TabletBetFilterDialogFragment();
        fragment.show(aFragmentManager, TabletBetFilterDialogFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar.inflateMenu(R.menu.menu_calendar_filter);

        // Kept in a field so updateContent can forward to it. It stays null until this method
        // runs, which is why updateContent checks it.
        mFragment = AccountMyBetsFilterFragment.newFragment(true);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.dialog_content, mFragment)
                .commitAllowingStateLoss();

        mToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_calendar_cancel:
                LSHistoryFilterHelper.resetToPrefFilter();
                dismissAllowingStateLoss();
                break;
            case R.id.menu_calendar_save:
                // The interval is checked before anything is sent, so an invalid range neither
                // broadcasts nor closes the dialog.
                if (LSHistoryFilterHelper.isValidInterval()) {
                    getContext().sendBroadcast(new Intent("ru.talvinex.fragment.AccountMyBetsFragment.Update"));
                    dismissAllowingStateLoss();
                } else {
                    LSDialogHelper.showAlertCenterText(getActivity(),
                            getString(R.string.error), getString(R.string.calendar_range_incorrect));
                }
                break;
            default:
                // Returning false for other items tells the toolbar they were not handled here.
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected void updateContent() {
        if (mFragment != null) {
            mFragment.updateContent();
        }
    }
}
