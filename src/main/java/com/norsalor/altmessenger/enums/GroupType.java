/*
 * Group kinds keyed by integer code; getEnum decodes a code and getVal returns it.
 */
package com.norsalor.altmessenger.enums;

public enum GroupType {

    NONE(-1),
    USER_GROUP(0),
    SYSTEM(5),
    TEMP(8);

    public int val;

    GroupType(int val) {
        this.val = val;
    }

    /**
     * NONE is never returned here: -1 and any other unlisted code fall to USER_GROUP.
     */
    public static GroupType getEnum(int value) {
        switch (value) {
            case 0:
                return USER_GROUP;
            case 5:
                return SYSTEM;
            case 8:
                return TEMP;
            default:
                return USER_GROUP;
        }
    }

    public int getVal() {
        return val;
    }
}
