/*
 * Single-method callback handed to basket pages as their dismiss listener.
 */
package ru.talvinex.tablet.dialog;

public interface TabletDismissListener {

    public void onDismiss();
}
