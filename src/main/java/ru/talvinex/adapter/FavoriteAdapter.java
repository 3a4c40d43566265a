package ru.talvinex.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.Collection;

import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;

/**
 * Favourite events, live and pre-match, including the events of favourite tournaments. Removing a
 * favourite drops its row and tells the callbacks.
 */
public final class FavoriteAdapter extends LSBaseAdapter {

    public FavoriteAdapter(Activity activity, String backStack) {
        super(activity, backStack);
    }

    @Override
    protected Collection<Event> getEvents() {
        return LSFavoritesHelper.getFavorites(LSFavoritesHelper.FavoriteType.All);
    }

    @Override
    protected void onFavoriteClick(@NonNull View view, @NonNull Event event, LSEventType eventType) {
        LSFavoritesHelper.removeFromFavorites(event);
        refreshList();
        if (mCallbacks != null) {
            mCallbacks.onRemoveFavorite();
        }
    }
}
