/*
 * Dump data kinds keyed by integer code, decoded by getEnum and read back through getValue.
 */
package com.norsalor.altmessenger.enums;

public enum  DumpDataType {
    NONE(-1),
    DASHBOARD(0),
    GOALS_TAB(1),
    OBJECTIVES(2);

    public int value;

    DumpDataType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 0, 1 or 2, including -1, returns NONE.
     */
    public static DumpDataType getEnum(int value){
        switch (value){
            case 0:
                return DASHBOARD;
            case 1:
                return GOALS_TAB;
            case 2:
                return OBJECTIVES;
            default:
                return NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
