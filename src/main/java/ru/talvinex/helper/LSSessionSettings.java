/*
 * Holds per-session flags for whether the live and line panes are open; both start open and change
 * only through the plain accessors.
 */
package ru.talvinex.helper;

public class LSSessionSettings {

    private boolean mIsLivePaneOpened = true;
    private boolean mIsLinePaneOpened = true;

    public boolean isLivePaneOpened() {
        return mIsLivePaneOpened;
    }

    public void setIsLivePaneOpened(boolean aIsLivePaneOpened) {
        mIsLivePaneOpened = aIsLivePaneOpened;
    }

    public boolean isLinePaneOpened() {
        return mIsLinePaneOpened;
    }

    public void setIsLinePaneOpened(boolean aIsLinePaneOpened) {
        mIsLinePaneOpened = aIsLinePaneOpened;
    }

}
