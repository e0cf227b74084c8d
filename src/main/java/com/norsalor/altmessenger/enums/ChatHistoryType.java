/*
 * Four chat-history list kinds with no numeric codes attached.
 */
package com.norsalor.altmessenger.enums;

public enum  ChatHistoryType {
    LAST_MESSAGE,
    SEARCHED_TEXT,
    TOP_CONVERSATIONS,
    INVITE_USER
}
