/*
 * Builds and shows AlertDialog instances: every showAlert overload funnels into the six-argument
 * form, the showAlertCenterText variants centre the message of the dialog it returns, and
 * showNoMoney wires a fill-up button to the main screen. A dialog whose window cannot be added is
 * reported by a null return, so callers need to check it. The styled builder and the transparent
 * background depend on the platform version.
 */
package ru.talvinex.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import ru.talvinex.R;
import ru.talvinex.di.DI;
import ru.talvinex.event.TabletDialogHideEvent;
import ru.talvinex.ui.MainActivity;

@Deprecated
public final class LSDialogHelper {

    public static AlertDialog showAlert(Context ctx, String strTitle, String strMsg, String[] buttons, DialogInterface.OnClickListener okHandler, DialogInterface.OnClickListener cancelHandler) {
        AlertDialog.Builder builder;

        // Below API 21 the default dialog theme is used; from 21 the app's LSAlertDialog style.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            builder = new AlertDialog.Builder(ctx);
        } else {
            builder = new AlertDialog.Builder(ctx, R.style.LSAlertDialog);
        }

        if (!TextUtils.isEmpty(strTitle)) {
            builder.setTitle(strTitle);
        }

        builder.setMessage(strMsg);

        // Null buttons give a single OK button with okHandler; one label gives only a positive
        // button; two or more give positive and negative buttons with cancelHandler, and labels
        // past the second are ignored.
        if (buttons == null) {
            builder.setPositiveButton(android.R.string.ok, okHandler);
        } else {
            if (buttons.length == 1) {
                builder.setPositiveButton(buttons[0], okHandler);
            } else {
                builder.setPositiveButton(buttons[0], okHandler);
                builder.setNegativeButton(buttons[1], cancelHandler);
            }
        }

        AlertDialog dialog = null;
        try {
            dialog = builder.create();
            // Below API 21 the window background is made transparent.
            if (android.os.Build.VERSION.SDK_INT < 21) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            dialog.show();
        } catch (WindowManager.BadTokenException badToken) {
            badToken.printStackTrace();
            dialog = null;
        }

        return dialog;
    }

    public static AlertDialog showAlert(Context ctx, String strTitle, String strMsg) {
        return showAlert(ctx, strTitle, strMsg, null, null, null);
    }

    public static AlertDialog showAlert(Context ctx, String strTitle, String strMsg, DialogInterface.OnClickListener okHandler) {
        return showAlert(ctx, strTitle, strMsg, null, okHandler, null);
    }

    public static AlertDialog showAlert(Context ctx, String strMsg) {
        return showAlert(ctx, null, strMsg, null, null, null);
    }

    public static AlertDialog showAlert(Context ctx, String strMsg, DialogInterface.OnClickListener okHandler) {
        return showAlert(ctx, null, strMsg, null, okHandler, null);
    }

    public static AlertDialog showAlertCenterText(Context ctx, String strTitle, String strMsg, String[] buttons, DialogInterface.OnClickListener okHandler, DialogInterface.OnClickListener cancelHandler) {
        AlertDialog alertDialog = showAlert(ctx, strTitle, strMsg, buttons, okHandler, cancelHandler);
        // The message view is looked up after showAlert has shown the dialog; the null checks
        // cover a failed show and a layout without that view.
        if (alertDialog != null && alertDialog.findViewById(android.R.id.message) != null) {
            ((TextView) alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        }
        return alertDialog;
    }

    public static AlertDialog showAlertCenterText(final Context ctx, String strTitle, String strMsg) {
        return showAlertCenterText(ctx, strTitle, strMsg, null, null, null);
    }

    public static AlertDialog showAlertCenterText(Context ctx, String strMsg) {
        return showAlertCenterText(ctx, null, strMsg, null, null, null);
    }

    public static AlertDialog showAlertCenterText(Context ctx, String strMsg, DialogInterface.OnClickListener okHandler) {
        return showAlertCenterText(ctx, null, strMsg, null, okHandler, null);
    }


    /**
     * The first button reads "fill up" and the second "close", which runs onCancelClickListener.
     */
    public static void showNoMoney(final Context ctx, final boolean isTablet, DialogInterface.OnClickListener onCancelClickListener) {
        showAlertCenterText(ctx,
                ctx.getString(R.string.bet_failed),
                ctx.getString(R.string.err_balance_small),
                new String[] {ctx.getString(R.string.fill_up), ctx.getString(R.string.close)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On tablets inside MainActivity the tablet dialog is hidden via an event
                        // before the fill-up screen opens; on tablets elsewhere a preference flag
                        // is set and the current activity finished, which needs ctx to be an
                        // Activity.
                        if (isTablet) {
                            if (ctx instanceof MainActivity) {
                                EventBus.getDefault().post(new TabletDialogHideEvent());
                                ((MainActivity) ctx).openFillUpMoney();
                            } else {
                                SharedPreferences preferences = DI.getComponentProvider().getAppComponent().getPreferences();
                                preferences.edit().putBoolean("open_fill_up_money", true).apply();
                                ((Activity) ctx).finish();
                            }
                        } else {
                            // On phones nothing happens unless ctx is MainActivity.
                            if (ctx instanceof MainActivity) {
                                ((MainActivity) ctx).openFillUpMoney();
                            }
                        }
                    }
                },
                onCancelClickListener);
    }
}
