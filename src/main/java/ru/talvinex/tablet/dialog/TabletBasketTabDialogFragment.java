/*
 * Opens the Live bet basket in a popup. In the RuCom app it first checks the account and may offer
 * a web page instead. showInstance checks email confirmation, then mobile confirmation, then
 * confirm status, and the first unmet step picks a message and URL for a yes/no dialog that opens
 * TabletWebDialogFragment. Otherwise the popup hosts TabletBasketFragment with edit, delete and
 * clear menu items. Edit mode is sent to the content as local UPDATE_CONTENT broadcasts whose
 * EDIT_MODE extra names an EditCommand, and while editing, the navigation button finishes editing
 * instead of closing the dialog.
 */
package ru.talvinex.tablet.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.user.LSUserAccount;
import ru.talvinex.controller.rucomurl.urlfactory.RuComAccountUrlsFactory;
import ru.talvinex.controller.rucomurl.urlfactory.RuComLoginData;
import ru.talvinex.di.DI;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.fragment.TabletBasketFragment;
import ru.talvinex.utils.LSDialog;

public class TabletBasketTabDialogFragment extends TabletBaseDialogFragment implements Toolbar.OnMenuItemClickListener, TabletDismissListener {
	public static final String TAG       = TabletBasketTabDialogFragment.class.getSimpleName();
	/**
	 * The extra's value is EditCommand.name(), so receivers compare against those names.
	 */
	public static final String EDIT_MODE = "ru.talvinex.tablet.dialog.TabletBaseDialogFragment.EDIT_MODE";

	/**
	 * The commands travel by name, so renaming a constant changes the value receivers see.
	 */
	public enum EditCommand {
		StartEdit,
		Delete,
		CompleteEdit
	}

	private MenuItem mEditItem;
	private MenuItem mDeleteItem;
	private MenuItem mClearItem;
	/**
	 * True from the edit item until completeEditMode. It decides what the navigation button does.
	 */
	private boolean  mIsEditMode;

	public static void showInstance(@NonNull Context context, @NonNull FragmentManager aFragmentManager) {
		LSUserAccount account = DI.getComponentProvider().getAppComponent().getAccountManager().getUserAccount();

		String title = null;
		RuComLoginData loginData = null;
		// In a non-RuCom app, or with no account, title stays null and the basket opens directly.
		if (LSApplication.getInstance().isRuComApp() && account != null) {
			RuComAccountUrlsFactory factory = DI.getComponentProvider().getAccountComponent().getRuComAccountUrlsFactory();

			if (!account.getEmailConfirmed()) {
				title = Html.fromHtml(context.getString(R.string.ru_com_coupon_email)).toString();
				loginData = factory.createPersonalUrl();
			} else if (!account.getMobileConfirmed()) {
				title = Html.fromHtml(context.getString(R.string.ru_com_coupon_cupis)).toString();
				loginData = factory.createAccountsUrl();
			} else if (account.getConfirmStatus() != 1) {
				title = Html.fromHtml(context.getString(R.string.ru_com_coupon_csc)).toString();
				loginData = factory.createShopsUrl();
			}
		}

		// The prompt shows only when one of the three checks set a title. Html.fromHtml has
		// already turned its markup into plain text.
		if (!TextUtils.isEmpty(title)) {
			// The lambdas need effectively final copies of the two locals.
			String finalTitle = title;
			RuComLoginData finalLoginData = loginData;
			new LSDialog.Builder(context).message(title)
										 .buttons(new int[]{R.string.yes, R.string.no})
										 .positiveHandler((dialog, which) -> TabletWebDialogFragment.showInstance(aFragmentManager,
																												  finalTitle,
																												  finalLoginData.getUrl(),
																												  finalLoginData.getPostData(),
																												  finalLoginData.getHeaders()))
										 .negativeHandler((dialog, which) -> dialog.dismiss())
										 .show();
		} else {
			TabletBasketTabDialogFragment fragment = new TabletBasketTabDialogFragment();
			fragment.show(aFragmentManager, TAG);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mShowBack = true;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mToolbar.inflateMenu(R.menu.menu_basket);

		Menu menu = mToolbar.getMenu();
		// Edit is offered only if the Live cart has items when the view is created.
		mEditItem = menu.findItem(R.id.menu_basket_edit)
						.setVisible(!LSCartManagerHelper.getCart(LSEventType.Live).isCartEmpty());
		mDeleteItem = menu.findItem(R.id.menu_basket_delete).setVisible(false);
		mClearItem = menu.findItem(R.id.menu_basket_clear).setVisible(false);

		TabletBasketFragment fragment = TabletBasketFragment.newInstance();
		getChildFragmentManager().beginTransaction().replace(R.id.dialog_content, fragment).commitAllowingStateLoss();
		fragment.setOnDismissListener(this);

		mToolbar.setOnMenuItemClickListener(this);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While editing, the back button finishes editing rather than closing the dialog.
				if (mIsEditMode) {
					completeEditMode();
				} else {
					dismissAllowingStateLoss();
				}
			}
		});

		// Tinting runs after the menu is inflated, so it covers all three items.
		tintMenu(menu);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_basket_edit:
				mIsEditMode = true;
				setNavigationIcon(R.drawable.ab_icon_ok);
				// Switches the navigation icon to OK and tells the content to enter edit mode,
				// then swaps edit for delete and clear.
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(UPDATE_CONTENT)
													.putExtra(EDIT_MODE, EditCommand.StartEdit.name()));
				updateItems(true);
				break;

			case R.id.menu_basket_delete:
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(UPDATE_CONTENT)
													.putExtra(EDIT_MODE, EditCommand.Delete.name()));
				break;

			case R.id.menu_basket_clear:
				// Clear empties the Live cart, leaves edit mode and hides edit, since nothing is
				// left to edit.
				LSCartManagerHelper.getCart(LSEventType.Live).removeAll();
				completeEditMode();
				mEditItem.setVisible(false);
				break;
		}
		// Every click returns false, including the handled ones.
		return false;
	}

	@Override
	public void onDismiss() {
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(UPDATE_CONTENT));

		dismissAllowingStateLoss();
	}

	/**
	 * Edit is visible exactly when delete and clear are hidden.
	 */
	private void updateItems(boolean isEditMode) {
		mEditItem.setVisible(!isEditMode);
		mDeleteItem.setVisible(isEditMode);
		mClearItem.setVisible(isEditMode);
	}

	private void completeEditMode() {
		// Restores the back arrow and broadcasts CompleteEdit before resetting the flag and the
		// menu.
		setNavigationIcon(R.drawable.ic_arrow_back);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(UPDATE_CONTENT)
											.putExtra(EDIT_MODE, EditCommand.CompleteEdit.name()));

		mIsEditMode = false;
		updateItems(false);
	}
}
