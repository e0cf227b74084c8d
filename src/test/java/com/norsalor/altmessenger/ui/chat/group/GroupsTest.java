/*
 * Drives the messenger's group features end to end under Robolectric: each test launches the app
 * through Host, signs in with scripted steps, and walks the screens that create, edit, leave,
 * clear and mute a group and add or remove its members. A second member is connected as a plain
 * Smack client whose queue collects groupchat stanzas, so tests can assert the message type in the
 * info extension the app sent. The servers start once for the class and are shared through
 * SignedInSession.servers, while fresh() resets process-wide statics before every test. created()
 * and profileOf() are the entry paths most tests build on.
 */
package com.norsalor.altmessenger.ui.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chat.data.DataManager;
import app.connection.SignedInSession;
import app.xmpp.extension.InfoExtension;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.ui.chat.group.create.CreateGroupActivity;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.userorgroupprofile.group.GroupProfileActivity;
import com.norsalor.altmessenger.ui.userorgroupprofile.group.MoreMembersActivity;
import host.Host;
import java.util.List;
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
    /**
     * Each string is one Host step, a verb followed by a view id, a label or text; the steps sign
     * alice in from the domain screen, and the trailing wait lets the login settle before later
     * steps look for the dashboard.
     */
    static final String[] SIGN_IN = {"type etDomainName acme", "tap btnActDomainNext", "type etUsername alice",
            "type etPassword Alice@123", "tap btnLogin", "wait 3"};
    /** On the new-group screen: name, objective, then bob (the first contact) picked as its member. */
    static final String[] NAME_AND_MEMBERS = {"type tiEtGroupName Project X", "type edtObjective Ship it", "tap btnNext",
            "row 1 rvContacts", "tap btnAddMembers"};

    /** Alice has made "Project X" with bob and is in its chat. */
    static Host created() {
        // run returns the same Host, so the steps chain; NAME_AND_MEMBERS only works once "Create
        // new group" has opened the new-group screen.
        Host host = Host.launch().run(SIGN_IN).run("tap Contacts", "tap Groups", "tap Create new group").run(NAME_AND_MEMBERS);
        // The lambda returns null until the chat is on top, which is how await is fed throughout:
        // null means keep polling, and the text is the failure message.
        host.await(() -> host.top() instanceof ChatActivity ? host.top() : null, "the new group's chat opens");
        return host;
    }

    /**
     * Started once for the class, so every test talks to the same server, and SignedInSession
     * reads this static field when it connects.
     */
    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new stubs.server.Servers().start(); }
    /**
     * bob is static and outlives each test, so the last connection made by bobInGroups is closed
     * here, before the servers stop.
     */
    @AfterClass public static void stop() { if (bob != null) bob.disconnect(); SignedInSession.servers.stop(); }

    /** A new process: no session, context or fetched contacts left by an earlier test in this JVM (statics). */
    @org.junit.Before public void fresh() {
        // Runs before each test so a session, context or contact list left by an earlier test in
        // the same JVM can't leak into this one.
        app.connection.SignedInSession.newProcess();
        app.config.UserConfigManager.vibrateEnabled = false;
    }

    /**
     * Looked up anew on each call, so it always follows the application Robolectric set up for the
     * current test.
     */
    static DataManager dm() { return ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings(); }

    /** The app's message type of a group's info message (the info extension, as the app reads it). */
    static MessageType info(Message m) { return ((InfoExtension) m.getExtension("info", "urn:xmpp:info")).messageType; }

    /**
     * At most one bob connection is kept at a time; bobInGroups replaces it and stop() closes the
     * last one.
     */
    static XMPPTCPConnection bob;

    /** Bob online (a plain Smack client); what the groups send him. */
    static BlockingQueue<Message> bobInGroups() throws Exception {
        // Filled from Smack's listener thread, so a blocking queue lets the test thread poll it
        // without extra locking.
        BlockingQueue<Message> got = new LinkedBlockingQueue<>();
        // The connection from an earlier test is closed first, so only one bob session is open
        // when the app starts sending.
        if (bob != null) bob.disconnect();
        bob = SignedInSession.bob(new LinkedBlockingQueue<>());
        // The groupchat filter only passes message stanzas, which is why the cast to Message
        // holds; other stanzas never reach got.
        bob.addAsyncStanzaListener(s -> got.add((Message) s), MessageTypeFilter.GROUPCHAT);
        return got;
    }

    @Test
    public void aliceCreatesAGroupWithBobAndBobIsTold() throws Exception {
        // Bob listens before the group exists, so the creation notice can't arrive before anyone
        // is collecting it.
        BlockingQueue<Message> bobGot = bobInGroups();
        // Tapping Next on an empty form should trigger the name check and its toast.
        Host host = Host.launch().run(SIGN_IN).run("tap Contacts", "tap Groups", "tap Create new group", "tap btnNext");
        // the code's check: no name, no member picker
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_enter_group_name),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)).getText().toString());
        // The refused step leaves the user on the create screen.
        assertTrue(host.top() instanceof CreateGroupActivity);
        host.run(NAME_AND_MEMBERS);
        host.await(() -> host.top() instanceof ChatActivity ? host.top() : null, "the new group's chat opens");
        // poll returns null while the queue is empty, so await retries until bob's first groupchat
        // message comes in.
        Message told = host.await(() -> bobGot.poll(), "bob is told of the group");
        assertEquals(MessageType.INFO_GROUP_CREATED, info(told));
        // The notice comes from the room, so the bare JID of its sender (the resource dropped) is
        // the group's address, the key its details are stored under.
        String group = told.getFrom().asBareJid().toString();
        ContactDetail saved = dm().getContactDetail(group).blockingFirst();
        assertEquals("Project X", saved.getName());
        assertEquals("Ship it", saved.getObjective());
        // The creation notice carries the group name as its body.
        assertEquals("Project X", told.getBody());
    }

    @Test
    public void theGroupsHeaderOpensItsProfile() throws Exception {
        // A poll is created first so that the profile's poll counter has something to count.
        Host host = created().run("tap ivAttachment", "tap layoutPollAttachmentOption", "wait 1", "type etPollCreateQuestionItem Lunch on Friday?",
                "type etPollCreateOptionItem Pizza", "type etPollCreateOptionItem:2 Sushi", "tap btnCreatePoll1day", "tap btnCreatePollSubmit", "wait 4"); // a poll in the group
        // Tapping the chat's toolbar opens the group profile.
        host.run("tap toolbar");
        android.app.Activity profile = host.top();
        assertTrue(profile instanceof GroupProfileActivity);
        // Awaited because the count is filled in after the profile appears.
        host.await(() -> "1".equals(((android.widget.TextView) profile.findViewById(R.id.tvPollsCount)).getText().toString()) ? true : null, "the group's poll is not counted");
        assertEquals("Ship it", ((android.widget.TextView) profile.findViewById(R.id.tvObjective)).getText().toString());
        androidx.recyclerview.widget.RecyclerView members = profile.findViewById(R.id.rvMembers);
        // Three rows: the add-member row, then alice and bob.
        host.await(() -> members.getAdapter().getItemCount() == 3 ? true : null, "the add row, alice (admin) and bob are listed, not " + members.getAdapter().getItemCount());
        // the count after creation: its members stored once, however many of its syncs ran at the same moment
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.members_count, 2), ((android.widget.TextView) profile.findViewById(R.id.tvTotalMemberCount)).getText().toString());
        // The creator of the group is its admin.
        assertTrue(((GroupProfileActivity) profile).isAdmin());
    }

    @Test
    public void theAdminRenamesTheGroupAndBobIsTold() throws Exception {
        BlockingQueue<Message> bobGot = bobInGroups();
        Host host = created();
        // The creation notice is taken off the queue first, so the next poll only sees the update.
        host.await(() -> bobGot.poll(), "bob is told of the group");
        host.run("tap toolbar", "tap layoutName", "type etName Project Y", "tap btnUpdate");
        // the photo, unchanged, may be sent as well (a second name/icon update): wait for the name's
        Message told = host.await(() -> { Message m = bobGot.poll(); return m == null || "Project Y".equals(m.getBody()) ? m : null; }, "bob is told of the new name");
        assertEquals(MessageType.INFO_GROUP_NAME_ICON_UPDATE, info(told));
        // The profile is reread by id each poll because it refreshes after the update.
        host.await(() -> "Project Y".equals(((android.widget.TextView) host.top().findViewById(R.id.tvName)).getText().toString()) ? true : null,
                "the profile shows the new name");
    }

    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the photo decoded, scaled and encoded as on a device
    public void theAdminChangesTheGroupsPhotoAndBobIsTold() throws Exception {
        // With both permissions granted, the camera and picker path runs without stopping for a
        // permission request.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Public storage is pointed at a folder under Robolectric's temp dir so Pictures resolves
        // to a real, writable path.
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("storage").resolve("emulated/0")); // a phone's shared storage
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "crew.jpg");
        photo.getParentFile().mkdirs();
        // Random noise compresses poorly as JPEG, so the file stays large enough to pass the app's
        // compression threshold.
        java.awt.image.BufferedImage portrait = new java.awt.image.BufferedImage(1500, 2000, java.awt.image.BufferedImage.TYPE_INT_RGB); // a 3:4 photo of over 500 KB, which the app compresses
        java.util.Random noise = new java.util.Random(1);
        // The Random is seeded with 1, so each run writes the same image; nextInt(0x1000000)
        // covers every 24-bit RGB value.
        for (int y = 0; y < 2000; y++) for (int x = 0; x < 1500; x++) portrait.setRGB(x, y, noise.nextInt(0x1000000));
        javax.imageio.ImageIO.write(portrait, "jpg", photo);
        BlockingQueue<Message> bobGot = bobInGroups();
        Host host = created();
        host.await(() -> bobGot.poll(), "bob is told of the group");
        // The camera icon starts the system chooser, which this app can't drive, so its result is
        // delivered by hand below.
        host.run("tap toolbar", "tap layoutName", "tap ivCamera");
        // the system picker is no Activity of this app: the user's pick comes back as the picker hands it back
        org.robolectric.Shadows.shadowOf(host.top()).receiveResult(android.content.Intent.createChooser(new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT), "Select Group Image"),
                android.app.Activity.RESULT_OK, new android.content.Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(List.of(photo.getAbsolutePath()))));
        // Confirms the crop screen, then sends the update from the profile.
        host.run("wait 1", "tap btnDone", "wait 2", "tap btnUpdate");
        // The icon update's body is the uploaded image's URL, so a body starting with http tells
        // it apart from the name update, whose body is the name.
        Message told = host.await(() -> { Message m = bobGot.poll(); return m == null || m.getBody().startsWith("http") ? m : null; }, "bob is told of the new photo");
        assertEquals(MessageType.INFO_GROUP_NAME_ICON_UPDATE, info(told));
        // The image is fetched from the URL that bob was sent.
        java.awt.image.BufferedImage sent = javax.imageio.ImageIO.read(new java.net.URL(told.getBody()));
        // Only the bounds are checked: fitted proportionally, a 1500x2000 image becomes 720x960,
        // which passes.
        assertTrue(sent.getWidth() + "x" + sent.getHeight(), sent.getWidth() <= 720 && sent.getHeight() <= 1280); // scaled within 720x1280
        assertTrue(photo.exists()); // the user's photo, in Pictures before the pick, stays
        // compressImage is called directly, and its output path is made canonical so it can be
        // compared with the targets of the descriptor links.
        String small = new java.io.File(app.util.AppUtils.compressImage(photo)).getCanonicalPath(); // compressed once more: the file it wrote is left closed
        // /proc/self/fd lists this process's open descriptors (Linux only), so no entry may point
        // at the compressed file.
        for (java.io.File fd : new java.io.File("/proc/self/fd").listFiles()) org.junit.Assert.assertNotEquals(small, fd.getCanonicalPath());
    }

    @Test
    public void theAdminChangesTheObjectiveAndBobIsTold() throws Exception {
        BlockingQueue<Message> bobGot = bobInGroups();
        Host host = created();
        // The creation notice is removed first so the next message polled is the objective update.
        host.await(() -> bobGot.poll(), "bob is told of the group");
        // The update is sent from the options menu item action_update, not a button.
        host.run("tap toolbar", "tap ivEditObjective", "type etUpdateObjective Ship it by Friday", "menu action_update");
        Message told = host.await(() -> bobGot.poll(), "bob is told of the new objective");
        assertEquals(MessageType.INFO_GROUP_GOALS_UPDATE, info(told));
        // The body carries the new objective text.
        assertEquals("Ship it by Friday", told.getBody());
        host.await(() -> "Ship it by Friday".equals(((android.widget.TextView) host.top().findViewById(R.id.tvObjective)).getText().toString()) ? true : null,
                "the profile shows the new objective");
    }

    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // words measured as drawn: the dialog, as wide as its words, shows Exit
    public void aliceExitsTheGroupAndBobIsTold() throws Exception {
        BlockingQueue<Message> bobGot = bobInGroups();
        Host host = created();
        // The group's address is taken from the creation notice so the exit message can be matched
        // against it.
        String group = host.await(() -> bobGot.poll(), "bob is told of the group").getFrom().asBareJid().toString();
        // The dialog step presses the button labelled Exit.
        host.run("tap toolbar", "tap tvExitGroup", "dialog Exit");
        Message told = host.await(() -> bobGot.poll(), "bob is told that alice left");
        assertEquals(MessageType.INFO_GROUP_PARTICIPANT_EXIT, info(told));
        // The exit notice comes from alice's occupant JID, the group address with her name as the
        // resource.
        assertEquals(group + "/alice", told.getFrom().toString());
    }

    @Test
    public void theAdminAddsGoalsAndBobIsTold() throws Exception {
        BlockingQueue<Message> bobGot = bobInGroups();
        Host host = created();
        host.await(() -> bobGot.poll(), "bob is told of the group");
        // no goals yet: the admin's editor opens with its add box; each word typed becomes a #goal
        host.run("tap toolbar", "tap ivEditGoals", "keys edtGoals ship it", "tap btnAdd");
        Message told = host.await(() -> bobGot.poll(), "bob is told of the goals");
        assertEquals(MessageType.INFO_GROUP_GOALS_UPDATE, info(told));
        // The goals travel comma-separated; comparing them as sets ignores their order.
        assertEquals(java.util.Set.of("#ship", "#it"), java.util.Set.of(told.getBody().split(",")));
        host.await(() -> ((android.view.ViewGroup) host.top().findViewById(R.id.layoutGoals)).getChildCount() > 0 ? true : null, "the editor lists the goals");
        host.run("back");
        assertTrue(host.top() instanceof GroupProfileActivity);
        // Once back on the profile, its in-memory detail holds the same goals.
        assertEquals(java.util.Set.of("#ship", "#it"), java.util.Set.of(((GroupProfileActivity) host.top()).getContactDetail().getGoals().split(",")));
    }

    @Test
    public void goalsOfANewGroupCanBeSelectedAllAndDeleted() throws Exception {
        // Goals are typed on the new-group screen before any name, and no group is ever created.
        Host host = Host.launch().run(SIGN_IN).run("tap Contacts", "tap Groups", "tap Create new group", "keys edtGoals ship it");
        android.widget.EditText goals = (android.widget.EditText) host.byId("edtGoals");
        // In the field the goals are space-separated, whereas the message sent to members
        // separates them with commas.
        assertEquals("#ship #it", goals.getText().toString());
        goals.selectAll(); // select all, then delete
        // After select-all, the whole range is deleted, and the field must come out empty.
        goals.getText().delete(0, goals.length());
        assertEquals("", goals.getText().toString());
    }

    /** A seeded group's profile as one of its members reaches it: Chats → New chat (once the group sync stored it) → the chat's header. */
    static Host profileOf(String user, String password, String name) {
        // Same sign-in as SIGN_IN, but for any seeded user.
        Host host = Host.launch().run("type etDomainName acme", "tap btnActDomainNext", "type etUsername " + user, "type etPassword " + password, "tap btnLogin", "wait 3");
        // loadChatPage is called the way the New chat screen calls it, and a RuntimeException
        // while sign-in is still settling counts as not ready yet.
        host.await(() -> { try { // as the "New chat" screen lists them
            for (ContactDetail c : app.connection.MessageUtilsKt.loadChatPage(dm(), true, true, app.config.UserConfigManager.jid, "", true, 0, 50, true, true).blockingFirst())
                if (name.equals(c.getName())) return true;
            return null; } catch (RuntimeException e) { return null; } }, "the group sync stored " + name);
        // The group is found by searching its name, opened, and its toolbar tapped to reach the
        // profile.
        return host.run("tap Chats", "wait 1", "menu New chat", "type search_src_text " + name, "wait 2", "tap " + name, "wait 2", "tap toolbar");
    }

    @Test
    public void aMemberWhoIsNoAdminCannotEditTheGoalsOrObjective() throws Exception {
        // carol is a member of the seeded group but not its admin.
        Host host = profileOf("carol", "Carol@123", "Team Acme");
        // Waits for the contact detail as well as the activity, because isAdmin is only meaningful
        // once the group's details have loaded.
        GroupProfileActivity profile = host.await(() -> host.top() instanceof GroupProfileActivity && ((GroupProfileActivity) host.top()).getContactDetail() != null
                ? (GroupProfileActivity) host.top() : null, "Team Acme's profile is loaded");
        assertTrue(!profile.isAdmin()); // the code's check: the edit icons are an admin's only
        assertEquals(android.view.View.GONE, profile.findViewById(R.id.ivEditGoals).getVisibility());
        assertEquals(android.view.View.GONE, profile.findViewById(R.id.ivEditObjective).getVisibility());
    }

    /** Carol online (a plain Smack client); what the groups send her. */
    static BlockingQueue<Message> carolInGroups() throws Exception {
        // Built directly from the port of the shared servers, unencrypted, with resource phone,
        // rather than through a SignedInSession helper.
        BlockingQueue<Message> got = new LinkedBlockingQueue<>();
        XMPPTCPConnection carol = new XMPPTCPConnection(org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("acme.alpha.example").setHost("127.0.0.1").setPort(SignedInSession.servers.xmppPort())
                .setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("carol", "Carol@123").setResource("phone").build());
        // The listener is added before login so no groupchat message sent at sign-in is missed.
        carol.addAsyncStanzaListener(s -> got.add((Message) s), MessageTypeFilter.GROUPCHAT);
        carol.connect().login();
        return got;
    }

    /** The profile's member list, once it holds n rows. */
    static androidx.recyclerview.widget.RecyclerView members(Host host, int n) {
        // The RecyclerView is looked up on each poll because the top activity, and so the view,
        // can change between polls.
        return host.await(() -> { androidx.recyclerview.widget.RecyclerView rv = host.top().findViewById(R.id.rvMembers);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == n ? rv : null; }, n + " member rows");
    }

    @Test
    public void theAdminAddsCarolWhoGetsTheGroup() throws Exception {
        // carol listens before she is added, so the notice sent when she joins is caught.
        BlockingQueue<Message> carolGot = carolInGroups();
        Host host = created();
        host.run("tap toolbar");
        members(host, 3);
        // Row 1 of the members is the add row; row 1 of the contacts is the first one offered,
        // which the assertion expects to be carol.
        host.run("row 1 rvMembers", "row 1 rvContacts", "tap btnAddMembers");
        Message told = host.await(() -> carolGot.poll(), "carol is told she was added");
        assertEquals(MessageType.INFO_GROUP_PARTICIPANTS_ADDED, info(told));
        // The body names the member who was added.
        assertEquals("carol", told.getBody());
        members(host, 4);
    }

    @Test
    public void theAdminMakesBobModeratorThenNotThenRemovesHim() throws Exception {
        BlockingQueue<Message> bobGot = bobInGroups();
        Host host = created();
        host.await(() -> bobGot.poll(), "bob is told of the group");
        host.run("tap toolbar");
        members(host, 3);
        // Row 3 is bob, after the add row and alice; the fifth entry of his menu makes him
        // moderator.
        host.run("row 3 rvMembers", "row 5"); // message, remove, view, make admin, make moderator
        assertEquals(MessageType.INFO_GROUP_PARTICIPANT_MAKE_MODERATOR, info(host.await(() -> bobGot.poll(), "bob is told he is moderator")));
        // The wait lets the list refresh before bob's menu is opened again, now offering to remove
        // the role.
        host.run("wait 1", "row 3 rvMembers", "row 5"); // ..., remove as moderator
        assertEquals(MessageType.INFO_GROUP_PARTICIPANT_REMOVE_MODERATOR, info(host.await(() -> bobGot.poll(), "bob is told he is no moderator")));
        host.run("wait 1", "row 3 rvMembers", "row 2"); // remove Bob Brown
        assertEquals(MessageType.INFO_GROUP_PARTICIPANT_REMOVED, info(host.await(() -> bobGot.poll(), "bob is told he was removed")));
        // Only the add row and alice remain.
        members(host, 2);
    }

    @Test
    public void daveFindsCarolAmongTheGuildsMembersAndMessagesHer() throws Exception {
        // the Design Guild has 11 members: the profile lists 10 and offers the rest in MoreMembersActivity
        Host host = profileOf("dave", "Dave@1234", "Design Guild").run("tap tvShowMoreMembers", "wait 2",
                "menu action_search", "type search_src_text car", "wait 2");
        assertTrue(host.top() instanceof MoreMembersActivity);
        // The search "car" must narrow the member list to one row.
        host.await(() -> ((androidx.recyclerview.widget.RecyclerView) host.top().findViewById(R.id.pagingRecyclerView)).getAdapter().getItemCount() == 1 ? true : null, "carol alone is found");
        // The first row's menu, whose first entry opens a chat with that member.
        host.run("row 1 pagingRecyclerView", "row 1"); // Message Carol Chen
        host.await(() -> host.top() instanceof ChatActivity && "Carol Chen".equals(((android.widget.TextView) host.top().findViewById(R.id.tvTitle)).getText().toString()) ? true : null, "carol's chat opens");
    }

    /**
     * Returns null before any toast is shown, so await keeps polling instead of failing on a null
     * toast.
     */
    static String toast() { return ShadowToast.getLatestToast() == null ? null : ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)).getText().toString(); }
    static String string(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    @Test
    public void aliceClearsTheGroupChat() throws Exception {
        Host host = created();
        host.run("type etMessage Hello all", "tap ivSend", "tap toolbar");
        // The profile's name is used as the conversation key for the stored messages.
        String conversation = ((GroupProfileActivity) host.top()).getName();
        // More than one message is required first, so the clear has something to remove.
        host.await(() -> dm().getConversationMessages(conversation).blockingFirst(List.of()).size() > 1 ? true : null, "the chat has messages");
        host.run("tap tvClearChat", "dialog OK");
        host.await(() -> string(R.string.messages_cleared_successfully).equals(toast()) ? true : null, "the clear is confirmed");
        List<ChatMessage> left = dm().getConversationMessages(conversation).blockingFirst(List.of());
        assertEquals(1, left.size()); // the newest stays, marked as where the chat was cleared
        assertTrue(left.get(0).getClearChat());
    }

    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // words measured as drawn: the dialogs, as wide as their words, show Exit and Delete
    public void aliceExitsThenDeletesTheGroup() throws Exception {
        Host host = created();
        // The group is left first, then deleted from the same profile.
        host.run("tap toolbar", "tap tvExitGroup", "dialog Exit", "tap tvDeleteGroup", "dialog Delete");
        host.await(() -> string(R.string.messages_cleared_successfully).equals(toast()) ? true : null, "the group's chat is deleted");
        // The server counts these IQs since it started, and the assertion expects exactly one.
        assertEquals(1, SignedInSession.servers.iqCount("jabber:iq:delete_messages_all"));
        // No messages of the group remain stored locally.
        assertEquals(0, dm().getMessagesByConversation(((GroupProfileActivity) host.top()).getName()).blockingFirst(List.of()).size());
    }

    @Test
    public void aliceMutesTheGroupAndMarksItFavourite() throws Exception {
        Host host = created();
        // Mutes for one week through the duration picker.
        host.run("tap toolbar", "tap tvMuteUnmute", "tap tvOneWeek");
        host.await(() -> string(R.string.notifications_muted).equals(toast()) ? true : null, "the mute is confirmed");
        // After muting, the same row offers to unmute.
        host.await(() -> string(R.string.unmute).equals(((android.widget.TextView) host.top().findViewById(R.id.tvMuteUnmute)).getText().toString()) ? true : null, "it offers to unmute");
        host.run("tap ivFavorite");
        GroupProfileActivity profile = (GroupProfileActivity) host.top();
        // First the profile's in-memory detail, then the stored copy, must read favourite.
        host.await(() -> profile.getContactDetail().isFavorite() ? true : null, "the group is a favourite");
        host.await(() -> dm().getContactDetail(profile.getJid()).blockingFirst().isFavorite() ? true : null, "the app keeps it as favourite");
    }
}
