/*
 * Three kinds of event, with a lookup from ordinal.
 */
package ru.talvinex.helper;

public enum LSEventType {
    Live,
    Line,
    Vfl;

    /**
     * Out-of-range ordinals, e.g. -1 or 3, fall back to Live.
     */
    public static LSEventType fromOrdinal(int ordinal) {
        for (LSEventType type : values()) {
            if (type.ordinal() == ordinal) {
                return type;
            }
        }
        return LSEventType.Live;
    }
}
