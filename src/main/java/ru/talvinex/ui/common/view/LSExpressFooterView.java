/*
 * Footer showing the express bonus coefficient of the cart picked for its event type, plus a
 * button that opens the express bet screen. A tap first checks login, then counts the enabled cart
 * entries. It then opens the express screen, shows a count error or asks the host fragment through
 * its handler to start login. The express screen is a dialog on tablets and a back-stacked
 * fragment otherwise.
 */
package ru.talvinex.ui.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.fragment.BasketFragment;
import ru.talvinex.fragment.ExpressFragment;
import ru.talvinex.helper.LSDialogHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFormatterHelper;
import ru.talvinex.tablet.dialog.TabletBasketDialogFragment;

/**
 * Class for showing express footer
 */
public class LSExpressFooterView extends LSFooterView implements View.OnClickListener {

    /**
     * Express coefficient label
     */
    private TextView mCoeffView;

    /**
     * Express button
     */
    private Button mExpressBtn;

    public LSExpressFooterView(Context context, LSEventType eventType) {
        this(context, null, eventType);
    }

    public LSExpressFooterView(Context context, AttributeSet attributeSet, LSEventType eventType) {
        this(context, attributeSet, 0, eventType);
    }

    public LSExpressFooterView(Context context, AttributeSet attributeSet, int defStyle,
                               LSEventType eventType) {
        super(context, attributeSet, defStyle, eventType);

        inflate(context, R.layout.footer_express, this);

        mCoeffView = (TextView) findViewById(R.id.coeffView);
        mExpressBtn = (Button) findViewById(R.id.expressBtn);
        mExpressBtn.setOnClickListener(this);

        // mCart is already set by the superclass constructor and mCoeffView was just found, so the
        // coefficient can be filled right away.
        notifyUpdateFooter();
    }

    @Override
    public void setControlEnabled(boolean isEnabled) {
        // setEditMode writes the same enabled flag, so whichever is called last decides the button
        // state.
        mExpressBtn.setEnabled(isEnabled);
    }

    @Override
    public void notifyUpdateFooter() {
        mCoeffView.setText(LSFormatterHelper.formatValue(mCart.getExpressBonusCoeff()));
    }

    @Override
    public void onClick(@NonNull View view) {

        if (LSUser.getInstance().isLogged()) {

            int count = mCart.getOnlyEnabledCart().size();

            // The allowed range is 2 to 20 entries inclusive: 1 entry shows the count error and 21
            // shows the maximum error.
            if (count >= 2 && count <= 20) {

                // Both branches cast the context to AppCompatActivity, so this footer must be
                // created with such an activity as its context.
                if (LSApplication.getInstance().isTablet()) {
                    TabletBasketDialogFragment.showInstance(((AppCompatActivity) getContext()).getSupportFragmentManager(),
                            "arg_basket_express", mEventType, null);
                } else {
                    ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.mainContainer, ExpressFragment.newFragment(mEventType))
                            .addToBackStack(null)
                            .commit();
                }
            } else {
                LSDialogHelper.showAlertCenterText(getContext(), null,
                        getResources().getString(count < 2 ? R.string.basket_express_bet_count_error :
                                R.string.basket_express_bet_max_error));
            }
        } else if (mFragmentHandler != null) {
            // With no handler set, a tap by a logged-out user does nothing.
            mFragmentHandler.sendEmptyMessage(BasketFragment.MSG_LOGIN);
        }
    }

    @Override
    public void setEditMode(boolean isEditing) {
        mExpressBtn.setEnabled(!isEditing);
    }
}
