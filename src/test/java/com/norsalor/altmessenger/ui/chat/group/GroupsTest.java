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
import com.norsalor.altmessenger.ui.userorgroupprofile.group.GroupProfileActivity;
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
    /** On the new-group screen: name, objective, then bob (the first contact) picked as its member. */
    static final String[] NAME_AND_MEMBERS = {"type tiEtGroupName Project X", "type edtObjective Ship it", "tap btnNext",
            "row 1 rvContacts", "tap btnAddMembers"};

    /** Alice has made "Project X" with bob and is in its chat. */
    static Host created() {
        Host host = Host.launch().run(SIGN_IN).run("tap Contacts", "tap Create new group").run(NAME_AND_MEMBERS);
        host.await(() -> host.top() instanceof ChatActivity ? host.top() : null, "the new group's chat opens");
        return host;
    }

    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new stubs.server.Servers().start(); }
    @AfterClass public static void stop() { if (bob != null) bob.disconnect(); SignedInSession.servers.stop(); }

    /** A new process: no session, context or fetched contacts left by an earlier test in this JVM (statics). */
    @org.junit.Before public void fresh() {
        app.connection.SignedInSession.newProcess();
        app.config.UserConfigManager.vibrateEnabled = false;
    }

    static DataManager dm() { return ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings(); }

    /** The app's message type of a group's info message (the info extension, as the app reads it). */
    static MessageType info(Message m) { return ((InfoExtension) m.getExtension("info", "urn:xmpp:info")).messageType; }

    static XMPPTCPConnection bob;

    /** Bob online (a plain Smack client); what the groups send him. */
    static BlockingQueue<Message> bobInGroups() throws Exception {
        BlockingQueue<Message> got = new LinkedBlockingQueue<>();
        if (bob != null) bob.disconnect();
        bob = SignedInSession.bob(new LinkedBlockingQueue<>());
        bob.addAsyncStanzaListener(s -> got.add((Message) s), MessageTypeFilter.GROUPCHAT);
        return got;
    }

    @Test
    public void aliceCreatesAGroupWithBobAndBobIsTold() throws Exception {
        BlockingQueue<Message> bobGot = bobInGroups();
        Host host = Host.launch().run(SIGN_IN).run("tap Contacts", "tap Create new group", "tap btnNext");
        // the code's check: no name, no member picker
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_enter_group_name),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)).getText().toString());
        assertTrue(host.top() instanceof CreateGroupActivity);
        host.run(NAME_AND_MEMBERS);
        host.await(() -> host.top() instanceof ChatActivity ? host.top() : null, "the new group's chat opens");
        Message told = host.await(() -> bobGot.poll(), "bob is told of the group");
        assertEquals(MessageType.INFO_GROUP_CREATED, info(told));
        String group = told.getFrom().asBareJid().toString();
        ContactDetail saved = dm().getContactDetail(group).blockingFirst();
        assertEquals("Project X", saved.getName());
        assertEquals("Ship it", saved.getObjective());
        assertEquals("Project X", told.getBody());
    }

    @Test
    public void theGroupsHeaderOpensItsProfile() throws Exception {
        Host host = created();
        host.run("tap toolbar");
        android.app.Activity profile = host.top();
        assertTrue(profile instanceof GroupProfileActivity);
        assertEquals("Ship it", ((android.widget.TextView) profile.findViewById(R.id.tvObjective)).getText().toString());
        androidx.recyclerview.widget.RecyclerView members = profile.findViewById(R.id.rvMembers);
        host.await(() -> members.getAdapter().getItemCount() == 3 ? true : null, "the add row, alice (admin) and bob are listed, not " + members.getAdapter().getItemCount());
        assertTrue(((GroupProfileActivity) profile).isAdmin());
    }

    @Test
    public void theAdminRenamesTheGroupAndBobIsTold() throws Exception {
        BlockingQueue<Message> bobGot = bobInGroups();
        Host host = created();
        host.await(() -> bobGot.poll(), "bob is told of the group");
        host.run("tap toolbar", "tap layoutName", "type etName Project Y", "tap btnUpdate");
        // the photo, unchanged, may be sent as well (a second name/icon update): wait for the name's
        Message told = host.await(() -> { Message m = bobGot.poll(); return m == null || "Project Y".equals(m.getBody()) ? m : null; }, "bob is told of the new name");
        assertEquals(MessageType.INFO_GROUP_NAME_ICON_UPDATE, info(told));
        host.await(() -> "Project Y".equals(((android.widget.TextView) host.top().findViewById(R.id.tvName)).getText().toString()) ? true : null,
                "the profile shows the new name");
    }

    @Test
    public void theAdminChangesTheObjectiveAndBobIsTold() throws Exception {
        BlockingQueue<Message> bobGot = bobInGroups();
        Host host = created();
        host.await(() -> bobGot.poll(), "bob is told of the group");
        host.run("tap toolbar", "tap ivEditObjective", "type etUpdateObjective Ship it by Friday", "menu action_update");
        Message told = host.await(() -> bobGot.poll(), "bob is told of the new objective");
        assertEquals(MessageType.INFO_GROUP_GOALS_UPDATE, info(told));
        assertEquals("Ship it by Friday", told.getBody());
        host.await(() -> "Ship it by Friday".equals(((android.widget.TextView) host.top().findViewById(R.id.tvObjective)).getText().toString()) ? true : null,
                "the profile shows the new objective");
    }

    @Test
    public void aliceExitsTheGroupAndBobIsTold() throws Exception {
        BlockingQueue<Message> bobGot = bobInGroups();
        Host host = created();
        String group = host.await(() -> bobGot.poll(), "bob is told of the group").getFrom().asBareJid().toString();
        host.run("tap toolbar", "tap tvExitGroup", "dialog Exit");
        Message told = host.await(() -> bobGot.poll(), "bob is told that alice left");
        assertEquals(MessageType.INFO_GROUP_PARTICIPANT_EXIT, info(told));
        assertEquals(group + "/alice", told.getFrom().toString());
    }
}
