/*
 * A single shared instance that only logs the boolean result reported when web cookies finish
 * clearing.
 */
package app.login;

import android.webkit.ValueCallback;

import app.util.Logger;

public final class CookieClearedCallback implements ValueCallback<Boolean> {
    public static final CookieClearedCallback instance = new CookieClearedCallback();

    @Override
    public final void onReceiveValue(Boolean b) {
         Boolean b3 = b;
        Logger.d("LoginOktaActivity", "Cookies cleared: " + b3);
    }

}
