package ru.talvinex.cart;

import ru.talvinex.LSAppHelper;
import ru.talvinex.api.model.client.Ttl;

/**
 * The slip of virtual football outcomes.
 */
public final class LSVflCartManager extends LSCartManagerBase {

    private static volatile LSVflCartManager INSTANCE;

    private LSVflCartManager() {
    }

    public static LSVflCartManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LSVflCartManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LSVflCartManager();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected Ttl[] getLines() {
        return new Ttl[]{LSAppHelper.getVflLine()};
    }

    @Override
    protected String getPreferenceKey() {
        return "ls_cart_vfl";
    }
}
