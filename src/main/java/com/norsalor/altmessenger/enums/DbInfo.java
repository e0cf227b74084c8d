package com.norsalor.altmessenger.enums;

/**
 * Whether the database is encrypted. getValue is stored under "db_info"; an unset value reads as
 * 0, which is NONE (not yet known).
 */
public enum DbInfo {

    NONE(0),
    ENCRYPTED(1),
    NOT_ENCRYPTED(2);

    private final int value;

    DbInfo(int value) {
        this.value = value;
    }

    /**
     * A value without a constant gives NONE.
     */
    public static DbInfo getEnum(int value) {
        switch (value) {
            case 1:
                return ENCRYPTED;
            case 2:
                return NOT_ENCRYPTED;
            default:
                return NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
