/*
 * Checks that preference values written through the app's settings object are read back by a fresh
 * PreferenceStore opened on the same shared-preferences file. It also checks that unreadable or
 * absent entries fall back to null, false, the default login method, "en" and 0. Both tests also
 * touch the raw "app_pref" file directly, so the stored encoding can be inspected and bad values
 * planted.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.enums.LoginMethod;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The raw file the stores persist to. Reading and writing it here bypasses PreferenceStore,
     * which is how the tests see the hex encoding and plant unreadable values.
     */
    private final SharedPreferences file = app.getSharedPreferences("app_pref", Context.MODE_PRIVATE);

    @Test
    public void valuesSurviveANewStoreOverTheSameFile() {
        AppPrefs prefs = ((ApplicationLoader) app).appDependencies.getSettings().appPreferences;
        prefs.setRefreshToken("refresh-1");
        prefs.setLastMessageSynced(true);
        prefs.setMyTasksLastFetchedTs(1234567890123L);
        prefs.setLoginMethod(LoginMethod.OKTA);
        // Stored with surrounding spaces; the reopened store returns it trimmed, as
        // "alpha.example".
        prefs.setDomainName(" alpha.example ");

        // A second store over the same file holds nothing in memory from the first, so every
        // assertion below comes from what was persisted.
        PreferenceStore reopened = new PreferenceStore(app);
        assertEquals("refresh-1", reopened.getRefreshToken());
        assertTrue(reopened.isLastMessageSynced());
        assertEquals(1234567890123L, reopened.getMyTasksLastFetchedTs());
        assertEquals(LoginMethod.OKTA, reopened.getLoginMethod());
        assertEquals("alpha.example", reopened.getDomainName());
        // encrypted values are stored as hex, not as the plain text
        assertTrue(file.getString("referesh_token", "").matches("[0-9A-F]{64,}"));
    }

    @Test
    public void garbledValuesReadAsNullOrFalseAndUnsetOnesAsDefault() {
        // commit() writes synchronously, so the store built next sees these entries. Each entry is
        // unreadable in its own way: hex that fails to decrypt, text that is not hex, and a short
        // login method string.
        file.edit().putString("referesh_token", "00112233445566778899AABBCCDDEEFF0011223344556677")
                .putString("last_message_synced", "not hex").putString("login_method", "ABC").commit();
        PreferenceStore prefs = new PreferenceStore(app);
        assertNull(prefs.getRefreshToken());
        assertFalse(prefs.isLastMessageSynced());
        assertEquals(LoginMethod.DEFAULT, prefs.getLoginMethod());
        // Language and fetch timestamp were never written, so these are the store's defaults
        // rather than fallbacks from a failed read.
        assertEquals("en", prefs.getLanguageCode());
        assertEquals(0L, prefs.getMyTasksLastFetchedTs());
    }
}
