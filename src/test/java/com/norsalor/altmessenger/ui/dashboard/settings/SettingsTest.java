package com.norsalor.altmessenger.ui.dashboard.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.data.DataManager;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.ui.dashboard.fragment.contacts.ContactsTabTest;
import host.Host;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Servers;

/** Settings, from the Profile tab: Do Not Disturb on (through DndDialog) and off, each a DndSetIq to the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    @Test public void settingsTurnDoNotDisturbOnAndOff() {
        Host host = Host.launch().run(ContactsTabTest.SIGN_IN).run("tap Profile", "menu action_setting", "tap switchDnd", "dialog OK", "wait 2");
        DataManager dm = ApplicationLoader.instance.getDataManager();
        assertEquals(1, servers.iqCount("jabber:iq:set_dnd"));
        assertTrue(dm.isDndActive());
        host.run("tap switchDnd", "wait 2");
        assertEquals(2, servers.iqCount("jabber:iq:set_dnd"));
        assertFalse(dm.isDndActive());
    }
}
