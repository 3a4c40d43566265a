/*
 * Shows an event's betting markets as a list, one row per block that has children. Each row holds
 * market groups packed into horizontal lines. The constructor and updateItems keep only non-empty
 * blocks in mBlocks, and getCount and getView read that list instead of the adapter's own. getView
 * walks a block's sorted groups, batching them into lines whose outcome counts fit a column
 * budget, and hands each batch to addLineGroup. addLineGroup places the groups side by side and
 * calls addGroup, which builds each group's outcome views. Sending MSG_UPDATE_BLOCK to the
 * handler, or calling setExpanded, redraws the list.
 */
package ru.talvinex.ui.event;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.helper.LSEventFilterHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.ui.common.view.LSOutcomeView;

public final class EventBlockAdapter extends ArrayAdapter<Block> {

    /**
     * Column budgets, counted in outcomes per line: portrait always uses 4, and landscape uses 8,
     * or 3 while expanded.
     */
    private static final int PORTRAIT_COUNT = 4;
    private static final int LANDSCAPE_COUNT = 8;
    private static final int LANDSCAPE_COUNT_EXPANDED = 3;

    /**
     * Message code that the handler answers by redrawing; messages with any other code are
     * ignored.
     */
    public static final int MSG_UPDATE_BLOCK = 257;

    private static final int mPairPadding;
    private static final int mHeight;
    private static final int VERTICAL_DIVIDER_COLOR;

    static {
        // Read once when the class loads, so the application instance must exist by then;
        // getDimension gives pixels, which the casts truncate to int.
        Resources resources = LSApplication.getInstance().getResources();
        mPairPadding = (int) resources.getDimension(R.dimen.outcome_pair_margin);
        mHeight = (int) resources.getDimension(R.dimen.outcome_height);
        VERTICAL_DIVIDER_COLOR = resources.getColor(R.color.event_divider);
    }

    private final LayoutInflater mInflater;
    private final LSEventType mEventType;
    /**
     * Positions passed to getView index into this filtered list, not into the list handed to the
     * superclass.
     */
    private final List<Block> mBlocks = new ArrayList<>();
    private boolean isExpanded;

