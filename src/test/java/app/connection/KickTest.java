package app.connection;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;

import app.chat.data.DataManager;
import app.config.UserConfigManager;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.axmpp.SingleConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server ending alice's session and revoking her key signs her out of the app. */
@RunWith(RobolectricTestRunner.class)
public class KickTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void kickedSessionSignsTheUserOut() throws Exception {
        DataManager dm = SignedInSession.signIn();
        SignedInSession.servers.kick("alice");
        // the stream error closes the session; the app reconnects, the revoked key is refused, and it signs out
        await(() -> !dm.isLoggedIn() && !UserConfigManager.connected);
        assertEquals(SingleConnection.State.DISCONNECTED_NOT_AUTH, ApplicationLoader.connectionManager.getConnectionState());
    }
}
