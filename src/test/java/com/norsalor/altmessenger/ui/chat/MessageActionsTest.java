/*
 * Drives the signed-in app's UI through Host scripts of taps, holds, swipes and typing, against
 * servers started fresh for each test. The tests cover deletion, tagging, replies, forwarding,
 * message info, spam marking and threads. A connection for bob is opened where a test sends him
 * messages or reads what he receives. Each check waits on screen state, the local database or the
 * servers' records instead of asserting at once. Small helpers find the top ChatActivity by
 * message count, search the view tree for visible text, read the latest toast and classify rows by
 * view holder type.
 */
package com.norsalor.altmessenger.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.data.DataManager;
import app.chat.history.ChatsTabTest;
import app.connection.SignedInSession;
import app.xmpp.extension.DirectReplyExtension;
import app.xmpp.iq.GetThreadMessagesRequest;
import app.xmpp.iq.MessageRecordRequest;
import app.xmpp.extension.InfoExtension;
import app.xmpp.extension.LocationExtension;
import app.xmpp.extension.ParentMessageExtension;
import app.xmpp.extension.ReadExtension;
import com.norsalor.altmessenger.data.entity.MessageLocation;
import com.norsalor.altmessenger.ui.chat.messageinfo.MessageInfoActivity;
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;
import com.norsalor.altmessenger.ui.tagged.TaggedActivity;
import host.Host;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/** Threads and message actions, each from bob's conversation reached from the Dashboard, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest {
    /**
     * Opens Chats, waits a second and opens the second row, which is bob's conversation in the
     * seeded history.
     */
    static final String[] TO_BOB = {"tap Chats", "wait 1", "row 2"};
    Servers servers;
    Host host;
    DataManager dm;

    /**
     * Runs before each test in this order: the process state is reset, new servers are started,
     * then the app is launched and signed in, so each test starts from the same seeded history.
     */
    @Before public void signIn() throws Exception {
        SignedInSession.newProcess();
        servers = new Servers().start();
        host = Host.launch().run(ChatsTabTest.SIGN_IN);
        // The settings object from the application's dependencies is a DataManager, used here to
        // read stored messages directly.
        dm = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
    }

    @After public void stop() { servers.stop(); }

    /**
     * Polls until the top activity is a ChatActivity holding exactly this many messages, then
     * returns it. Any other count keeps waiting, so the argument doubles as a check of the list
     * size.
     */
    ChatActivity chat(int messages) {
        return host.await(() -> host.top() instanceof ChatActivity && ((ChatActivity) host.top()).getMessages().size() == messages
                ? (ChatActivity) host.top() : null, "no conversation with " + messages + " messages");
    }

    /**
     * Depth-first search of the view tree for a shown TextView whose text equals the given string
     * exactly; hidden views and partial matches do not count.
     */
    static boolean shows(android.view.View v, String text) {
        if (v.isShown() && v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The app's toasts may use a custom layout with a tvMessage view, and its text is
        // preferred. The plain toast text is used when there is no toast, no toast view or no such
        // child.
        android.widget.TextView custom = t == null || t.getView() == null ? null : t.getView().findViewById(com.norsalor.altmessenger.R.id.tvMessage);
        return custom != null ? custom.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The row at position shows as deleted for everyone. */
    static boolean deletedRow(Host host, int position) {
        androidx.recyclerview.widget.RecyclerView rows = host.top().findViewById(com.norsalor.altmessenger.R.id.recyclerView);
        // Only bound rows have a view holder, so a position off screen gives null and reads as not
        // deleted.
        return rows.findViewHolderForAdapterPosition(position) instanceof IndGroupAdapter.DeleteForEveryoneViewHolder;
    }

    /** The row at position shows the notice of a message marked as spam, behind its icon. */
    static boolean spamRow(Host host, int position, String notice) {
        androidx.recyclerview.widget.RecyclerView rows = host.top().findViewById(com.norsalor.altmessenger.R.id.recyclerView);
        // Scrolling first binds the row at that position, so a view holder exists for it.
        rows.scrollToPosition(position); // a user scrolls up to it
        Object row = rows.findViewHolderForAdapterPosition(position);
        // Index 0 of the relative compound drawables is the start drawable, the icon placed before
        // the notice text.
        return row instanceof IndGroupAdapter.MarkedAsAbuseViewHolder && notice.equals(((IndGroupAdapter.MarkedAsAbuseViewHolder) row).tvMessageText.getText().toString())
                && ((IndGroupAdapter.MarkedAsAbuseViewHolder) row).tvMessageText.getCompoundDrawablesRelative()[0] != null;
    }

    static List<String> texts(ChatActivity chat) { return chat.getMessages().stream().map(ChatMessage::getText).collect(Collectors.toList()); }

    @Test
    public void deleteForMeAndForEveryone() throws Exception {
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, bobGot);
        host.run(TO_BOB);
        chat(3);
        // for me: bob's first message, gone here and from alice's archive at the server
        host.run("hold 1", "menu action_delete", "tap btnDeleteForMe");
        assertEquals(List.of("Sure, send them over", "Done, they are in the shared folder"), texts(chat(2)));
        assertFalse(servers.archiveOf("alice").contains("seed-1"));
        // for everyone: a message just sent (inside the window), shown deleted here, and bob is told
        host.run("type etMessage Wrong chat, sorry", "tap ivSend");
        // Waits for the new third message to reach status 2 or higher, the acknowledgement, before
        // it is deleted for everyone.
        ChatMessage sent = host.await(() -> { List<ChatMessage> m = chat(3).getMessages(); return m.get(2).getMessageStatus() >= 2 ? m.get(2) : null; }, "not acked");
        host.run("hold 3", "menu action_delete", "tap btnDeleteForEveryOne");
        host.await(() -> sent.getDeletedForEveryOne() == 1 && deletedRow(host, 2) ? true : null, "not shown deleted");
        assertEquals(1, dm.getMessageByStanzaId(sent.getStanzaId()).blockingFirst().getDeletedForEveryOne());
        // bob's queue can hold other stanzas, so messages are polled until one carries an info
        // extension of type EVENT_DELETE_FOR_EVERY_ONE. Its body carries the deleted message's
        // stanza id.
        String told = host.await(() -> { Message m = bobGot.poll(); if (m == null) return null; InfoExtension x = m.getExtension("info", "urn:xmpp:info");
            return x != null && x.messageType == MessageType.EVENT_DELETE_FOR_EVERY_ONE ? m.getBody() : null; }, "bob was not told");
        assertEquals(sent.getStanzaId(), told);
        host.run("back"); // her Chats row shows it deleted as its last message
        // shows searches the whole window, so this passes when any visible text on the Chats
        // screen reads the deleted notice.
        host.await(() -> shows(host.top().getWindow().getDecorView(), "This message was deleted") ? true : null, "the Chats row shows the deleted text");
        host.run("tap Bob Brown"); // reopened: her row still shows deleted
        chat(3);
        // Reopening rebuilds the rows from stored messages, so this checks that the deleted state
        // was persisted, not only set on the in-memory message.
        host.await(() -> deletedRow(host, 2) ? true : null, "not shown deleted after reopening");
        bob.disconnect();
    }

    @Test
    public void aMessageBobDeletesForEveryoneShowsDeletedInHerChatsRow() throws Exception {
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, new LinkedBlockingQueue<>());
        SignedInSession.online(host);
        host.run("tap Chats");
        bob.sendStanza(SignedInSession.fromBob("bob-del-1", "Meant for carol"));
        host.await(() -> shows(host.top().getWindow().getDecorView(), "Meant for carol") ? true : null, "bob's message is not his row's last");
        ChatMessage meant = new ChatMessage();
        meant.setStanzaId("bob-del-1");
        // bob deletes by stanza id alone; the ChatMessage in the request has no other field set.
        // nextResultOrThrow waits for the server's result and throws on an error reply, so the
        // wait below starts only after the server accepted the deletion.
        bob.createStanzaCollectorAndSend(new app.xmpp.iq.DeleteMessagesRequest(com.norsalor.altmessenger.enums.ChatType.ONE_TO_ONE,
                new java.util.ArrayList<>(List.of(meant)), false, "alice@acme.alpha.example")).nextResultOrThrow(); // his app: deleted for everyone
        host.await(() -> shows(host.top().getWindow().getDecorView(), "This message was deleted") ? true : null, "his row shows the deleted text");
        bob.disconnect();
    }

    @Test
    public void tagAndUntagInTaggedMessages() {
        host.run("tap Chats", "wait 1", "row 1"); // Team Acme
        ChatActivity team = chat(3);
        // Tags the first message of the team chat.
        host.run("hold 1", "menu action_tag");
        ChatMessage standup = team.getMessages().get(0);
        // Both the in-memory message shown in the chat and its stored copy must read tagged.
        host.await(() -> standup.isTagged() && dm.getMessageByStanzaId(standup.getStanzaId()).blockingFirst().isTagged() ? true : null, "not tagged");
        host.run("tap toolbar", "tap layoutTaggedMessages");
        TaggedActivity tagged = host.await(() -> host.top() instanceof TaggedActivity ? (TaggedActivity) host.top() : null, "no tagged messages screen");
        // The tagged screen must list exactly this one message.
        host.await(() -> tagged.getMessages().size() == 1 && standup.getStanzaId().equals(tagged.getMessages().get(0).getStanzaId()) ? true : null, "the tagged message is not listed");
        host.run("hold 1", "menu action_remove_tag");
        host.await(() -> tagged.getMessages().isEmpty() ? true : null, "still listed");
        assertFalse(dm.getMessageByStanzaId(standup.getStanzaId()).blockingFirst().isTagged());
        host.run("back", "back", "wait 2"); // the open chat is told: one untag asked in all, and its message reads untagged
        // Two set_tag_messages requests in total, one tag and one untag; returning to the chat
        // sends no further request.
        assertEquals(2, servers.iqCount("jabber:iq:set_tag_messages"));
        // The chat left open underneath reads its first message untagged after the untag made on
        // the tagged screen.
        assertFalse(chat(3).getMessages().get(0).isTagged());
    }

    @Test
    public void tagTwiceInTheConversationUntags() {
        // Opening, leaving and reopening the team chat means its rows are built from stored
        // messages.
        host.run("tap Chats", "wait 1", "row 1", "wait 2", "back", "row 1"); // Team Acme, reopened: its rows are the app's stored messages
        String standup = chat(3).getMessages().get(0).getStanzaId();
        host.run("hold 1", "menu action_tag");
        host.await(() -> servers.taggedBy("alice").contains(standup) ? true : null, "not tagged at the server");
        // Tagging an already tagged message turns the tag off; the short wait lets the first
        // change settle before the second hold.
        host.run("wait 1", "hold 1", "menu action_tag");
        host.await(() -> servers.taggedBy("alice").isEmpty() ? true : null, "the second tag did not untag");
        assertFalse(chat(3).getMessages().get(0).isTagged());
    }

    @Test
    public void replyBySwipingRightQuotesTheMessage() throws Exception {
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, bobGot);
        host.run(TO_BOB);
        chat(3);
        // Swiping the third row right starts a reply quoting it; the typed text is then sent as
        // that reply.
        host.run("swipe 3 right", "type etMessage Great, thanks", "tap ivSend");
        // bob's queue is polled until the message with this body arrives; other stanzas are
        // discarded on the way.
        Message got = host.await(() -> { Message m = bobGot.poll(); return m != null && "Great, thanks".equals(m.getBody()) ? m : null; }, "bob got no reply");
        DirectReplyExtension quoted = got.getExtension("direct_reply", "urn:xmpp:parent_direct_reply");
        assertEquals("seed-3", quoted.parentMessage.getStanzaId());
        // The reply's parent is both carried to bob in the direct_reply extension and stored with
        // alice's copy.
        assertEquals("seed-3", dm.getMessageByStanzaId(got.getStanzaId()).blockingFirst().getReplyParentMessage().getStanzaId());
        androidx.recyclerview.widget.RecyclerView rows = host.top().findViewById(com.norsalor.altmessenger.R.id.recyclerView); // alice's row draws the quote
        // The new reply sits at adapter position 3, after the three seeded messages, and its quote
        // shows the parent's text.
        assertEquals("Done, they are in the shared folder", host.await(() -> rows.findViewHolderForAdapterPosition(3) instanceof IndGroupAdapter.ReplyViewHolder
                ? ((IndGroupAdapter.ReplyViewHolder) rows.findViewHolderForAdapterPosition(3)).tvReplyText.getText().toString() : null, "the sent reply shows no quote"));
        bob.disconnect();
    }

    @Test
    public void forwardToAContactAndAGroup() {
        host.run(TO_BOB);
        chat(3);
        // Forward picks one contact and one group from the chooser; the wait gives both sends time
        // before the archives are checked.
        host.run("hold 3", "menu action_forward", "tap Carol Chen", "tap Team Acme", "tap ivSend", "wait 3");
        host.await(() -> servers.archiveOf("carol").contains("Done, they are in the shared folder") ? true : null, "carol got no copy");
        // dave is not picked directly, so his archive holding the text shows the copy went through
        // the group.
        host.await(() -> servers.archiveOf("dave").contains("Done, they are in the shared folder") ? true : null, "the group got no copy");
    }

    @Test
    public void messageInfoBySwipingLeftShowsWhoReadIt() throws Exception {
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, new LinkedBlockingQueue<>());
        host.run("tap Chats", "wait 1", "row 1", "type etMessage Lunch at 1?", "tap ivSend");
        // The fourth message in the team chat is alice's new one; it must be acknowledged before
        // bob reports reading it.
        ChatMessage sent = host.await(() -> { List<ChatMessage> m = chat(4).getMessages(); return m.get(3).getMessageStatus() >= 2 ? m.get(3) : null; }, "not acked");
        // A set IQ built by hand; its child element carries the message's stanza id joined to
        // alice's JID with a colon.
        bob.sendIqRequestAndWaitForResponse(new org.jivesoftware.smack.packet.IQ("query", "j:i:ms") { // bob's app: he read it
            { setType(Type.set); }
            @Override protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket();
                xml.append("<s>3</s><t>1</t><gid>" + sent.getStanzaId() + ":alice@acme.alpha.example</gid>");
                return xml;
            }
        });
        // Swiping the new fourth message left opens its message info.
        host.run("swipe 4 left");
        host.await(() -> host.top() instanceof MessageInfoActivity ? true : null, "no message info");
        // bob's name is expected once his read has been recorded.
        host.await(() -> shows(host.top().getWindow().getDecorView(), "Bob Brown") ? true : null, "bob is not listed");
        bob.disconnect();
    }

    @Test
    public void markAbuseRefusesLocationAndMarksText() throws Exception {
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, bobGot);
        host.run("tap Chats");
        // Waits for the two seeded Chats rows, so the history is loaded before bob's location
        // arrives and cannot reorder the list afterwards.
        ChatsTabTest.rows(host, 2); // the sign-in's history is in before bob's location comes
        Message here = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        here.setStanzaId("bob-loc-1");
        here.setBody("I am here");
        // With the LOCATION type in the info extension and a LocationExtension attached, this is a
        // location message, the case the spam action refuses below.
        here.addExtension(new InfoExtension("Bob Brown", "Alice Archer", MessageType.LOCATION));
        here.addExtension(new LocationExtension(new MessageLocation(12.97, 77.59)));
        bob.sendStanza(here); // once the location is in, bob's conversation is the newest: the first row
        host.await(() -> "Bob Brown".equals(ChatsTabTest.rows(host, 2).get(0).name) ? true : null, "bob's location did not reach alice's list");
        host.run("row 1");
        // Four messages: the three seeded ones plus the location at the bottom, which is row 4.
        chat(4);
        host.run("hold 4", "menu action_mark_abuse", "tap tvDialogPositive");
        // The refusal shows only as a toast, so the test polls for its text.
        host.await(() -> "Location messages cannot be marked SPAM".equals(toast()) ? true : null, "location not refused");
        host.run("hold 1", "menu action_mark_abuse", "tap tvDialogPositive");
        // Row 1 is seed-1, so marking it sets markedAsAbuse to 1 in the database.
        host.await(() -> dm.getMessageByStanzaId("seed-1").blockingFirst().getMarkedAsAbuse() == 1 ? true : null, "not marked");
        String told = host.await(() -> { Message m = bobGot.poll(); if (m == null) return null; InfoExtension x = m.getExtension("info", "urn:xmpp:info");
            return x != null && x.messageType == MessageType.EVENT_ABUSE ? m.getBody() : null; }, "bob was not told");
        assertEquals("seed-1", told);
        // The marked row becomes a MarkedAsAbuseViewHolder at adapter position 0, with the notice
        // and its icon.
        host.await(() -> spamRow(host, 0, "You marked this message as spam") ? true : null, "the row does not show the spam notice");
        host.run("back", "tap Bob Brown"); // reopened: still the notice
        chat(4);
        host.await(() -> spamRow(host, 0, "You marked this message as spam") ? true : null, "the row does not show the spam notice after reopening");
        bob.disconnect();
    }

    /** The thread rows on the screen. */
    static List<IndGroupAdapter.ThreadViewHolder> threadRows(Host host) {
        // Only children currently attached to the RecyclerView are scanned, so thread rows
        // scrolled out of view are not counted.
        androidx.recyclerview.widget.RecyclerView rows = host.top().findViewById(com.norsalor.altmessenger.R.id.recyclerView);
        List<IndGroupAdapter.ThreadViewHolder> found = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof IndGroupAdapter.ThreadViewHolder) found.add((IndGroupAdapter.ThreadViewHolder) rows.getChildViewHolder(rows.getChildAt(i)));
        return found;
    }

    @Test
    public void bobsThreadRepliesShowAsOneCountedRowInHerChat() throws Exception {
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, new LinkedBlockingQueue<>());
        host.run("tap Chats");
        ChatsTabTest.rows(host, 2); // the sign-in's history is in before bob answers
        com.norsalor.altmessenger.data.entity.ParentMessage parent = new com.norsalor.altmessenger.data.entity.ParentMessage(); // alice's message
        parent.setStanzaId("seed-2"); parent.setMessageType(MessageType.TEXT); parent.setText("Sure, send them over");
        // The parent's timestamp is 175 minutes back: 175 × 60,000 ms = 10,500,000 ms before now.
        parent.setSenderName("Alice Archer"); parent.setSenderJid("alice@acme.alpha.example"); parent.setTimestamp(System.currentTimeMillis() - 175 * 60_000L);
        for (String reply : List.of("Here is the link", "And the changelog", "Both are final")) { // bob answers under it: twice while she is on her Chats list, then once in her open chat
            // Only before the third reply does the script open bob's chat; the first two arrive
            // while the Chats list is showing.
            if (reply.startsWith("Both")) host.run("tap Bob Brown");
            // Before the third reply is sent, the chat must show one thread row whose text is the
            // second reply and whose unread count reads 2, for the two replies that came while the
            // chat was closed.
            if (reply.startsWith("Both")) host.await(() -> threadRows(host).size() == 1 && "And the changelog".equals(threadRows(host).get(0).tvMessageText.getText().toString())
                    && "2".equals(threadRows(host).get(0).tvUnReadThreadCount.getText().toString()) && threadRows(host).get(0).tvUnReadThreadCount.isShown() ? true : null, "not one thread row counting 2");
            InfoExtension info = new InfoExtension("Bob Brown", "Alice Archer", MessageType.TEXT);
            // hasThread, the parent's stanza id and the thread creator's JID make this a reply
            // inside the thread of seed-2; the ParentMessageExtension carries the parent's
            // content.
            info.hasThread = 1; info.parentStanzaId = "seed-2"; info.threadCreatorJid = "alice@acme.alpha.example";
            Message answer = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
            // Stanza ids are derived from the reply text's hashCode, giving each reply its own id.
            answer.setStanzaId("bob-" + reply.hashCode()); answer.setBody(reply);
            answer.addExtension(info); answer.addExtension(new ParentMessageExtension(parent));
            bob.sendStanza(answer);
            // Each reply must be stored before the next is sent, which fixes their order.
            host.await(() -> dm.hasMessage(answer.getStanzaId()).blockingFirst() ? true : null, "not kept (or shown deleted): " + reply);
        }
        host.await(() -> threadRows(host).size() == 1 && "Both are final".equals(threadRows(host).get(0).tvMessageText.getText().toString()) ? true : null, "her open chat shows no one thread row reading the reply");
        assertEquals("Sure, send them over", threadRows(host).get(0).tvReplyText.getText().toString());
        // Three replies still give four messages: the thread shows as one row with its latest
        // reply, and the three seeded messages stay.
        assertEquals(List.of("Morning Alice, got a minute for the release notes?", "Sure, send them over", "Done, they are in the shared folder", "Both are final"),
                texts(chat(4))); // the chat's other messages are kept
        bob.disconnect();
    }

    @Test
    public void threadOfAMessageOpensAndAsksForItsReplies() throws Exception {
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, bobGot);
        host.run(TO_BOB);
        chat(3);
        // The reply action on a held message opens that message's thread, not an inline reply.
        host.run("hold 3", "menu action_reply"); // the message's thread
        ThreadActivity thread = host.await(() -> host.top() instanceof ThreadActivity && !((ThreadActivity) host.top()).getChatMessages().isEmpty()
                ? (ThreadActivity) host.top() : null, "no thread under the message");
        // The parent message is the first entry of the thread's list.
        assertEquals("seed-3", thread.getChatMessages().get(0).getStanzaId());
        // onRefresh is called directly, as a pull-down would call it; the check is only that a
        // get_thread_messages request reached the server.
        thread.onRefresh(); // pulled down: the thread's earlier replies are asked for
        host.await(() -> servers.iqCount("jabber:iq:get_thread_messages") > 0 ? true : null, "the thread's replies were not asked for");
        host.await(() -> thread.isInputBoxVisible() ? true : null, "no input box in the thread");
        host.run("type etMessage In the thread", "tap ivSend"); // a reply in the thread reaches bob under its parent
        Message got = host.await(() -> SignedInSession.withBody(bobGot), "bob got no reply");
        assertEquals("In the thread", got.getBody());
        // The thread reply travels with a parent extension naming seed-3, not with the
        // direct_reply extension a swipe reply uses.
        assertEquals("seed-3", ((ParentMessageExtension) got.getExtension("parent", "urn:xmpp:parent")).parentMessage.getStanzaId());
        host.run("back"); // back in the chat (the thread was opened from it) her reply is the thread's row, under its parent; a tap on it opens the thread again
        // Polls the attached rows for the first ThreadViewHolder; the null check on rows covers
        // the moment when the chat is not yet the top activity.
        IndGroupAdapter.ThreadViewHolder row = host.await(() -> { androidx.recyclerview.widget.RecyclerView rows = host.top().findViewById(com.norsalor.altmessenger.R.id.recyclerView);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof IndGroupAdapter.ThreadViewHolder)
                return (IndGroupAdapter.ThreadViewHolder) rows.getChildViewHolder(rows.getChildAt(i));
            return null; }, "no thread row in the chat");
        // The thread row quotes its parent's text.
        assertEquals("Done, they are in the shared folder", row.tvReplyText.getText().toString());
        host.run("tap In the thread");
        // Tapping the row's text opens ThreadActivity with the parent's stanza id in its
        // parent_stanza_id extra.
        assertEquals("seed-3", host.await(() -> host.top() instanceof ThreadActivity ? host.top().getIntent().getStringExtra("parent_stanza_id") : null, "the row opens no thread"));
        // bob's connection fetches the thread of seed-3 from the server, which must already hold
        // alice's reply.
        MessageRecordRequest page = bob.createStanzaCollectorAndSend(new GetThreadMessagesRequest("seed-3", null)).nextResultOrThrow();
        assertTrue(page.getOutput().contains("In the thread")); // bob's thread holds it
        InfoExtension info = new InfoExtension("Bob Brown", "Alice Archer", MessageType.TEXT); // bob answers in the thread
        // bob's answer reuses the thread creator JID from alice's info extension and her parent
        // extension, so it joins the same thread.
        info.hasThread = 1; info.parentStanzaId = "seed-3"; info.threadCreatorJid = ((InfoExtension) got.getExtension("info", "urn:xmpp:info")).threadCreatorJid;
        Message answer = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        answer.setStanzaId("bob-thread-1"); answer.setBody("Seen, thanks");
        answer.addExtension(info); answer.addExtension(got.getExtension("parent", "urn:xmpp:parent"));
        bob.sendStanza(answer);
        // Polls bob's stanzas for a read extension whose stanza id text contains his reply's id.
        host.await(() -> { Message m = bobGot.poll(); ReadExtension r = m == null ? null : m.getExtension("read", "urn:xmpp:read");
            return r != null && r.stanzaId.contains("bob-thread-1") ? true : null; }, "bob got no read receipt for his thread reply"); // read in the open thread
        bob.disconnect();
    }
}
