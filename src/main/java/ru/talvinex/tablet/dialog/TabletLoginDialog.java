/*
 * Shows LoginFragment in dialog mode inside the tablet dialog frame, with the sign-in title and a
 * back control.
 */
package ru.talvinex.tablet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import ru.talvinex.R;
import ru.talvinex.fragment.LoginFragment;

/**
 * Sign-in popup on tablets. LoginFragment in dialog mode closes it with a TabletDialogHideEvent
 * after a successful sign-in.
 */
public class TabletLoginDialog extends TabletBaseDialogFragment {

    public static void showInstance(FragmentManager aFragmentManager) {
        TabletLoginDialog fragment = new TabletLoginDialog();
        fragment.show(aFragmentManager, TabletLoginDialog.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is set in onCreate, so it is already in place when the view callbacks of the
        // base class run.
        mShowBack = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView.setText(R.string.login_title);

        // The child manager ties LoginFragment to this dialog, so the fragment goes when the
        // dialog closes. The commit also goes through after the state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.dialog_content, LoginFragment.newInstance(true))
                .commitAllowingStateLoss();
    }
}
