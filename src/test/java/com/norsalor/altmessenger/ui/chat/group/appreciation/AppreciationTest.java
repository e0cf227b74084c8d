/*
 * Tests group appreciations under Robolectric. Before each test new servers are started, and two
 * plain Smack connections seed appreciations over a jabber:iq:wfc IQ before PollTest.signedIn()
 * launches the app, signs alice in and waits for the group sync. One test sends an appreciation
 * from the group chat's attachment menu, checking the form's refusals, the stanza bob receives and
 * the card drawn in the chat. The other checks alice's own wall of fame, sharing a card as an
 * image, and the group's searchable list of appreciated users.
 */
package com.norsalor.altmessenger.ui.chat.group.appreciation;

import static com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.appreciation.appriciatedusers.AppreciatedUsersActivity;
import com.norsalor.altmessenger.ui.chat.group.appreciation.userallappreciations.UserAllAppreciationsActivity;
import com.norsalor.altmessenger.ui.chat.group.poll.PollTest;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;
import host.Host;
import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/** Appreciations ("fame") in the seeded group against the stand-ins; bob appreciates alice and carol bob over jabber:iq:wfc first. */
@RunWith(RobolectricTestRunner.class)
public class AppreciationTest {
    /**
     * Steps from the dashboard to the seeded group's chat by way of New chat.
     */
    static final String[] TO_GROUP = {"tap Chats", "wait 1", "menu New chat", "tap Team Acme", "wait 2"};
    /**
     * One server instance per test, unlike the class-wide servers in GroupsTest, so the seeded
     * appreciations start over each time.
     */
    Servers servers;
    Host host;

    /** Each test on fresh stand-ins: bob has appreciated alice and carol bob (Smack finds the stand-in once the app's host is up). */
    @Before public void signIn() throws Exception {
        servers = new Servers().start();
        // Set before any connection is made so the SignedInSession helpers connect to this
        // instance.
        SignedInSession.servers = servers;
        XMPPTCPConnection bob = SignedInSession.bob(new LinkedBlockingQueue<>()), carol = SignedInSession.user("carol", "Carol@123", new LinkedBlockingQueue<>());
        appreciate(bob, "alice", "Thanks%20for%20the%20review");
        appreciate(carol, "bob", "Smooth%20rollout"); // while bob is on, so his copy isn't kept for the test's bob
        // Both seeding clients disconnect before the app signs in.
        bob.disconnect();
        carol.disconnect();
        host = PollTest.signedIn();
    }
    /**
     * Servers are stopped after each test since each test starts its own.
     */
    @After public void stop() { servers.stop(); }

