/*
 * Popup that hosts one of three bet-slip fragments, chosen by a basket-type string in its
 * arguments, under a fixed title and a back arrow. showInstance packs the basket type, the event
 * type as its ordinal and an id into the arguments, and onViewCreated reads them back to build the
 * child. When the child reports that it is done, the dialog sends a local UPDATE_CONTENT broadcast
 * and closes.
 */
package ru.talvinex.tablet.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import ru.talvinex.R;
import ru.talvinex.fragment.ExpressFragment;
import ru.talvinex.fragment.OdinarFragment;
import ru.talvinex.fragment.SystemFragment;
import ru.talvinex.helper.LSEventType;

public class TabletBasketDialogFragment extends TabletBaseDialogFragment implements TabletDismissListener {
	private static final String ARG_BASKET_VALUE = "ls_arg_basket_value";
	private static final String ARG_EVENT_VALUE  = "ls_arg_event_value";
	private static final String ARG_EVENT_ID     = "ls_arg_event_id";

	public static void showInstance(FragmentManager aFragmentManager, String aBasketType, LSEventType aType, String aNid) {
		TabletBasketDialogFragment fragment = new TabletBasketDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putString(ARG_BASKET_VALUE, aBasketType);
		// Stored as an ordinal and read back at fromOrdinal below, so reordering LSEventType would
		// change the meaning of saved arguments.
		bundle.putInt(ARG_EVENT_VALUE, aType.ordinal());
		bundle.putString(ARG_EVENT_ID, aNid);

		fragment.setArguments(bundle);
		fragment.show(aFragmentManager, TabletBasketDialogFragment.class.getSimpleName());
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

		Bundle bundle = getArguments();
		Fragment fragment = null;

		mTitleView.setText(R.string.bet_title);
		LSEventType type = LSEventType.fromOrdinal(bundle.getInt(ARG_EVENT_VALUE));

		// Only these three literal values select a child, and the event id is read only for the
		// odinar case.
		switch (bundle.getString(ARG_BASKET_VALUE, "")) {
			case "arg_basket_odinar":
				OdinarFragment odinar = OdinarFragment.newFragment(bundle.getString(ARG_EVENT_ID), type);
				odinar.setOnDismissListener(this);
				fragment = odinar;
				break;

			case "arg_basket_express":
				ExpressFragment express = ExpressFragment.newFragment(type);
				express.setOnDismissListener(this);
				fragment = express;
				break;

			case "arg_basket_system":
				SystemFragment system = SystemFragment.newFragment(type);
				system.setOnDismissListener(this);
				fragment = system;
				break;
		}

		getChildFragmentManager().beginTransaction().replace(R.id.dialog_content, fragment).commitAllowingStateLoss();
	}

	/**
	 * Called by the child fragment. UPDATE_CONTENT is a different action from ACTION_UPDATE, so
	 * this dialog's own receiver does not get the broadcast.
	 */
	@Override
	public void onDismiss() {
		// This goes out before the popup closes.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(UPDATE_CONTENT));

		dismissAllowingStateLoss();
	}
}
