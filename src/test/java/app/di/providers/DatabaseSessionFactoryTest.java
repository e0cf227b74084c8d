/*
 * Builds the app's dependency component twice over one Robolectric application to check how the
 * database opens without SQLCipher. The first build falls back to a plain database, records
 * NOT_ENCRYPTED, clears the sync flags and sets clear-contacts; the second reuses the same file
 * and leaves the flags alone. Flags are set through PreferenceStore directly before each build so
 * any reset shows.
 */
package app.di.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.chat.data.DataManager;
import app.di.component.AppComponent;
import app.prefs.PreferenceStore;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.DbInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSessionFactoryTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call makes a fresh component over the same Context, so the two builds share only
     * preferences and database files.
     */
    private AppComponent newComponent() {
        AppComponent.Builder builder = new AppComponent.Builder();
        builder.dependencies = new AppModule(app);
        return new AppComponent(builder);
    }

    @Test
    public void plainDatabaseOpensWhenTheEncryptedOpenFailsAndIsReopenedDirectly() {
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.setLastMessageSynced(true);
        prefs.setAllContactFetched(true);

        // No SQLCipher here: the encrypted open throws, the plain database is used and recorded.
        AppComponent first = newComponent();
        DataManager dataManager = first.getSettings();
        assertEquals(DbInfo.NOT_ENCRYPTED, prefs.getDbInfo());
        assertFalse(prefs.isLastMessageSynced());
        assertFalse(prefs.isAllContactFetched());
        assertTrue(prefs.isClearContacts());
        // A 12-character key is stored even though the database ends up unencrypted.
        assertEquals(12, prefs.getDbEncryptionKey().length());
        ChatMessage message = new ChatMessage(0, "bob@alpha.example", "Bob", "bob@alpha.example");
        message.setStanzaId("kept");
        dataManager.saveChatMessage(message).blockingFirst();

        // The next start takes the NOT_ENCRYPTED branch: same file, flags untouched.
        prefs.setLastMessageSynced(true);
        AppComponent second = newComponent();
        // One row shows the second component opened the file the first wrote the message to.
        assertEquals(1, second.daoSessionProvider.get().getChatMessageDao().count());
        // Set to true again just before the second build and still true after it, so this path
        // resets no flags.
        assertTrue(prefs.isLastMessageSynced());
    }
}
