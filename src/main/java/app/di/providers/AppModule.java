/*
 * Holds the application Context that the provider factories read, and supplies the database
 * encryption key. The key is created once as a 12-character random string, saved in preferences,
 * and returned from there on every later call.
 */
package app.di.providers;

import android.content.Context;
import android.util.Log;

import app.prefs.AppPrefs;

import java.security.SecureRandom;
import java.util.Random;

public class AppModule {

    public Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public final String generateKey(AppPrefs appPrefs) {
        String key = appPrefs.getDbEncryptionKey();
        if (key == null || key.isEmpty()) {
            Log.i("AltKey", "going to generate new key");
            StringBuilder sb = new StringBuilder();
            Random random = new SecureRandom();
            String chars = "ABCDEFGHIJKLMNPQRSTUVWXYZ123456789+-#@!$abcdefghijklmnpqrstuvwxyz";
            while (sb.length() < 12) { // length of the random string.
                // nextFloat is in [0,1), so scaling by the alphabet length and truncating picks a
                // position; e.g. 0.5 × 65 = 32.5 gives index 32.
                int index = (int) (random.nextFloat() * chars.length());
                sb.append(chars.charAt(index));
            }
             key = sb.toString();
            appPrefs.setDbEncryptionKey(key);
        }
        Log.i("AltKey", "generated key");
        return key;
    }
}
