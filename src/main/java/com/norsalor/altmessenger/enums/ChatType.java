/*
 * Chat kinds, each tied to an integer code; getVal returns a constant's code and getEnum maps a
 * code back to its constant.
 */
package com.norsalor.altmessenger.enums;

public enum ChatType {

    NONE(-1),
    ONE_TO_ONE(0),
    GROUP(1),
    BOT_SENT_MSG(2),
    BOT_RECEIVED_MSG(3),
    BOT(5),
    NEW_GROUP(8);

    public int val;

    ChatType(int val) {
        this.val = val;
    }

    /**
     * Codes not listed here, such as 4, 6 or 7, fall to ONE_TO_ONE, while -1 explicitly yields
     * NONE.
     */
    public static ChatType getEnum(int value) {
        switch (value) {
            case 0:
                return ONE_TO_ONE;
            case 1:
                return GROUP;
            case 3:
                return BOT_RECEIVED_MSG;
            case 5:
                return BOT;
            case 2:
                return BOT_SENT_MSG;

            case 8:
                return NEW_GROUP;

            case -1:
                return NONE;

            default:
                return ONE_TO_ONE;
        }
    }

    public int getVal() {
        return val;
    }
}
