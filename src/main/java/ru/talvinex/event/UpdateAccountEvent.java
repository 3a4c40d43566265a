/*
 * Field-less BaseEvent subclass that adds nothing beyond its distinct type.
 */
package ru.talvinex.event;

public class UpdateAccountEvent extends BaseEvent {
    public UpdateAccountEvent() {
    }
}
