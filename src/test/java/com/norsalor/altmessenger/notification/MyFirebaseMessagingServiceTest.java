/*
 * Simulates a push arriving in a freshly started process. After a normal sign-in, the test wipes
 * the in-memory configuration and singletons and creates MyFirebaseMessagingService. It hands the
 * service a RemoteMessage whose data carries a peer's chat stanza as XML. It then waits until that
 * message is in the local database and a notification with the sender's name and the body has been
 * posted. The shared servers are started once for the class and stopped after it.
 */
package com.norsalor.altmessenger.notification;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import app.chat.data.DataManager;
import app.config.UserConfigManager;
import app.connection.ConnectionManager;
import app.connection.SignedInSession;
import app.util.AppUtils;
import app.xmpp.extension.InfoExtension;
import com.google.firebase.messaging.RemoteMessage;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.axmpp.SingleConnection;
import com.norsalor.altmessenger.enums.MessageType;
import java.util.List;
import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A push (the RemoteMessage FCM hands the app) wakes the signed-in app: the message is stored and notified. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void pushFromBobIsStoredAndNotified() throws Exception {
        ApplicationLoader.appContext = RuntimeEnvironment.getApplication();
        DataManager dm = SignedInSession.login(); // an earlier session: alice signed in
        dm.setLastMessageSynced(true); // as FetchHistoryObserver does after the history download

        // a new process, started by the push: nothing in memory but what the prefs give back
        UserConfigManager.clearConfig();
        // With the configuration and these singletons cleared, the service has to rebuild them
        // from persisted preferences. The earlier DataManager is used below only to query the
        // database.
        ApplicationLoader.connectionManager = null; ApplicationLoader.instance = null; ConnectionManager.instance = null;
        SingleConnection.instance = null; ApplicationLoader.initialized = false; UserConfigManager.configLoaded = false;
        // create() runs the service's onCreate, as the system would before delivering a message.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // what the server puts in the push's data: bob's chat stanza as XML
        Message m = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        m.setFrom(JidCreate.from("bob@acme.alpha.example/phone"));
        m.setStanzaId("bob-push-1");
        m.setBody("Are you there?");
        // The names are URL-encoded inside the info extension; the notification title asserted
        // below is the decoded name.
        m.addExtension(new InfoExtension(AppUtils.urlEncode("Bob Brown"), AppUtils.urlEncode("Alice Archer"), MessageType.TEXT));
        Bundle data = new Bundle();
        // RemoteMessage reads the sender and message id from the "from" and "google.message_id"
        // keys; the stanza itself travels as a string under "messageXML".
        data.putString("from", "1234567890");
        data.putString("google.message_id", "0:1");
        data.putString("messageXML", m.toXML(null).toString());
        data.putString("badge", "1");
        service.onMessageReceived(new RemoteMessage(data));

        // Both checks poll with await rather than asserting straight after onMessageReceived
        // returns, since storing and notifying may finish later.
        await(() -> dm.getMessageByStanzaId("bob-push-1").blockingFirst().isExistInDB());
        assertEquals("Are you there?", dm.getMessageByStanzaId("bob-push-1").blockingFirst().getText());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !Shadows.shadowOf(nm).getAllNotifications().isEmpty());
        List<Notification> shown = Shadows.shadowOf(nm).getAllNotifications();
        // The notification extras carry the decoded sender name as title and the message body as
        // text.
        assertEquals("Bob Brown", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Are you there?", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
