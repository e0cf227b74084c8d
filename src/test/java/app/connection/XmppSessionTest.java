/*
 * Drives alice's app through a live XMPP session against the stub servers, with bob on a plain
 * Smack client. The first test sends from alice through the stored-message queue, takes bob's
 * answer and its notification, then feeds delivered and read receipts and watches the stored
 * status step from 1 to 2, 5 and 9. The second opens bob's chat screen, checks that an incoming
 * message lands in it with no notification, then drops alice's session and checks that the input
 * is disabled until the reconnect and that a message typed afterwards reaches bob.
 */
package app.connection;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import app.chat.data.DataManager;
import app.xmpp.extension.DeliveredExtension;
import app.xmpp.extension.ReadExtension;
import chat.message.task.ChatParams;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.axmpp.SingleConnection;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowLooper;

/** The XMPP session after sign-in, against the stand-ins (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class XmppSessionTest {
    /**
     * Started once for the class, so both tests share one set of servers and ports; each test's
     * signIn resets only the app's statics.
     */
    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void chatWithBobAfterSignIn() throws Exception {
        DataManager dm = SignedInSession.signIn();
        ConnectionManager cm = ApplicationLoader.connectionManager;
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        assertTrue(SingleConnection.instance.connection.isSecureConnection()); // her password and messages go over TLS

        // alice writes to bob: stored unsent, then the send queue
        ChatMessage out = new ChatMessage();
        out.setStanzaId("alice-1");
        out.setMsgToOrFromJid("bob@acme.alpha.example");
        out.setMsgToOrFromUserName("Bob Brown");
        out.setConversationId("bob@acme.alpha.example");
        out.setText("Hello Bob");
        out.setSentOrReceived(1);
        out.setMessageStatus(1);
        out.setTimeStamp(System.currentTimeMillis());
        // The row is stored before the flush so that flushChatMessages finds it to send; status 1
        // on an outgoing row is where the waits below start.
        dm.insertMessageId(out).blockingFirst();
        cm.flushChatMessages();
        Message atBob = null;
        // At most 200 rounds of 50 ms, about ten seconds, each idling the main looper so the app's
        // main-thread work runs; a stanza without a body keeps the loop going.
        for (int i = 0; i < 200 && (atBob == null || atBob.getBody() == null); i++) { ShadowLooper.idleMainLooper(); atBob = bobGot.poll(50, TimeUnit.MILLISECONDS); } // past receipts and chat states
        assertEquals("Hello Bob", atBob.getBody());
        await(() -> dm.getMessageByStanzaId("alice-1").blockingFirst().getMessageStatus() == 2); // the server's ack

        // bob answers
        bob.sendStanza(SignedInSession.fromBob("bob-1", "Hi Alice"));
        // blockingFirst never returns null, so the lookup yields an object even for an id not yet
        // stored, and isExistInDB tells the two apart.
        await(() -> dm.getMessageByStanzaId("bob-1").blockingFirst().isExistInDB());
        assertEquals("Hi Alice", dm.getMessageByStanzaId("bob-1").blockingFirst().getText());
        // The shadow manager records what the app posts, so the test can read a notification's
        // title and text without a real status bar.
        ShadowNotificationManager nm = Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> !nm.getAllNotifications().isEmpty()); // her chat with bob is not open
        // The title is the sender name from the InfoExtension that fromBob attaches, not bob's
        // jid.
        assertEquals("Bob Brown", nm.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi Alice", nm.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // bob's phone got it, then he read it: each receipt moves the stored status on
        Message delivered = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        // The receipt names alice-1, alice's own outgoing message, so it is that row whose status
        // moves.
        delivered.addExtension(new DeliveredExtension("alice-1", 0));
        bob.sendStanza(delivered);
        // Each wait completes before the next receipt is sent, so the status is seen going from 2
        // to 5 and then from 5 to 9, not straight to 9.
        await(() -> dm.getMessageByStanzaId("alice-1").blockingFirst().getMessageStatus() == 5);
        Message read = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        read.addExtension(new ReadExtension("alice-1", 0));
        bob.sendStanza(read);
        await(() -> dm.getMessageByStanzaId("alice-1").blockingFirst().getMessageStatus() == 9);
        bob.disconnect();
    }

    @Test
    public void messageForTheOpenChatGoesToItWithoutNotification() throws Exception {
        DataManager dm = SignedInSession.signIn();
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        // With bob's conversation on screen, his next message is expected in the list rather than
        // as a notification.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(RuntimeEnvironment.getApplication(),
                new ChatParams(ChatType.ONE_TO_ONE, GroupType.NONE, "bob@acme.alpha.example", "Bob Brown", null, null))).setup().get();
        bob.sendStanza(SignedInSession.fromBob("bob-open-1", "You're here"));
        await(() -> dm.getMessageByStanzaId("bob-open-1").blockingFirst().isExistInDB());
        await(() -> chat.getChatMessages().stream().anyMatch(c -> "bob-open-1".equals(c.getStanzaId())));
        // Checked only after the message is in the chat list, so a notification had its chance to
        // be posted.
        assertTrue(Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // the server drops her session with the chat open: the box is disabled while it is gone, and enabled again once it is back
        ConnectionManager cm = ApplicationLoader.connectionManager;
        SignedInSession.servers.drop("alice");
        // Waiting for the box to go disabled first proves the drop was noticed; without it the
        // next wait could pass on the session before it went.
        await(() -> !chat.etMessage.isEnabled());
        await(() -> cm.isConnected() && cm.getAuthenticated() && chat.etMessage.isEnabled());
        assertTrue(chat.findViewById(R.id.ivSend).isEnabled() && chat.findViewById(R.id.ivAttachment).isEnabled());
        // Typing into etMessage and clicking ivSend uses the screen's own send path, not the
        // insert-and-flush route of the first test.
        chat.etMessage.setText("Back again");
        chat.findViewById(R.id.ivSend).performClick();
        Message atBob = null;
        // The same bounded poll as in the first test, here for the message sent after the
        // reconnect.
        for (int i = 0; i < 200 && (atBob == null || atBob.getBody() == null); i++) { ShadowLooper.idleMainLooper(); atBob = bobGot.poll(50, TimeUnit.MILLISECONDS); } // past receipts and chat states
        assertEquals("Back again", atBob.getBody());
        bob.disconnect();
    }
}
