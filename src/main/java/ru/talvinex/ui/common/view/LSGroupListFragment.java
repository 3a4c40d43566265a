/*
 * A list fragment that lays a floating copy of the current group's header over the top of the list
 * and pushes it up as the next group's header row scrolls under it. setHeaderView inflates that
 * header into the root view and registers the fragment as scroll listener. onScroll then asks the
 * adapter, which must implement LSGroupListAdapter, for header rows, titles and images. Header
 * heights are cached per title while a header row is first on screen and reused while the next
 * group pushes. The header's column groups are shown or hidden by screen width and rebuilt on
 * configuration changes.
 */
package ru.talvinex.ui.common.view;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.IdRes;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import ru.talvinex.LSApplication;
import ru.talvinex.R;

/**
 * Used instead of {@link android.support.v4.app.ListFragment}
 * to support hiding & showing list group headers.
 *
 * Steps to have first visible item hidden:
 * - introduce adapter which implements {@link LSGroupListAdapter}
 * - call {@link #setHeaderView(int, int, int)} from {@link #onViewCreated(View, Bundle)}
 * but {@link #setListAdapter(android.widget.ListAdapter)} should be called before.
 */
public class LSGroupListFragment extends ListFragment implements AbsListView.OnScrollListener {

    /**
     * Implemented by the list's adapter; onScroll asks it which rows are group headers and for
     * their title and image, and tells it to show or hide a row's content.
     */
    public interface LSGroupListAdapter {

        int CONTENT_VISIBILITY_VISIBLE = 0;
        int CONTENT_VISIBILITY_INVISIBLE = 1;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({CONTENT_VISIBILITY_VISIBLE, CONTENT_VISIBILITY_INVISIBLE})
        @interface ContentVisibility {
        }

        boolean isHeaderItemViewType(int position);
        String getHeaderTitle(int position);

        /**
         * @return 0 to remain unchanged
         */
        int getHeaderImage(int position);

        void setContentVisibility(@NonNull View view, int position, @ContentVisibility int visibility);
    }

    /**
     * Header height in pixels per group title, recorded while that group's header row is first
     * visible; groups with equal titles share one entry.
     */
    private final Map<String, Integer> mHeaders = new HashMap<>();
    private ImageView mHeaderImageView;
    private TextView mHeaderTitleView;
    private View mHeaderView;
    @LayoutRes
    private int mLayoutId;
    @IdRes
    private int mTitleId;
    @IdRes
    private int mImageId;
    /**
     * Bottom edge of the first visible row on the previous push step; comparing against it tells
     * whether the next header is moving up or down.
     */
    private int mLastOffset = 0;
    private int mHeaderHeight;

