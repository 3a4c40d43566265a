/*
 * Hosts the tablet line section as a SlidingPaneLayout. It puts LineCategoriesFragment into the
 * panel container and an empty search placeholder into the content container. onAttach prepares
 * the activity toolbars and the expand button. onActivityCreated fills the containers, restores
 * the pane's open state from session settings and then registers the slide listener. Slide
 * callbacks write the state back and show or hide the button. The in-layout button closes the pane
 * and forwards the click to a host activity that implements ExpandPaneListener, and onPaneClick
 * reopens the pane.
 */
package ru.talvinex.tablet.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.fragment.LineCategoriesFragment;
import ru.talvinex.tablet.common.ExpandPaneListener;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.utils.MenuTintUtils;

public class TabletContainerLineFragment
        extends Fragment
        implements SlidingPaneLayout.PanelSlideListener,
        View.OnClickListener,
        ExpandPaneListener {

    private SlidingPaneLayout mSlidingPaneLayout;
    private ExpandPaneListener mExpandListener;
    private ImageButton mExpandBtn;

    public static TabletContainerLineFragment newInstance() {

        Bundle args = new Bundle();

        TabletContainerLineFragment fragment = new TabletContainerLineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Toolbar setup runs only when the host is MainActivity; otherwise mExpandBtn is never
        // assigned.
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            // Empties the content toolbar's menu before the panel toolbar is titled for this
            // section.
            if (mainActivity.getContentToolbar().getMenu() != null)
                mainActivity.getContentToolbar().getMenu().clear();

            Toolbar panelToolbar = mainActivity.getPanelToolbar();
            panelToolbar.setTitle(R.string.line_title);

            // The button sits in the panel toolbar and is shown only while the pane was last saved
            // as closed.
            mExpandBtn = (ImageButton)panelToolbar.findViewById(R.id.mainToolbarExpandBtn);

            int color = ContextCompat.getColor(getActivity(), R.color.color_primaryText);
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_collapse_white_revert);
            // The collapse icon is tinted to the primary text color before it is set.
            mExpandBtn.setImageDrawable(MenuTintUtils.tintDrawable(drawable, color));
            mExpandBtn.setVisibility(LSApplication.getInstance().getSessionSettings().isLinePaneOpened() ? View.GONE : View.VISIBLE);
        }

        // Stored only when the host implements the interface; onClick checks for null before
        // forwarding.
        if (context instanceof ExpandPaneListener)
            mExpandListener = (ExpandPaneListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so that a click after detach is not forwarded to the old activity.
        mExpandListener = null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mSlidingPaneLayout = (SlidingPaneLayout) inflater.inflate(R.layout.tablet_fragment_container_line,
                container, false);

        mSlidingPaneLayout.findViewById(R.id.tablet_line_expand_btn)
                .setOnClickListener(this);

        return mSlidingPaneLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // commitAllowingStateLoss lets the swap go through even after the activity saved its
        // state, at the cost of this change not being kept in that saved state.
        getFragmentManager().beginTransaction()
                .replace(R.id.main_panel_container, LineCategoriesFragment.newInstance())
                .replace(R.id.main_content_container, TabletEmptySearchFragment.newInstance(true))
                .commitAllowingStateLoss();

        // The saved open state is applied before the slide listener is attached.
        if (LSApplication.getInstance().getSessionSettings().isLinePaneOpened()) {
            mSlidingPaneLayout.openPane();
        }
        mSlidingPaneLayout.setPanelSlideListener(this);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

        // Offsets between 0.1 and 0.9 change nothing, so the stored state flips only near the
        // ends: 0.05 saves closed and shows the button, 0.95 saves open and hides it, and 0.5
        // leaves both as they were.
        if (slideOffset < 0.1f) {
            LSApplication.getInstance().getSessionSettings().setIsLinePaneOpened(false);
            mExpandBtn.setVisibility(View.VISIBLE);
        } else if (slideOffset > 0.9) {
            LSApplication.getInstance().getSessionSettings().setIsLinePaneOpened(true);
            mExpandBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPanelOpened(View panel) {}

    @Override
    public void onPanelClosed(View panel) {}

    @Override
    public void onPaneClick(View aView) {

        mSlidingPaneLayout.openPane();
    }

    /**
     * Closes the pane first, then lets the activity react to the same view.
     */
    @Override
    public void onClick(View v) {

        mSlidingPaneLayout.closePane();
        if (mExpandListener != null) {
            mExpandListener.onPaneClick(v);
        }
    }
}
