/*
 * Shows the outcomes of one coupon tab as list rows and tracks which outcomes the user has marked
 * for removal. getView binds each row and its check box to the private mark list, which setItems,
 * setEditMode and clearRemovingOutcome keep in step with the cart. A row click in edit mode
 * toggles the box, which updates the marks through the box's listener. Outside edit mode, on the
 * single tab, a click goes to openOdinar. That method either posts a sign-in request to the
 * handler, opens a tablet dialog, or replaces the main container with the single-bet screen.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.controller.manager.account.AccountManager;
import ru.talvinex.fragment.BasketFragment;
import ru.talvinex.fragment.OdinarFragment;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.dialog.TabletBasketDialogFragment;

/**
 * The outcomes of a coupon tab. In edit mode each row gets a check box that marks the outcome for
 * removal. On the single tab a row opens the single bet on its outcome, asking the basket
 * fragment (MSG_LOGIN_AND_OPEN_ODINAR) to sign in first when nobody is signed in.
 */
public final class BasketAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final FragmentManager mFragmentManager;
    /**
     * Only when this is true does a row click outside edit mode open the single bet.
     */
    private final boolean mIsOdinar;
    /**
     * Receives MSG_LOGIN_AND_OPEN_ODINAR, with the outcome's nid in the data bundle, when nobody
     * is signed in.
     */
    private final Handler mHandler;
    private final LSEventType mEventType;
    private final AccountManager mAccountManager;

    private final List<Outcome> mItems = new ArrayList<>();
    /**
     * Outcomes marked for removal. The check box listener adds and removes entries, and contains,
     * remove and retainAll match them by Outcome.equals.
     */
    private final List<Outcome> mRemovingOutcome = new ArrayList<>();
    /**
     * Starts false, so check boxes stay hidden until setEditMode(true).
     */
    private boolean mIsEditMode;

    public BasketAdapter(Activity activity, FragmentManager fragmentManager, boolean isOdinar, List<Outcome> items,
                         Handler handler, LSEventType eventType, AccountManager accountManager) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
        mIsOdinar = isOdinar;
        mHandler = handler;
        mEventType = eventType;
        mAccountManager = accountManager;
        // The outcomes are copied, so later changes to the caller's list show up only through
        // setItems.
        mItems.addAll(items);
    }

    public void setItems(List<Outcome> items) {
        mItems.clear();
        mItems.addAll(items);
        // Marks of outcomes no longer in the cart are dropped.
        mRemovingOutcome.retainAll(mItems);
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Leaving edit mode clears the marks.
     */
    public void setEditMode(boolean editMode) {
        // No notifyDataSetChanged is called here, so rows show or hide their boxes only once the
        // caller refreshes the list.
        mIsEditMode = editMode;
        if (!editMode) {
            mRemovingOutcome.clear();
        }
    }

    public List<Outcome> getRemovingOutcome() {
        // A copy, so the caller can iterate it while boxes keep changing the marks.
        return new ArrayList<>(mRemovingOutcome);
    }

    public void clearRemovingOutcome() {
        mRemovingOutcome.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Outcome getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the outcome's own id rather than the position.
        return mItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_basket_outcome, parent, false);
        }
        final Outcome outcome = mItems.get(position);
        // This may be null, and the event line is then left empty.
        final Event event = outcome.getParent(Event.class);

        TextView eventView = (TextView) convertView.findViewById(R.id.basketItemEvent);
        TextView titleView = (TextView) convertView.findViewById(R.id.basketItemTitle);
        TextView valueView = (TextView) convertView.findViewById(R.id.basketItemValue);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.basketItemCheck);

        eventView.setText(event != null ? mActivity.getString(R.string.basket_item_event, event.getTeam1(), event.getTeam2()) : null);
        // A suspended outcome shows the suspended text with no value, and a click on it does not
        // open the single bet.
        if (outcome.isLiveEnabled()) {
            Group group = outcome.getParent(Group.class);
            Block block = outcome.getParent(Block.class);
            StringBuilder sb = new StringBuilder();
            // The prefix needs both parents. A group titled G inside a block titled B gives "G (B)
            // - " followed by the outcome title. If either parent is missing, only the outcome
            // title is shown.
            if (group != null && block != null) {
                sb.append(group.getTitle()).append(" (").append(block.getTitle()).append(") - ");
            }
            titleView.setText(sb.append(outcome.getTitle()));
            valueView.setText(outcome.getValue());
        } else {
            titleView.setText(R.string.event_bet_suspended);
            valueView.setText(null);
        }

        // The listener is cleared first, as a recycled row's box is rebound before it is set.
        checkBox.setOnCheckedChangeListener(null);
        // Outside edit mode the box is hidden but still bound, so its checked state is correct
        // when edit mode returns.
        checkBox.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(mRemovingOutcome.contains(outcome));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Removing before adding keeps at most one entry per outcome, even if the box
                // reports checked twice.
                mRemovingOutcome.remove(outcome);
                if (isChecked) {
                    mRemovingOutcome.add(outcome);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEditMode) {
                    // toggle fires the checked listener set above, so tapping the row updates the
                    // marks the same way as tapping the box.
                    checkBox.toggle();
                } else if (mIsOdinar && outcome.isLiveEnabled()) {
                    openOdinar(outcome.getNid());
                }
            }
        });
        return convertView;
    }

    private void openOdinar(String nid) {
        if (!mAccountManager.isLogged()) {
            // The message targets this handler, and the nid travels in its data bundle under
            // PARAM_LOGIN_AND_OPEN_ODINAR.
            Message msg = mHandler.obtainMessage(BasketFragment.MSG_LOGIN_AND_OPEN_ODINAR);
            Bundle data = new Bundle();
            data.putString(BasketFragment.PARAM_LOGIN_AND_OPEN_ODINAR, nid);
            msg.setData(data);
            mHandler.sendMessage(msg);
        } else if (LSApplication.getInstance().isTablet()) {
            // On a tablet the single bet opens as a dialog on this adapter's fragment manager,
            // with no fragment transaction.
            TabletBasketDialogFragment.showInstance(mFragmentManager, BasketFragment.ARG_VAL_ODINAR, mEventType, nid);
        } else {
            // The single bet replaces the whole coupon, so it goes through the activity's manager.
            ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.mainContainer, OdinarFragment.newFragment(nid, mEventType))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }
}
