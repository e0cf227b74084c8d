package com.norsalor.altmessenger.enums;

/**
 * Values stored in CHAT_MESSAGE.MESSAGE_STATUS: 1 not yet sent, 2 sent (acknowledged), 5
 * delivered and 9 read (server status 1 and 2 map to 5 and 9). The receipt states mark a receipt
 * that arrived for a message without a stanza id.
 */
public enum MessageStatus {
    NOT_SENT(1),
    SENT(2),
    DELIVERY_RECEIPT(3),
    DELIVERED(5),
    READ_RECEIPT(7),
    READ(9);

    private final int val;

    MessageStatus(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
