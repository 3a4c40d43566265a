/*
 * Hosts the tablet live section as a SlidingPaneLayout, with TabletLiveFragment in the panel and a
 * LiveListFragment list in the content area. The pane's open state lives in session settings.
 * onActivityCreated reads it to set the expand icon and open the pane, then sizes the content pane
 * once the first layout pass has given the panel a width. Open and close callbacks store the new
 * state, tell TabletLiveFragment through updateSlidingPane and swap the icon. Clicks toggle the
 * pane, and a configuration change recomputes the content width from the stored state.
 */
package ru.talvinex.tablet.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.fragment.LiveListFragment;
import ru.talvinex.ui.MainActivity;

public class TabletContainerLiveFragment
        extends Fragment
        implements SlidingPaneLayout.PanelSlideListener,
        View.OnClickListener {

    /**
     * Read once, when the class loads, from the application resources, and converted to pixels by
     * getDimension.
     */
    private static final int LEFT_PANEL_MARGIN = (int) LSApplication.getInstance().getResources().getDimension(R.dimen.tablet_live_panel_margin);

    private SlidingPaneLayout mSlidingPaneLayout;
    private ImageView mExpandBtn;
    /**
     * Extra view that is visible only while the pane is closed, alongside the reversed icon.
     */
    private View mFakeView;

    public static TabletContainerLiveFragment newInstance() {

        Bundle args = new Bundle();

        TabletContainerLiveFragment fragment = new TabletContainerLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mSlidingPaneLayout = (SlidingPaneLayout) inflater.inflate(R.layout.tablet_fragment_container_live,
                container, false);

        mExpandBtn = (ImageView) mSlidingPaneLayout.findViewById(R.id.tablet_live_expand_btn);
        mFakeView = mSlidingPaneLayout.findViewById(R.id.tablet_live_expand_fake);
        // The whole container, not only the icon, toggles the pane.
        mSlidingPaneLayout.findViewById(R.id.tablet_live_expand_container).setOnClickListener(this);

        return mSlidingPaneLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Captured once so that the one-shot layout listener below sizes the pane for the state
        // that held at creation.
        final boolean isOpened = LSApplication.getInstance().getSessionSettings().isLivePaneOpened();

        getFragmentManager().beginTransaction()
                .replace(R.id.main_panel_container, TabletLiveFragment.newInstance())
                .replace(R.id.main_content_container, LiveListFragment.newInstance(LiveListFragment.ListType.List))
                .commitAllowingStateLoss();

        updateExpandBtn(isOpened);

        if (LSApplication.getInstance().getSessionSettings().isLivePaneOpened()) {
            mSlidingPaneLayout.openPane();
        }

        mSlidingPaneLayout.setPanelSlideListener(this);

        final View view = getView();
        if (view != null) {
            // The panel's width is zero until it has been measured, so the width update waits for
            // the first global layout, and the listener removes itself so it runs only once.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    // Before API 16 the removal method has its older, deprecated name.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    updateLayoutWidth(isOpened, view);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getActivity();
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.getPanelToolbar().setTitle(R.string.live_title);
            mainActivity.getPanelToolbar().getMenu().clear();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayoutWidth(LSApplication.getInstance().getSessionSettings().isLivePaneOpened(), getView());
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {}

    @Override
    public void onPanelOpened(View panel) {

        // The new state is saved before the panel fragment and the icon are updated.
        LSApplication.getInstance().getSessionSettings().setIsLivePaneOpened(true);
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_panel_container);
        if (fragment instanceof TabletLiveFragment) {
            ((TabletLiveFragment) fragment).updateSlidingPane(true);
        }
        updateExpandBtn(true);
    }

    @Override
    public void onPanelClosed(View panel) {

        // Mirrors onPanelOpened for the closed state.
        LSApplication.getInstance().getSessionSettings().setIsLivePaneOpened(false);
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_panel_container);
        if (fragment instanceof TabletLiveFragment) {
            ((TabletLiveFragment) fragment).updateSlidingPane(false);
        }

        updateExpandBtn(false);
    }

    @Override
    public void onClick(View v) {

        if (!mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.openPane();
        } else {
            mSlidingPaneLayout.closePane();
        }

        updateLayoutWidth(!mSlidingPaneLayout.isOpen(), getView());
    }

    /**
     * Expanded hides the filler view and shows the collapse icon; collapsed shows the filler and
     * the reversed icon.
     */
    private void updateExpandBtn(boolean aExpanded) {

        if (aExpanded) {
            mFakeView.setVisibility(View.GONE);
            mExpandBtn.setImageResource(R.drawable.ic_collapse_green);
        } else {
            mFakeView.setVisibility(View.VISIBLE);
            mExpandBtn.setImageResource(R.drawable.ic_collapse_green_revert);
        }
    }

    /**
     * The content pane's width is set from screen width in pixels. When closed, it is the screen
     * width minus LEFT_PANEL_MARGIN. When open, it is the screen width minus the panel's measured
     * width plus an overlap of 188dp in landscape or 150dp in portrait. Example: a landscape
     * screen of 1280px, a 400px panel and density 2 give 1280 - 400 + 376 = 1256. Any other
     * orientation value leaves the width unchanged.
     */
    private void updateLayoutWidth(boolean aIsOpened, View aView) {

        int orientation = getResources().getConfiguration().orientation;
        View paneView = aView.findViewById(R.id.main_content_container_pane);
        SlidingPaneLayout.LayoutParams mParams = (SlidingPaneLayout.LayoutParams) paneView.getLayoutParams();
        // This is zero if called before the panel has been laid out, which is why the first call
        // waits for a global layout.
        int leftPaneWidth = aView.findViewById(R.id.main_panel_container).getWidth();
        int screenWidth = LSApplication.getInstance().getResources().getDisplayMetrics().widthPixels;

        switch (orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (aIsOpened) {
                    mParams.width = screenWidth - leftPaneWidth + (int) (188 * getResources().getDisplayMetrics().density);
                } else {
                    mParams.width = screenWidth - LEFT_PANEL_MARGIN;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (aIsOpened) {
                    mParams.width = screenWidth - leftPaneWidth + (int) (150 * getResources().getDisplayMetrics().density);
                } else {
                    mParams.width = screenWidth - LEFT_PANEL_MARGIN;
                }
                break;
        }

        // Needed so that the changed LayoutParams width takes effect.
        paneView.requestLayout();
    }
}
