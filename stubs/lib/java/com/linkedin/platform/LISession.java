// Stand-in for com.linkedin.platform.LISession (LinkedIn Mobile SDK, not served by any registry).
// Written from the app's callers: getAccessToken(). Nobody signs in through the stand-in
// LISessionManager, so the session holds no token.
package com.linkedin.platform;

public class LISession {

    private AccessToken accessToken;

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
