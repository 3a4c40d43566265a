/*
 * Builds a two-column soccer lineup list for a ListView, with the home team on the left and the
 * away team on the right. The constructor flattens both lineups into two parallel lists: mItems
 * holds each row's data and mItemTypes holds that row's kind at the same index. getView reads both
 * lists to pick a layout and fill it. Rows always come in a fixed order: one team row with names
 * and managers, a header, the starting lineups paired by index, a second header, then the
 * substitutes paired the same way. Both lists are filled once in the constructor and never changed
 * afterwards.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchLineups;
import ag.sportradar.android.sdk.models.SRPlayer;
import ag.sportradar.android.sdk.models.SRPlayerSoccer;
import ag.sportradar.android.sdk.models.SRTeamBase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.talvinex.R;
import ru.talvinex.utils.Pair;
import ru.talvinex.utils.Triplet;

public class SRTeamLineUpAdapter extends BaseAdapter {

    /**
     * Row kinds stored in mItemTypes; they must stay within 0 to getViewTypeCount() - 1 because
     * ListView uses them to index its pools of recycled views.
     */
    private static final int TEAM_TYPE = 0;
    private static final int PLAYER_TYPE = 1;
    private static final int HEADER_TYPE = 2;

    private final Context mCtx;
    /**
     * Row payloads: a Pair of (team, manager) pairs for the team row, a String for headers, and a
     * Triplet of home player, away player and a substitute flag for player rows.
     */
    private final List<Object> mItems = new ArrayList<>();
    /**
     * Row kind for the payload at the same index in mItems; every add to one list is followed by
     * an add to the other, so their sizes always match.
     */
    private final List<Integer> mItemTypes = new ArrayList<>();

    /**
     * Both lineups must be non-null, since getManager() and the lineup getters are called on them
     * without checks; SRTeamLineUpFragment checks this before building the adapter.
     */
    public SRTeamLineUpAdapter(Context aContext, SRMatch aMatch) {
        mCtx = aContext;
        SRMatchLineups team1lineup = aMatch.getHomeLineup();
        SRMatchLineups team2lineup = aMatch.getAwayLineup();
        // The explicit type arguments fix the outer Pair as a Pair of Pairs, which is the exact
        // type getView casts the team row back to.
        mItems.add(Pair.<Pair<SRTeamBase, SRPlayer>, Pair<SRTeamBase, SRPlayer>>create(
                Pair.create(aMatch.getTeam1(), team1lineup.getManager()),
                Pair.create(aMatch.getTeam2(), team2lineup.getManager())));
        mItemTypes.add(TEAM_TYPE);
        mItems.add(mCtx.getString(R.string.sr_main_team));
        mItemTypes.add(HEADER_TYPE);
        List<SRPlayerSoccer> team1m = team1lineup.getStartingLineup();
        List<SRPlayerSoccer> team2m = team2lineup.getStartingLineup();
        SRPlayerSoccer team1player;
        SRPlayerSoccer team2player;
        // Pairs starters by index and runs to the longer list so neither side is dropped; with 11
        // home and 10 away starters this adds 11 rows, and the last row carries a filler away
        // player.
        for (int i = 0, c = Math.max(team1m.size(), team2m.size()); i < c; i++) {
            if (i < team1m.size()) {
                team1player = team1m.get(i);
            } else {
                // Filler built from an empty JSON object so the row still has an object on both
                // sides; getView blanks any side whose player id is -1.
                team1player = new SRPlayerSoccer(new JSONObject());
            }
            if (i < team2m.size()) {
                team2player = team2m.get(i);
            } else {
                team2player = new SRPlayerSoccer(new JSONObject());
            }
            // false marks a starting-lineup row; the substitute rows below use true.
            mItems.add(Triplet.create(team1player, team2player, false));
            mItemTypes.add(PLAYER_TYPE);
        }
        mItems.add(mCtx.getString(R.string.sr_substitutes));
        mItemTypes.add(HEADER_TYPE);
        List<SRPlayerSoccer> team1s = team1lineup.getSubstitutes();
        List<SRPlayerSoccer> team2s = team2lineup.getSubstitutes();
        // Same index pairing for substitutes; with 7 home and 5 away substitutes this adds 7 rows,
        // the last 2 padded on the away side. With 11/11 starters the total count is then 1 + 1 +
        // 11 + 1 + 7 = 21 rows.
        for (int i = 0, c = Math.max(team1s.size(), team2s.size()); i < c; i++) {
            if (i < team1s.size()) {
                team1player = team1s.get(i);
            } else {
                team1player = new SRPlayerSoccer(new JSONObject());
            }
            if (i < team2s.size()) {
                team2player = team2s.get(i);
            } else {
                team2player = new SRPlayerSoccer(new JSONObject());
            }
            mItems.add(Triplet.create(team1player, team2player, true));
            mItemTypes.add(PLAYER_TYPE);
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for positions past the end; getView skips binding when
        // it gets null.
        return position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct row kinds (TEAM_TYPE, PLAYER_TYPE and HEADER_TYPE) so
        // ListView keeps a separate recycle pool for each of the three layouts.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report IGNORE_ITEM_VIEW_TYPE, which tells ListView not to recycle
        // that view.
        return position < mItemTypes.size() ? mItemTypes.get(position) : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null for header rows, which have no holder; the binding code below checks for null
        // before using it.
        PlaceHolder holder = null;
        int type = getItemViewType(position);
        // A fresh view is inflated for the row's kind and, for team and player rows, tagged with a
        // holder so later reuse skips the findViewById lookups.
        if (convertView == null) {
            switch (type) {
                case TEAM_TYPE:
                    convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_sr_lineup_team, parent, false);
                    holder = new TeamPlaceHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case PLAYER_TYPE:
                    convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_sr_lineup_player, parent, false);
                    holder = new PlayerPlaceHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case HEADER_TYPE:
                    convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_sr_lineup_common, parent, false);
                    break;
            }
        } else {
            // ListView hands back a recycled view only from the pool of the same view type, so the
            // tag's holder class matches the row kind; header views carry no tag and need none.
            if (type == PLAYER_TYPE) {
                holder = (PlayerPlaceHolder) convertView.getTag();
            } else if (type == TEAM_TYPE) {
                holder = (TeamPlaceHolder) convertView.getTag();
            }
        }
        Object item = getItem(position);
        if (item != null) {
            switch (type) {
                case TEAM_TYPE:
                    if (holder != null) {
                        Pair<SRTeamBase, SRPlayer> info;
                        TeamPlaceHolder placeHolder = (TeamPlaceHolder) holder;
                        // Left side of the team row: home team name and manager, each set only
                        // when present.
                        info = ((Pair<Pair<SRTeamBase, SRPlayer>, Pair<SRTeamBase, SRPlayer>>)item).getFirst();
                        if (info != null) {
                            SRTeamBase team = info.getFirst();
                            if (team != null) {
                                placeHolder.mTeam1View.setText(team.getName());
                            }
                            SRPlayer coach = info.getSecond();
                            if (coach != null) {
                                placeHolder.mManager1View.setText(coach.getFullname());
                            }
                        }
                        // Right side of the team row, filled from the second pair: the away team
                        // and its manager.
                        info = ((Pair<Pair<SRTeamBase, SRPlayer>, Pair<SRTeamBase, SRPlayer>>)item).getSecond();
                        if (info != null) {
                            SRTeamBase team = info.getFirst();
                            if (team != null) {
                                placeHolder.mTeam2View.setText(team.getName());
                            }
                            SRPlayer coach = info.getSecond();
                            if (coach != null) {
                                placeHolder.mManager2View.setText(coach.getFullname());
                            }
                        }
                    }
                    break;
                case PLAYER_TYPE:
                    if (holder != null) {
                        PlayerPlaceHolder placeHolder = (PlayerPlaceHolder) holder;
                        SRPlayerSoccer player = ((Triplet<SRPlayerSoccer, SRPlayerSoccer, Boolean>) item).getFirst();
                        // A real player fills number, name and role; a null player, or one with id
                        // -1, clears all three cells so a recycled row does not keep its old text.
                        if (player != null && player.getPlayerId() != -1) {
                            // Shirt number 0 is shown as empty. Any other number is turned into a
                            // String, since setText with a bare int would be read as a resource
                            // id.
                            placeHolder.mNumber1View.setText(player.getShirtNumber() != 0 ? "" + player.getShirtNumber() : "");
                            placeHolder.mName1View.setText(player.getFullname());
                            if (player.getPosition() != null) {
                                // The role falls back to "-" when the position is null or its
                                // default name is null or empty.
                                if (!TextUtils.isEmpty(player.getPosition().getDefaultPositionName())) {
                                    placeHolder.mRole1View.setText(player.getPosition().getDefaultPositionName());
                                } else {
                                    placeHolder.mRole1View.setText("-");
                                }
                            } else {
                                placeHolder.mRole1View.setText("-");
                            }
                        } else {
                            placeHolder.mNumber1View.setText("");
                            placeHolder.mName1View.setText("");
                            placeHolder.mRole1View.setText("");
                        }
                        // Same binding for the away player, using the right-hand cells.
                        player = ((Triplet<SRPlayerSoccer, SRPlayerSoccer, Boolean>) item).getSecond();
                        if (player != null && player.getPlayerId() != -1) {
                            placeHolder.mNumber2View.setText(player.getShirtNumber() != 0 ? "" + player.getShirtNumber() : "");
                            placeHolder.mName2View.setText(player.getFullname());
                            if (player.getPosition() != null) {
                                if (!TextUtils.isEmpty(player.getPosition().getDefaultPositionName())) {
                                    placeHolder.mRole2View.setText(player.getPosition().getDefaultPositionName());
                                } else {
                                    placeHolder.mRole2View.setText("-");
                                }
                            } else {
                                placeHolder.mRole2View.setText("-");
                            }
                        } else {
                            placeHolder.mNumber2View.setText("");
                            placeHolder.mName2View.setText("");
                            placeHolder.mRole2View.setText("");
                        }
                    }
                    break;
                case HEADER_TYPE:
                    if (item instanceof String) {
                        // The header layout's root view is cast directly to TextView, so
                        // item_sr_lineup_common must have a TextView as its root.
                        TextView view = (TextView) convertView;
                        view.setText((String) item);
                    }
                    break;
            }
        }
        return convertView;
    }

    /**
     * Marker type that lets getView hold either holder kind in one variable before casting it to
     * the concrete class.
     */
    private interface PlaceHolder {

    }

    /**
     * Caches the four text views of the team row: team name and manager for each side.
     */
    private static class TeamPlaceHolder implements PlaceHolder {

        final TextView mTeam1View;
        final TextView mManager1View;
        final TextView mTeam2View;
        final TextView mManager2View;

        public TeamPlaceHolder(@NonNull View aRootView) {
            mTeam1View = (TextView) aRootView.findViewById(R.id.itemSrLineUpTeam1);
            mManager1View = (TextView) aRootView.findViewById(R.id.itemSrLineUpManager1);
            mTeam2View = (TextView) aRootView.findViewById(R.id.itemSrLineUpTeam2);
            mManager2View = (TextView) aRootView.findViewById(R.id.itemSrLineUpManager2);
        }

    }

    /**
     * Caches the number, name and role views for the left (home) and right (away) player cells.
     */
    private static class PlayerPlaceHolder implements PlaceHolder {

        final TextView mNumber1View;
        final TextView mName1View;
        final TextView mRole1View;
        final TextView mNumber2View;
        final TextView mName2View;
        final TextView mRole2View;

        public PlayerPlaceHolder(@NonNull View aRootView) {
            mNumber1View = (TextView) aRootView.findViewById(R.id.itemSrLineUpNumber1);
            mName1View = (TextView) aRootView.findViewById(R.id.itemSrLineUpName1);
            mRole1View = (TextView) aRootView.findViewById(R.id.itemSrLineUpRole1);
            mNumber2View = (TextView) aRootView.findViewById(R.id.itemSrLineUpNumber2);
            mName2View = (TextView) aRootView.findViewById(R.id.itemSrLineUpName2);
            mRole2View = (TextView) aRootView.findViewById(R.id.itemSrLineUpRole2);
        }

    }

}
