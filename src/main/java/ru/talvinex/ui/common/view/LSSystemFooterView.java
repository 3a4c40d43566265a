/*
 * A cart footer with one button that opens the system-bet screen for the footer's event type. The
 * button is enabled through setControlEnabled and disabled while editing. A click from a
 * logged-out user sends MSG_LOGIN to the inherited fragment handler. A logged-in user needs
 * between 3 and 16 enabled cart items; otherwise an alert explains the limit. The screen opens as
 * a dialog on tablets and as a back-stacked fragment replacing mainContainer elsewhere, so the
 * context must be an AppCompatActivity.
 */
package ru.talvinex.ui.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.fragment.BasketFragment;
import ru.talvinex.fragment.SystemFragment;
import ru.talvinex.helper.LSDialogHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.tablet.dialog.TabletBasketDialogFragment;

public class LSSystemFooterView extends LSFooterView
        implements View.OnClickListener {
    public LSSystemFooterView(final Context context, final LSEventType eventType) {
        this(context, null, eventType);
    }

    public LSSystemFooterView(final Context context, final AttributeSet attrs, final LSEventType eventType) {
        this(context, attrs, 0, eventType);
    }

    public LSSystemFooterView(final Context context, final AttributeSet attrs, final int defStyle, final LSEventType eventType) {
        super(context, attrs, defStyle, eventType);
        inflate(context, R.layout.footer_system, this);
        mSystemBtn = (Button) findViewById(R.id.systemBtn);
        mSystemBtn.setOnClickListener(this);
    }

    @Override
    public void setControlEnabled(final boolean isEnabled) {
        mSystemBtn.setEnabled(isEnabled);
    }

    @Override
    public void notifyUpdateFooter() {
    }

    @Override
    public void setEditMode(final boolean isEditing) {
        mSystemBtn.setEnabled(!isEditing);
    }

    @Override
    public void onClick(@NonNull final View view) {
        if (LSUser.getInstance().isLogged()) {
            // Only enabled items count. Example: 2 shows the count error, 17 shows the maximum
            // error, and 3 through 16 open the screen.
            if (mCart.getOnlyEnabledCart().size() < 3) {
                LSDialogHelper.showAlertCenterText(getContext(), getContext().getString(R.string.basket_system_count_error));
            } else if (mCart.getOnlyEnabledCart().size() > 16) {
                LSDialogHelper.showAlertCenterText(getContext(), getContext().getString(R.string.basket_system_max_error));
            } else {
                // Tablets get a dialog fragment tagged arg_basket_system; phones push
                // SystemFragment onto the back stack so Back returns to the cart.
                if (LSApplication.getInstance().isTablet()) {
                    TabletBasketDialogFragment
                            .showInstance(((AppCompatActivity) getContext()).getSupportFragmentManager(),
                                    "arg_basket_system", mEventType, null);
                } else {
                    ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.mainContainer, SystemFragment.newFragment(mEventType))
                            .addToBackStack(null).commit();
                }
            }
        } else {
            // Not logged in: ask the fragment to show the login screen
            if (mFragmentHandler != null)
                mFragmentHandler.sendEmptyMessage(BasketFragment.MSG_LOGIN);
        }
    }

    private Button mSystemBtn;
}
