/*
 * Declares a single no-argument callback, updateAccountInformation, for implementers to provide.
 */
package ru.talvinex.fragment;

public interface AccountInformation {

    public void updateAccountInformation();

}
