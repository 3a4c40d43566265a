/*
 * Builds a newest-first RecyclerView list that merges a match's supported events with its
 * minute-keyed commentary phrases, and adds one footer row at the end. The constructor does all
 * the merging once. It fills two parallel lists, the items and their event types, always inserting
 * at index 0, so the latest item ends up at position 0. getItemViewType maps each row's stored
 * type to a header, event, comment or footer code, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder then fills the holder according to the concrete event subclass; the
 * lists are only written in the constructor.
 */
package ru.talvinex.ui.event.srevent;

import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SREventScoreChange;
import ag.sportradar.android.sdk.models.SREventSoccerCard;
import ag.sportradar.android.sdk.models.SREventSoccerSubstitution;
import ag.sportradar.android.sdk.models.SREventSuspension;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchPhrase;
import ag.sportradar.android.sdk.models.SRObject;
import ag.sportradar.android.sdk.models.SRPlayer;

import android.graphics.Color;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ru.talvinex.LSApplication;
import ru.talvinex.R;

import static ag.sportradar.android.sdk.enums.SRConstEventTypes.*;

/**
 * Adapter over a fixed snapshot of one match: rows 0 to mItems.size()-1 come from the merged
 * lists, and the final row is the footer.
 */
public class SRTranslationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; FOOTER is
     * only produced for the extra position equal to mItems.size().
     */
    private static final int HEADER = 0;
    private static final int EVENT = 1;
    private static final int FOOTER = 2;
    private static final int COMMENT = 3;
    /**
     * Event types drawn as section headers showing only the event name; every one of them is also
     * in SUPPORTED_EVENTS, so they survive the constructor's filter.
     */
    private static final Collection<SRConstEventTypes> HEADER_EVENTS = new ArrayList<>(Arrays.asList(
            EVENTTYPE_MATCH_STARTED,
            EVENTTYPE_MATCH_ENDED,
            EVENTTYPE_PERIOD_STARTED,
            EVENTTYPE_FIRST_EXTRA_PERIOD_STARTED,
            EVENTTYPE_SECOND_EXTRA_PERIOD_STARTED));
    /**
     * Events whose type is not in this set are skipped entirely by the constructor and never
     * shown.
     */
    private static final Collection<SRConstEventTypes> SUPPORTED_EVENTS = new ArrayList<>(Arrays.asList(
            EVENTTYPE_MATCH_STARTED,
            EVENTTYPE_MATCH_ENDED,
            EVENTTYPE_PERIOD_STARTED,
            EVENTTYPE_FIRST_EXTRA_PERIOD_STARTED,
            EVENTTYPE_SECOND_EXTRA_PERIOD_STARTED,
            EVENTTYPE_YELLOW_CARD,
            EVENTTYPE_RED_CARD,
            EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW,
            EVENTTYPE_SCORE_AFTER_NORMAL,
            EVENTTYPE_SCORE_AFTER_EXTRATIME,
            EVENTTYPE_SCORE_AFTER_PENALTIES,
            EVENTTYPE_SCORE_CHANGED,
            EVENTTYPE_SCORE_IN_EXTRA_PERIOD_1,
            EVENTTYPE_SCORE_IN_EXTRA_PERIOD_2,
            EVENTTYPE_SUBSTITUTION,
            EVENTTYPE_SUSPENSION));
    /**
     * Screen density read once when the class loads, used to turn dp margins into pixels; for
     * example, density 2.0 turns 3dp into 6px.
     */
    private static final float DENSITY = LSApplication.getInstance().getResources().getDisplayMetrics().density;

    /**
     * Either SREvent or SRMatchPhrase objects, newest first; index i always pairs with mTypes
     * index i because both lists are written together.
     */
    private final List<SRObject> mItems = new ArrayList<>();
    /**
     * Each item's event type, with EVENTTYPE_UNKNOWN marking a commentary phrase; getItemViewType
     * reads only this list to choose the row type.
     */
    private final List<SRConstEventTypes> mTypes = new ArrayList<>();

    /**
     * Walks the events in the SDK's order and, before each supported event, inserts the phrases
     * from the minutes since the previous event, so each event sits above the comments that led up
     * to it.
     */
    public SRTranslationAdapter(SRMatch aMatch) {
        List<SRMatchPhrase> commentaries;
        if(aMatch.getCommentary() != null) {
            commentaries = aMatch.getCommentary().getComments();
        } else {
            commentaries = null;
        }
        // Highest positive phrase minute seen; it bounds the trailing loop that adds comments
        // after the last event.
        int maxCommentTime = 0;
        SparseArrayCompat<List<SRMatchPhrase>> phrases = null;
        if(commentaries != null) {
            phrases = new SparseArrayCompat<>(commentaries.size());
            for(SRMatchPhrase phrase : commentaries) {
                // Phrases at minute 0 or below are never stored, so they never appear; phrases
                // sharing a minute stay together under that key in their original order.
                if(phrase.getTime() > 0) {
                    List<SRMatchPhrase> phrasesTime = phrases.get(phrase.getTime());
                    if (phrasesTime == null) {
                        List<SRMatchPhrase> newPhrasesTime = new ArrayList<>();
                        newPhrasesTime.add(phrase);
                        phrases.append(phrase.getTime(), newPhrasesTime);
                    } else {
                        phrasesTime.add(phrase);
                    }
                    maxCommentTime = Math.max(maxCommentTime, phrase.getTime());
                }
            }
        }

        // Minute from which the next event starts collecting phrases; it begins at 0 and is only
        // ever raised.
        int lastEventTime = 0;
        for (SREvent event : aMatch.getEvents()) {
            if (SUPPORTED_EVENTS.contains(event.getTypeId())) {
                if(phrases != null && lastEventTime >= 0) {
                    // events without a time (-1) close the current half, so comments up to its end come first
                    int eventTime;
                    // Worked case: if the last event was at 38 and this one has time -1, eventTime
                    // becomes 46 and minutes 38 to 45 are flushed; from 60 it becomes 91. While
                    // lastEventTime is still 0, the -1 passes through and the loop below runs zero
                    // times.
                    if(lastEventTime > 0 && event.getTime() == -1) {
                        if(lastEventTime > 0 && lastEventTime <= 45) {
                            eventTime = 46;
                        } else {
                            eventTime = 91;
                        }
                    } else {
                        eventTime = event.getTime();
                    }
                    // The start is inclusive, so the previous event's minute is scanned again; the
                    // contains check stops a phrase from being added twice. Since each phrase goes
                    // in at index 0, later minutes end up above earlier ones, and within a minute
                    // the last phrase ends up on top.
                    for(int i = lastEventTime; i < eventTime; i++) {
                        List<SRMatchPhrase> phrasesTime = phrases.get(i);
                        if(phrasesTime != null) {
                            for(SRMatchPhrase phrase : phrasesTime) {
                                if(!mItems.contains(phrase)) {
                                    mItems.add(0, phrase);
                                    mTypes.add(0, EVENTTYPE_UNKNOWN);
                                }
                            }
                        }
                    }
                }
                // Example: a -1 event after minute 38 moves the mark to 45, and after 60 it moves
                // it to 90. At exactly 45, or at 90 and above, the mark stays put, as it does for
                // any event earlier than the current mark.
                if (lastEventTime < event.getTime()) {
                    lastEventTime = event.getTime();
                } else if (event.getTime() == -1) {
                    if (lastEventTime > 0 && lastEventTime < 45) {
                        lastEventTime = 45;
                    } else if (lastEventTime > 45 && lastEventTime < 90) {
                        lastEventTime = 90;
                    }
                }
                // Added after its preceding phrases, so the event lands above them in the
                // newest-first list.
                mItems.add(0, event);
                mTypes.add(0, event.getTypeId());
            }
        }
        // Adds phrases after the final supported event, from lastEventTime through maxCommentTime
        // inclusive. With no supported events at all, this starts at minute 0 and adds every
        // stored phrase.
        if(phrases != null) {
            for(int i = lastEventTime; i <= maxCommentTime; i++) {
                List<SRMatchPhrase> phrasesTime = phrases.get(i);
                if(phrasesTime != null) {
                    for(SRMatchPhrase phrase : phrasesTime) {
                        if(!mItems.contains(phrase)) {
                            mItems.add(0, phrase);
                            mTypes.add(0, EVENTTYPE_UNKNOWN);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with three items: positions 0 to 2 are classified by mTypes, and position 3 is
        // the footer. The header check runs before the comment check.
        return position == mItems.size() ? FOOTER : (HEADER_EVENTS.contains(mTypes.get(position)) ? HEADER : (SRConstEventTypes.EVENTTYPE_UNKNOWN == mTypes.get(position)) ? COMMENT : EVENT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the four codes handled below, so each call gets a holder
        // whose layout matches its type.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER:
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sr_translation_header, parent, false));
                break;
            case EVENT:
                holder = new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sr_translation, parent, false));
                break;
            case FOOTER:
                holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sr_translation_footer, parent, false));
                break;
            case COMMENT:
                holder = new CommentaryViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sr_translation_comment, parent, false)));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position has no backing item and nothing to bind.
        if (position < mItems.size()) {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).mTitleView.setText(((SREvent) mItems.get(position)).getName());
            } else if(holder instanceof EventViewHolder) {
                SREvent event = (SREvent) mItems.get(position);
                EventViewHolder viewHolder = (EventViewHolder) holder;
                boolean isFirstTeam;
                // Compares team ids; a null anywhere along the chain throws and is caught, and the
                // event is then drawn with the second team's marker.
                try {
                    isFirstTeam = event.getMatch().getTeam1().getTeamId() == event.getTeam().getTeamId();
                } catch (NullPointerException e) {
                    isFirstTeam = false;
                }
                // Holders are recycled, so both text lines are cleared first; a substitution
                // missing either player therefore shows blank lines instead of stale names.
                viewHolder.mPlayerView.setText("");
                viewHolder.mTeamView.setText("");
                if (event instanceof SREventScoreChange) {
                    SREventScoreChange eventScoreChange = (SREventScoreChange) event;
                    SRPlayer player = eventScoreChange.getScorer();

                    viewHolder.mTimeView.setText(String.format("%s'", eventScoreChange.getTime()));
                    // Bolds the scoring side; for a 2:1 result, a first-team goal gives
                    // "<b>2</b>:1" and a second-team goal gives "2:<b>1</b>", rendered through
                    // Html.fromHtml.
                    String htmlValue;
                    if (isFirstTeam) {
                        htmlValue = String.format("<b>%s</b>:%s", eventScoreChange.getResult().getTeam1Int(), eventScoreChange.getResult().getTeam2Int());
                    } else {
                        htmlValue = String.format("%s:<b>%s</b>", eventScoreChange.getResult().getTeam1Int(), eventScoreChange.getResult().getTeam2Int());
                    }
                    viewHolder.mStatusView.setTextColor(Color.BLACK);
                    viewHolder.mStatusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    viewHolder.mStatusView.setText(Html.fromHtml(htmlValue));
                    // The status color, size and margin are set here and again in the suspension
                    // branch because a recycled holder may still carry the other style. The margin
                    // is converted from dp with DENSITY, and forceLayout marks the view for
                    // re-layout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.mStatusView.getLayoutParams();
                    layoutParams.topMargin = (int) (3 * DENSITY);
                    viewHolder.mStatusView.forceLayout();

                    viewHolder.mImageView.setImageBitmap(null);
                    // Shows the player's name with their position name, or the team name when no
                    // position is known; without a named player, the team name fills both lines.
                    if (player != null && !TextUtils.isEmpty(player.getFullname())) {
                        viewHolder.mPlayerView.setText(player.getFullname());
                        viewHolder.mTeamView.setText(player.getPosition() != null ? player.getPosition().getDefaultPositionName() : event.getTeam().getName());
                    } else if(!TextUtils.isEmpty(event.getTeam().getName())) {
                        viewHolder.mPlayerView.setText(event.getTeam().getName());
                        viewHolder.mTeamView.setText(event.getTeam().getName());
                    }
                    viewHolder.mPointView.setImageBitmap(null);
                    // Goals use the larger major marker and clear the small point, while the other
                    // event kinds do the opposite.
                    viewHolder.mMajorPointView.setImageResource(isFirstTeam ? R.drawable.bkg_sr_major_event_team1 : R.drawable.bkg_sr_major_event_team2);
                } else if(event instanceof SREventSoccerCard) {
                    SREventSoccerCard eventSoccerCard = (SREventSoccerCard) event;

                    viewHolder.mTimeView.setText(String.format("%s'", eventSoccerCard.getTime()));

                    SRPlayer player = eventSoccerCard.getPlayer();
                    viewHolder.mStatusView.setText(null);
                    // Picks the card icon from the card type; the status text is cleared because
                    // cards carry no score or duration.
                    switch (eventSoccerCard.getCardType()) {
                        case CARD_YELLOW:
                            viewHolder.mImageView.setImageResource(R.drawable.ic_yellow_card);
                            break;
                        case CARD_YELLOWRED:
                            viewHolder.mImageView.setImageResource(R.drawable.ic_yellow_red_card);
                            break;
                        case CARD_RED:
                            viewHolder.mImageView.setImageResource(R.drawable.ic_red_card);
                            break;
                    }
                    if (player != null && !TextUtils.isEmpty(player.getFullname())) {
                        viewHolder.mPlayerView.setText(player.getFullname());
                        viewHolder.mTeamView.setText(player.getPosition() != null ? player.getPosition().getDefaultPositionName() : event.getTeam().getName());
                    } else if(!TextUtils.isEmpty(event.getTeam().getName())) {
                        viewHolder.mPlayerView.setText(event.getTeam().getName());
                        viewHolder.mTeamView.setText(event.getTeam().getName());
                    }
                    viewHolder.mPointView.setImageResource(isFirstTeam ? R.drawable.bkg_sr_event_team1 : R.drawable.bkg_sr_event_team2);
                    viewHolder.mMajorPointView.setImageBitmap(null);
                } else if(event instanceof SREventSoccerSubstitution) {
                    SREventSoccerSubstitution eventSoccerSubstitution = (SREventSoccerSubstitution) event;
                    viewHolder.mTimeView.setText(String.format("%s'", eventSoccerSubstitution.getTime()));
                    viewHolder.mImageView.setImageResource(R.drawable.ic_sub);
                    viewHolder.mStatusView.setText(null);

                    SRPlayer inPlayer = eventSoccerSubstitution.getPlayerIn();
                    SRPlayer outPlayer = eventSoccerSubstitution.getPlayerOut();
                    // The incoming player goes in the upper line and the outgoing player in the
                    // lower line, each followed by " (shortname)" when the position has a
                    // non-empty short name.
                    if(inPlayer != null && outPlayer != null) {
                        String substitutionSuffixIn;
                        if(inPlayer.getPosition() != null && !TextUtils.isEmpty(inPlayer.getPosition().getShortname())) {
                            substitutionSuffixIn = " (" + inPlayer.getPosition().getShortname() + ")";
                        } else {
                            substitutionSuffixIn = "";
                        }
                        viewHolder.mPlayerView.setText(inPlayer.getFullname() + substitutionSuffixIn);
                        String substitutionSuffixOut;
                        if(outPlayer.getPosition() != null && !TextUtils.isEmpty(outPlayer.getPosition().getShortname())) {
                            substitutionSuffixOut = " (" + outPlayer.getPosition().getShortname() + ")";
                        } else {
                            substitutionSuffixOut = "";
                        }
                        viewHolder.mTeamView.setText(outPlayer.getFullname() + substitutionSuffixOut);
                    }
                    viewHolder.mPointView.setImageResource(isFirstTeam ? R.drawable.bkg_sr_event_team1 : R.drawable.bkg_sr_event_team2);
                    viewHolder.mMajorPointView.setImageBitmap(null);
                } else if (event instanceof SREventSuspension) {
                    SREventSuspension eventSuspension = (SREventSuspension) event;
                    viewHolder.mImageView.setImageBitmap(null);
                    viewHolder.mTimeView.setText(String.format("%s'", eventSuspension.getTime()));

                    // Shows the suspension duration through the R.string.sr_min format in small
                    // grey text with a 5dp top margin.
                    viewHolder.mStatusView.setTextColor(LSApplication.getInstance().getResources().getColor(R.color.sr_grey));
                    viewHolder.mStatusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    viewHolder.mStatusView.setText(LSApplication.getInstance().getString(R.string.sr_min, eventSuspension.getSuspensionDuration()));
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.mStatusView.getLayoutParams();
                    layoutParams.topMargin = (int) (5 * DENSITY);
                    viewHolder.mStatusView.forceLayout();

                    SRPlayer player = eventSuspension.getSuspendedPlayer();
                    String s;
                    // Falls back to the suspended team's name, then to an empty string; the second
                    // line shows the event's name rather than a team.
                    if(player != null && !TextUtils.isEmpty(player.getFullname())) {
                        s = player.getFullname();
                    } else {
                        s = eventSuspension.getSuspendedTeam() != null ? eventSuspension.getSuspendedTeam().getName() : "";
                    }
                    viewHolder.mPlayerView.setText(s);
                    viewHolder.mTeamView.setText(eventSuspension.getName());
                    viewHolder.mPointView.setImageResource(isFirstTeam ? R.drawable.bkg_sr_event_team1 : R.drawable.bkg_sr_event_team2);
                    viewHolder.mMajorPointView.setImageBitmap(null);
                }
            } else if(holder instanceof CommentaryViewHolder) {
                CommentaryViewHolder viewHolder = (CommentaryViewHolder) holder;
                SRMatchPhrase phrase = (SRMatchPhrase) mItems.get(position);

                // Colors the comment dot by the team of the phrase's linked event, or uses the
                // neutral dot when there is no linked event or team.
                if (phrase.getEvent() != null && phrase.getEvent().getTeam() != null) {
                    boolean isFirstTeam = phrase.getEvent().getTeam().getTeamId() == phrase.getEvent().getMatch().getTeam1().getTeamId();
                    viewHolder.mCommentPointView.setImageResource(isFirstTeam ? R.drawable.bkg_sr_event_team1 : R.drawable.bkg_sr_event_team2);
                } else {
                    viewHolder.mCommentPointView.setImageResource(R.drawable.bkg_sr_event);
                }

                viewHolder.mCommentView.setText(phrase.getSentence());
                // Minute with a trailing apostrophe; for example, 23 is shown as "23'".
                viewHolder.mCommentTimeView.setText(String.format("%s'", phrase.getTime()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so even a match with no events or comments shows the
        // footer.
        return mItems.size() + 1;
    }

    /**
     * Caches the title view once, so each bind only sets the header event's name.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView mTitleView;

        public HeaderViewHolder(View aRootView) {
            super(aRootView);
            mTitleView = (TextView) aRootView.findViewById(R.id.itemSrTranslationHeaderTitle);
        }

    }

    /**
     * Caches the seven views of an event row. onBindViewHolder rewrites most of them in each
     * branch, because a holder may be reused for a different kind of event.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {

        final TextView mTimeView;
        final TextView mStatusView;
        final TextView mPlayerView;
        final TextView mTeamView;
        final ImageView mImageView;
        final ImageView mMajorPointView;
        final ImageView mPointView;

        public EventViewHolder(View aRootView) {
            super(aRootView);
            mTimeView = (TextView) aRootView.findViewById(R.id.itemSrTranslationTime);
            mStatusView = (TextView) aRootView.findViewById(R.id.itemSrTranslationStatus);
            mPlayerView = (TextView) aRootView.findViewById(R.id.itemSrTranslationPlayer);
            mTeamView = (TextView) aRootView.findViewById(R.id.itemSrTranslationTeam);
            mImageView = (ImageView) aRootView.findViewById(R.id.itemSrTranslationImage);
            mMajorPointView = (ImageView) aRootView.findViewById(R.id.itemSrTranslationMajorPoint);
            mPointView = (ImageView) aRootView.findViewById(R.id.itemSrTranslationPoint);
        }
    }

    /**
     * Holds the footer layout only; it is never bound.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Caches the time, text and team-dot views of a commentary row, which are filled from an
     * SRMatchPhrase.
     */
    public static class CommentaryViewHolder extends RecyclerView.ViewHolder {

        final TextView mCommentTimeView;
        final TextView mCommentView;
        final ImageView mCommentPointView;

        public CommentaryViewHolder(View aRootView) {
            super(aRootView);
            mCommentTimeView = (TextView) aRootView.findViewById(R.id.itemSrTranslationCommentTime);
            mCommentView = (TextView) aRootView.findViewById(R.id.itemSrTranslationComment);
            mCommentPointView = (ImageView) aRootView.findViewById(R.id.itemSrTranslationCommentPoint);
        }

    }
}
