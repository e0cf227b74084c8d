package com.norsalor.altmessenger.ui.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import app.chat.history.ChatsTabTest;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.forwardorshare.ForwardActivity;
import com.norsalor.altmessenger.ui.forwardorshare.sharetext.ShareTextActivity;
import host.Host;
import java.util.concurrent.LinkedBlockingQueue;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/** Search, hashtags, link preview and sharing from another app. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndShareTest {
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }
    @Before public void newProcess() { SignedInSession.newProcess(); }

    @Test public void searchFindsMessagesAndContactsAndOpensThem() {
        Host host = Host.launch().run(ChatsTabTest.SIGN_IN).run("tap Chats", "menu action_search", "wait 1",
                "type search_src_text release", "wait 3");
        // the Messages section finds bob's chat by his message, and its row opens that chat
        host.run("tap Bob Brown", "wait 2");
        assertEquals("alice_bob", ((ChatActivity) host.top()).getChatName());
        host.run("back", "wait 1", "type search_src_text car", "wait 3", "tap Contacts", "wait 2", "tap Carol Chen", "wait 2");
        assertEquals(ChatActivity.class, host.top().getClass());
        assertEquals("alice_carol", ((ChatActivity) host.top()).getChatName());
    }

    @Test public void sharedTextIsSentToThePickedContact() throws Exception {
        LinkedBlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, bobGot);
        Host host = Host.launch().run(ChatsTabTest.SIGN_IN);
        Context app = RuntimeEnvironment.getApplication();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Notes are out");
        // as the system does: the app's manifest names the Activity that takes this intent
        android.content.pm.ResolveInfo to = app.getPackageManager().resolveActivity(send, 0);
        host.start(send.setClassName(app, to.activityInfo.name));
        assertEquals(ForwardActivity.class, host.top().getClass());
        host.run("wait 2", "tap Bob Brown", "tap ivSend", "wait 1");
        assertEquals(ShareTextActivity.class, host.top().getClass());
        host.run("tap ivSend");
        assertEquals("Notes are out", host.await(() -> { Message m = SignedInSession.withBody(bobGot); return m == null ? null : m.getBody(); }, "bob got nothing"));
        bob.disconnect();
    }
}
