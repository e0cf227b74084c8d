package com.norsalor.altmessenger.ui.dashboard.fragment.favorites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.chat.data.DataManager;
import app.xmpp.iq.FavoriteRequest;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.dashboard.fragment.contacts.ContactsTabTest;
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

/** The Favourites tab: a person and a group marked favourite (FavoriteRequest IQ, here from alice's other device) show in its grids. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTabTest {
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test public void favouritesMarkedOnTheServerShowInTheTab() throws Exception {
        XMPPTCPConnection alice = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("acme.alpha.example").setHost("127.0.0.1").setPort(servers.xmppPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("alice", "Alice@123").setResource("tablet").build());
        alice.connect().login();
        alice.createStanzaCollectorAndSend(new FavoriteRequest("bob@acme.alpha.example", true)).nextResultOrThrow();
        alice.createStanzaCollectorAndSend(new FavoriteRequest("team@conference.acme.alpha.example", true)).nextResultOrThrow();
        alice.disconnect();

        Host host = Host.launch().run(ContactsTabTest.SIGN_IN);
        DataManager dm = ApplicationLoader.instance.getDataManager();
        host.await(() -> dm.getContactSyncState().blockingFirst().getGroups().isEmpty() ? null : true, "the favourites were not synced");
        host.run("tap Favourites", "wait 1");
        host.await(() -> shows(host.top().findViewById(R.id.rvIndividuals), "Bob Brown") ? true : null, "Bob is not a favourite");
        host.await(() -> shows(host.top().findViewById(R.id.rvGroups), "Team Acme") ? true : null, "Team Acme is not a favourite");
    }
}
