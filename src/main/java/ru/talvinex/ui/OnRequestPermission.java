/*
 * Single-method callback that receives an Event when calendar permission is to be requested.
 */
package ru.talvinex.ui;

import ru.talvinex.api.model.client.line.Event;

public interface OnRequestPermission {
    void onRequestCalendarPermission(Event event);
}
