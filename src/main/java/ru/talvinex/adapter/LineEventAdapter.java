/*
 * Backs a list of betting-line events in which date header strings and Event rows alternate.
 * EventFilter walks the inherited mOriginalItems, keeps the events that isFilteredDate accepts,
 * and publishes a flat list into mCustomItems with one "dd MMMM" header per day. getView reads
 * that list: header rows show a title, and event rows go to a ViewHolder whose fields exist only
 * on some layouts. calculateVisibleOutcomes runs on every bind and sets mOutcomesCount, the number
 * of outcome columns that fit beside the title. That count decides which columns are hidden and,
 * when a pane width is set, which bet groups buildBaseBlock fills.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.line.Score;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.ui.common.view.LSGroupListFragment;
import ru.talvinex.ui.common.view.LSOutcomeView;
import ru.talvinex.utils.LSTimeZoneUtils;

/**
 * Rows come from mCustomItems, not from the inherited item lists. getCount stays 0 until the
 * filter has published a result.
 */
public final class LineEventAdapter extends LineBaseAdapter<Event> implements LSGroupListFragment.LSGroupListAdapter {


    /**
     * Built once when the class loads, from a string resource and the default locale at that
     * moment. It is used only by getView on the UI thread.
     */
    private static final SimpleDateFormat		FORMAT		= new SimpleDateFormat(LSApplication.getInstance().getString(R
                                                                                                                           .string.event_line_format),
                                                                                       Locale.getDefault());

    /**
     * Width in dp kept for the team and time column before any outcome column is counted in
     * calculateVisibleOutcomes.
     */
    private static final int			TITLE_WIDTH		= 150;									// dp
    private static final int			TYPE_HEADER		= 0;
    private static final int			TYPE_EVENT		= 1;
    /**
     * Returned for positions outside mCustomItems, so getView then returns convertView unchanged.
     */
    private static final int			TYPE_UNDEF		= -1;

    private final Activity				mActivity;
    private final boolean				mIsTablet;
    /**
     * When true, the double-chance views are gone outside landscape, and the fora views are always
     * gone.
     */
    private final boolean				mHideLastGroup;
    @NonNull
    private final OnItemClickListener	mListener;
    private EventFilter mFilter;
    /**
     * Holds String headers and Event rows in display order. Only publishResults replaces it.
     */
    private List<Object>				mCustomItems	= new ArrayList<>();
    /**
     * Width in pixels subtracted from the display width. Zero means buildBaseBlock fills groups
     * without checking the column count.
     */
    private int							mPaneWidth		= 0;
    /**
     * Number of outcome columns that fit, from 0 to 4, recomputed on each getView call.
     */
    private int							mOutcomesCount;
    private int							mInfoWidth;
    /**
     * Widths in dp of the win, total, double-chance and fora columns, in that order. The order
     * matches the rows in hideNotVisibleOutcome and hideNotVisibleHeader.
     */
    private final int[]					mOutcomesWidthDp	= new int[] {
            145,
            155,
            155,
            195};

    /**
     * Same as the four-argument constructor with aHideLastGroup false.
     */
    public LineEventAdapter(Activity activity, List<Event> objects, @NonNull OnItemClickListener listener) {
        this(activity, objects, false, listener);
    }

    /**
     * Replaces both inherited lists with the new items, reruns the two special checks on them,
     * then calls updateFilterRange. The visible rows change only when the filter publishes again.
     */
    public void setItems(List<Event> items) {
        this.mItems.clear();
        this.mOriginalItems.clear();
        this.mItems.addAll(items);
        this.mOriginalItems.addAll(items);
        checkIfAllSpecial(mOriginalItems);
        checkIfAllSpecialOneOutcome(mOriginalItems);
        this.updateFilterRange();
    }

