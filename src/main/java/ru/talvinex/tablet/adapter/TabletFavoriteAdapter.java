package ru.talvinex.tablet.adapter;

import android.app.Activity;

import java.util.Collection;

import ru.talvinex.adapter.LSBaseAdapter;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.helper.LSFavoritesHelper;

/**
 * Favourite events of one kind (all, live or pre-match) on a tablet; a click opens the event
 * activity.
 */
public final class TabletFavoriteAdapter extends LSBaseAdapter {

    private final LSFavoritesHelper.FavoriteType mType;

    public TabletFavoriteAdapter(Activity aActivity, LSFavoritesHelper.FavoriteType aType) {
        super(aActivity, null);
        mType = aType;
        refreshList();
    }

    /**
     * The super constructor builds the list before mType is set; refreshList builds it again.
     */
    @Override
    protected Collection<Event> getEvents() {
        return LSFavoritesHelper.getFavorites(mType != null ? mType : LSFavoritesHelper.FavoriteType.All);
    }
}
