package app.chat.history;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.chat.data.DataManager;
import app.xmpp.extension.ComposingExtension;
import app.xmpp.extension.InfoExtension;
import app.xmpp.extension.ReadExtension;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.dashboard.fragment.chathistory.ChatHistoryAdapter;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smackx.hints.element.NoStoreHint;
import org.jxmpp.jid.impl.JidCreate;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/**
 * The Chats tab and the conversations opened from it, from the launcher, against the stand-ins and their seeded history.
 * One sign-in for all the jobs: the app's session statics outlive a test in this JVM, so a second sign-in here would
 * meet the first one's connection still trying to reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsTabTest {
    public static final String[] SIGN_IN = {"type etDomainName acme", "tap btnActDomainNext", "type etUsername alice",
            "type etPassword Alice@123", "tap btnLogin", "wait 3"};
    Servers servers;

    @Before public void start() throws Exception { app.connection.SignedInSession.newProcess(); servers = new Servers().start(); }
    @After public void stop() { servers.stop(); }

    /** The Chats tab's rows once the history is in (the list the tab shows). */
    public static List<ChatHistory> rows(Host host, int n) {
        return host.await(() -> {
            ChatHistoryAdapter a = adapter(host.top().getWindow().getDecorView());
            return a != null && a.getItemCount() == n ? a.getMessages() : null;
        }, "the Chats tab has no " + n + " rows");
    }

    /** Long-presses the n-th row until the selection bar shows: a reload of the list (a sync coming in) ends a selection, as the app does. */
    static void select(Host host, int n) {
        for (int i = 0; i < 3 && host.run("hold " + n, "wait 1").byId("action_mute") == null; i++) { }
    }

    static ChatHistoryAdapter adapter(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ChatHistoryAdapter) return (ChatHistoryAdapter) ((RecyclerView) v).getAdapter();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ChatHistoryAdapter a = adapter(((ViewGroup) v).getChildAt(i));
            if (a != null) return a;
        }
        return null;
    }

    /** Bob on a plain Smack client; what he is sent goes to got. */
    public static XMPPTCPConnection bob(Servers servers, BlockingQueue<Message> got) throws Exception {
        XMPPTCPConnection bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("acme.alpha.example").setHost("127.0.0.1").setPort(servers.xmppPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("bob", "Bob@1234").setResource("phone").build());
        bob.addAsyncStanzaListener(s -> got.add((Message) s), StanzaTypeFilter.MESSAGE);
        bob.connect().login();
        bob.sendStanza(new Presence(Presence.Type.available));
        return bob;
    }

    static List<String> texts(View v, List<String> out) {
        if (v.isShown() && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static ChatActivity chatWith(Host host, String name, int messages) {
        return host.await(() -> host.top() instanceof ChatActivity && name.equals(((ChatActivity) host.top()).getChatName().replace("alice_", ""))
                && ((ChatActivity) host.top()).getMessages().size() == messages ? (ChatActivity) host.top() : null, "no chat with " + name + " and " + messages + " messages");
    }

    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        TextView custom = t == null || t.getView() == null ? null : t.getView().findViewById(com.norsalor.altmessenger.R.id.tvMessage);
        return custom != null ? custom.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The open chat's header status line, once it starts with prefix. */
    static String header(Host host, String prefix) {
        return host.await(() -> { CharSequence t = ((TextView) host.top().findViewById(com.norsalor.altmessenger.R.id.tvSubtitle)).getText();
            return t.toString().startsWith(prefix) ? t.toString() : null; }, "the chat's header does not say " + prefix);
    }

    static List<View> rowViews(ChatActivity chat) {
        RecyclerView list = chat.findViewById(com.norsalor.altmessenger.R.id.recyclerView);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) { // a row below the screen's edge is bound as it would be when scrolled to
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h == null) { h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i)); list.getAdapter().bindViewHolder(h, i); }
            out.add(h.itemView);
        }
        return out;
    }

    /** Each row's mark: its drawable, 0 where none shows. */
    static List<Integer> marks(ChatActivity chat) {
        return rowViews(chat).stream().map(v -> (android.widget.ImageView) v.findViewById(com.norsalor.altmessenger.R.id.ivMsgStatus))
                .map(m -> m.getVisibility() != View.VISIBLE ? 0 : org.robolectric.Shadows.shadowOf(m.getDrawable()).getCreatedFromResId()).collect(Collectors.toList());
    }

    static List<String> texts(ChatActivity chat) { return chat.getMessages().stream().map(ChatMessage::getText).collect(Collectors.toList()); }

    static <T> T got(Host host, BlockingQueue<Message> q, java.util.function.Function<Message, T> of, String otherwise) {
        return host.await(() -> { Message m = q.poll(); return m == null ? null : of.apply(m); }, otherwise);
    }

    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // words measured as drawn: the dialog, as wide as its words, shows Delete
    public void theChatsTabListsOpensTypesMutesAndDeletesConversations() throws Exception {
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = bob(servers, bobGot);
        Host host = Host.launch().run(SIGN_IN).run("tap Chats", "wait 1");

        // the list: each conversation with its name, last message and unread count, newest first; the total on the tab
        List<ChatHistory> rows = rows(host, 2);
        assertEquals("Team Acme", rows.get(0).name);
        assertEquals("Test build is green", rows.get(0).text);
        assertEquals("Bob Brown", rows.get(1).name);
        assertEquals("Done, they are in the shared folder", rows.get(1).text);
        assertEquals(2, rows.get(0).unreadMessageCount); // carol's and dave's; her own is not counted
        assertEquals(2, rows.get(1).unreadMessageCount);
        host.await(() -> texts(host.top().findViewById(com.norsalor.altmessenger.R.id.tabLayout), new ArrayList<>()).contains("4") ? true : null,
                "the Chats tab's counter does not show 4");

        // a row opens the conversation: own and others' messages in order
        host.run("row 1");
        assertEquals(List.of("Standup moves to 10:30 today", "Thanks Carol", "Test build is green"), texts(chatWith(host, "team", 3)));
        // bob's: he is told alice read his two
        host.run("back", "row 2");
        ChatActivity chat = chatWith(host, "bob", 3);
        header(host, "Online"); // bob is connected: his presence, in the header
        // marks on her own message only, a date header where the day changes; bob reads hers: its mark says read
        assertEquals(chat.getMessages().stream().map(m -> new java.text.SimpleDateFormat("dd/MM/yy").format(m.getTimeStamp())).distinct().count(),
                rowViews(chat).stream().filter(v -> v.findViewById(com.norsalor.altmessenger.R.id.tvDate).getVisibility() == View.VISIBLE).count());
        Message read = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        read.addExtension(new ReadExtension("seed-2", 0));
        bob.sendStanza(read);
        host.await(() -> java.util.Arrays.asList(0, com.norsalor.altmessenger.R.drawable.ic_msg_read, 0).equals(marks(chat)) ? true : null, "alice's message is not marked read");
        assertEquals(List.of("Morning Alice, got a minute for the release notes?", "Sure, send them over", "Done, they are in the shared folder"), texts(chat));
        assertEquals("seed-1,seed-3", got(host, bobGot, m -> { ReadExtension r = m.getExtension("read", "urn:xmpp:read"); return r == null ? null : r.stanzaId; },
                "bob got no read receipt"));
        // typing in the box tells bob
        host.run("type etMessage Hel");
        got(host, bobGot, m -> { ComposingExtension c = m.getExtension("composing", "urn:xmpp:composing"); return c != null && c.composing ? true : null; },
                "bob was not told alice is typing");
        bob.sendStanza(new Presence(Presence.Type.unavailable)); // his phone goes away and comes back: the header follows, the draft stays, no IQ goes out
        header(host, RuntimeEnvironment.getApplication().getString(com.norsalor.altmessenger.R.string.text_today_at) + " ");
        bob.sendStanza(new Presence(Presence.Type.available));
        header(host, "Online");
        host.run("wait 2");
        assertEquals("Hel", ((TextView) host.top().findViewById(com.norsalor.altmessenger.R.id.etMessage)).getText().toString());
        assertEquals(0, servers.iqCount("jabber:iq:set_tag_messages"));

        // new chat from the menu: the contact search, bob picked, his conversation
        host.run("back", "menu action_new_chat", "tap Bob Brown");
        chatWith(host, "bob", 3);
        host.run("back");

        // bob types: his row says so
        Message typing = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example")); // as his app sends it
        typing.addExtension(new ComposingExtension(true, "Bob Brown"));
        NoStoreHint.set(typing);
        bob.sendStanza(typing);
        host.await(() -> "typing…".equals(rows(host, 2).get(1).typingMessage) ? true : null, "bob's row does not say he is typing");

        // mute bob's chat for a week: the server agrees and the app says so
        select(host, 2);
        host.run("tap action_mute", "tap tvOneWeek");
        String muted = RuntimeEnvironment.getApplication().getString(com.norsalor.altmessenger.R.string.notifications_muted);
        host.await(() -> muted.equals(toast()) ? true : null, "no \"" + muted + "\" toast");

        // delete bob's chat: gone from the list, the app's database and (asked once) the server
        select(host, 2);
        host.run("tap action_delete", "tap tvDialogPositive");
        assertEquals("Team Acme", rows(host, 1).get(0).name);
        DataManager dm = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
        assertEquals(0, dm.getMessagesByConversation("alice_bob").blockingFirst(List.of()).size());
        assertEquals(1, servers.iqCount("jabber:iq:delete_messages_all"));

        // bob's chat is muted: his next message is stored and listed, and raises no notification
        bob.sendStanza(app.connection.SignedInSession.fromBob("muted-1", "Still there?"));
        host.await(() -> "Still there?".equals(rows(host, 2).get(0).text) ? true : null, "bob's message is not listed");
        host.run("wait 2");
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(List.of(), org.robolectric.Shadows.shadowOf(nm).getAllNotifications());

        // bob sends a page of messages more and leaves: his chat opens on the newest page, its header says when he was last seen (XMPP Last Activity)
        for (int i = 1; i <= 30; i++) { bob.sendStanza(app.connection.SignedInSession.fromBob("page-" + i, "Page " + i)); Thread.sleep(5); }
        host.await(() -> dm.getMessagesByConversation("alice_bob").blockingFirst(List.of()).size() == 31 ? true : null,
                "bob's page is not stored: " + dm.getMessagesByConversation("alice_bob").blockingFirst(List.of()).size());
        bob.disconnect();
        host.run("wait 2", "row 1");
        ChatActivity paged = chatWith(host, "bob", 30);
        header(host, RuntimeEnvironment.getApplication().getString(com.norsalor.altmessenger.R.string.text_today_at) + " ");
        // the box tapped (which turns pull off), the list dragged down: it scrolls up, and reaching its top pages the older message in
        host.run("hold etMessage 0.1");
        for (int i = 0; i < 8 && paged.getMessages().size() < 31; i++) host.run("pull swipeToRefresh", "wait 1");
        assertEquals("Still there?", texts(chatWith(host, "bob", 31)).get(0));

        // the list reloaded, bob's chat reads muted: selected, its mute item unmutes at once (no sheet) and the server agrees
        host.run("back");
        host.await(() -> rows(host, 2).get(0).muted ? true : null, "bob's chat does not read muted");
        select(host, 1);
        host.run("tap action_mute");
        host.await(() -> rows(host, 2).get(0).muteUntil == 0 && !rows(host, 2).get(0).muted ? true : null, "bob's chat is not unmuted");

        // carol's first message to alice was sent a year ago to the day: her row shows that date, not Today
        XMPPTCPConnection carol = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("acme.alpha.example").setHost("127.0.0.1").setPort(servers.xmppPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("carol", "Carol@123").setResource("phone").build());
        carol.connect().login();
        Message old = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        old.setStanzaId("year-1");
        old.setBody("Plans for the year");
        InfoExtension info = new InfoExtension("Carol Chen", "Alice Archer", MessageType.TEXT);
        java.util.Calendar yearAgo = java.util.Calendar.getInstance();
        yearAgo.add(java.util.Calendar.YEAR, -1);
        info.sentTimeMillis = yearAgo.getTimeInMillis();
        old.addExtension(info);
        carol.sendStanza(old);
        String label = host.await(() -> { List<String> shown = texts(host.top().getWindow().getDecorView(), new ArrayList<>());
            return shown.contains("Plans for the year") ? shown.get(shown.indexOf("Plans for the year") + 1) : null; }, "carol's message is not listed");
        assertEquals(android.text.format.DateFormat.format("MMM dd, yyyy", yearAgo).toString(), label);
        carol.disconnect();
    }
}
