/*
 * Checks the group chat screen in both directions against the servers started once per class. Text
 * sent with the send button must reach a second connection as a groupchat stanza from the room's
 * occupant address. A groupchat stanza built by fromBob must be stored under the group's
 * conversation with the sender's bare JID. fromBob is also reused for file messages, which add
 * their own extension to the stanza it returns.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;

import app.chat.data.DataManager;
import app.connection.SignedInSession;
import app.xmpp.extension.InfoExtension;
import chat.message.task.ChatParams;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.filter.MessageTypeFilter;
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
import org.robolectric.shadows.ShadowLooper;

/** The group chat screen's send and a group message from bob, in the seeded group, against the stand-ins (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    static final String TEAM = "team@conference.acme.alpha.example";

    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    /** A message of bob's to Team Acme, as his app sends it. */
    static Message fromBob(String stanzaId, String body, MessageType type) throws Exception {
        // Addressed to the room's bare JID as a groupchat message. The InfoExtension carries the
        // sender name, the group name and the message type, with chat and group types set on its
        // fields.
        Message m = new Message(JidCreate.entityBareFrom(TEAM), Message.Type.groupchat);
        m.setStanzaId(stanzaId);
        m.setBody(body);
        InfoExtension info = new InfoExtension("Bob Brown", "Team Acme", type);
        info.chatType = ChatType.GROUP;
        info.groupType = GroupType.USER_GROUP;
        m.addExtension(info);
        return m;
    }

    @Test
    public void aliceWritesToTheGroupAndReadsBobsAnswer() throws Exception {
        DataManager dm = SignedInSession.signIn();
        // The screen is opened only after the group appears among the stored group ids, so it
        // starts with a known group.
        await(() -> dm.getGroupIds().blockingFirst().contains(TEAM)); // the app's own group sync after the history
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        // Room messages go into the same queue the send loop polls.
        bob.addAsyncStanzaListener(s -> bobGot.add((Message) s), MessageTypeFilter.GROUPCHAT);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(RuntimeEnvironment.getApplication(),
                new ChatParams(ChatType.GROUP, GroupType.USER_GROUP, TEAM, "Team Acme", null, null))).setup().get();
        chat.etMessage.setText("Hello team");
        chat.findViewById(R.id.ivSend).performClick();
        Message atBob = null;
        for (int i = 0; i < 200 && (atBob == null || atBob.getBody() == null); i++) { ShadowLooper.idleMainLooper(); atBob = bobGot.poll(50, TimeUnit.MILLISECONDS); } // past receipts and chat states
        assertEquals("Hello team", atBob.getBody());
        // The resource is the occupant name the app joined the room with.
        assertEquals(TEAM + "/alice", atBob.getFrom().toString());

        bob.sendStanza(fromBob("bob-team-1", "Hi all", MessageType.TEXT));
        // The fixed id lets the test poll until the app has stored the incoming message.
        await(() -> dm.getMessageByStanzaId("bob-team-1").blockingFirst().isExistInDB());
        ChatMessage got = dm.getMessageByStanzaId("bob-team-1").blockingFirst();
        // The sender is stored as the bare JID, not the room occupant address.
        assertEquals("alice_team", got.getConversationId());
        assertEquals("bob@acme.alpha.example", got.getMsgSentByUserJid());
        bob.disconnect();
    }
}
