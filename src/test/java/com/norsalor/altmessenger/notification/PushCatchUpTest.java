/*
 * Has bob send three messages. It then delivers a push that carries only the third stanza and
 * names the first as the last one the app holds. The service must fetch what lies after that
 * stanza over REST. The test passes once the second message, which came in neither the push nor
 * the pull id, is in the local database.
 */
package com.norsalor.altmessenger.notification;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import app.chat.data.DataManager;
import app.connection.SignedInSession;
import com.google.firebase.messaging.RemoteMessage;
import com.norsalor.altmessenger.application.ApplicationLoader;
import java.util.concurrent.LinkedBlockingQueue;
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

/** A push naming the last stanza the app has (pullMsgStanzaId) starts the REST catch-up of what came after it. */
@RunWith(RobolectricTestRunner.class)
public class PushCatchUpTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void pushWithPullStanzaIdCatchesUpMissedMessages() throws Exception {
        ApplicationLoader.appContext = RuntimeEnvironment.getApplication();
        DataManager dm = SignedInSession.login();
        dm.setLastMessageSynced(true);

        XMPPTCPConnection bob = SignedInSession.bob(new LinkedBlockingQueue<>());
        Message[] sent = new Message[3];
        for (int i = 0; i < 3; i++) { // bob-1 alice has; bob-2 she missed; bob-3 comes in the push
            sent[i] = SignedInSession.fromBob("bob-" + (i + 1), "Note " + (i + 1));
            bob.sendStanza(sent[i]);
        }
        // The pause gives the server time to take all three stanzas before the connection closes,
        // so the catch-up has them to return.
        Thread.sleep(300);
        bob.disconnect();

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The sender gets a full JID with a resource, as the first push test also uses.
        sent[2].setFrom(JidCreate.from("bob@acme.alpha.example/phone"));
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        data.putString("google.message_id", "0:2");
        data.putString("pullMsgStanzaId", "bob-1");
        data.putString("messageXML", sent[2].toXML(null).toString());
        service.onMessageReceived(new RemoteMessage(data));

        // Only the second message proves the catch-up: the first is named as already held and the
        // third comes inside the push itself.
        await(() -> dm.getMessageByStanzaId("bob-2").blockingFirst().isExistInDB());
        assertEquals("Note 2", dm.getMessageByStanzaId("bob-2").blockingFirst().getText());
    }
}