    /** from appreciates who in Team Acme, as the app's WfcMessageIq writes it (jabber:iq:wfc). */
    public static void appreciate(XMPPTCPConnection from, String who, String remark) throws Exception {
        // An anonymous IQ whose child element is query in the jabber:iq:wfc namespace.
        IQ wfc = new IQ("query", "jabber:iq:wfc") {
            @Override protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                // Closes the opening query tag before the child elements are written.
                xml.rightAngleBracket();
                // The fixed group address, who and remark go into gj, aj and rm; the remark is
                // passed percent-encoded, so "Thanks%20for%20the%20review" is later shown as
                // "Thanks for the review".
                xml.element("gj", "team@conference.acme.alpha.example").element("aj", who).element("rm", remark);
                return xml;
            }
        };
        wfc.setType(IQ.Type.set);
        // Blocks until the server answers, and throws on an error reply or a timeout, so the
        // seeding fails loudly.
        from.createStanzaCollectorAndSend(wfc).nextResultOrThrow();
    }

    static String text(Host host, int id) { return ((TextView) host.top().findViewById(id)).getText().toString(); }

    @Test
    public void anAppreciationFromTheGroupChatShowsInTheGroup() throws Exception {
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        // Groupchat messages land in the same queue as the one passed to bob(), and withBody picks
        // a message with a body out of it.
        bob.addAsyncStanzaListener(s -> bobGot.add((Message) s), MessageTypeFilter.GROUPCHAT);
        host.run(TO_GROUP).run("tap ivAttachment", "tap layoutAppreciateAttachmentOption", "wait 1");
        // Preview with no member picked is refused, and the recipient label asks for one.
        host.run("tap btnPreview"); // no member picked: refused
        assertEquals(host.top().getString(R.string.select_user_appreciate), text(host, R.id.tvRecipientName));
        // With a member picked but no remark, the remark field shows an error.
        host.run("tap tvRecipientName", "tap Bob Brown", "wait 1", "tap btnPreview"); // no remark: refused
        assertEquals(host.top().getString(R.string.error_empty_remark), String.valueOf(((TextView) host.top().findViewById(R.id.etRemark)).getError()));
        // 205 characters are typed, but the field keeps only 200.
        host.run("type etRemark " + "x".repeat(205)); // at most 200 characters
        assertEquals(200, text(host, R.id.etRemark).length());
        host.run("type etRemark Great release work #teamwork", "tap btnPreview", "tap tv_appreciate", "wait 4");
        assertTrue(host.top() instanceof ChatActivity);
        Message atBob = host.await(() -> SignedInSession.withBody(bobGot), "bob got no appreciation");
        // The appreciation reaches bob with an apm extension.
        assertTrue(atBob.hasExtension("apm", "urn:xmpp:apm"));
        bob.disconnect();
        // The remark is shown wrapped in double quotes.
        host.await(() -> shows(host.top().findViewById(R.id.recyclerView), "\"Great release work #teamwork\""), "no appreciation in the group");
        IndGroupAdapter.FameViewHolder card = host.await(() -> { // its picture, bound from the card's fame
            RecyclerView rows = host.top().findViewById(R.id.recyclerView);
            // Only rows currently attached are scanned, so the card has to be on screen.
            for (int i = 0; i < rows.getChildCount(); i++) if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof IndGroupAdapter.FameViewHolder) return (IndGroupAdapter.FameViewHolder) rows.getChildViewHolder(rows.getChildAt(i));
            return null;
        }, "no appreciation card");
        // The picture must be visible and have a drawable bound, not only be present.
        host.await(() -> card.mCircularImage.isShown() && card.mCircularImage.getDrawable() != null ? true : null, "the card's picture is blank");
    }

    @Test
    public void myAppreciationsShareACardAndTheGroupsWallOfFameIsSearchable() throws Exception {
        host.run("tap Profile", "wait 2"); // my own: the count, the list across groups, one shared as an image
        // Alice's count is 1, from bob's appreciation seeded in signIn.
        assertEquals("1", text(host, R.id.tvWallOfFameCount));
        host.run("tap layoutWallOfFame", "wait 3");
        host.await(() -> shows(host.top().findViewById(R.id.recyclerView), "\"Thanks for the review\""), "no appreciation of mine");
        host.run("tap tvShareAppreciation", "wait 1");
        // host.outside collects intents that leave the app, and the last one is the share.
        Intent share = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri card = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI's last segment names a non-empty PNG in the cache's images folder.
        assertTrue(new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "images"), card.getLastPathSegment()).length() > 0);

        host.run("back").run(TO_GROUP).run("tap toolbar", "wait 3"); // the group profile: alice and bob were appreciated
        // Two appreciated members: alice by bob and bob by carol, both seeded in signIn.
        host.await(() -> "2".equals(text(host, R.id.tvWallOfFameCount)) ? true : null, "no wall-of-fame count");
        host.run("tap layoutWallOfFame", "wait 3");
        assertTrue(host.top() instanceof AppreciatedUsersActivity);
        assertEquals(2, ((RecyclerView) host.top().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        host.run("menu action_search", "type search_src_text bob", "wait 2"); // searchable
        // Searching "bob" leaves a single row.
        assertEquals(1, ((RecyclerView) host.top().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        host.run("row 1 recyclerView", "wait 3"); // bob's appreciations (jabber:iq:wfdf)
        assertTrue(host.top() instanceof UserAllAppreciationsActivity);
        // bob's list shows carol's seeded remark.
        host.await(() -> shows(host.top().findViewById(R.id.recyclerView), "\"Smooth rollout\""), "no appreciation of bob");
    }
}
