/*
 * Message direction keyed by code 1 for sent and 2 for received.
 */
package com.norsalor.altmessenger.enums;

public enum SentOrReceived {
    SENT(1),
    RECEIVED(2);

    public int val;

    SentOrReceived(int val) {
        this.val = val;
    }

    /**
     * Unknown codes, such as 0, default to SENT.
     */
    public static SentOrReceived getEnum(int value) {
        switch (value) {
            case 1:
                return SENT;

            case 2:
                return RECEIVED;

            default:
                return SENT;
        }
    }

    public int getVal() {
        return val;
    }
}
