/*
 * Sets up state on the servers as other users, then checks what the person's profile screen shows
 * and does. Bob's connection writes a status into his vCard and sends a photo message, and carol
 * appreciates bob; both disconnect before the app is launched and signed in. The test opens bob's
 * chat, taps its header to reach the profile and asserts its fields. It then works through
 * favourite, mute, clear chat and chat in turn, each step starting from the screen the previous
 * one left.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.config.UserConfigManager;
import app.connection.SignedInSession;
import app.xmpp.extension.InfoExtension;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.dashboard.fragment.contacts.ContactsTabTest;
import host.Host;
import java.util.concurrent.LinkedBlockingQueue;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Servers;

/** UserProfileActivity from a one-to-one chat's header: bob's designation and status (his vCard), his appreciations (counted by the server), the tagged count, the chat's photo in its media; favourite, mute, clear chat and chat. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    static Servers servers;

    /**
     * Also stored in SignedInSession.servers, so the session helpers used below (bob, user,
     * fromBob) work against these same servers.
     */
    @BeforeClass public static void start() throws Exception { servers = SignedInSession.servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the top
     * screen has no view with that id.
     */
    static String text(Host host, int id) { return ((TextView) host.top().findViewById(id)).getText().toString(); }

    @Test public void aChatsHeaderOpensThePersonsProfileWithItsActions() throws Exception {
        XMPPTCPConnection bob = SignedInSession.bob(new LinkedBlockingQueue<>()); // his app publishes his profile in his vCard
        VCard card = VCardManager.getInstanceFor(bob).loadVCard();
        // DESC holds a JSON object; its "status" value is what tvStatus is later expected to show
        // ("On call").
        card.setField("DESC", "{\"status\":\"On call\"}");
        VCardManager.getInstanceFor(bob).saveVCard(card);
        Message photo = SignedInSession.fromBob("bob-photo-1", "MEDIA"); // a photo without a caption, as his app sends it
        photo.overrideExtension(new InfoExtension("Bob Brown", "Alice Archer", MessageType.FILE));
        String url = "https://127.0.0.1:8443/XmppDraravo/files/draravo/holiday-calendar.png"; // a seeded file on the stand-in
        // The file_message element carries the file's name, type, extension and url, with
        // thumb_url reusing the same url.
        photo.addExtension(StandardExtensionElement.builder("file_message", "urn:xmpp:file_message").addAttribute("file_name", "calendar.png")
                .addAttribute("type", "1").addAttribute("extension", ".png").addAttribute("url", url).addAttribute("thumb_url", url).build());
        bob.sendStanza(photo);
        bob.disconnect();
        XMPPTCPConnection carol = SignedInSession.user("carol", "Carol@123", new LinkedBlockingQueue<>());
        com.norsalor.altmessenger.ui.chat.group.appreciation.AppreciationTest.appreciate(carol, "bob", "Thanks"); // carol appreciates bob
        carol.disconnect();

        Host host = Host.launch().run(ContactsTabTest.SIGN_IN);
        // await needs non-null to stop, so false maps to null; the flag turning true is taken here
        // as the sign that the sync finished.
        host.await(() -> UserConfigManager.vibrateEnabled ? true : null, "the contacts were not synced");
        host.run("tap Chats", "menu action_new_chat", "tap Bob Brown", "wait 2");
        // Waits for the photo's view in the chat before opening the profile, so the profile is
        // opened after the photo has arrived.
        host.await(() -> host.top().findViewById(R.id.ivImageVideoGifImage), "bob's photo is not in the chat");
        host.run("tap toolbar");
        // Waits for both the profile being on top and its contact detail being loaded; the text
        // assertions below read views filled from that detail.
        UserProfileActivity profile = host.await(() -> host.top() instanceof UserProfileActivity && ((UserProfileActivity) host.top()).getContactDetail() != null
                ? (UserProfileActivity) host.top() : null, "bob's profile did not load");
        // endsWith allows text before the designation; the first argument makes a failure print
        // the actual text.
        assertTrue(text(host, R.id.tvDesignation), text(host, R.id.tvDesignation).endsWith("Software Engineer"));
        assertEquals("On call", text(host, R.id.tvStatus));
        assertEquals("1", text(host, R.id.tvAppreciationCount)); // the server counts his appreciations
        assertEquals("0", text(host, R.id.tvTaggedMessagesCount));
        host.await(() -> host.top().findViewById(R.id.rvMedia).getVisibility() == View.GONE ? true : null, "the chat's photo, not on the device, is in Media, docs and links");

        host.run("tap ivFavorite");
        host.await(() -> profile.getContactDetail().isFavorite() ? true : null, "bob was not made a favourite");
        // Exactly one favourite request reached the server, so a repeated request would fail this.
        assertEquals(1, servers.iqCount("jabber:iq:favorite"));
        host.run("tap tvMuteUnmute", "tap tvOneWeek");
        // The label switching to the unmute string is the sign that the one-week mute took effect.
        host.await(() -> profile.getString(R.string.unmute).equals(text(host, R.id.tvMuteUnmute)) ? true : null, "bob's chat was not muted");
        // OK confirms the clear, and back then leaves the profile for the chat it was opened from.
        host.run("tap tvClearChat", "dialog OK", "wait 1", "back");
        ChatActivity chat = (ChatActivity) host.top();
        // The chat list is empty after clearing, bob's photo included.
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Reopens the profile; frameChat leads back to a ChatActivity.
        host.run("tap toolbar", "tap frameChat");
        assertEquals(ChatActivity.class, host.top().getClass());
    }
}