    /**
     * The fragment's root view must already exist and be a ViewGroup, otherwise init throws; a
     * non-zero layout id also makes configuration changes rebuild the header.
     */
    public void setHeaderView(@LayoutRes int aLayout, @IdRes int aTitleId, @IdRes int aImageId) {
        mLayoutId = aLayout;
        mTitleId = aTitleId;
        mImageId = aImageId;

        init(getView());
        getListView().setOnScrollListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mLayoutId != 0) {
            View rootView = getView();
            if (rootView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) rootView;
                // The header is rebuilt rather than reused so the column groups are recounted for
                // the new screen width; the new one stays hidden until a header row is first
                // again.
                viewGroup.removeView(mHeaderView);
                init(viewGroup);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListAdapter listAdapter = view.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Adapters wrapped to add list header or footer views are unwrapped to reach the grouping
        // adapter.
        if (listAdapter instanceof HeaderViewListAdapter) {
            listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        }

        if (!(listAdapter instanceof LSGroupListAdapter)) {
            return;
        }

        LSGroupListAdapter adapter = (LSGroupListAdapter) listAdapter;
        boolean curIsHeader = adapter.isHeaderItemViewType(firstVisibleItem);
        // When the last row is first visible this asks about one position past the end.
        boolean nextIsHeader = adapter.isHeaderItemViewType(firstVisibleItem + 1);
        String curTitle = adapter.getHeaderTitle(firstVisibleItem);

        if (!curIsHeader && nextIsHeader) {
            View c = view.getChildAt(0);
            // offset is the distance from the list top to the top of the next group's header row.
            int offset = c.getHeight() + c.getTop();
            if (c.getHeight() + c.getTop() <= mHeaderHeight) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHeaderView.getLayoutParams();

                // A zero offset clears the previous step so the next comparison starts fresh.
                mLastOffset = offset == 0 ? 0 : mLastOffset;
                // A growing or unchanged offset means the next header is moving down, so the
                // floating header goes back to the current group's title, image and cached height.
                // A shrinking one means it is moving up, so the next row's content is shown again.
                if (offset >= mLastOffset) {
                    if (mHeaderImageView != null) {
                        int image = adapter.getHeaderImage(firstVisibleItem);
                        if (image != 0) {
                            mHeaderImageView.setImageResource(image);
                        }
                    }
                    if (mHeaderTitleView != null) {
                        mHeaderTitleView.setText(curTitle);
                    }
                    mHeaderHeight = mHeaders.containsKey(curTitle) ? mHeaders.get(curTitle) : mHeaderView.getMeasuredHeight();
                } else {
                    adapter.setContentVisibility(view, firstVisibleItem + 1, LSGroupListAdapter.CONTENT_VISIBILITY_VISIBLE);
                }

                // A negative margin slides the header up: with a 48 px header and a 30 px offset
                // the margin is -18 px, and at offset 0 the header is pushed fully out.
                params.topMargin = c.getHeight() + c.getTop() - mHeaderHeight;

                mHeaderView.requestLayout();
                mLastOffset = offset;
            } else {
                // While the next header row is still below the floating header's height, its
                // content is marked invisible.
                adapter.setContentVisibility(view, firstVisibleItem + 1, LSGroupListAdapter.CONTENT_VISIBILITY_INVISIBLE);
            }
        } else if (curIsHeader) {
            View c = view.getChildAt(0);
            if (c != null) {
                int offset = c.getHeight() + c.getTop();
                // A header row scrolled exactly out of view, with offset 0, does not unhide the
                // floating header.
                if (offset != 0 && mHeaderView.getVisibility() != View.VISIBLE) {
                    mHeaderView.setVisibility(View.VISIBLE);
                }
            }

            if (mHeaderImageView != null) {
                int image = adapter.getHeaderImage(firstVisibleItem);
                if (image != 0) {
                    mHeaderImageView.setImageResource(image);
                }
            }

            if (mHeaderTitleView != null) {
                mHeaderTitleView.setText(curTitle);
            }

            mLastOffset = 0;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHeaderView.getLayoutParams();
            params.topMargin = 0;
            mHeaderView.requestLayout();
            // requestLayout only schedules a pass, so this reads the height from the most recent
            // measure, and that value is cached under the title.
            mHeaderHeight = mHeaderView.getMeasuredHeight();
            mHeaders.put(curTitle, mHeaderHeight);
        }
    }

    private void init(View aViewGroup) {
        if (!(aViewGroup instanceof ViewGroup)) {
            throw new RuntimeException("Root view must be ViewGroup");
        }

        // Inflated without a parent, so addView gives it the root's default layout params;
        // onScroll casts these to FrameLayout.LayoutParams, so the root must hand out that type,
        // as a FrameLayout does.
        mHeaderView = LayoutInflater.from(this.getActivity()).inflate(mLayoutId, null);
        hideNotVisibleHeader(mHeaderView);
        ((ViewGroup) aViewGroup).addView(mHeaderView);
        mHeaderView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        mHeaderView.requestLayout();
        mHeaderView.setVisibility(View.GONE);

        // A zero id means no title view is looked up.
        if (mTitleId != 0) {
            mHeaderTitleView = (TextView) mHeaderView.findViewById(mTitleId);
        }

        if (mImageId != 0) {
            mHeaderImageView = (ImageView) mHeaderView.findViewById(mImageId);
        }
    }

    /**
     * Hides the floating header.
     */
    protected void hideHeader() {
        if (mHeaderView != null) {
            mHeaderView.setVisibility(View.GONE);
        }
    }

    private static void hideNotVisibleHeader(View view) {
        int[][] elements = {
                {R.id.headerVal1, R.id.headerVal2, R.id.headerVal3},
                {R.id.headerVal4, R.id.headerVal5, R.id.headerVal6},
                {R.id.headerVal7, R.id.headerVal8, R.id.headerVal9},
                {R.id.headerVal10, R.id.headerVal11, R.id.headerVal12, R.id.headerVal13}
        };

        int visibleElements = calculateVisibleHeaders();

        // Groups are numbered from 1, so group i shows only when i is at most the count: with a
        // count of 2, headerVal1 to headerVal6 show and headerVal7 to headerVal13 are gone. Ids
        // missing from the layout are skipped.
        for (int i = 1; i <= elements.length; i++) {
            for (int element : elements[i - 1]) {
                View v = view.findViewById(element);
                if (v != null) {
                    v.setVisibility(i <= visibleElements ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private static int calculateVisibleHeaders() {
        Resources res = LSApplication.getInstance().getResources();
        int widthPixels = res.getDisplayMetrics().widthPixels;
        float density = res.getDisplayMetrics().density;
        // The margin dimension is in pixels, so the remainder is divided by density to get dp
        // before 150 dp is subtracted.
        int clientWidth = (int) ((widthPixels - res.getDimension(R.dimen.tablet_live_panel_margin)) / density);
        clientWidth -= 150;

        int visibleElements = 0;
        int[] elementWidths = {135 + 10, 145 + 10, 145 + 10, 185 + 10}; // widths in dp

        // A group fits only if its width is strictly less than what remains. The widths never
        // decrease, so the counted groups always form a prefix, matching how hideNotVisibleHeader
        // shows the first groups. For example, 1280 px at density 2 with an 80 px margin gives 600
        // - 150 = 450 dp; 450 - 145 = 305 and 305 - 155 = 150, and then 155 no longer fits, so 2
        // groups show.
        for (int elementWidth : elementWidths) {
            if (clientWidth - elementWidth > 0) {
                clientWidth -= elementWidth;
                visibleElements++;
            }
        }

        return visibleElements;
    }
}
