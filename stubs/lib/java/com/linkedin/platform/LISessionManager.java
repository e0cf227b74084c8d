// Stand-in for com.linkedin.platform.LISessionManager (LinkedIn Mobile SDK, not served by any
// registry). Written from the app's callers: getInstance(context), getSession(), init(activity,
// scope, listener, showGoToAppStoreDialog) and onActivityResult(activity, requestCode, resultCode,
// data). The SDK's sign-in through the LinkedIn app is not available, so the stand-in answers
// "not signed in": init reports an auth error to the listener, the session holds no token, and
// results are ignored.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAppErrorCode;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {

    private static LISessionManager instance;

    private final LISession session = new LISession();

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    /** The current session; it never holds a token here. */
    public LISession getSession() {
        return session;
    }

    /** Starts a sign-in; the listener is told at once that LinkedIn sign-in is unavailable. */
    public void init(Activity activity, Scope scope, AuthListener callback, boolean showGoToAppStoreDialog) {
        if (callback != null) {
            callback.onAuthError(new LIAuthError(LIAppErrorCode.LINKEDIN_APP_NOT_FOUND,
                    "LinkedIn sign-in is not available"));
        }
    }

    /** No sign-in is ever started, so there is no result to handle. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
