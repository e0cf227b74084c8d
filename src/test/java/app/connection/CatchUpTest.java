package app.connection;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;

import app.chat.data.DataManager;
import app.xmpp.extension.DeliveredExtension;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Messages sent to alice while she was offline reach her database when she connects, and bob hears they were delivered. */
@RunWith(RobolectricTestRunner.class)
public class CatchUpTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    /** Alice's chat with bob, without the seeded history. */
    static List<ChatMessage> chat(DataManager dm) {
        List<ChatMessage> all = new java.util.ArrayList<>(dm.getMessagesByConversation("alice_bob").blockingFirst(List.of()));
        all.removeIf(m -> m.getStanzaId().startsWith("seed-"));
        return all;
    }

    @Test
    public void messagesSentWhileOfflineArriveInOrderAndAreDelivered() throws Exception {
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        for (String id : new String[]{"off-1", "off-2"}) { // alice has no session yet
            bob.sendStanza(SignedInSession.fromBob(id, "While you were away " + id));
            Thread.sleep(20);
        }

        DataManager dm = SignedInSession.signIn();
        await(() -> chat(dm).size() == 2);
        List<ChatMessage> chat = chat(dm); // newest first
        assertEquals("off-2", chat.get(0).getStanzaId());
        assertEquals("off-1", chat.get(1).getStanzaId());

        java.util.Set<String> delivered = new java.util.TreeSet<>(); // the app's delivery statuses, passed on to bob by the server
        for (int i = 0; i < 200 && delivered.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Message m = bobGot.poll(50, TimeUnit.MILLISECONDS);
            DeliveredExtension d = m == null ? null : m.getExtension("delivered", "urn:xmpp:delivered");
            if (d != null) for (String id : d.stanzaId.split(",")) if (!id.startsWith("seed-")) delivered.add(id); // the seeded history's are delivered too
        }
        assertEquals("[off-1, off-2]", delivered.toString());
        bob.disconnect();
    }
}
