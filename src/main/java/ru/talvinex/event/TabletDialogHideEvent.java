package ru.talvinex.event;

/** Event for hiding a dialog in tablet layout */
public class TabletDialogHideEvent {

    /**
     * Default constructor
     */
    public TabletDialogHideEvent() {
    }
}
