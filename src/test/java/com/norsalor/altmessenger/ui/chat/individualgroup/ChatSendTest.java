/*
 * Drives the one-to-one chat screen under Robolectric against the servers started once per class,
 * with a second XMPP connection as the other party. The first test seeds a message that was
 * already acknowledged. It then sends new text with the send button, reads it off the second
 * connection, and waits for the stored row to reach the acknowledged status. The second test
 * appends keys to the message box and expects a typing chat state, then a stopped one, after each
 * key. Every wait pumps the main looper between short queue polls, since the screen's work is
 * posted there.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chat.data.DataManager;
import app.connection.SignedInSession;
import app.xmpp.extension.ComposingExtension;
import chat.message.task.ChatParams;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The one-to-one chat screen's send, against the stand-ins (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void textTypedAndSentReachesBobAndIsStoredSent() throws Exception {
        DataManager dm = SignedInSession.signIn();
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        ChatMessage earlier = new ChatMessage(); // sent before: no flush sends it again
        earlier.setStanzaId("alice-0");
        earlier.setMsgToOrFromJid("bob@acme.alpha.example");
        earlier.setText("Sent yesterday");
        // Status 2 is the value awaited below as the server's ack, so the seeded row counts as
        // already delivered and must not be sent again.
        earlier.setSentOrReceived(1);
        earlier.setMessageStatus(2);
        // blockingFirst waits for the insert, so the row exists before the screen opens and could
        // flush it.
        dm.insertMessageId(earlier).blockingFirst();

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(RuntimeEnvironment.getApplication(),
                new ChatParams(ChatType.ONE_TO_ONE, GroupType.NONE, "bob@acme.alpha.example", "Bob Brown", null, null))).setup().get();
        chat.etMessage.setText("Hello Bob");
        chat.findViewById(R.id.ivSend).performClick();
        Message atBob = null;
        // At most 200 polls of 50 ms, about 10 s, skipping stanzas without a body; if none with a
        // body arrives, the assertion below fails.
        for (int i = 0; i < 200 && (atBob == null || atBob.getBody() == null); i++) { ShadowLooper.idleMainLooper(); atBob = bobGot.poll(50, TimeUnit.MILLISECONDS); } // past receipts and chat states
        // Had the seeded row been flushed again, its text would arrive first and fail this check.
        assertEquals("Hello Bob", atBob.getBody());
        // The id the app gave the stanza is the key to its stored row.
        String id = atBob.getStanzaId();
        await(() -> dm.getMessageByStanzaId(id).blockingFirst().getMessageStatus() == 2); // the server's ack
        ChatMessage stored = dm.getMessageByStanzaId(id).blockingFirst();
        assertEquals(0, stored.getDeletedForEveryOne());
        assertEquals("alice@acme.alpha.example", stored.getMsgSentByUserJid());
        bob.disconnect();
    }

    @Test
    public void typingAgainAfterAPauseTellsBobAgain() throws Exception {
        SignedInSession.signIn();
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = app.chat.history.ChatsTabTest.bob(SignedInSession.servers, bobGot); // all his messages, chat states too
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(RuntimeEnvironment.getApplication(),
                new ChatParams(ChatType.ONE_TO_ONE, GroupType.NONE, "bob@acme.alpha.example", "Bob Brown", null, null))).setup().get();
        // Appending to the existing text makes the second key extend "H" to "Hi". Requiring the
        // stopped state before the next key makes each key a fresh start of typing.
        for (String key : new String[]{"H", "i"}) { // a key typed into the box (as a keyboard does, into the same text), bob told; she stops, he is told so
            chat.etMessage.getText().append(key);
            assertTrue("bob was not told alice types " + key, composing(bobGot, true));
            assertTrue("bob was not told alice stopped", composing(bobGot, false));
        }
        bob.disconnect();
    }

    /** Whether bob gets a chat state saying alice is typing (or has stopped) within 10 s, the screen's looper running meanwhile. */
    static boolean composing(BlockingQueue<Message> got, boolean typing) throws InterruptedException {
        // About 10 s of 50 ms polls. Stanzas without the composing extension, or with the other
        // value, are consumed and dropped; for example, a late typing state seen while waiting for
        // stopped is discarded.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Message m = got.poll(50, TimeUnit.MILLISECONDS);
            ComposingExtension c = m == null ? null : m.getExtension("composing", "urn:xmpp:composing");
            if (c != null && c.composing == typing) return true;
        }
        return false;
    }
}
