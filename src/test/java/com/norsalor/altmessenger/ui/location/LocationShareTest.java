/*
 * Places alice's device at a simulated GPS fix, opens the seeded group Team Acme, and shares a
 * venue from the location screen's nearby list after narrowing it with a search. The message bob
 * receives must carry the venue's name, address and coordinates, and the chat must show a location
 * row with that text. openTeamChat is public and static because VoiceNoteTest opens the same group
 * through it.
 */
package com.norsalor.altmessenger.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;
import app.chat.data.DataManager;
import app.config.UserConfigManager;
import app.connection.MessageUtilsKt;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import host.Host;
import host.PlayServices;
import java.util.Locale;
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
import stubs.server.Servers;

/** Share a location from a conversation's attachment menu: the device's position, its address, the nearby venues, send. */
@RunWith(RobolectricTestRunner.class)
public class LocationShareTest {
    /**
     * Unlike ContactsTabTest.SIGN_IN there is no fixed wait at the end; openTeamChat polls the
     * database instead.
     */
    static final String[] SIGN_IN = {"type etDomainName acme", "tap btnActDomainNext", "type etUsername alice",
            "type etPassword Alice@123", "tap btnLogin"};

    /** Alice signs in from the start and opens the seeded group "Team Acme": the Chats tab's menu "New chat" lists the groups the group sync has stored. */
    public static Host openTeamChat() {
        // Every call starts from a new process, so no session is left over from an earlier test.
        SignedInSession.newProcess();
        Host host = Host.launch().run(SIGN_IN);
        // Polls until the chat list holds a contact named Team Acme; returning null keeps await
        // retrying.
        host.await(() -> {
            try { // the app's database opens with the sign-in
                // A RuntimeException here, such as the database not being open yet, becomes null
                // below and is retried rather than failing the test.
                DataManager dm = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
                for (ContactDetail c : MessageUtilsKt.loadChatPage(dm, true, true, UserConfigManager.jid, "", true, 0, 50, true, true).blockingFirst())
                    if ("Team Acme".equals(c.getName())) return true; // as the "New chat" screen lists them
                return null;
            } catch (RuntimeException e) { return null; }
        }, "the group sync stored no Team Acme");
        // The group is tapped by name in the New chat list.
        return host.run("tap Chats", "wait 1", "menu New chat", "tap Team Acme", "wait 1");
    }

    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new Servers().start(); } // default ports: the app signs in from the start

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void aliceSharesANearbyVenueWithTheGroup() throws Exception {
        // The device is placed at latitude 52.52, longitude 13.405, stamped with the current time.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5200);
        here.setLongitude(13.4050);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated on the shadow LocationManager, so the location screen gets a
        // position without a real provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Address square = new Address(Locale.US);
        square.setAddressLine(0, "1 Market Square");
        square.setLatitude(52.5201);
        square.setLongitude(13.4051);
        // The address is added to PlayServices.places; the location screen is expected to show it
        // in tvAddress below.
        PlayServices.places.add(square);
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        bob.addAsyncStanzaListener(s -> bobGot.add((Message) s), MessageTypeFilter.GROUPCHAT);

        Host host = openTeamChat().run("tap ivAttachment", "tap layoutLocationAttachmentOption");
        // The location screen counts as loaded only once it is on top and its nearbyPlaces is set.
        host.await(() -> host.top() instanceof LocationActivity && ((LocationActivity) host.top()).nearbyPlaces != null ? true : null, "no venues");
        assertEquals("1 Market Square", ((TextView) host.top().findViewById(R.id.tvAddress)).getText().toString());
        assertEquals(2, ((LocationActivity) host.top()).recyclerView.getAdapter().getItemCount()); // within 500 m, nearest first
        host.run("menu action_search"); // the search: the venues whose name holds the searched text (Places' text search)
        ((androidx.appcompat.widget.SearchView) ((LocationActivity) host.top()).searchMenuItem.getActionView()).setQuery("harbour", true);
        // The search must narrow the two venues to one.
        host.await(() -> ((LocationActivity) host.top()).recyclerView.getAdapter().getItemCount() == 1 ? true : null, "the search did not narrow the venues");
        // Tapping the only remaining row sends it as the location.
        host.run("row 1 smoothRecyclerView");

        Message atBob = host.await(() -> SignedInSession.withBody(bobGot), "bob got nothing");
        // The body is the venue's name and its address, separated by a newline.
        assertEquals("Harbour Cafe\n2 Quay Street", atBob.getBody());
        // The stanza carries the venue's coordinates, 52.5205 and 13.4055, not the device's own
        // fix of 52.52 and 13.405.
        assertTrue(atBob.toXML(null).toString(), atBob.toXML(null).toString().contains("lat='52.5205' lng='13.4055'"));
        // await returns the ivLocImage view once ChatActivity is back on top; its parent row holds
        // the message text.
        View row = host.await(() -> host.top() instanceof ChatActivity ? host.top().findViewById(R.id.ivLocImage) : null, "no location row in the chat");
        assertEquals("Harbour Cafe\n2 Quay Street", ((TextView) ((View) row.getParent()).findViewById(R.id.tvMessageText)).getText().toString());
        // Bob's connection is closed so it does not stay signed in after the test.
        bob.disconnect();
    }
}
