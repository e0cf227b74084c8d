/*
 * Four view kinds, identified only by constant, with no numeric codes.
 */
package com.norsalor.altmessenger.enums;

public enum ViewType {
    NORMAL,
    LOADING,
    ADD_MORE_MEMBERS,
    LOGGED_IN_USER_CONTACT
}
