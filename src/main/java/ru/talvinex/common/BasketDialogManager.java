package ru.talvinex.common;

import ru.talvinex.helper.LSBasketDialogManager;

/**
 * Implemented by activities that show the pop-up for outcomes added to the slip.
 */
public interface BasketDialogManager {

    LSBasketDialogManager getBasketDialogManager();
}
