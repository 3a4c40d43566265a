/*
 * One shared bet slip for live and line outcomes, saved under "ls_cart"; the first getInstance
 * call builds it, and the base constructor then restores the saved slip.
 */
package ru.talvinex.cart;

import ru.talvinex.LSAppHelper;
import ru.talvinex.api.model.client.Ttl;

/**
 * The slip of live and line outcomes.
 */
public final class LSCartManager extends LSCartManagerBase {

    private static volatile LSCartManager INSTANCE;

    private LSCartManager() {
    }

    public static LSCartManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LSCartManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LSCartManager();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected Ttl[] getLines() {
        // Live is searched first, so an outcome found in both lines resolves to the live instance.
        return new Ttl[]{LSAppHelper.getCurrentLive(), LSAppHelper.getCurrentLine()};
    }

    @Override
    protected String getPreferenceKey() {
        return "ls_cart";
    }
}
