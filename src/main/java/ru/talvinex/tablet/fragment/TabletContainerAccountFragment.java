package ru.talvinex.tablet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.talvinex.R;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.account.AccountFragment;

/**
 * Tablet account screen: the account items in the left panel and, in main_content_container,
 * the screen an item opens (the account code adds its screens there).
 */
public class TabletContainerAccountFragment extends Fragment {

    public static TabletContainerAccountFragment newInstance() {

        Bundle args = new Bundle();

        TabletContainerAccountFragment fragment = new TabletContainerAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Items left by previous screens are removed from both toolbars.
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            activity.getPanelToolbar().setTitle(R.string.cabinet_title);
            activity.getPanelToolbar().getMenu().clear();
            activity.getContentToolbar().getMenu().clear();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tablet_fragment_container_account, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host's manager is used, as the account code replaces main_content_container through
        // the activity's manager.
        getFragmentManager().beginTransaction()
                .replace(R.id.main_panel_container, AccountFragment.newInstance())
                .commitAllowingStateLoss();
    }
}
