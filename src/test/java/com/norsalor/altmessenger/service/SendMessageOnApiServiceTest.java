/*
 * Signs in with the socket kept down and stores two outgoing messages. For each one it starts
 * SendMessageOnApiService the way the app does and checks that the server's answer raises the
 * stored status from 1 to 2. It then fetches bob's new messages over the REST catch-up, using the
 * first message as cursor, and expects exactly the second one back. The in-memory singletons are
 * reset before login so nothing from an earlier test in the process is reused.
 */
package com.norsalor.altmessenger.service;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.chat.data.DataManager;
import app.chat.fetch.ReqFetchNewChatMessages;
import app.config.UserConfigManager;
import app.connection.ConnectionManager;
import app.connection.SignedInSession;
import app.messagesync.FetchResponseMapper;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.axmpp.SingleConnection;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A message that could not go over the socket is sent over REST (sendMessage) by SendMessageOnApiService;
 *  bob, offline then, catches it up over lost_message. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageOnApiServiceTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void messageGoesOverRestWhileTheSocketIsDownAndOfflineBobCatchesItUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationLoader.appContext = app;
        ApplicationLoader.connectionManager = null; ApplicationLoader.instance = null; ConnectionManager.instance = null;
        SingleConnection.instance = null; ApplicationLoader.initialized = false; UserConfigManager.configLoaded = false;
        DataManager dm = SignedInSession.login();
        Robolectric.buildActivity(Activity.class).setup();
        ApplicationLoader.setDataManager(dm); // as LoginObserver does; the socket never comes up (pinned certificate)
        // The rest of the test depends on this: with the socket down, the send has to go over
        // REST.
        assertTrue(ApplicationLoader.connectionManager.isDisconnected());

        for (String id : new String[]{"alice-api-0", "alice-api-1"}) { // bob never connects meanwhile
            ChatMessage out = new ChatMessage();
            out.setStanzaId(id);
            out.setMsgToOrFromJid("bob@acme.alpha.example");
            out.setMsgToOrFromUserName("Bob Brown");
            out.setConversationId("bob@acme.alpha.example");
            out.setText("Sent over REST " + id);
            out.setSentOrReceived(1);
            // The status starts at 1; the await below expects the server's answer to raise it to
            // 2.
            out.setMessageStatus(1);
            out.setTimeStamp(System.currentTimeMillis());
            // blockingFirst() makes sure the row is stored before the service is handed only its
            // stanza id.
            dm.insertMessageId(out).blockingFirst();

            // SendMessageObserver's RetryOverApi branch (socket down) hands the stanza id over this way
            Shadows.shadowOf(app).clearStartedServices();
            ApplicationLoader.startSendMessageService(app, id);
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            // The service is driven by hand with the captured intent: onCreate, then
            // onStartCommand with flags 0 and start id 1, since Robolectric does not run a started
            // service by itself.
            Robolectric.buildService(SendMessageOnApiService.class, started).create().startCommand(0, 1);
            await(() -> dm.getMessageByStanzaId(id).blockingFirst().getMessageStatus() == 2); // the server's answer
            // The REST send leaves the deleted-for-everyone flag at 0.
            assertEquals(0, dm.getMessageByStanzaId(id).blockingFirst().getDeletedForEveryOne());
        }

        // bob, back later, catches up over lost_message after the last message he had (his cursor)
        FetchMsgsOnIQResponse caught = dm.doFetchNewMessagesOverApi(dm.versionCode,
                new ReqFetchNewChatMessages(UserConfigManager.domain, "bob", "alice-api-0", 20, 1))
                .switchMap(new FetchResponseMapper(dm)).blockingFirst();
        assertTrue(caught.getIqSuccess());
        // The cursor message itself is excluded: with alice-api-0 as cursor only alice-api-1 comes
        // back, mapped into ChatMessage objects by FetchResponseMapper.
        assertEquals(1, caught.getChatMessages().size());
        assertEquals("alice-api-1", caught.getChatMessages().get(0).getStanzaId());
        assertEquals("Sent over REST alice-api-1", caught.getChatMessages().get(0).getText());
    }
}