    /**
     * The no-argument Handler binds to the looper of the thread that created the adapter, so
     * redraws triggered by messages run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_BLOCK) {
                notifyDataSetChanged();
            }
        }
    };

    public EventBlockAdapter(Context context, int resource, List<Block> objects, LSEventType eventType) {
        super(context, resource, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEventType = eventType;
        for (Block object : objects) {
            if (object.hasChildren()) {
                mBlocks.add(object);
            }
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Replaces only the filtered list; the superclass list keeps whatever the constructor was
     * given.
     */
    public void updateItems(List<Block> objects) {
        mBlocks.clear();
        for (Block object : objects) {
            if (object.hasChildren()) {
                mBlocks.add(object);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Empties both lists so that the superclass and getCount agree on zero items.
        super.clear();
        mBlocks.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBlocks.size();
    }

    /**
     * Expanded mode narrows landscape lines from 8 to 3 outcomes, so every block must be
     * re-packed.
     */
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled view carries its holder in the tag, so the lookups by id run only on first
        // inflation.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_event_block, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.eventBlockTitleView = (TextView) convertView.findViewById(R.id.eventBlockTitleView);
            holder.eventBlockContainer = (ViewGroup) convertView.findViewById(R.id.eventBlockContainer);

            convertView.setTag(holder);
        }
        int landscapeCount = isExpanded ? LANDSCAPE_COUNT_EXPANDED : LANDSCAPE_COUNT;
        int countOrientation = getContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT ? PORTRAIT_COUNT : landscapeCount;
        final Block block = mBlocks.get(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        if (holder != null) {
            // A recycled view still holds the previous block's groups. The title stays hidden
            // unless at least one group view is added below.
            holder.eventBlockContainer.removeAllViews();
            holder.eventBlockTitleView.setVisibility(View.GONE);
            // A block that fails any of these checks yields an empty, untitled row.
            if (block.isLiveEnabled() && block.hasChildren() &&
                    LSEventFilterHelper.hasPartFilter(block.getPart())) {
                holder.eventBlockTitleView.setText(block.getTitle());
                // countTotal counts outcomes in the current line, including groups that the bet
                // filter leaves out of lineGroup, so a filtered group still uses budget.
                int countTotal = 0;
                List<Group> lineGroup = new ArrayList<>();
                List<Group> sortedGroup = block.getSortedChildren();
                // With a budget of 4 and groups of 2, 2, 3 and 1 outcomes, the first 2 waits and
                // the second 2 fills the line exactly, flushing [2,2]. The 3 then waits, and the 1
                // fills the next line and flushes [3,1].
                for (Group group : sortedGroup) {
                    if (group.hasChildren()) {
                        int count = group.getChildrenCount();
                        // полное совпасение с количество - выводим одну строку
                        if (countTotal + count == countOrientation
                                // либо первая колонка, а рынок не влезает в 1 строку
                                || (countTotal == 0 && count >= countOrientation)) {
                            // This covers an exact fit, or a group at least as wide as the budget
                            // at the start of a line. The line closes here and the next one starts
                            // at zero.
                            if (LSEventFilterHelper.hasBetFilter(group.getType())) {
                                lineGroup.add(group);
                            }
                            addLineGroup(lineGroup, holder.eventBlockContainer);
                            lineGroup.clear();
                            countTotal = 0;
                            continue;
                        }
                        // привысили количество - переходим на следующую строку
                        if (countTotal + count > countOrientation) {
                            // On overflow the batched line goes out first. With budget 4, a line
                            // holding 3 and a next group of 2, the 3 is drawn alone. The 2 then
                            // starts a new line with countTotal 2, unless it is the last group.
                            addLineGroup(lineGroup, holder.eventBlockContainer);
                            lineGroup.clear();
                            if (count < countOrientation &&
                                    sortedGroup.indexOf(group) != sortedGroup.size() - 1) {
                                if (LSEventFilterHelper.hasBetFilter(group.getType())) {
                                    lineGroup.add(group);
                                }
                            } else {
                                // A group as wide as the budget, or the last group, is drawn alone
                                // at full width instead of starting a new line.
                                if (LSEventFilterHelper.hasBetFilter(group.getType())) {
                                    addGroup(group, holder.eventBlockContainer, null, GroupPosition.Unused);
                                }
                            }
                            // If the bet filter rejected the group, nothing carries over and the
                            // next line starts at zero.
                            if (lineGroup.isEmpty()) {
                                countTotal = 0;
                            } else {
                                countTotal = count;
                            }
                            continue;
                        }

                        if (LSEventFilterHelper.hasBetFilter(group.getType())) {
                            lineGroup.add(group);
                        }

                        // не хватает до полной строки, но это последизменение в списке и строку выводить нужно
                        if (sortedGroup.indexOf(group) == sortedGroup.size() - 1) {
                            // The remainder is flushed here when the last group has children;
                            // otherwise it is flushed after the loop.
                            addLineGroup(lineGroup, holder.eventBlockContainer);
                            lineGroup.clear();
                        }
                        countTotal += count;
                    }
                }
                // addLineGroup returns at once on an empty batch, so this call does nothing when
                // the loop has already flushed everything.
                addLineGroup(lineGroup, holder.eventBlockContainer);
                // The title shows only when at least one group view was added, so a block whose
                // groups were all filtered shows no title.
                holder.eventBlockTitleView.setVisibility(holder.eventBlockContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Tells addGroup which sides of a group's first outcome row get half padding; Unused keeps
     * full padding for a group drawn alone.
     */
    private enum GroupPosition {
        Unused, First, Middle, Last
    }

    /**
     * A single group goes straight into the block container with no layout params. Two or more
     * groups share one horizontal line, each weighted by its outcome count. For example, groups of
     * 3 and 1 outcomes split the width, after the dividers, three quarters to one quarter.
     */
    private void addLineGroup(List<Group> groups, ViewGroup container) {
        if (groups.isEmpty()) {
            return;
        }
        if (groups.size() != 1) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(linearLayout);
            for (int i = 0; i < groups.size(); i++) {

                // A 2-pixel divider is built on each pass but added only between groups, never
                // after the last one.
                View v = new View(getContext());
                v.setLayoutParams(new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
                v.setBackgroundColor(VERTICAL_DIVIDER_COLOR);

                Group group = groups.get(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, group.getChildrenCount());

                addGroup(group, linearLayout, layoutParams,
                         i == 0 ? GroupPosition.First :
                         (i == groups.size() - 1 ? GroupPosition.Last : GroupPosition.Middle));
                if (i != groups.size() - 1) {
                    linearLayout.addView(v);
                }
            }
        } else {
            addGroup(groups.get(0), container, null, GroupPosition.Unused);
        }
    }

    /**
     * Builds one group: a title, then rows of outcome views in itemsContainer. Inflating with a
     * null parent drops the layout root's params. When lp is given, it supplies the width weight
     * inside a shared line.
     */
    private void addGroup(Group group, ViewGroup container, LinearLayout.LayoutParams lp, GroupPosition position) {
        final Context context = getContext();
        View groupLayout = mInflater.inflate(R.layout.item_event_group, null);
        if (lp != null) {
            groupLayout.setLayoutParams(lp);
        }
        container.addView(groupLayout);

        TextView titleView = (TextView) groupLayout.findViewById(R.id.eventGroupTitleView);
        // A total that is not an ex-total shows the ITL title instead of the plain title.
        titleView.setText(group.isTotal() && !group.isExTotal()? group.getITLTitle() : group.getTitle());
        final LinearLayout itemsContainer = (LinearLayout) groupLayout.findViewById(R.id.eventGroupContainer);

        // Unlike getView, this wrap width ignores the expanded state: 4 in portrait and 8 in
        // landscape.
        int countOrientation = context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT ? PORTRAIT_COUNT : LANDSCAPE_COUNT;

        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setPadding(mPairPadding, mPairPadding, mPairPadding, 0);
        // Inner edges of side-by-side groups get half padding so that two neighbours add up to one
        // full gap. With 8 px padding, the First group has 4 on its right and the Last group 4 on
        // its left.
        if (position == GroupPosition.First) {
            itemLayout.setPadding(mPairPadding, mPairPadding, mPairPadding / 2, 0);
        } else if (position == GroupPosition.Middle) {
            itemLayout.setPadding(mPairPadding / 2, mPairPadding, mPairPadding / 2, 0);
        } else if (position == GroupPosition.Last) {
            itemLayout.setPadding(mPairPadding / 2, mPairPadding, mPairPadding, 0);
        }
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);

        itemsContainer.addView(itemLayout);
        int count = 0;
        List<Outcome> sorted = group.getSortedChildren();
        for (Outcome outcome : sorted) {
            // A new row starts once the current row holds countOrientation views. Continuation
            // rows always get full padding, whatever the group's position.
            if (count == countOrientation) {
                itemLayout = new LinearLayout(context);
                itemLayout.setPadding(mPairPadding, mPairPadding, mPairPadding, 0);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                itemsContainer.addView(itemLayout);
                count = 0;
            }
            LSOutcomeView outcomeView;
            // Groups that are neither win nor double get views appended per outcome and wrapped by
            // count.
            if (!group.isWin() && !group.isDouble()) {
                // Each fora outcome takes two views: a titled one fed through setAdOutcome, then
                // the ordinary one. count therefore advances by 2 per outcome, so a portrait row
                // holds two outcomes.
                if (group.isFora()) {
                    LSOutcomeView lsOutcomeAdView = new LSOutcomeView(context);
                    lsOutcomeAdView.setHasTitle(true);
                    itemLayout.addView(lsOutcomeAdView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lsOutcomeAdView.getLayoutParams();
                    // addView has already given the child LinearLayout params, which are edited in
                    // place here; the first view in a row gets no left margin.
                    if (layoutParams != null) {
                        layoutParams.width = 0;
                        layoutParams.weight = 1;
                        layoutParams.height = mHeight;
                        layoutParams.leftMargin = itemLayout.getChildCount() == 1? 0 : mPairPadding;
                    }
                    lsOutcomeAdView.setBasketType(mEventType);
                    lsOutcomeAdView.setAdOutcome(outcome);
                    count++;

                    outcomeView = new LSOutcomeView(context);
                    outcomeView.setHasTitle(true);
                    itemLayout.addView(outcomeView);
                    layoutParams = (LinearLayout.LayoutParams) outcomeView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = 0;
                        layoutParams.weight = 1;
                        layoutParams.height = mHeight;
                        layoutParams.leftMargin = mPairPadding;
                    }
                    outcomeView.setBasketType(mEventType);
                    outcomeView.setOutcome(outcome);
                    count++;
                    // continue skips the shared setup after the branches, because this branch has
                    // already done it.
                    continue;
                } else {
                    outcomeView = new LSOutcomeView(context);
                    outcomeView.setHasTitle(true);
                    itemLayout.addView(outcomeView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) outcomeView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = 0;
                        layoutParams.weight = 1;
                        layoutParams.height = mHeight;
                        layoutParams.leftMargin = itemLayout.getChildCount() == 1? 0 : mPairPadding;
                    }
                    outcomeView.setBasketType(mEventType);
                    outcomeView.setOutcome(outcome);
                    count++;
                    continue;
                }
            } else {
                // Win and double groups use a fixed row of three hidden slots, created once. count
                // never advances in this branch, so every outcome lands in that first row.
                if (itemLayout.getChildCount() == 0) {
                    for (int i = 0; i < 3; i++) {
                        outcomeView = new LSOutcomeView(context);
                        outcomeView.setHasTitle(true);
                        outcomeView.setBasketType(mEventType);
                        outcomeView.setVisibility(View.INVISIBLE);
                        itemLayout.addView(outcomeView);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) outcomeView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = 0;
                            layoutParams.weight = 1;
                            layoutParams.height = mHeight;
                            layoutParams.leftMargin = i > 0? mPairPadding : 0;
                        }
                    }
                }
                int index;
                // An outcome with team info goes to slot 0 for team 1, slot 1 for no winner and
                // slot 2 otherwise. Other outcomes use their position in the sorted list. For a
                // double with only team 1 and team 2, slots 0 and 2 show, and the middle slot
                // stays invisible but keeps its space.
                if (!outcome.hasTeam1Team2()) {
                    index = sorted.indexOf(outcome);
                } else {
                    index = outcome.isTeam1()? 0 : outcome.isNoWinner()? 1 : 2;
                }
                outcomeView = (LSOutcomeView) itemLayout.getChildAt(index);
            }
            // Only the win/double branch reaches this point, because the other branches continue.
            // A null means the computed slot does not exist, and that outcome is skipped.
            if (outcomeView != null) {
                outcomeView.setBasketType(mEventType);
                outcomeView.setOutcome(outcome);
                outcomeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches a row's title and group container in the view tag between getView calls.
     */
    private static class ViewHolder {
        TextView eventBlockTitleView;
        ViewGroup eventBlockContainer;
    }
}
