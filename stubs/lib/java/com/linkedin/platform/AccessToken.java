// Stand-in for com.linkedin.platform.AccessToken (LinkedIn Mobile SDK, not served by any
// registry). Written from the app's callers: the token value, read with getValue().
package com.linkedin.platform;

public class AccessToken {

    private final String value;
    private final long expiresOn;

    public AccessToken(String value, long expiresOn) {
        this.value = value;
        this.expiresOn = expiresOn;
    }

    public String getValue() {
        return value;
    }
}
