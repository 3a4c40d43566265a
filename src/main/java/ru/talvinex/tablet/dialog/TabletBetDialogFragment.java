/*
 * Popup showing one bet's details. showInstance stores a barcode and a free-bet flag as arguments,
 * and onViewCreated titles the dialog with the barcode and embeds AccountMyBetFragment for that
 * bet. It inherits the back arrow, square sizing and dismiss behaviour from
 * TabletBaseDialogFragment.
 */
package ru.talvinex.tablet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import ru.talvinex.R;
import ru.talvinex.fragment.AccountMyBetFragment;

public class TabletBetDialogFragment extends TabletBaseDialogFragment {
	private static final String ARG_BARCODE  = "ls_arg_barcode";
	private static final String ARG_FREE_BET = "ls_arg_free_bet";

	public static void showInstance(FragmentManager aFragmentManager, String aBarCode, boolean aFreebet) {
		TabletBetDialogFragment fragment = new TabletBetDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putString(ARG_BARCODE, aBarCode);
		bundle.putBoolean(ARG_FREE_BET, aFreebet);

		fragment.setArguments(bundle);
		fragment.show(aFragmentManager, TabletBetDialogFragment.class.getSimpleName());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before super.onViewCreated reads it, which gives this dialog the back arrow.
		mShowBack = true;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String barcode = getArguments().getString(ARG_BARCODE);
		// Falls back to false when the flag is absent.
		boolean isFreebet = getArguments().getBoolean(ARG_FREE_BET, false);

		mTitleView.setText(getString(R.string.order_num, barcode));

		AccountMyBetFragment fragment = AccountMyBetFragment.newFragment(barcode, true, false, isFreebet);
		// commitAllowingStateLoss lets the child be placed even after the activity has saved its
		// state.
		getChildFragmentManager().beginTransaction().replace(R.id.dialog_content, fragment).commitAllowingStateLoss();
	}
}
