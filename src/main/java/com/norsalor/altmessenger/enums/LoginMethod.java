package com.norsalor.altmessenger.enums;

/**
 * value is the string stored under "login_method"; PreferenceStore.getLoginMethod matches it back.
 */
public enum LoginMethod {

    DEFAULT("Default"),
    SAML("SAML"),
    KEY_CLOCK("KeyClock"),
    OKTA("OKTA");

    private final String value;

    LoginMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
