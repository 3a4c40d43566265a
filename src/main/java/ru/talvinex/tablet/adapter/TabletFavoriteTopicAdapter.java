/*
 * Shows favourite topics in a RecyclerView, each row with its sport's icon, the topic title and a
 * star button. The adapter keeps its own list; setItems replaces it and redraws every row. Both
 * kinds of click reach a single listener as adapter positions. The caller looks the topic up with
 * getItem and changes the list through setItems.
 */
package ru.talvinex.tablet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.R;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.helper.TypeImageHelper;

/**
 * Favourite tournaments on a tablet. A row click selects the tournament, the star removes it.
 */
public final class TabletFavoriteTopicAdapter extends RecyclerView.Adapter<TabletFavoriteTopicAdapter.ViewHolder> {

    /**
     * Positions are taken at click time, so they still point at the right row after earlier rows
     * were removed without a rebind.
     */
    public interface OnItemClickListener {
        void onItemClick(View aView, int aPosition);

        void onFavoriteClick(int aPosition);
    }

    /**
     * A copy, since the helper hands out its own list.
     */
    private final List<Topic> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public TabletFavoriteTopicAdapter(List<Topic> aItems) {
        mItems.addAll(aItems);
    }

    public void setItems(List<Topic> aItems) {
        // The argument is copied first, so passing mItems itself still works; otherwise clear
        // would empty it before addAll.
        List<Topic> items = new ArrayList<>(aItems);
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener aListener) {
        mListener = aListener;
    }

    /**
     * An out-of-range position returns null instead of throwing, e.g. a stale position after
     * setItems shrank the list.
     */
    public Ttl getItem(int aPosition) {
        return aPosition >= 0 && aPosition < mItems.size() ? mItems.get(aPosition) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_item_favorite_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Topic topic = mItems.get(position);
        Ttl type = topic.getParent(Type.class);
        // A topic with no Type parent gets resource 0, which clears the image left in a reused
        // holder.
        holder.mImageView.setImageResource(type != null ? TypeImageHelper.getResourceIdByTypeName(type.getName()) : 0);
        holder.mTitleView.setText(topic.getTitle());
        // Listeners are set again on every bind because holders are reused for other rows. They
        // read the holder's current position, not the position the row was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed, or the data has changed and not been
                // laid out yet. Such clicks are dropped.
                if (mListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.mFavoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onFavoriteClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView mImageView;
        final TextView mTitleView;
        final View mFavoriteBtn;

        ViewHolder(View aRootView) {
            super(aRootView);
            mImageView = (ImageView) aRootView.findViewById(R.id.tabletFavoriteTopicImage);
            mTitleView = (TextView) aRootView.findViewById(R.id.tabletFavoriteTopicTitle);
            mFavoriteBtn = aRootView.findViewById(R.id.tabletFavoriteTopicFavoriteBtn);
        }
    }
}
