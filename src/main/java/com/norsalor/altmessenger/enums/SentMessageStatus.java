package com.norsalor.altmessenger.enums;

/**
 * Outcome of sending a chat message over the connection.
 */
public enum SentMessageStatus {
    SentSuccess,
    RetryOverApi,
    FailedNoRetry,
}
