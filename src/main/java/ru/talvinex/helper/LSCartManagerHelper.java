/*
 * Routes cart access by event type: Vfl uses its own cart manager singleton and every other type
 * uses the main one, while counting and forced updates cover both carts.
 */
package ru.talvinex.helper;

import android.content.Context;

import ru.talvinex.cart.LSCartManager;
import ru.talvinex.cart.LSCartManagerBase;
import ru.talvinex.cart.LSVflCartManager;

public final class LSCartManagerHelper {
    public static LSCartManagerBase getCart(LSEventType eventType) {
        return (eventType == LSEventType.Vfl) ? LSVflCartManager.getInstance() : LSCartManager.getInstance();
    }

    public static int getAllCartCount() {
        return LSVflCartManager.getInstance().getCartCount() + LSCartManager.getInstance().getCartCount();
    }

    public static void forceUpdate(Context context) {
        getCart(LSEventType.Line).forceUpdate(context, true);
        getCart(LSEventType.Vfl).forceUpdate(context, true);
    }
}
