/*
 * Base popup for tablet dialogs. It inflates a shared layout with a toolbar and title, sizes the
 * window to a centred square after the first layout, and dismisses itself on a navigation click or
 * a TabletDialogHideEvent from EventBus. Between onStart and onStop it listens for local
 * ACTION_UPDATE broadcasts and routes them to updateContent, which subclasses override. A subclass
 * sets mShowBack in onCreate, before onViewCreated reads it, to get a tinted back arrow that
 * dismisses the dialog.
 */
package ru.talvinex.tablet.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.talvinex.R;
import ru.talvinex.event.TabletDialogHideEvent;
import ru.talvinex.utils.MenuTintUtils;

public class TabletBaseDialogFragment extends DialogFragment implements View.OnClickListener {
	public static final String ACTION_UPDATE   = "ru.talvinex.tablet.dialog.ACTION_UPDATE";
	public static final String UPDATE_CONTENT  = "ru.talvinex.tablet.dialog.TabletBaseDialogFragment.UPDATE_CONTENT";
	/**
	 * Registered in onStart and unregistered in onStop, so updates arrive only while the dialog is
	 * started.
	 */
	private final       BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case ACTION_UPDATE:
					updateContent();
					break;
			}
		}
	};

	protected    TextView mTitleView;
	protected    Toolbar  mToolbar;
	/**
	 * Has to be set before onViewCreated runs, because that is where it is read.
	 */
	protected    boolean  mShowBack = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is applied in onCreate because DialogFragment uses it when it creates the
		// dialog.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.LSPopupFragment);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);

		// Make the dialog square once its width is known
		dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so the resize runs once. Otherwise
						// setLayout would start another layout pass and fire the listener again.
						// Versions before Jelly Bean only have the older method name.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							dialog.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							dialog.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}

						// Height is set equal to width, so a decor view 600 px wide becomes a 600
						// by 600 window.
						int width = dialog.getWindow().getDecorView().getWidth();
						dialog.getWindow().setLayout(width, width);
						dialog.getWindow().setGravity(Gravity.CENTER);
					}
				});

		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tablet_popup_fragment, container, false);

		// Subclasses use mToolbar and mTitleView after calling super.onViewCreated, so the layout
		// has to supply both ids.
		if (root != null) {
			mToolbar = (Toolbar) root.findViewById(R.id.dialog_toolbar);
			mTitleView = (TextView) root.findViewById(R.id.dialog_title);
		}

		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The layout must provide dialog_toolbar whenever mShowBack is true.
		if (mShowBack) {
			setNavigationIcon(R.drawable.ic_arrow_back);
			mToolbar.setNavigationOnClickListener(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		IntentFilter filter = new IntentFilter(ACTION_UPDATE);
		filter.addAction(ACTION_UPDATE);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);

		// Paired with the unregister in onStop, so handleHideEvent fires only while the dialog is
		// started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		EventBus.getDefault().unregister(this);

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		// dismissAllowingStateLoss lets the dialog close even after the activity has saved its
		// state.
		dismissAllowingStateLoss();
	}

	@Subscribe
	public void handleHideEvent(TabletDialogHideEvent event) {
		dismissAllowingStateLoss();
	}

	/**
	 * Hook for ACTION_UPDATE broadcasts, with no effect unless a subclass overrides it.
	 */
	protected void updateContent() {

	}

	protected void tintMenu(@NonNull Menu menu) {
		int color = ContextCompat.getColor(getContext(), R.color.color_primaryText);
		MenuTintUtils.tintAllIcons(menu, color);

	}

	/**
	 * Does nothing when no toolbar was found. Otherwise it tints the icon with the primary text
	 * colour, the same colour tintMenu uses.
	 */
	protected void setNavigationIcon(@DrawableRes int id) {
		if (mToolbar != null) {
			int color = ContextCompat.getColor(getContext(), R.color.color_primaryText);
			Drawable drawable = ContextCompat.getDrawable(getContext(), id);
			mToolbar.setNavigationIcon(MenuTintUtils.tintDrawable(drawable, color));
		}
	}

	public interface OnCloseDialogListener {
		void onApply();

		void onCancel();
	}
}
