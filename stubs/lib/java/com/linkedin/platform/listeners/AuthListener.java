// Stand-in for com.linkedin.platform.listeners.AuthListener (LinkedIn Mobile SDK, not served by any
// registry). Written from the app's callers: the outcome of a LISessionManager.init sign-in.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
