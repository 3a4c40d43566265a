package ru.talvinex.utils;

/**
 * One selectable filter entry: its label resource, its id and whether it is selected.
 */
public class Filter {

    private final int mResourceId;
    private final String mId;
    private final boolean mHasInfo;
    private boolean mIsSelected;

    /** A filter with a help page for its id */
    public Filter(int resourceId, String id, boolean isSelected) {
        this(resourceId, id, isSelected, true);
    }

    public Filter(int resourceId, String id, boolean isSelected, boolean hasInfo) {
        mResourceId = resourceId;
        mId = id;
        mIsSelected = isSelected;
        mHasInfo = hasInfo;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public String getId() {
        return mId;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    /** Whether a help page describes this filter */
    public boolean hasInfo() {
        return mHasInfo;
    }
}
