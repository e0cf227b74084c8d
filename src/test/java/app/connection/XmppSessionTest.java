package app.connection;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;

import app.chat.data.DataManager;
import app.xmpp.extension.InfoExtension;
import app.xmpp.extension.ReadExtension;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.MessageType;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The XMPP session after sign-in, against the stand-ins (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class XmppSessionTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void chatWithBobAfterSignIn() throws Exception {
        DataManager dm = SignedInSession.signIn();
        ConnectionManager cm = ApplicationLoader.connectionManager;
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);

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
        dm.insertMessageId(out).blockingFirst();
        cm.flushChatMessages();
        Message atBob = null;
        for (int i = 0; i < 200 && atBob == null; i++) { ShadowLooper.idleMainLooper(); atBob = bobGot.poll(50, TimeUnit.MILLISECONDS); }
        assertEquals("Hello Bob", atBob.getBody());
        await(() -> dm.getMessageByStanzaId("alice-1").blockingFirst().getMessageStatus() == 2); // the server's ack

        // bob answers
        Message answer = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        answer.setStanzaId("bob-1");
        answer.setBody("Hi Alice");
        answer.addExtension(new InfoExtension("Bob Brown", "Alice Archer", MessageType.TEXT));
        bob.sendStanza(answer);
        await(() -> dm.getMessageByStanzaId("bob-1").blockingFirst().isExistInDB());
        assertEquals("Hi Alice", dm.getMessageByStanzaId("bob-1").blockingFirst().getText());

        // bob has read alice's message: the receipt sets its stored status to read
        Message read = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        read.addExtension(new ReadExtension("alice-1", 0));
        bob.sendStanza(read);
        await(() -> dm.getMessageByStanzaId("alice-1").blockingFirst().getMessageStatus() == 9);
        bob.disconnect();
    }
}
