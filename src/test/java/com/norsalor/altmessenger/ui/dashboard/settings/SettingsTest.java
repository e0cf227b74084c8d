package com.norsalor.altmessenger.ui.dashboard.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.chat.data.DataManager;
import app.connection.MessageUtilsKt;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.ui.dashboard.fragment.contacts.ContactsTabTest;
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity;
import host.Host;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/** Settings, from the Profile tab: Do Not Disturb on (through DndDialog) and off, each a DndSetIq to the server; a new language, told to
 *  the server, then the app relaunched in it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }
    @Before public void newProcess() { SignedInSession.newProcess(); }

    @Test public void settingsTurnDoNotDisturbOnAndOff() {
        Host host = Host.launch().run(ContactsTabTest.SIGN_IN).run("tap Profile", "menu action_setting", "tap switchDnd", "dialog OK", "wait 2");
        DataManager dm = ApplicationLoader.instance.getDataManager();
        assertEquals(1, servers.iqCount("jabber:iq:set_dnd"));
        assertTrue(dm.isDndActive());
        host.run("tap switchDnd", "wait 2");
        assertEquals(2, servers.iqCount("jabber:iq:set_dnd"));
        assertFalse(dm.isDndActive());
    }

    /** LanguageActivity ends the process (exitProcess) after starting the launch screen: the host catches the end and carries on with the
     *  launch screen alone, as a new process; a new process's context is in the new language. */
    @Test public void aNewLanguageReachesTheServerAndTheAppRelaunchesInIt() {
        Host host = Host.launch().run(ContactsTabTest.SIGN_IN).run("tap Profile", "menu action_setting", "tap layoutChangeLang", "row 2", "tap btnYes", "wait 3");
        assertEquals(0, host.exitStatus);
        assertEquals("th", servers.languageOf("alice"));
        assertEquals("th", ApplicationLoader.instance.getDataManager().getLanguageCode());
        assertEquals(DashboardActivity.class, host.top().getClass()); // the launch screen, signed in, went on to the Dashboard
        Context started = MessageUtilsKt.getLocalizedContext(RuntimeEnvironment.getApplication()); // as a new process's ApplicationLoader and screens take it
        assertEquals("th", started.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
