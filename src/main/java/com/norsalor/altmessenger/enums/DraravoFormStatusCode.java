package com.norsalor.altmessenger.enums;

/**
 * Form status codes of a bot form message. 0 means the form was accepted; codes above DONE leave
 * the form waiting for the user. Below RETRY_WITH_DIFFERENT_PAYLOAD the submitted payload is kept
 * for a retry.
 */
public enum DraravoFormStatusCode {

    DONE(0),
    RETRY(1),
    RETRY_WITH_DIFFERENT_PAYLOAD(2);

    private final int statusCode;

    DraravoFormStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
