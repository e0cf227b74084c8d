package app.connection;

import static app.connection.SignedInSession.await;
import static app.connection.SignedInSession.servers;
import static org.junit.Assert.assertEquals;

import app.chat.data.DataManager;
import com.norsalor.altmessenger.application.ApplicationLoader;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first connection after sign-in downloads the history once; later connections catch up over REST lost_message from the stored cursor. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    static final String HISTORY = "jabber:iq:get_msg_record";

    @Before public void start() throws Exception { SignedInSession.startServers(); }

    @After public void stop() { servers.stop(); }

    static int stored(DataManager dm) { return CatchUpTest.chat(dm).size(); }

    /** Bob writes while alice has no session; she signs in and the history brings it, with its id as the cursor. */
    static DataManager signInWithHistory(XMPPTCPConnection bob) throws Exception {
        bob.sendStanza(SignedInSession.fromBob("h-1", "Hello h-1"));
        Thread.sleep(100);
        int roster = servers.iqCount("jabber:iq:roster"); // bob's own roster load, when Smack's default still loads it at login
        DataManager dm = SignedInSession.signIn();
        await(() -> dm.isLastMessageSynced() && List.of("h-1").equals(dm.getStanzaIdsForPullMessageAfter()) && stored(dm) == 1);
        // her session settles: roster loaded and her own entry added (a blocking IQ on the main thread)
        await(() -> servers.iqCount("jabber:iq:roster") == roster + 2);
        assertEquals(1, servers.iqCount(HISTORY));
        return dm;
    }

    /** Her connection drops (the server closes it), bob writes in the gap, and the app reconnects on its own and catches up. */
    static void dropAndCatchUp(DataManager dm, XMPPTCPConnection bob) throws Exception {
        ConnectionManager cm = ApplicationLoader.connectionManager;
        servers.drop("alice");
        await(() -> !cm.isConnected());
        bob.sendStanza(SignedInSession.fromBob("h-2", "Hello h-2"));
        await(() -> cm.isConnected() && List.of("h-2").equals(dm.getStanzaIdsForPullMessageAfter()) && stored(dm) == 2);
        assertEquals(1, servers.iqCount(HISTORY));
    }

    @Test
    public void historyIsAskedOnceAndAReconnectionCatchesUpOverLostMessage() throws Exception {
        XMPPTCPConnection bob = SignedInSession.bob(new LinkedBlockingQueue<>());
        dropAndCatchUp(signInWithHistory(bob), bob);
        assertEquals(1, servers.iqCount("jabber:iq:get_dndinfo")); // within 15 minutes: lost_message alone
        bob.disconnect();
    }

    @Test
    public void aReconnectionAfterFifteenMinutesRefreshesDndGroupsAndFavoritesThenCatchesUp() throws Exception {
        XMPPTCPConnection bob = SignedInSession.bob(new LinkedBlockingQueue<>());
        DataManager dm = signInWithHistory(bob);
        dm.setMinPassed15(System.currentTimeMillis() - 16 * 60_000L);
        dropAndCatchUp(dm, bob);
        assertEquals(2, servers.iqCount("jabber:iq:get_dndinfo"));
        assertEquals(2, servers.iqCount("jabber:iq:favoriteinfo"));
        bob.disconnect();
    }
}
