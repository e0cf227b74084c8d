package com.norsalor.altmessenger.ui.chat.individualgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.connection.SignedInSession;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.location.LocationShareTest;
import host.Host;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Servers;

/** OneDrive from the attachment menu: the picker's stand-in has no account behind it, nothing is picked and nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class OneDrivePickTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new Servers().start(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void nothingPickedOnOneDriveSendsNothing() {
        Host host = LocationShareTest.openTeamChat().run("tap ivAttachment", "tap layoutOneDriveAttachmentOption", "wait 1");
        ChatActivity chat = (ChatActivity) host.top();
        assertNotNull(chat.getOneDrivePicker()); // the picker was started with the code's app id
        assertEquals(3, chat.getMessages().size()); // the seeded history alone
        assertEquals(android.view.View.GONE, chat.findViewById(R.id.layoutAttachmentZippiParent).getVisibility());
    }
}
