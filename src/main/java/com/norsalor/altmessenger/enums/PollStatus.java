/*
 * Poll states keyed by integer code or by constant name, each decoder falling back to OPEN.
 */
package com.norsalor.altmessenger.enums;

public enum PollStatus {
    OPEN(0),
    CLOSED(1),
    EXPIRED(2);

    private int val;

    PollStatus(int val) {
        this.val = val;
    }

    /**
     * Any code besides 1 and 2, such as 3 or -1, reads as OPEN.
     */
    public static PollStatus getEnum(int value) {
        switch (value) {
            case 1:
                return CLOSED;

            case 2:
                return EXPIRED;

            case 0:
                return OPEN;

            default:
                return OPEN;
        }
    }


    public int getVal() {
        return val;
    }

    /**
     * Matches names exactly and case-sensitively, so "closed" gives OPEN; a null argument throws
     * NullPointerException from the string switch.
     */
    public static PollStatus getEnum(String val) {
        switch (val) {
            case "CLOSED":
                return CLOSED;

            case "EXPIRED":
                return EXPIRED;

            default:
                return OPEN;
        }
    }

}
