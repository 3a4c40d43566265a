/*
 * Shows a tablet dialog for a city whose id travels through the fragment arguments. Once the view
 * exists, the id is read back and a TabletCSCTabFragment for it is placed in the dialog's content
 * container.
 */
package ru.talvinex.tablet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import ru.talvinex.R;
import ru.talvinex.tablet.fragment.TabletCSCTabFragment;

public class TabletCscTabDialogFragment extends TabletBaseDialogFragment {
    private static final String PARAM_CITY_ID = "param_city_id";
    public static final String TAG = TabletCscTabDialogFragment.class.getSimpleName();

    public static void showInstance(FragmentManager aFragmentManager, String aCityId) {
        TabletCscTabDialogFragment fragment = new TabletCscTabDialogFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_CITY_ID, aCityId);
        fragment.setArguments(args);

        fragment.show(aFragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShowBack = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String id = getArguments().getString(PARAM_CITY_ID);
        // commitAllowingStateLoss lets the swap go through even after the host state was saved,
        // instead of throwing. In that case the change may be lost on restore.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.dialog_content, TabletCSCTabFragment.newInstance(id))
                .commitAllowingStateLoss();
    }
}
