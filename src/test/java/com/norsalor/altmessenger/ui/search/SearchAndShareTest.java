package com.norsalor.altmessenger.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import app.chat.history.ChatsTabTest;
import app.config.UserConfigManager;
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

    @BeforeClass public static void start() throws Exception { servers = SignedInSession.servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }
    @Before public void newProcess() { SignedInSession.newProcess(); }

    /** The first shown text under root holding text, or null. */
    static android.widget.TextView text(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown() && ((android.widget.TextView) root).getText().toString().contains(text)) return (android.widget.TextView) root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView t = text(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    @Test public void searchFindsChatsContactsAndTagsAndOpensThem() throws Exception {
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, new LinkedBlockingQueue<>());
        Host host = Host.launch().run(ChatsTabTest.SIGN_IN);
        SignedInSession.online(host);
        bob.sendStanza(SignedInSession.fromBob("tag-1", "Party plan #launch at five"));
        Message photo = SignedInSession.fromBob("photo-1", "MEDIA"); // then a photo without a caption: the chat's newest message
        photo.overrideExtension(new app.xmpp.extension.InfoExtension("Bob Brown", "Alice Archer", com.norsalor.altmessenger.enums.MessageType.FILE));
        String url = "https://127.0.0.1:8443/XmppDraravo/files/draravo/holiday-calendar.png"; // a seeded file on the stand-in
        photo.addExtension(org.jivesoftware.smack.packet.StandardExtensionElement.builder("file_message", "urn:xmpp:file_message").addAttribute("file_name", "calendar.png")
                .addAttribute("type", "1").addAttribute("extension", ".png").addAttribute("url", url).addAttribute("thumb_url", url).build());
        bob.sendStanza(photo);
        host.run("wait 2", "tap Chats", "menu action_search", "wait 1", "type search_src_text release", "wait 3");
        host.await(() -> text(host.byId("rvFilter"), "Chats"), "the filter strip has no Chats chip"); // named as the Chats tab
        // the Messages section finds bob's chat by his message, and its row opens that chat, the message's row with its text
        host.run("tap Bob Brown", "wait 2");
        ChatActivity chat = (ChatActivity) host.top();
        assertEquals("alice_bob", chat.getChatName());
        String hit = "Morning Alice, got a minute for the release notes?";
        int at = host.await(() -> chat.getMessages().stream().filter(m -> hit.equals(m.getText())).findFirst().map(chat.getMessages()::indexOf).orElse(null), "the hit is not in its chat");
        ((androidx.recyclerview.widget.RecyclerView) host.byId("recyclerView")).scrollToPosition(at); // scrolled up to it
        host.await(() -> text(host.top().getWindow().getDecorView(), hit), "the hit's row shows no text");
        host.run("back", "wait 1", "type search_src_text car", "wait 3", "tap Contacts", "wait 2", "tap Carol Chen", "wait 2");
        assertEquals("alice_carol", ((ChatActivity) host.top()).getChatName());
        // a tag: the conversations that use it (HashConversationsActivity), then its messages there (QuariRoActivity)
        host.run("back", "wait 1", "type search_src_text launch", "wait 3", "tap Tags", "wait 2", "tap #launch", "wait 2");
        assertEquals(HashConversationsActivity.class, host.top().getClass());
        host.run("row 1", "wait 2");
        assertEquals(com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity.class, host.top().getClass());
        host.run("menu action_view_filter_text", "wait 2"); // the type filters: text
        host.await(() -> text(host.top().getWindow().getDecorView(), "Party plan") , "the tag's message is not listed");
        bob.disconnect();
    }

    @Test public void hashtagInAMessageOpensItsMessagesAndAtListsTheGroupsMembers() throws Exception {
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, new LinkedBlockingQueue<>());
        Host host = Host.launch().run(ChatsTabTest.SIGN_IN);
        SignedInSession.online(host);
        bob.sendStanza(SignedInSession.fromBob("tag-2", "Agenda #launch"));
        host.run("wait 2", "tap Chats");
        host.await(() -> text(host.top().getWindow().getDecorView(), "Agenda #launch"), "bob's chat's row does not show his message"); // the user opens the chat once it has come
        host.run("tap Bob Brown", "wait 2");
        android.widget.TextView message = host.await(() -> text(host.top().getWindow().getDecorView(), "Agenda #launch"), "bob's message is not shown");
        android.text.style.ClickableSpan[] spans = ((android.text.Spanned) message.getText()).getSpans(0, message.length(), android.text.style.ClickableSpan.class);
        spans[spans.length - 1].onClick(message);
        host.run("wait 2");
        assertEquals(com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity.class, host.top().getClass());
        host.run("menu action_view_filter_all", "wait 2");
        host.await(() -> text(host.top().getWindow().getDecorView(), "Agenda"), "the tag's message is not listed");
        // Team Acme's goals, set on alice's other device (the group's info update), become the # tags of its message box
        XMPPTCPConnection elsewhere = SignedInSession.user("alice", "Alice@123", new LinkedBlockingQueue<>());
        elsewhere.createStanzaCollectorAndSend(new app.xmpp.iq.GroupInfoUpdateIQ("alice@acme.alpha.example", "Alice Archer",
                "team@conference.acme.alpha.example", "o", "", "#release,#quality")).nextResultOrThrow();
        elsewhere.disconnect();
        // @ in a group's message box lists its members
        host.run("back", "back", "wait 1", "tap Team Acme", "wait 2", "keys etMessage @ca", "wait 2"); // typed with no pause between the keys
        // the mention list shows the members for the text in the box, whatever order the searches answer in: carol, once
        assertEquals(android.view.View.VISIBLE, host.top().findViewById(com.norsalor.altmessenger.R.id.layoutMentionMembers).getVisibility());
        assertEquals(1, ((ChatActivity) host.top()).getMentionAdapter().getItemCount());
        host.run("row 1 rvMentionMembers"); // picked: named in the box
        assertEquals("@Carol Chen  ", ((android.widget.EditText) host.byId("etMessage")).getText().toString());
        ((android.widget.EditText) host.byId("etMessage")).getText().append(" #rel"); // # lists the group's goals holding the word
        host.run("wait 1");
        assertEquals(android.view.View.VISIBLE, host.top().findViewById(com.norsalor.altmessenger.R.id.layoutGoals).getVisibility());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) host.byId("rvGoals")).getAdapter().getItemCount()); // #release, not #quality
        host.run("row 1 rvGoals");
        assertTrue(((android.widget.EditText) host.byId("etMessage")).getText().toString().contains("#release"));
        bob.disconnect();
    }

    @Test public void sharedTextIsSentToThePickedContact() throws Exception {
        LinkedBlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = ChatsTabTest.bob(servers, bobGot);
        Host host = Host.launch().run(ChatsTabTest.SIGN_IN);
        host.await(() -> UserConfigManager.vibrateEnabled ? true : null, "the contacts were not synced"); // ForwardActivity lists those stored when it opens
        Context app = RuntimeEnvironment.getApplication();
        String shared = "Notes are out https://app.example/news/messenger-2";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
        // as the system does: the app's manifest names the Activity that takes this intent
        android.content.pm.ResolveInfo to = app.getPackageManager().resolveActivity(send, 0);
        host.start(send.setClassName(app, to.activityInfo.name));
        assertEquals(ForwardActivity.class, host.top().getClass());
        host.run("wait 2", "tap Bob Brown", "tap ivSend", "wait 1");
        assertEquals(ShareTextActivity.class, host.top().getClass());
        // the link's preview, from the page the stand-in serves (LinkPreviewTask)
        host.await(() -> text(host.top().findViewById(com.norsalor.altmessenger.R.id.layoutLinkPreview), "Messenger 2.0 is out"), "no link preview");
        host.run("tap ivSend");
        assertEquals(shared, host.await(() -> { Message m = SignedInSession.withBody(bobGot); return m == null ? null : m.getBody(); }, "bob got nothing"));
        // search: the Links section finds it
        while (!(host.top() instanceof com.norsalor.altmessenger.ui.dashboard.DashboardActivity)) host.run("back", "wait 1");
        // alice's copy in bob's chat shows the page's title and text
        host.run("tap Chats", "tap Bob Brown", "wait 2");
        host.await(() -> text(host.top().getWindow().getDecorView(), "Threads, polls and a faster search"), "the chat shows no link preview");
        host.run("back", "wait 1", "menu action_search", "wait 1", "type search_src_text messenger", "wait 3");
        SearchChatHistoryActivity search = (SearchChatHistoryActivity) host.top();
        assertEquals(shared, search.getFilterList().stream().filter(st -> st.getFilterBy() == FilterBy.LINKS).findFirst().get().getMessages().get(0).getText());
        // typed in bob's box, a link shows its page's preview above the box and goes out as a link message with the page's title
        while (!(host.top() instanceof com.norsalor.altmessenger.ui.dashboard.DashboardActivity)) host.run("back", "wait 1");
        String typed = "See https://app.example/news/messenger-2";
        host.run("tap Chats", "tap Bob Brown", "wait 2", "type etMessage " + typed);
        host.await(() -> text(host.top().findViewById(com.norsalor.altmessenger.R.id.includeLayoutLinkPreview), "Messenger 2.0 is out"), "no link preview above the box");
        host.run("tap ivSend");
        Message link = host.await(() -> SignedInSession.withBody(bobGot), "bob got no link");
        assertEquals(typed, link.getBody());
        assertTrue(link.toXML(null).toString(), link.toXML(null).toString().contains("Messenger 2.0 is out"));
        bob.disconnect();
        // the chat's Links tab (its profile's media, docs and links) lists it
        host.run("tap toolbar", "tap ivMediaDocsAndLinksArrow", "tap Links");
        com.norsalor.altmessenger.ui.media.view.MediaActivity media = (com.norsalor.altmessenger.ui.media.view.MediaActivity) host.top();
        host.await(() -> media.getLinkFragment().getChatMessages().stream().anyMatch(m -> typed.equals(m.getText())) ? true : null, "the Links tab does not list it");
    }

    @Test public void sharedImageGoesToThePreviewForThePickedContact() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "quay.jpg");
        photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Host host = Host.launch().run(ChatsTabTest.SIGN_IN);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(photo));
        host.start(send.setClassName(app, app.getPackageManager().resolveActivity(send, 0).activityInfo.name));
        host.run("wait 2", "tap Bob Brown", "tap ivSend", "wait 2");
        assertEquals(com.norsalor.altmessenger.ui.mediapreview.MediaPreviewActivity.class, host.top().getClass());
    }

    /** A document shared from another app as a content Uri (here the app's own FileProvider's) keeps the extension of its name: it is taken, not refused as a type not supported. */
    @Test public void sharedDocumentIsTakenByTheExtensionOfItsName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File notes = new java.io.File(app.getFilesDir(), "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "Agenda for Monday".getBytes());
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(app, "com.norsalor.altmessenger.provider", notes);
        Host host = Host.launch().run(ChatsTabTest.SIGN_IN);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, uri);
        host.start(send.setClassName(app, app.getPackageManager().resolveActivity(send, 0).activityInfo.name));
        host.run("wait 2");
        assertEquals(ForwardActivity.class, host.top().getClass());
        org.junit.Assert.assertNotEquals(app.getString(com.norsalor.altmessenger.R.string.file_type_not_supported), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertFalse(host.top().isFinishing());
    }
}
