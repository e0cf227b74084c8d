package com.norsalor.altmessenger.ui.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chat.data.DataManager;
import app.connection.SignedInSession;
import app.xmpp.extension.InfoExtension;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.ui.chat.group.create.CreateGroupActivity;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import host.Host;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Groups as a user makes and runs them, from the launcher, against the stand-ins (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    static final String[] SIGN_IN = {"type etDomainName acme", "tap btnActDomainNext", "type etUsername alice",
            "type etPassword Alice@123", "tap btnLogin", "wait 3"};

    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new stubs.server.Servers().start(); }
    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    static DataManager dm() { return ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings(); }

    /** The app's message type of a group's info message (the info extension, as the app reads it). */
    static MessageType info(Message m) { return ((InfoExtension) m.getExtension("info", "urn:xmpp:info")).messageType; }

    @Test
    public void aliceCreatesAGroupWithBobAndBobIsTold() throws Exception {
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        bob.addAsyncStanzaListener(s -> bobGot.add((Message) s), MessageTypeFilter.GROUPCHAT);
        Host host = Host.launch().run(SIGN_IN).run("tap Contacts", "tap Create new group", "tap btnNext");
        // the code's check: no name, no member picker
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_enter_group_name),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)).getText().toString());
        assertTrue(host.top() instanceof CreateGroupActivity);
        host.run("type tiEtGroupName Project X", "type edtObjective Ship it", "tap btnNext", "row 1 rvContacts", "tap btnAddMembers");
        host.await(() -> host.top() instanceof ChatActivity ? host.top() : null, "the new group's chat opens");
        Message told = host.await(() -> bobGot.poll(), "bob is told of the group");
        assertEquals(MessageType.INFO_GROUP_CREATED, info(told));
        String group = told.getFrom().asBareJid().toString();
        ContactDetail saved = dm().getContactDetail(group).blockingFirst();
        assertEquals("Project X", saved.getName());
        assertEquals("Ship it", saved.getObjective());
        assertEquals("Project X", told.getBody());
        bob.disconnect();
    }
}
