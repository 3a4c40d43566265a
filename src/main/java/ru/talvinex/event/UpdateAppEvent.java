package ru.talvinex.event;

/** Event for update app */
public class UpdateAppEvent {

    /**
     * Default constructor
     */
    public UpdateAppEvent() {
        // Do nothing.
    }
}
