/*
 * Turns a list or tree of Ttl items into a flat list of topic header rows and event rows for a
 * ListView, and also gives LSGroupListFragment the header title, image and visibility for a
 * position. The constructor and updateItems fill mItems with pairs of item and view type, either
 * by flattening the tree recursively or by keeping only the direct Topic and Event entries.
 * getView reuses or inflates row layouts, re-inflating when a recycled row no longer matches the
 * orientation and device class. It then works out how many outcome columns fit the screen width
 * and binds teams, time, score, emblems, favorite state and the outcome columns of each block.
 * mOutcomesCount and mVisibleContentHeaderIdx are shared between getView and the header callbacks.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.line.Score;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.di.DI;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.helper.TypeImageHelper;
import ru.talvinex.srstatistic.LSEmblemCache;
import ru.talvinex.ui.common.view.LSGroupListFragment;
import ru.talvinex.ui.common.view.LSOutcomeView;
import ru.talvinex.utils.LSTimeZoneUtils;
import ru.talvinex.utils.Pair;

public final class LiveListAdapter extends BaseAdapter implements LSGroupListFragment.LSGroupListAdapter {
	/**
	 * Formats the value of getFinBetDate() as hours and minutes when an event has no live match
	 * time; the default locale is read once, when the class loads.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
	// <Ttl, type>
	private final List<Pair<Ttl, Integer>> mItems = new ArrayList<>();
	/**
	 * Screen density, used to turn pixel widths into dp in calculateVisibleOutcomes.
	 */
	private final float mDensity;
	/**
	 * Handler given by the caller; the favorite button sends it an empty message with what = 16
	 * before it toggles.
	 */
	private final Handler mMenuHandler;
	/**
	 * Position of the topic row whose header content is shown, or -1 for none;
	 * setContentVisibility sets it and getView reads it to show liveHeaderContainer on that row
	 * only.
	 */
	private int mVisibleContentHeaderIdx = -1;
	/**
	 * Number of outcome columns (0 to 4) that fit the current width, recomputed on every getView;
	 * column j, counted from 1, is shown only when j <= this value.
	 */
	private int mOutcomesCount;
	// Ширина титла = 150 dp
	private static final int TITLE_WIDTH = 150;
	
	/**
	 * View-type codes stored as the second half of each mItems pair; getItemViewType returns
	 * TYPE_UNDEF only for positions past the end.
	 */
	private static final int TYPE_TOPIC = 0;
	private static final int TYPE_EVENT = 1;
	private static final int TYPE_UNDEF = -1;
	
	/**
	 * Width in dp of each outcome column in display order, used from left to right by
	 * calculateVisibleOutcomes.
	 */
	private final int[] mOutcomesWidthDp = {145, 155, 155, 195}; // (w1 + nw + w2), tl, dbl, fora
	/**
	 * Decides which layout variant a row is expected to have (see isNeedReLayout) and which
	 * optional ViewHolder fields are looked up.
	 */
	private final boolean mIsTablet;
	private final Activity mActivity;
	
	private final LSEmblemCache mEmblemCache = LSEmblemCache.getInstance();
	
	/**
	 * With aNeedBuild the list is flattened by buildListPresentation; otherwise only its direct
	 * Topic and Event entries are kept, in order, and every other Ttl subclass is dropped.
	 */
	public LiveListAdapter(@NonNull Activity parent, @NonNull List<? extends Ttl> aItems, boolean aNeedBuild,
						   @NonNull Handler mainThreadHandler) {
		mDensity = parent.getResources().getDisplayMetrics().density;
		mIsTablet = LSApplication.getInstance().isTablet();
		mMenuHandler = mainThreadHandler;
		mActivity = parent;
		
		if (aNeedBuild) {
			buildListPresentation(aItems);
		} else {
			for (Ttl item : aItems) {
				if (item instanceof Topic) {
					mItems.add(Pair.create(item, TYPE_TOPIC));
				} else if (item instanceof Event) {
					mItems.add(Pair.create(item, TYPE_EVENT));
				}
			}
		}
	}
	
	/**
	 * Clears mItems first so old rows never mix with new ones, rebuilds by the same rules as the
	 * constructor, then notifies the list so visible rows are rebound.
	 */
	public void updateItems(@NonNull List<? extends Ttl> aItems, boolean aNeedBuild) {
		mItems.clear();
		if (aNeedBuild) {
			buildListPresentation(aItems);
		} else {
			for (Ttl item : aItems) {
				if (item instanceof Topic) {
					mItems.add(Pair.create(item, TYPE_TOPIC));
				} else if (item instanceof Event) {
					mItems.add(Pair.create(item, TYPE_EVENT));
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}
	
	@Override
	@Nullable
	public Object getItem(int i) {
		// Returns the Pair of item and type, not the Ttl itself; a position at or past the end
		// gives null instead of throwing.
		return (i < mItems.size()) ? mItems.get(i) : null;
	}
	
	@Override
	public int getItemViewType(int position) {
		return (position < mItems.size()) ? mItems.get(position).getSecond() : TYPE_UNDEF;
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the two codes getItemViewType returns for real rows, so the ListView keeps
		// separate recycle pools for topic rows and event rows.
		return 2;
	}
	
	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}
	
	/**
	 * If an event's parent is null or has no children, none of the event row is bound; the else
	 * branch instead broadcasts a request for the live list to be updated.
	 */
	@Override
	public View getView(final int i, View view, @NonNull final ViewGroup viewGroup) {
		final int type = getItemViewType(i);
		View innerView = view;
		// Read on every call, because a row inflated before a rotation can come back from the
		// recycler.
		final int orientation = mActivity.getResources().getConfiguration().orientation;
		
		if (type == TYPE_TOPIC) {
			// Topic rows carry no ViewHolder; their child views are found by id on each bind.
			if ((innerView == null) ||
					isNeedReLayout(orientation, innerView)) {
				innerView = LayoutInflater.from(mActivity).inflate(R.layout.item_live_topic_header,
						viewGroup, false);
			}
		} else if (type == TYPE_EVENT) {
			if ((innerView == null) ||
					isNeedReLayout(orientation, innerView)) {
				innerView = LayoutInflater.from(mActivity).inflate(R.layout.item_event_base, viewGroup, false);
				// The holder records which optional outcome views exist for this orientation and
				// device class; it is attached on inflate only and stays with the view when it is
				// recycled.
				innerView.setTag(new ViewHolder(innerView, orientation, mIsTablet));
			}
		}
		// Calculate outcomes count
		calculateVisibleOutcomes();
		
		if (innerView != null) {
			if (type == TYPE_TOPIC) {
				// Header labels past mOutcomesCount become GONE; the ones that fit stay INVISIBLE
				// on list rows and are shown by setContentVisibility on the pinned header.
				hideNotVisibleHeader(innerView, View.INVISIBLE);
				final Topic topic = (Topic) mItems.get(i).getFirst();
				//noinspection ConstantConditions
				((TextView) innerView.findViewById(R.id.liveHeaderTitle)).setText(topic.getTitle());
				innerView.findViewById(R.id.liveHeaderContainer)
						.setVisibility(mVisibleContentHeaderIdx == i ? View.VISIBLE : View.INVISIBLE);
				// The image comes from the name of the topic's parent; with no parent, the
				// recycled view keeps its old background.
				final Ttl parent = topic.getParent();
				if (parent != null) {
					final int resId = TypeImageHelper.getResourceIdByTypeName(parent.getName());
					innerView.findViewById(R.id.liveHeaderImage).setBackgroundResource(resId);
				}
			} else if (type == TYPE_EVENT) {
				final Event event = (Event) mItems.get(i).getFirst();
				
				final ViewHolder holder = (ViewHolder) innerView.getTag();
				if (holder != null && event.getParent() != null && event.getParent().hasChildren()) {
					// All outcome views start hidden and only buildBlock reveals the ones it
					// fills, so a recycled row never shows another event's outcomes.
					holder.eventRateContainer.setVisibility(View.INVISIBLE);
					holder.eventOutcome0.setVisibility(View.INVISIBLE);
					holder.eventOutcome1.setVisibility(View.INVISIBLE);
					holder.eventOutcome2.setVisibility(View.INVISIBLE);
					// The total views exist only on phones in landscape and on tablets, the same
					// cases in which the ViewHolder constructor looks them up.
					if (!mIsTablet) {
						if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							holder.eventTotalAd.setVisibility(View.INVISIBLE);
							holder.eventTotal1.setVisibility(View.INVISIBLE);
							holder.eventTotal2.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.eventTotalAd.setVisibility(View.INVISIBLE);
						holder.eventTotal1.setVisibility(View.INVISIBLE);
						holder.eventTotal2.setVisibility(View.INVISIBLE);
					}
					// Both emblems present: both visible. Only team 1: team 2's slot is INVISIBLE
					// and keeps its space. Only team 2: team 1's slot is INVISIBLE. Neither: both
					// are GONE.
					boolean hasTeam1Emblem = false;
					if (mEmblemCache.containsImage(event.getTeam1(), false)) {
						hasTeam1Emblem = true;
						holder.eventTeam1Emblem.setVisibility(View.VISIBLE);
						mEmblemCache.loadImageForTeam(event.getTeam1(), false, holder.eventTeam1Emblem);
					} else {
						// Clearing the bitmap keeps a recycled row from showing the previous
						// event's emblem.
						holder.eventTeam1Emblem.setImageBitmap(null);
						holder.eventTeam1Emblem.setVisibility(View.GONE);
					}
					
					if (mEmblemCache.containsImage(event.getTeam2(), false)) {
						if (!hasTeam1Emblem) {
							holder.eventTeam1Emblem.setImageBitmap(null);
							holder.eventTeam1Emblem.setVisibility(View.INVISIBLE);
						}
						holder.eventTeam2Emblem.setVisibility(View.VISIBLE);
						mEmblemCache.loadImageForTeam(event.getTeam2(), false, holder.eventTeam2Emblem);
					} else {
						holder.eventTeam2Emblem.setImageBitmap(null);
						if (hasTeam1Emblem) {
							holder.eventTeam2Emblem.setVisibility(View.INVISIBLE);
						} else {
							holder.eventTeam2Emblem.setVisibility(View.GONE);
						}
					}
					
					// Enables or disables the whole event container by live state; the status view
					// is shown only when the event is not live-enabled.
					enabled(holder.rootView, event.isLiveEnabled());
					holder.eventTeam1View.setText(event.getTeam1());
					holder.eventTeam2View.setText(event.getTeam2());
					// A live event with a non-empty match time shows it; every other event shows
					// the formatted getFinBetDate() value.
					holder.eventTimeView.setText((event.isLive() && !TextUtils.isEmpty(event.getMatchTime()))
							? event.getMatchTime()
							: LSTimeZoneUtils.format(FORMAT, event.getFinBetDate()));
					holder.statusView.setVisibility(event.isLiveEnabled() ? View.GONE : View.VISIBLE);
					
					// The video icon shows only for live events whose id, as a string, the
					// statistics component reports as having a video stream.
					holder.eventVideoView.setVisibility(event.isLive()
							&& DI.getComponentProvider()
							.getAppComponent()
							.getStatistics()
							.hasVideoStream(event.getId() + "") ? View.VISIBLE : View.GONE);
					
					// check favorite
					holder.btnFavorite.setSelected(LSFavoritesHelper.isFavorite(event));
					// A new listener is set on every bind so it captures this row's event and
					// replaces the one left from the view's previous event.
					holder.btnFavorite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(@NonNull View view) {
							if (mMenuHandler != null) {
								mMenuHandler.sendEmptyMessage(16);
							}
							// The selected state is flipped first, and the new state then decides
							// whether the event is added to or removed from favorites.
							view.setSelected(!view.isSelected());
							if (view.isSelected()) {
								LSFavoritesHelper.addToFavorites(event, true);
							} else {
								LSFavoritesHelper.removeFromFavorites(event);
							}
						}
					});
					
					// A missing score clears both texts so a recycled row keeps no old values.
					final Score score = event.getFullTimeScore();
					if (score != null) {
						holder.eventScoreTeam1View.setText(score.getScoreTeam1());
						holder.eventScoreTeam2View.setText(score.getScoreTeam2());
					} else {
						holder.eventScoreTeam1View.setText("");
						holder.eventScoreTeam2View.setText("");
					}
					
					// Only blocks that are live-enabled, full-time and have children are drawn.
					// Each buildBlock call resets the outcome views first, so when several blocks
					// qualify, only the outcomes set by the last one in sorted order stay visible.
					if (event.getBlocks() != null) {
						for (Block block : event.getSortedBlocks()) {
							if (!block.isLiveEnabled() || !block.isFullTime() || block.getChildren() == null) {
								continue; //--- Пропускаем
							}
							buildBlock(holder, block);
						}
					}
					
					// The row takes its own clicks, so it passes them on to the ListView's
					// item-click handling with this position and id 0, the value getItemId
					// returns.
					innerView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(@NonNull View view) {
							if (viewGroup instanceof ListView) {
								((ListView) viewGroup).performItemClick(viewGroup, i, 0);
							}
						}
					});
					
				} else {
					//---- Данные еще не загрузили мы отправим широковещательное у прйму список лайва
					mActivity.sendBroadcast(new Intent("ru.talvinex.lsliveservice.line.need.update"));
				}
			}
		}
		
		return innerView;
	}
	
	/**
	 * Walks the block's groups in sorted order, skipping groups with no children. Each kind of
	 * group fills its column only from the first matching group, and only if that column fits:
	 * isWin needs mOutcomesCount >= 1, isTotal >= 2, isDouble >= 3 and isFora == 4; isDouble and
	 * isFora also need a tablet.
	 */
	private void buildBlock(@NonNull ViewHolder holder, @NonNull Block block) {
		holder.eventRateContainer.setVisibility(View.VISIBLE);
		// Columns within mOutcomesCount become INVISIBLE so they keep their space while empty; the
		// rest become GONE.
		hideNotVisibleOutcome(holder);
		boolean isWinFilled = false, isTotalFilled = false, isDblFilled = false, isForaFilled = false;
		
		for (Group group : block.getSortedChildren()) {
			if (!group.hasChildren()) {
				continue;
			}
			
			//--- Победа
			if (group.isWin() && !isWinFilled && mOutcomesCount >= 1) {
				isWinFilled = true;
				// Team1, no-winner and Team2 outcomes go to outcome views 0, 1 and 2; an outcome
				// that is none of these is skipped.
				for (Outcome outcome : group.getSortedChildren()) {
					// Calculate outcomes
					LSOutcomeView outcomeView = null;
					if (outcome.isTeam1()) {
						outcomeView = holder.eventOutcome0;
						//noinspection ConstantConditions
						outcomeView.setVisibility(View.VISIBLE);
					} else if (outcome.isTeam2()) {
						outcomeView = holder.eventOutcome2;
						//noinspection ConstantConditions
						outcomeView.setVisibility(View.VISIBLE);
					} else if (outcome.isNoWinner()) {
						outcomeView = holder.eventOutcome1;
						//noinspection ConstantConditions
						outcomeView.setVisibility(View.VISIBLE);
					}
					if (outcomeView != null) {
						outcomeView.setVisibility(View.VISIBLE);
						outcomeView.setEnabled(block.isLiveEnabled());
						outcomeView.setOutcome(outcome);
					}
				}
			//--- Тотал
			} else if (group.isTotal() && !isTotalFilled && mOutcomesCount >= 2) {
				// An empty total group is passed over without being marked filled, so a later
				// total group can still fill the column.
				List<Outcome> outcomes = group.getSortedChildren();
				if (!outcomes.isEmpty()) {
					isTotalFilled = true;
					// The ad view takes the first sorted outcome; the null checks cover layouts,
					// such as a phone in portrait, where the ViewHolder leaves the total views
					// null.
					LSOutcomeView foraAd = holder.eventTotalAd;
					if (foraAd != null) {
						foraAd.setAdOutcome(outcomes.get(0));
						foraAd.setVisibility(View.VISIBLE);
					}
					
					// Each outcome with isLess goes to eventTotal1 and every other one to
					// eventTotal2, so if there are several of one kind, the last one wins.
					for (Outcome outcome : outcomes) {
						if (outcome.isLess()) {
							// Sub 
							LSOutcomeView foraSub = holder.eventTotal1;
							if (foraSub != null) {
								foraSub.setOutcome(outcome);
								foraSub.setVisibility(View.VISIBLE);
							}
						} else {
							LSOutcomeView foraOver = holder.eventTotal2;
							// Over
							if (foraOver != null) {
								foraOver.setOutcome(outcome);
								foraOver.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			//---- Двойкой шанс
			} else if (mIsTablet && group.isDouble() && !isDblFilled && mOutcomesCount >= 3) {
				isDblFilled = true;
				// Same mapping as the win column, but into the eventDbl views; outcomes that are
				// none of the three kinds are skipped.
				for (Outcome outcome : group.getSortedChildren()) {
					LSOutcomeView outcomeView = null;
					if (outcome.isTeam1()) {
						outcomeView = holder.eventDbl0;
					} else if (outcome.isTeam2()) {
						outcomeView = holder.eventDbl2;
					} else if (outcome.isNoWinner()) {
						outcomeView = holder.eventDbl1;
					}
					if (outcomeView != null) {
						outcomeView.setVisibility(View.VISIBLE);
						outcomeView.setEnabled(block.isLiveEnabled());
						outcomeView.setOutcome(outcome);
					}
				}
			//---- Фора
			} else if (mIsTablet && group.isFora() && !isForaFilled && mOutcomesCount == 4) {
				isForaFilled = true;
				// indexOf gives each outcome's place in the sorted list; index 0 fills eventFora1
				// and eventForaAd1, and any other index fills eventFora2 and eventForaAd2. With
				// three outcomes, for example, the third overwrites the second.
				List<Outcome> sortedList = group.getSortedChildren();
				for (Outcome outcome : sortedList) {
					int idx = sortedList.indexOf(outcome);
					
					LSOutcomeView foraView = (idx == 0) ? holder.eventFora1 : holder.eventFora2;
					
					if (foraView != null) {
						foraView.setOutcome(outcome);
						foraView.setVisibility(View.VISIBLE);
					}
					
					LSOutcomeView foraAd = (idx == 0) ? holder.eventForaAd1 : holder.eventForaAd2;
					
					if (foraAd != null) {
						foraAd.setAdOutcome(outcome);
						foraAd.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * The four id rows follow the column order of mOutcomesWidthDp. Labels of column j get the
	 * passed visibility when j <= mOutcomesCount and GONE otherwise; the parameter named position
	 * holds a visibility value. With mOutcomesCount 2, for example, the first six labels get it
	 * and the last seven become GONE. Ids absent from the view are skipped.
	 */
	private void hideNotVisibleHeader(View view, int position) {
		int[][] idArray = {
				{R.id.headerVal1, R.id.headerVal2, R.id.headerVal3}, // nw
				{R.id.headerVal4, R.id.headerVal5, R.id.headerVal6}, // tl
				{R.id.headerVal7, R.id.headerVal8, R.id.headerVal9},    // dbl
				{R.id.headerVal10, R.id.headerVal11, R.id.headerVal12, R.id.headerVal13} // fora
		};
		int j = 0;
		for (int[] aIdArray : idArray) {
			j++;
			for (int anAIdArray : aIdArray) {
				View v = view.findViewById(anAIdArray);
				if (v != null) {
					v.setVisibility(j <= mOutcomesCount ? position : View.GONE);
				}
			}
		}
	}
	
	/**
	 * Uses the same column order and rule as hideNotVisibleHeader but always uses INVISIBLE for
	 * fitting columns; null entries are the views this layout variant lacks.
	 */
	private void hideNotVisibleOutcome(ViewHolder holder) {
		LSOutcomeView[][] tlArray = {{holder.eventOutcome0, holder.eventOutcome1, holder.eventOutcome2}, // nw
				{holder.eventTotalAd, holder.eventTotal1, holder.eventTotal2}, // tl
				{holder.eventDbl0, holder.eventDbl1, holder.eventDbl2}, // dbl
				{holder.eventFora1, holder.eventForaAd1, holder.eventFora2, holder.eventForaAd2}, // fora
		};
		
		int j = 0;
		for (LSOutcomeView[] resTl : tlArray) {
			j++;
			int visibility = j <= mOutcomesCount ? View.INVISIBLE : View.GONE;
			for (LSOutcomeView aResTl : resTl) {
				if (aResTl != null) {
					aResTl.setVisibility(visibility);
				}
			}
		}
	}
	
	// Calculate outcomes count
	private void calculateVisibleOutcomes() {
		final Resources resources = LSApplication.getInstance().getResources();
		final DisplayMetrics displaymetrics = resources.getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		float padding = resources.getDimension(R.dimen.tablet_live_panel_margin);
		int availableWidth = (int) ((width - padding) / mDensity) - TITLE_WIDTH;
		mOutcomesCount = 0;
		for (int aOutcomesWidthDp : mOutcomesWidthDp) {
			if ((availableWidth - aOutcomesWidthDp) > 0) {
				availableWidth -= aOutcomesWidthDp;
				mOutcomesCount++;
			}
		}
	}
	
	/**
	 * Detects a recycled row of the wrong variant by probing for one view: on phones eventTotalAd
	 * is expected only in landscape, on tablets eventFora1 only in landscape. Any other
	 * orientation value never forces re-inflation.
	 */
	private boolean isNeedReLayout(int aOrientation, View aView) {
		boolean toRelayout = false;
		// check tablet mode
		if (!mIsTablet) {
			if (aOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (aView.findViewById(R.id.eventTotalAd) == null) {
					toRelayout = true;
				}
			} else
			if (aOrientation == Configuration.ORIENTATION_PORTRAIT) {
				if (aView.findViewById(R.id.eventTotalAd) != null) {
					toRelayout = true;
				}
			}
		} else {
			if (aOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (aView.findViewById(R.id.eventFora1) == null) {
					toRelayout = true;
				}
			} else
			if (aOrientation == Configuration.ORIENTATION_PORTRAIT) {
				if (aView.findViewById(R.id.eventFora1) != null) {
					toRelayout = true;
				}
			}
		}
		return toRelayout;
	}
	
	// Преобразуем дерево объектов, которое пришло по апи. Это внутреннее представление списка
	private void buildListPresentation(@Nullable List<? extends Ttl> child) {
		if (child != null) {
			for (Ttl item : child) {
				if (item instanceof Topic) {
					mItems.add(Pair.create(item, TYPE_TOPIC));
				} else if (item instanceof Event) {
					mItems.add(Pair.create(item, TYPE_EVENT));
				} else if (!(item instanceof Type)) {
					break; //--- Пропускаем только ToopicType и Event. Все остальное нет
				}
				// Обробатываем детей
				buildListPresentation(item.getSortedChildren());
			}
		}
	}
	
	//recursively
	private static void enabled(@NonNull ViewGroup layout, boolean aEnabled) {
		layout.setEnabled(aEnabled);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewGroup) {
				enabled((ViewGroup) child, aEnabled);
			} else if (!(child instanceof ImageButton)) {
				child.setEnabled(aEnabled);
			}
		}
	}
	
	/**
	 * Holds the views of one event row. The total views exist in landscape or on tablets, the
	 * double views on tablets, and the fora views on tablets in landscape; elsewhere those fields
	 * are null, so buildBlock and hideNotVisibleOutcome check for null.
	 */
	private static class ViewHolder {
		final LinearLayout rootView;
		final View eventRateContainer;
		final LSOutcomeView eventOutcome0, eventOutcome1, eventOutcome2; //nw
		final LSOutcomeView eventTotalAd, eventTotal1, eventTotal2; // tl 
		final LSOutcomeView eventDbl0, eventDbl1, eventDbl2; // dbl
		final LSOutcomeView eventFora1, eventForaAd1, eventFora2, eventForaAd2; // fora
		final TextView eventTeam1View, eventTeam2View;
		final ImageView eventTeam1Emblem, eventTeam2Emblem;
		final TextView eventTimeView, eventLiveView;
		final View eventVideoView;
		final ImageButton btnFavorite, btnCalendar;
		final TextView eventScoreTeam1View, eventScoreTeam2View;
		final TextView statusView;
		
		public ViewHolder(@NonNull View aRootView, int aOrientation, boolean aTablet) {
			rootView = (LinearLayout) aRootView.findViewById(ru.talvinex.rucom.R.id.eventContainer);
			eventRateContainer = aRootView.findViewById(R.id.eventRateContainer);
			// result item
			eventOutcome0 = (LSOutcomeView) aRootView.findViewById(R.id.eventOutcome0);
			eventOutcome1 = (LSOutcomeView) aRootView.findViewById(R.id.eventOutcome1);
			eventOutcome2 = (LSOutcomeView) aRootView.findViewById(R.id.eventOutcome2);
			// result tl
			if (aOrientation == Configuration.ORIENTATION_LANDSCAPE || aTablet) {
				eventTotalAd = (LSOutcomeView) aRootView.findViewById(R.id.eventTotalAd);
				eventTotal1 = (LSOutcomeView) aRootView.findViewById(R.id.eventTotal1);
				eventTotal2 = (LSOutcomeView) aRootView.findViewById(R.id.eventTotal2);
			} else {
				eventTotalAd = null;
				eventTotal1 = null;
				eventTotal2 = null;
			}

			// result dbl
			if (aTablet) {
				eventDbl0 = (LSOutcomeView) aRootView.findViewById(R.id.eventDbl0);
				eventDbl1 = (LSOutcomeView) aRootView.findViewById(R.id.eventDbl1);
				eventDbl2 = (LSOutcomeView) aRootView.findViewById(R.id.eventDbl2);
			} else {
				eventDbl0 = null;
				eventDbl1 = null;
				eventDbl2 = null;
			}
			// result fora
			if (aTablet && aOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				eventFora1 = (LSOutcomeView) aRootView.findViewById(R.id.eventFora1);
				eventForaAd1 = (LSOutcomeView) aRootView.findViewById(R.id.eventForaAd1);
				eventFora2 = (LSOutcomeView) aRootView.findViewById(R.id.eventFora2);
				eventForaAd2 = (LSOutcomeView) aRootView.findViewById(R.id.eventForaAd2);
			} else {
				eventFora1 = null;
				eventForaAd1 = null;
				eventFora2 = null;
				eventForaAd2 = null;
			}
			
			// Команды
			eventTeam1View = (TextView) aRootView.findViewById(ru.talvinex.rucom.R.id.eventTeam1View);
			eventTeam2View = (TextView) aRootView.findViewById(ru.talvinex.rucom.R.id.eventTeam2View);
			// Время
			eventTimeView = (TextView) aRootView.findViewById(ru.talvinex.rucom.R.id.eventTimeView);
			// Live
			eventLiveView = (TextView) aRootView.findViewById(ru.talvinex.rucom.R.id.eventLiveView);
			
			// Live video
			eventVideoView = aRootView.findViewById(ru.talvinex.rucom.R.id.eventVideoView);
			
			btnFavorite = (ImageButton) aRootView.findViewById(R.id.eventFavoriteBtn);
			btnCalendar = (ImageButton) aRootView.findViewById(R.id.eventCalendarBtn);
			// Счет
			eventScoreTeam1View = (TextView) aRootView.findViewById(R.id.eventScoreTeam1View);
			eventScoreTeam2View = (TextView) aRootView.findViewById(R.id.eventScoreTeam2View);
			
			statusView = (TextView) aRootView.findViewById(R.id.eventStatusView);
			
			// Эмблемы
			eventTeam1Emblem = (ImageView) aRootView.findViewById(ru.talvinex.rucom.R.id.eventTeam1Emblem);
			eventTeam2Emblem = (ImageView) aRootView.findViewById(ru.talvinex.rucom.R.id.eventTeam2Emblem);
		}
	}
	
	//==============================================================================================
	// GroupListFragment
	//==============================================================================================
	
	@Override
	public boolean isHeaderItemViewType(int aPosition) {
		// A position past the end gives TYPE_UNDEF and so is not a header.
		return getItemViewType(aPosition) == TYPE_TOPIC;
	}
	
	@Nullable
	@Override
	public String getHeaderTitle(int aPosition) {
		// A topic row gives its own title, and an event row gives the title of the Topic found by
		// getParent(Topic.class); an out-of-range position or a missing Topic gives null.
		if (aPosition < mItems.size()) {
			Ttl ttl;
			switch (getItemViewType(aPosition)) {
				case TYPE_TOPIC:
					return mItems.get(aPosition).getFirst().getTitle();
				
				case TYPE_EVENT:
					ttl = mItems.get(aPosition).getFirst().getParent(Topic.class);
					if (ttl != null) {
						return ttl.getTitle();
					}
					break;
			}
		}
		return null;
	}
	
	@Override
	public int getHeaderImage(int aPosition) {
		// Returns the drawable id for the Type found above the item, or 0 when the position is out
		// of range or no Type is found.
		if (aPosition < mItems.size()) {
			Ttl ttl = mItems.get(aPosition).getFirst().getParent(Type.class);
			if (ttl != null) {
				return TypeImageHelper.getResourceIdByTypeName(ttl.getName());
			}
		}
		return 0;
	}
	
	@Override
	public void setContentVisibility(@NonNull View aView, int aPosition, int aVisibility) {
		// Only a VISIBLE request records the position, and anything else resets it to -1, so
		// getView shows header content on at most one topic row.
		mVisibleContentHeaderIdx = (aVisibility != View.VISIBLE) ? -1 : aPosition;
		
		View view = aView.findViewById(R.id.liveHeaderContainer);
		if (view != null) {
			view.setVisibility(mVisibleContentHeaderIdx != -1 ? View.VISIBLE : View.INVISIBLE);
		}
		
		// Here the labels that fit become VISIBLE, while getView leaves them INVISIBLE on ordinary
		// list rows.
		hideNotVisibleHeader(aView, View.VISIBLE);
	}
}
