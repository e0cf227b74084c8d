package com.norsalor.altmessenger.enums;

/**
 * Whether a message is to be added to or removed from a list (e.g. starred/tagged messages).
 */
public enum AddOrRemove {
    add,
    remove,
}
