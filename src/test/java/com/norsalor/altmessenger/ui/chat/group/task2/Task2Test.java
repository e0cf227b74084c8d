package com.norsalor.altmessenger.ui.chat.group.task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.chat.data.DataManager;
import app.chat.task.DueDateSetListener;
import app.connection.SignedInSession;
import app.xmpp.extension.InfoExtension;
import app.xmpp.extension.ParentMessageExtension;
import app.xmpp.extension.TaskMessageExtension;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageTask;
import com.norsalor.altmessenger.data.entity.ParentMessage;
import com.norsalor.altmessenger.enums.Task2Status;
import com.norsalor.altmessenger.enums.MessageType;
import host.Host;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/** Task 2.0 (tina's config: task version 2 and a Task tab) from the start, against the stand-ins (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class Task2Test {
    static final String[] TINA = {"type etDomainName acme", "tap btnActDomainNext", "type etUsername tina",
            "type etPassword Tina@1234", "tap btnLogin", "wait 3"};

    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new Servers().start(); }
    @AfterClass public static void stop() { // tina's config (its tabs) stays out of later tests, which read it through the old appContext
        SignedInSession.servers.stop();
        new app.prefs.PreferenceStore(ApplicationLoader.appContext).setDomainConfig(new app.config2.DomainConfig());
        app.config.UserConfigManager.clearConfig();
    }

    /** From the Dashboard's button: the title and due-date checks, bob picked, the task message at bob and in tina's chats; then its status from the Task tab. */
    @Test
    public void tinaCreatesATaskForBob() throws Exception {
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        app.goals.GoalsTest.newProcess(); // no session or connection left by earlier tests in this JVM
        Host host = Host.launch().run(TINA);
        host.run("wait 3", "tap To-dos", "tap iconCreateTask", "tap layoutAssigneeName", "tap Bob Brown");
        CreateOrUpdateTaskActivity create = (CreateOrUpdateTaskActivity) host.top();
        MenuItem done = ((Toolbar) create.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action);
        assertFalse(done.isEnabled()); // no title
        host.run("type etTitle Write the report");
        assertTrue(done.isEnabled());
        new DueDateSetListener(create, Calendar.getInstance(), (TextView) create.findViewById(R.id.tvCustom)).onDateSet(null, 2020, 0, 1);
        assertFalse(done.isEnabled()); // a past due date
        host.run("tap tvTomorrow", "menu Done");

        Message atBob = null;
        for (int i = 0; i < 100 && atBob == null; i++) { host.step("wait 0.1"); atBob = bobGot.poll(10, TimeUnit.MILLISECONDS); }
        TaskMessageExtension task = atBob.getExtension("tdm", "urn:xmpp:tdmV2");
        assertEquals("Write the report", task.getMessageTask().getTitle());
        assertEquals("tina@acme.alpha.example", task.getMessageTask().getCreatorJid());
        DataManager dm = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
        String id = atBob.getStanzaId();
        ChatMessage mine = host.await(() -> { ChatMessage m = dm.getMessageByStanzaId(id).blockingFirst(); return m.isExistInDB() ? m : null; }, "the task message in tina's chats");
        assertEquals(MessageType.TASK2.getVal(), mine.getMessageType());
        bobGot.clear(); // the status from the Task tab's sheet: bob gets the task thread's update
        host.run("wait 2", "tap Open", "tap In progress");
        Message update = null;
        for (int i = 0; i < 100 && update == null; i++) { host.step("wait 0.1"); update = bobGot.poll(10, TimeUnit.MILLISECONDS); }
        assertEquals(id, ((InfoExtension) update.getExtension("info", "urn:xmpp:info")).parentStanzaId);
        assertTrue(update.getBody().endsWith("updated task status as In progress"));
        ParentMessage parent = ((ParentMessageExtension) update.getExtension("parent", "urn:xmpp:parent")).parentMessage;
        assertEquals(Task2Status.InProgress, ((MessageTask) parent.getExtensionMessage()).getStatus()); // what bob's app needs to keep it
        bob.disconnect();
    }
}
