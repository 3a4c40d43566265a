/*
 * Field-less event whose type alone carries meaning for receivers.
 */
package ru.talvinex.event;

public class FavoriteListChangedEvent {

    public FavoriteListChangedEvent() {
        /** Do nothing **/
    }
}
