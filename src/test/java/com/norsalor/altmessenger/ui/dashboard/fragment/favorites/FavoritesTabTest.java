/*
 * Marks ten people as favourites from a second alice connection before the app signs in, then
 * checks that the Favourites tab's grid holds 8 of them and that "see all" lists all 10, including
 * a one-letter user whose e-mail is shown. A group is then marked favourite from its chat's
 * profile and must appear in the groups' grid. The shows helper finds the expected names by
 * walking the visible view tree.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.favorites;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.chat.data.DataManager;
import app.xmpp.iq.FavoriteRequest;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.dashboard.fragment.contacts.ContactsTabTest;
import com.norsalor.altmessenger.ui.seeall.SeeAllFavoritesActivity;
import host.Host;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Servers;

/** The Favourites tab: people marked favourite (FavoriteRequest IQ, here from alice's other device) show at most 8 in its grid and all
 *  under "see all" (SeeAllFavoritesActivity); a group marked from its profile shows in the groups' grid. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTabTest {
    /**
     * Started once in start and stopped once in stop, shared by every test in the class.
     */
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    /**
     * Depth-first search of the view tree for a visible TextView whose text equals the given text
     * exactly; a hidden view or a partial match does not count.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test public void favouritesShowInTheTabAndUnderSeeAllAndAGroupIsMarkedFromItsProfile() throws Exception {
        // A second login of alice with the resource "tablet", made straight to the test server's
        // XMPP port without TLS, acts as her other device.
        XMPPTCPConnection alice = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("acme.alpha.example").setHost("127.0.0.1").setPort(servers.xmppPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("alice", "Alice@123").setResource("tablet").build());
        alice.connect().login();
        servers.hire("a", "Abe Ames", "Intern"); // a one-letter user name: his e-mail's second character is the at sign
        // Each request waits for the server's result, and nextResultOrThrow fails the test on an
        // error reply, so all ten favourites are stored before the app signs in.
        for (String who : new String[] {"bob", "carol", "dave", "erin", "gina", "frank", "tina", "ivy", "jack", "a"})
            alice.createStanzaCollectorAndSend(new FavoriteRequest(who + "@acme.alpha.example", true)).nextResultOrThrow();
        // The tablet disconnects before the app signs in as alice.
        alice.disconnect();

        Host host = Host.launch().run(ContactsTabTest.SIGN_IN);
        DataManager dm = ApplicationLoader.instance.getDataManager();
        // Ten synced individuals match the ten favourite requests above.
        host.await(() -> dm.getContactSyncState().blockingFirst().getIndividuals().size() == 10 ? true : null, "the favourites were not synced");
        host.run("tap Favourites", "wait 1");
        host.await(() -> shows(host.top().findViewById(R.id.rvIndividuals), "Bob Brown") ? true : null, "Bob is not a favourite");
        // With ten favourites the tab's grid holds only eight.
        assertEquals(8, ((RecyclerView) host.top().findViewById(R.id.rvIndividuals)).getAdapter().getItemCount());
        host.run("tap tvIndividualSeeAll", "wait 1");
        // See-all lists all ten favourites, two more than the grid shows.
        assertEquals(10, ((SeeAllFavoritesActivity) host.top()).recyclerView.getAdapter().getItemCount());
        host.await(() -> shows(((SeeAllFavoritesActivity) host.top()).recyclerView, "a@acme.example") ? true : null, "Abe's e-mail is not shown");

        // Back leaves see-all; the first chat row opens a conversation, its toolbar opens the
        // profile with the ivFavorite toggle, and two backs return to the Dashboard.
        host.run("back", "tap Chats", "row 1", "wait 1", "tap toolbar", "wait 2", "tap ivFavorite", "wait 2", "back", "back", "tap Favourites", "wait 1");
        // Team Acme must appear in the groups' grid after it is marked from the profile.
        host.await(() -> shows(host.top().findViewById(R.id.rvGroups), "Team Acme") ? true : null, "Team Acme is not a favourite");
    }
}
