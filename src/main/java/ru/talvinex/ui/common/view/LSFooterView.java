package ru.talvinex.ui.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ru.talvinex.cart.LSCartManagerBase;
import ru.talvinex.helper.LSCartManagerHelper;
import ru.talvinex.helper.LSEventType;

/**
 * Class to view footer
 */
public abstract class LSFooterView extends RelativeLayout {

    /**
     * Event type
     */
    protected LSEventType mEventType;

    /**
     * Common cart
     */
    protected LSCartManagerBase mCart;

    /**
     * Progress dialog
     */
    private ProgressDialog mProgress;

    /**
     * Handler to callback activity
     */
    protected Handler mFragmentHandler;

    public LSFooterView(Context context, LSEventType eventType) {
        this(context, null, eventType);
    }

    public LSFooterView(Context context, AttributeSet attributeSet, LSEventType eventType) {
        this(context, attributeSet, 0, eventType);
    }

    /**
     * The cart is looked up once from the event type. Subclasses may read mCart in their own
     * constructors after calling super.
     */
    public LSFooterView(Context context, AttributeSet attributeSet, int defStyle, LSEventType eventType) {
        super(context, attributeSet, defStyle);
        mEventType = eventType;
        mCart = LSCartManagerHelper.getCart(mEventType);
    }

    public void setFragmentHandler(Handler handler) {
        mFragmentHandler = handler;
    }

    /**
     * Notify footer that activity paused, hides progress
     */
    public void onPause() {
        // Any progress dialog is dismissed so it does not stay on screen while the activity is
        // paused.
        hideProgress();
    }

    /**
     * Save keyboard state is it shown or not
     */
    public void saveKeyboardState(boolean isShown) {
    }

    /**
     * Restore keyboard state
     */
    public void restoreKeyboardState() {
    }

    /**
     * Set fragment visible flag
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    /**
     * Setting control enabled or not
     *
     * @param isEnabled Is control enabled or not
     */
    public abstract void setControlEnabled(boolean isEnabled);

    /**
     * Update footer some data like interval, counter etc
     */
    public abstract void notifyUpdateFooter();

    /**
     * Setting edit mode
     *
     * @param isEditing Is Footer now in edit mode or not
     */
    public abstract void setEditMode(boolean isEditing);

    /**
     * A new dialog is created on every call. It cannot be cancelled by the user, so only
     * hideProgress closes it.
     */
    protected void showProgress(String value) {
        mProgress = new ProgressDialog(getContext());
        mProgress.setMessage(value);
        mProgress.setCancelable(false);
        mProgress.show();
    }

    protected void hideProgress() {
        // Safe to call when nothing was shown. The reference is cleared only after a showing
        // dialog is dismissed.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }
}