    /**
     * The special checks run on the passed list before any row is built. mIsAllSpecial chooses
     * between the special and the base event layout.
     */
    public LineEventAdapter(Activity activity, List<Event> objects, boolean aHideLastGroup, @NonNull OnItemClickListener listener) {
        super(activity, R.layout.item_event_base, objects);
        mHideLastGroup = aHideLastGroup;
        mIsTablet = LSApplication.getInstance().isTablet();
        checkIfAllSpecial(objects);
        checkIfAllSpecialOneOutcome(objects);
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Forces aHideLastGroup to true. A non-zero aPaneWidth turns on the column-count gates in
     * buildBaseBlock.
     */
    public LineEventAdapter(Activity aActivity, List<Event> aObjects, int aPaneWidth, @NonNull OnItemClickListener listener) {
        this(aActivity, aObjects, true, listener);
        mPaneWidth = aPaneWidth;
    }

    @Override
    public int getCount() {
        // Counts headers as well as events.
        return mCustomItems != null ? mCustomItems.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types: header and event. TYPE_UNDEF only occurs for positions out of range.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Any non-Event entry counts as a header. For example, a String at position 0 gives
     * TYPE_HEADER and the Event after it gives TYPE_EVENT.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_UNDEF;
        if (mCustomItems != null && position < mCustomItems.size()) {
            if (mCustomItems.get(position) instanceof Event) {
                type = TYPE_EVENT;
            } else {
                type = TYPE_HEADER;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        int orientation = mActivity.getResources().getConfiguration().orientation;
        final int type = this.getItemViewType(position);

        View itemView = convertView;
        ViewHolder holder = null;
        if (type == TYPE_HEADER) {
            if (itemView == null || this.isNeedReLayout(orientation, itemView)) {
                // Header rows get no ViewHolder, so holder stays null for them.
                itemView = this.mActivity.getLayoutInflater().inflate(R.layout.item_live_topic_header, parent, false);
            }
        } else if (type == TYPE_EVENT) {
            if (itemView == null || this.isNeedReLayout(orientation, itemView)) {
                // The special layout is used only in landscape when mIsAllSpecial is set. In
                // portrait, all-special lists still use the base layout.
                boolean specialCase = mIsAllSpecial && orientation == Configuration.ORIENTATION_LANDSCAPE;
                int layoutId = specialCase ? R.layout.item_event_special : R.layout.item_event_base;
                itemView = this.mActivity.getLayoutInflater().inflate(layoutId, parent, false);
                // The holder records which optional views this layout has, so later null checks on
                // total, double-chance and fora views follow the configuration.
                holder = new ViewHolder(itemView, orientation, mIsAllSpecial, mIsTablet);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder)itemView.getTag();
            }

        }
        // Recomputed before either row type is filled, because both the header columns and the
        // outcome columns read mOutcomesCount.
        this.calculateVisibleOutcomes();

        if (itemView != null) {
            if (type == TYPE_HEADER) {
                // Shows header columns by mOutcomesCount, with GONE passed as the visibility for
                // columns in range.
                this.hideNotVisibleHeader(itemView, View.GONE);
                TextView textView = (TextView)itemView.findViewById(R.id.liveHeaderTitle);
                textView.setText((String)mCustomItems.get(position));
                itemView.findViewById(R.id.liveHeaderImage).setVisibility(View.INVISIBLE);
            } else if (type == TYPE_EVENT) {
                final Event event = (Event)this.mCustomItems.get(position);
                if (event != null && holder != null) {
                    // A recycled row keeps the previous event's visibility, so all main outcomes
                    // start INVISIBLE and are made visible only when a block fills them.
                    holder.eventRateContainer.setVisibility(View.INVISIBLE);
                    holder.eventOutcome0.setVisibility(View.INVISIBLE);
                    holder.eventOutcome1.setVisibility(View.INVISIBLE);
                    holder.eventOutcome2.setVisibility(View.INVISIBLE);
                    // Total views are reset only where the holder found them: phone landscape or
                    // any tablet, and only without the special layout. On other layouts these
                    // fields are null.
                    if (!mIsTablet) {
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !mIsAllSpecial) {
                            holder.eventTotalAd.setVisibility(View.INVISIBLE);
                            holder.eventTotal1.setVisibility(View.INVISIBLE);
                            holder.eventTotal2.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (!mIsAllSpecial) {
                            holder.eventTotalAd.setVisibility(View.INVISIBLE);
                            holder.eventTotal1.setVisibility(View.INVISIBLE);
                            holder.eventTotal2.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Special and single-team events use one multi-line title, with the subtopic
                    // in brackets when it is not empty, and no second team line.
                    if (event.hasSpecialBlock() || event.hasSingleTeam()) {
                        holder.eventTeam1View.setSingleLine(false);
                        holder.eventTeam1View.setEllipsize(null);

                        String subTopic = event.getSubTopic();
                        if (!TextUtils.isEmpty(subTopic)) {
                            String text = String.format("%1$s (%2$s)", event.getTeam1(), event.getSubTopic());
                            holder.eventTeam1View.setText(text);
                        } else {
                            holder.eventTeam1View.setText(event.getTeam1());
                        }

                        holder.eventTeam2View.setVisibility(View.GONE);
                    } else {
                        // Resets the single-line settings that a recycled special row may have
                        // changed.
                        holder.eventTeam1View.setSingleLine(true);
                        holder.eventTeam1View.setLines(1);
                        holder.eventTeam1View.setMaxLines(1);

                        holder.eventTeam1View.setText(event.getTeam1());
                        holder.eventTeam2View.setText(event.getTeam2());
                        holder.eventTeam2View.setVisibility(View.VISIBLE);
                    }
                    // Enables or disables the whole row by the event's live flag. Image buttons
                    // are left as they are.
                    enabled(holder.rootView, event.isLiveEnabled());
                    String time = LSTimeZoneUtils.format(FORMAT, event.getFinBetDate());
                    // One leading zero is dropped, so text such as "07 ..." shows as "7 ...".
                    holder.eventTimeView.setText(time.startsWith("0") ? time.substring(1) : time);
                    holder.statusView.setVisibility(event.isLiveEnabled() ? View.GONE : View.VISIBLE);
                    holder.btnFavorite.setSelected(LSFavoritesHelper.isFavorite(event));
                    // Listeners are set again on every bind so that each one captures this row's
                    // event, not a recycled one. The click flips the selected state first, and the
                    // new state decides whether to add or remove.
                    holder.btnFavorite.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(@NonNull View view) {
                            view.setSelected(!view.isSelected());
                            if (view.isSelected()) {
                                LSFavoritesHelper.addToFavorites(event, false);
                            } else {
                                LSFavoritesHelper.removeFromFavorites(event);
                            }
                        }
                    });
                    holder.btnCalendar.setVisibility(View.VISIBLE);
                    holder.btnCalendar.setSelected(LSCalendarHelper.getInstance().isCalendarEvent(event));
                    holder.btnCalendar.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(@NonNull View v) {
                            v.setSelected(!v.isSelected());
                            if (v.isSelected()) {
                                LSCalendarHelper.getInstance().addToCalendar(event, mActivity);
                            } else {
                                LSCalendarHelper.getInstance().removeFromCalendar(event);
                            }
                        }
                    });

                    // Scores are cleared when there is none, so a recycled row does not show the
                    // previous event's score.
                    Score score = event.getFullTimeScore();
                    if (score != null) {
                        holder.eventScoreTeam1View.setText(score.getScoreTeam1());
                        holder.eventScoreTeam2View.setText(score.getScoreTeam2());
                    } else {
                        holder.eventScoreTeam1View.setText("");
                        holder.eventScoreTeam2View.setText("");
                    }

                    if (event.getBlocks() != null) {
                        holder.eventRateContainer.setVisibility(View.INVISIBLE);
                        // Columns beyond mOutcomesCount become GONE and the rest INVISIBLE before
                        // any block fills them.
                        this.hideNotVisibleOutcome(holder);

                        // Blocks run in sorted order. A later block can overwrite outcome views
                        // that an earlier block filled, because each buildBaseBlock call starts
                        // with its own fill flags.
                        for (Block block : event.getSortedBlocks()) {
                            // A live full-time block with children takes the base path. Otherwise,
                            // only a block marked as a special case takes the special path.
                            if (block.isLiveEnabled() && block.isFullTime() && block.getChildren() != null) {
                                buildBaseBlock(orientation, holder, block);
                            } else if (block.isSpecialCase()) {
                                buildSpecialBlock(holder, block);
                            }
                        }

                        // The row click listener is set only in this branch, when the event has
                        // blocks.
                        itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(@NonNull View view) {
                                mListener.onItemClick(event);
                            }
                        });
                    }
                }
            }
        }
        return itemView;
    }

    /**
     * Puts the first outcome of the special group into eventOutcome0 and the second into
     * eventOutcome2. Any further outcomes are skipped. The middle outcome view is hidden, and both
     * used views get the special width.
     */
    private void buildSpecialBlock(ViewHolder holder, Block block) {
        Group specialGroup = block.getSpecialGroup();
        if (specialGroup != null) {
            holder.eventRateContainer.setVisibility(View.VISIBLE);
            holder.eventOutcome1.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.eventOutcome0.getLayoutParams();
            if (params != null) {
                // getDimension returns pixels, and the cast truncates the fraction.
                params.width = (int)this.getContext().getResources().getDimension(R.dimen.outcome_special_width);
                holder.eventOutcome0.setLayoutParams(params);
            }

            params = (LinearLayout.LayoutParams)holder.eventOutcome2.getLayoutParams();
            if (params != null) {
                params.width = (int)this.getContext().getResources().getDimension(R.dimen.outcome_special_width);
                holder.eventOutcome2.setLayoutParams(params);
            }
            int idx = 0;
            for (Outcome outcome : specialGroup.getSortedChildren()) {
                LSOutcomeView outcomeView = null;
                if (idx == 0) {
                    outcomeView = holder.eventOutcome0;
                    outcomeView.setVisibility(View.VISIBLE);
                    // With mIsAllSpecialOneOutcome set, eventOutcome2 is hidden at the first
                    // outcome. A second outcome would make it visible again at idx 1.
                    if (mIsAllSpecialOneOutcome) {
                        holder.eventOutcome2.setVisibility(View.GONE);
                    }
                } else if (idx == 1) {
                    outcomeView = holder.eventOutcome2;
                    outcomeView.setVisibility(View.VISIBLE);
                }
                if (outcomeView != null) {
                    outcomeView.setVisibility(View.VISIBLE);
                    outcomeView.setEnabled(block.isLiveEnabled());
                    outcomeView.setOutcome(outcome);
                }
                idx++;
            }
        }
    }

    /**
     * Fills at most one group of each kind per block: the first win, total, double-chance and fora
     * groups in sorted order that have children. With a pane width set, a kind is filled only when
     * mOutcomesCount reaches its column: 1, 2, 3 or 4. For example, a count of 2 allows win and
     * total but skips double-chance and fora.
     */
    private void buildBaseBlock(int orientation, ViewHolder holder, Block block) {
        boolean outcome0Filled = false;
        boolean totalFilled = false;
        boolean dblFilled = false;
        boolean foraFilled = false;
        holder.eventRateContainer.setVisibility(View.VISIBLE);

        for (Group group : block.getSortedChildren()) {
            if (group.isWin() && group.hasChildren() && !outcome0Filled && (mPaneWidth == 0 || mOutcomesCount >= 1)) {
                outcome0Filled = true;
                for (Outcome outcome : group.getSortedChildren()) {
                    LSOutcomeView outcomeView = null;
                    // Team1 maps to the left view, team2 to the right view, and a draw to the
                    // middle view. Any other outcome kind is ignored.
                    if (outcome.isTeam1()) {
                        outcomeView = holder.eventOutcome0;
                        outcomeView.setVisibility(View.VISIBLE);
                    } else if (outcome.isTeam2()) {
                        outcomeView = holder.eventOutcome2;
                        outcomeView.setVisibility(View.VISIBLE);
                    } else if (outcome.isNoWinner()) {
                        outcomeView = holder.eventOutcome1;
                        outcomeView.setVisibility(View.VISIBLE);
                    }
                    if (outcomeView != null) {
                        outcomeView.setVisibility(View.VISIBLE);
                        outcomeView.setEnabled(block.isLiveEnabled());
                        outcomeView.setOutcome(outcome);
                    }
                }
            } else if (group.isTotal() && group.hasChildren() && !totalFilled && (mPaneWidth == 0 || mOutcomesCount >= 2)) {
                // An empty total group leaves totalFilled false, so a later total group in the
                // same block can still be used.
                List<Outcome> outcomes = group.getSortedChildren();
                if (!outcomes.isEmpty()) {
                    totalFilled = true;
                    LSOutcomeView foraAdView = holder.eventTotalAd;
                    // The total views are null on phone portrait and special layouts, so each one
                    // is checked first.
                    if (foraAdView != null) {
                        // The first sorted outcome supplies the shared ad text for the total.
                        foraAdView.setAdOutcome(outcomes.get(0));
                        foraAdView.setVisibility(View.VISIBLE);
                    }
                    for (Outcome outcome : outcomes) {
                        // The "less" outcome goes to eventTotal1. Every other outcome goes to
                        // eventTotal2, so a later one overwrites an earlier one there.
                        if (outcome.isLess()) {
                            LSOutcomeView foraView = holder.eventTotal1;
                            if (foraView != null) {
                                foraView.setOutcome(outcome);
                                foraView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            LSOutcomeView foraView = holder.eventTotal2;
                            if (foraView != null) {
                                foraView.setOutcome(outcome);
                                foraView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (mIsTablet && group.isDouble() && group.hasChildren() && !dblFilled
                    && (mPaneWidth == 0 || mOutcomesCount >= 3)) {
                dblFilled = true;
                for (Outcome outcome : group.getSortedChildren()) {
                    LSOutcomeView outcomeView = null;
                    if (outcome.isTeam1()) {
                        outcomeView = holder.eventDbl0;
                        outcomeView.setVisibility(View.VISIBLE);
                    } else if (outcome.isTeam2()) {
                        outcomeView = holder.eventDbl2;
                        outcomeView.setVisibility(View.VISIBLE);
                    } else if (outcome.isNoWinner()) {
                        outcomeView = holder.eventDbl1;
                        outcomeView.setVisibility(View.VISIBLE);
                    }
                    if (outcomeView != null) {
                        // This overrides the VISIBLE set just above. With mHideLastGroup set
                        // outside landscape, the views are filled but stay gone.
                        outcomeView.setVisibility(mHideLastGroup && orientation != Configuration.ORIENTATION_LANDSCAPE ? View.GONE
                                                                                                                       : View.VISIBLE);
                        outcomeView.setEnabled(block.isLiveEnabled());
                        outcomeView.setOutcome(outcome);
                    }
                }
            } else if (mIsTablet && group.isFora() && group.hasChildren() && !foraFilled
                    && (mPaneWidth == 0 || mOutcomesCount >= 4)) {
                foraFilled = true;
                List<Outcome> sortedList = group.getSortedChildren();
                for (Outcome outcome : sortedList) {
                    // indexOf returns the first equal element, so the outcome at index 0 fills the
                    // first pair and every later outcome fills the second pair.
                    int idx = sortedList.indexOf(outcome);
                    LSOutcomeView foraView;
                    if (idx == 0) {
                        foraView = holder.eventFora1;
                    } else {
                        foraView = holder.eventFora2;
                    }
                    // Fora views exist only on tablet landscape non-special layouts. Elsewhere
                    // they are null and are skipped.
                    if (foraView != null) {
                        foraView.setOutcome(outcome);
                        foraView.setVisibility(mHideLastGroup ? View.GONE : View.VISIBLE);
                    }
                    if (idx == 0) {
                        foraView = holder.eventForaAd1;
                    } else {
                        foraView = holder.eventForaAd2;
                    }
                    if (foraView != null) {
                        foraView.setAdOutcome(outcome);
                        foraView.setVisibility(mHideLastGroup ? View.GONE : View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Sets the enabled flag on the group and on every descendant except ImageButtons. As a result,
     * the favourite and calendar buttons stay usable on events that are not live.
     */
    private static void enabled(@NonNull ViewGroup layout, boolean aEnabled) {
        layout.setEnabled(aEnabled);

        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                enabled((ViewGroup)child, aEnabled);
            } else if (!(child instanceof ImageButton)) {
                child.setEnabled(aEnabled);
            }
        }
    }

    /**
     * Rows of headerIds match the four outcome columns. Row n, counted from 1, gets aVisibility
     * when n is at most mOutcomesCount, and GONE otherwise. Missing ids are skipped.
     */
    private void hideNotVisibleHeader(View aView, int aVisibility) {
        final int[][] headerIds = {{R.id.headerVal1, R.id.headerVal2, R.id.headerVal3}, {R.id.headerVal4, R.id.headerVal5, R.id.headerVal6},
                {R.id.headerVal7, R.id.headerVal8, R.id.headerVal9}, {R.id.headerVal10, R.id.headerVal11, R.id.headerVal12, R.id.headerVal13}};
        int offset = 0;
        View headerView;
        for (int[] ids : headerIds) {
            offset++;
            for (int id : ids) {
                headerView = aView.findViewById(id);
                if (headerView != null) {
                    headerView.setVisibility(offset <= mOutcomesCount ? aVisibility : View.GONE);
                }
            }
        }
    }

    /**
     * Rows match the win, total, double-chance and fora columns. Columns within mOutcomesCount
     * become INVISIBLE, so they keep their space until filled, and the rest become GONE. For
     * example, with a count of 2 the double-chance and fora views collapse. Null views on smaller
     * layouts are skipped.
     */
    private void hideNotVisibleOutcome(@NonNull ViewHolder holder) {
        final LSOutcomeView[][] outcomsArray = {{holder.eventOutcome0, holder.eventOutcome1, holder.eventOutcome2},
                {holder.eventTotalAd, holder.eventTotal1, holder.eventTotal2}, {holder.eventDbl0, holder.eventDbl1, holder.eventDbl2},
                {holder.eventFora1, holder.eventForaAd1, holder.eventFora2, holder.eventForaAd2}};
        int offset = 0;
        for (LSOutcomeView[] outcomes : outcomsArray) {
            offset++;
            for (LSOutcomeView outcome : outcomes) {
                if (outcome != null) {
                    outcome.setVisibility(offset <= mOutcomesCount ? View.INVISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Worked example: a 1080 px display at density 3 with no pane gives 360 dp, and delta = 360 -
     * 150 = 210. Only 145 fits, leaving 65, so the count is 1 and mInfoWidth becomes 215 dp and
     * then 645 px. The comparison is strict, so a column that fits exactly is not counted.
     */
    private void calculateVisibleOutcomes() {
        Resources resources = LSApplication.getInstance().getResources();
        int displayWidth = resources.getDisplayMetrics().widthPixels;
        float density = resources.getDisplayMetrics().density;
        // Dividing by the float density gives dp, truncated by the cast. mPaneWidth is therefore
        // taken in pixels.
        mInfoWidth = (int)((displayWidth - mPaneWidth) / density);
        int delta = mInfoWidth - TITLE_WIDTH;
        mOutcomesCount = 0;
        for (int value : mOutcomesWidthDp) {
            if (delta - value > 0) {
                delta -= value;
                mInfoWidth -= value;
                mOutcomesCount++;
            }
        }
        // The compound assignment converts the product back to int pixels, truncating the
        // fraction.
        mInfoWidth *= density;
    }

    /**
     * On phones the marker is eventTotalAd, and on tablets it is eventFora1. The view is kept when
     * a landscape view has the marker or a portrait view lacks it, and is rebuilt otherwise. Any
     * other orientation value keeps the view.
     */
    private boolean isNeedReLayout(int aOrientation, @NonNull View aView) {
        boolean reLayout = true;
        if (!mIsTablet) {
            if ((aOrientation != Configuration.ORIENTATION_LANDSCAPE || aView.findViewById(R.id.eventTotalAd) != null)
                    && (aOrientation != Configuration.ORIENTATION_PORTRAIT || aView.findViewById(R.id.eventTotalAd) == null)) {
                reLayout = false;
            }
        } else {
            if ((aOrientation != Configuration.ORIENTATION_LANDSCAPE || aView.findViewById(R.id.eventFora1) != null)
                    && (aOrientation != Configuration.ORIENTATION_PORTRAIT || aView.findViewById(R.id.eventFora1) == null)) {
                reLayout = false;
            }
        }
        return reLayout;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so the same HEADER_FORMAT instance serves every
        // filtering run.
        if (mFilter == null) {
            mFilter = new EventFilter();
        }
        return mFilter;
    }

    @Override
    public boolean isHeaderItemViewType(int aPosition) {
        return this.getItemViewType(aPosition) == TYPE_HEADER;
    }

    /**
     * For an event, walks back to the nearest header. The filter always adds a day's header before
     * that day's first event, so the walk finds one for any row in a published list. Returns null
     * for out-of-range positions.
     */
    @Override
    public String getHeaderTitle(int aPosition) {
        switch (this.getItemViewType(aPosition)) {
            case TYPE_HEADER:
                return (String)mCustomItems.get(aPosition);
            case TYPE_EVENT:
                for (int i = aPosition; i >= 0; i--) {
                    if (this.getItemViewType(i) == TYPE_HEADER) {
                        return (String)mCustomItems.get(i);
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public int getHeaderImage(int aPosition) {
        return 0;
    }

    @Override
    public void setContentVisibility(@NonNull View aView, int aPosition, int aVisibility) {
    }

    private class EventFilter extends Filter {

        /**
         * Separate from the static FORMAT, because android.widget.Filter runs performFiltering on
         * a worker thread while getView uses FORMAT on the UI thread.
         */
        private final SimpleDateFormat HEADER_FORMAT = new SimpleDateFormat("dd MMMM", Locale.getDefault());

        @Override
        @NonNull
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            ArrayList<Object> items = new ArrayList<>();

            Date date;
            for (Event item : mOriginalItems) {
                date = item.getFinBetDate();
                if (isFilteredDate(date)) {
                    try {
                        // Formatting comes before any add, so an item whose formatting throws is
                        // skipped entirely, without a stray header.
                        String header = HEADER_FORMAT.format(date);

                        // contains compares strings, so each day label is added once. Events are
                        // always appended at the end, so they sit under their own day header only
                        // if mOriginalItems is ordered by day.
                        if (!items.contains(header)) {
                            items.add(header);
                        }

                        items.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            results.values = items;
            results.count = items.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, @NonNull FilterResults results) {
            mCustomItems = (List<Object>)results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Invoked from the row click in getView with the event bound to that row.
     */
    public interface OnItemClickListener {

        void onItemClick(@NonNull Event event);
    }

    /**
     * Lookups are done once per inflated view. Fields that depend on the layout are set to null
     * when the layout has no such view, and the adapter checks for that null before use.
     */
    private static class ViewHolder {

        final LinearLayout rootView;
        final View eventDividerView;
        final View eventRateContainer;
        final LSOutcomeView eventOutcome0;
        final LSOutcomeView eventOutcome1;
        final LSOutcomeView eventOutcome2;
        final TextView eventTeam1View;
        final TextView eventTeam2View;
        final ImageView eventTeam1Emblem;
        final ImageView eventTeam2Emblem;
        final TextView eventTimeView;
        final TextView eventLiveView;
        final ImageButton btnFavorite;
        final ImageButton btnCalendar;
        final TextView eventScoreTeam1View;
        final TextView eventScoreTeam2View;
        final TextView statusView;
        final LSOutcomeView eventTotalAd;
        final LSOutcomeView eventTotal1;
        final LSOutcomeView eventTotal2;
        final LSOutcomeView eventDbl0;
        final LSOutcomeView eventDbl1;
        final LSOutcomeView eventDbl2;
        final LSOutcomeView eventFora1;
        final LSOutcomeView eventForaAd1;
        final LSOutcomeView eventFora2;
        final LSOutcomeView eventForaAd2;

        public ViewHolder(@NonNull View aRootView, int aOrientation, boolean aSpecial, boolean aTablet) {
            // The container and team views are looked up through the ru.talvinex.rucom R class.
            // The other ids use the adapter's own R.
            this.rootView = (LinearLayout)aRootView.findViewById(ru.talvinex.rucom.R.id.eventContainer);
            this.eventDividerView = aRootView.findViewById(R.id.eventDividerView);
            this.eventRateContainer = aRootView.findViewById(R.id.eventRateContainer);
            this.eventOutcome0 = (LSOutcomeView)aRootView.findViewById(R.id.eventOutcome0);
            this.eventOutcome1 = (LSOutcomeView)aRootView.findViewById(R.id.eventOutcome1);
            this.eventOutcome2 = (LSOutcomeView)aRootView.findViewById(R.id.eventOutcome2);
            this.eventTeam1View = (TextView)aRootView.findViewById(ru.talvinex.rucom.R.id.eventTeam1View);
            this.eventTeam2View = (TextView)aRootView.findViewById(ru.talvinex.rucom.R.id.eventTeam2View);
            this.eventTeam1Emblem = (ImageView)aRootView.findViewById(ru.talvinex.rucom.R.id.eventTeam1Emblem);
            this.eventTeam2Emblem = (ImageView)aRootView.findViewById(ru.talvinex.rucom.R.id.eventTeam2Emblem);
            this.eventTimeView = (TextView)aRootView.findViewById(ru.talvinex.rucom.R.id.eventTimeView);
            this.eventLiveView = (TextView)aRootView.findViewById(ru.talvinex.rucom.R.id.eventLiveView);
            // Cleared once when the holder is created. getView never writes to this view.
            this.eventLiveView.setText("");
            this.btnFavorite = (ImageButton)aRootView.findViewById(R.id.eventFavoriteBtn);
            this.btnCalendar = (ImageButton)aRootView.findViewById(R.id.eventCalendarBtn);
            this.eventScoreTeam1View = (TextView)aRootView.findViewById(R.id.eventScoreTeam1View);
            this.eventScoreTeam2View = (TextView)aRootView.findViewById(R.id.eventScoreTeam2View);
            this.statusView = (TextView)aRootView.findViewById(R.id.eventStatusView);
            // These conditions mirror the layouts: totals exist in landscape or on tablets, double
            // chance on tablets, and fora only on tablets in landscape. The special layout has
            // none of them.
            if ((aOrientation == Configuration.ORIENTATION_LANDSCAPE || aTablet) && !aSpecial) {
                this.eventTotalAd = (LSOutcomeView)aRootView.findViewById(R.id.eventTotalAd);
                this.eventTotal1 = (LSOutcomeView)aRootView.findViewById(R.id.eventTotal1);
                this.eventTotal2 = (LSOutcomeView)aRootView.findViewById(R.id.eventTotal2);
            } else {
                this.eventTotalAd = null;
                this.eventTotal1 = null;
                this.eventTotal2 = null;
            }
            if (aTablet && !aSpecial) {
                this.eventDbl0 = (LSOutcomeView)aRootView.findViewById(R.id.eventDbl0);
                this.eventDbl1 = (LSOutcomeView)aRootView.findViewById(R.id.eventDbl1);
                this.eventDbl2 = (LSOutcomeView)aRootView.findViewById(R.id.eventDbl2);
            } else {
                this.eventDbl0 = null;
                this.eventDbl1 = null;
                this.eventDbl2 = null;
            }
            if (aTablet && aOrientation == Configuration.ORIENTATION_LANDSCAPE && !aSpecial) {
                this.eventFora1 = (LSOutcomeView)aRootView.findViewById(R.id.eventFora1);
                this.eventForaAd1 = (LSOutcomeView)aRootView.findViewById(R.id.eventForaAd1);
                this.eventFora2 = (LSOutcomeView)aRootView.findViewById(R.id.eventFora2);
                this.eventForaAd2 = (LSOutcomeView)aRootView.findViewById(R.id.eventForaAd2);
            } else {
                this.eventFora1 = null;
                this.eventForaAd1 = null;
                this.eventFora2 = null;
                this.eventForaAd2 = null;
            }
        }

    }

}
