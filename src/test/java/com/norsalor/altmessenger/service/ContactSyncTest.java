package com.norsalor.altmessenger.service;

import app.chat.data.DataManager;
import app.config.UserConfigManager;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.ui.dashboard.fragment.contacts.ContactsTabTest;
import host.Host;
import java.util.concurrent.LinkedBlockingQueue;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Servers;

/** Contact sync: ContactSyncService brings the company once; later a change on the server (a new colleague, a new name) comes with the delta sync after a connection. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = SignedInSession.servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    static String name(DataManager dm, String user) { return dm.getContactDetail(user + "@acme.alpha.example").blockingFirst().getName(); }

    @Test public void aNewColleagueAndANewNameReachTheAppThroughTheDeltaSync() throws Exception {
        Host host = Host.launch().run(ContactsTabTest.SIGN_IN);
        DataManager dm = ApplicationLoader.instance.getDataManager();
        host.await(() -> UserConfigManager.vibrateEnabled && "Bob Brown".equals(name(dm, "bob")) ? true : null, "ContactSyncService did not bring the company");

        servers.hire("kim", "Kim Kowalski", "Recruiter");
        XMPPTCPConnection bob = SignedInSession.bob(new LinkedBlockingQueue<>()); // bob renames himself in his profile
        VCard card = VCardManager.getInstanceFor(bob).loadVCard();
        card.setField("FN", "Robert Brown");
        VCardManager.getInstanceFor(bob).saveVCard(card);
        bob.disconnect();

        servers.drop("alice"); // her app connects again, and syncs the contacts changed since the newest it holds
        host.await(() -> "Robert Brown".equals(name(dm, "bob")) && "Kim Kowalski".equals(name(dm, "kim")) ? true : null, "the delta sync brought no change");
    }
}
