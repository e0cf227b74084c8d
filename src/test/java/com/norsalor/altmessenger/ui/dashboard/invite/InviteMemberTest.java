package com.norsalor.altmessenger.ui.dashboard.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity;
import host.Host;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Servers;

/** InviteMemberActivity from the Home tab (the config lets ivy invite): a row without an e-mail is refused by the code's check; a name and e-mail go to the invite host. */
@RunWith(RobolectricTestRunner.class)
public class InviteMemberTest {
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    @Test public void anInvitationIsSentAndARowWithoutAnEmailIsRefused() {
        Host host = Host.launch().run("type etDomainName acme", "tap btnActDomainNext", "type etUsername ivy", "type etPassword Ivy@12345", "tap btnLogin", "wait 3",
                "tap layoutInviteUser", "type etInviteName Nora North", "tap btnSendInvite", "wait 1");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage); // AppUtils.showToast's own view
        assertEquals(host.top().getString(R.string.no_valid_details_entered), toast.getText().toString());
        assertNull(servers.invitedBy("nora@example.org"));
        host.run("type etInviteEmail nora@example.org", "tap btnSendInvite", "wait 2");
        assertEquals("ivy", servers.invitedBy("nora@example.org"));
        assertEquals(DashboardActivity.class, host.top().getClass()); // every invitation sent: the screen closes
    }
}
