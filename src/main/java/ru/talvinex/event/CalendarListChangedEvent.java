/*
 * Immutable event holding one int count, set at construction without validation.
 */
package ru.talvinex.event;

public class CalendarListChangedEvent {
    private final int mCount;

    public CalendarListChangedEvent(final int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }
}
