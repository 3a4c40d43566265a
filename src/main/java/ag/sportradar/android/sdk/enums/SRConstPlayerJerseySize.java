/*
 * Lists three jersey sizes, small to large, with integer codes 0 to 2.
 */
package ag.sportradar.android.sdk.enums;

/**
 * Player jersey size
 *
 */
public enum SRConstPlayerJerseySize {
    JERSEY_SIZE_SMALL(0),
    JERSEY_SIZE_MEDIUM(1),
    JERSEY_SIZE_LARGE(2);

    private int val;

    SRConstPlayerJerseySize(int val) {
        this.val = val;
    }

}
