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
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;
import host.Host;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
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

    @org.junit.Before public void start() throws Exception { SignedInSession.servers = new Servers().start(); } // each test's own stand-ins: no history from another
    @org.junit.After public void stopServers() { SignedInSession.servers.stop(); }
    @AfterClass public static void stop() { // tina's config (its tabs) stays out of later tests, which read it through the old appContext
        new app.prefs.PreferenceStore(ApplicationLoader.appContext).setDomainConfig(new app.config2.DomainConfig());
        app.config.UserConfigManager.clearConfig();
    }

    /** From the Dashboard's button: the title and due-date checks, bob picked, the task message at bob and in tina's chats; then its status from the Task tab, and from Edit in its thread; in the open chat the card follows an Edit, bob's status change (Completed, as his app sends it) and a Delete task in its thread. */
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
        host.run("tap Chats", "wait 1", "menu New chat", "tap Bob Brown", "wait 3"); // the task's card in tina's chat with bob
        for (String shown : new String[]{"Write the report", "You assigned to Bob Brown", "Open"})
            host.await(() -> com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(host.top().getWindow().getDecorView(), shown), "the card lacks " + shown);
        while (!(host.top() instanceof com.norsalor.altmessenger.ui.dashboard.DashboardActivity)) host.run("back");
        host.run("tap To-dos");
        bobGot.clear(); // the status from the Task tab's sheet: bob gets the task thread's update
        host.run("wait 2", "tap Open", "tap In progress");
        Message update = null;
        for (int i = 0; i < 100 && update == null; i++) { host.step("wait 0.1"); update = bobGot.poll(10, TimeUnit.MILLISECONDS); }
        assertEquals(id, ((InfoExtension) update.getExtension("info", "urn:xmpp:info")).parentStanzaId);
        assertTrue(update.getBody().endsWith("updated task status as In progress"));
        ParentMessage parent = ((ParentMessageExtension) update.getExtension("parent", "urn:xmpp:parent")).parentMessage;
        assertEquals(Task2Status.InProgress, ((MessageTask) parent.getExtensionMessage()).getStatus()); // what bob's app needs to keep it
        host.run("tap Write the report", "wait 2", "menu action_edit", "wait 2"); // Edit in the task's thread: the update form
        assertTrue(host.top() instanceof CreateOrUpdateTaskActivity);
        host.run("tap tvTaskStatus", "tap Open", "menu action"); // REST updateTask, then the thread's info message
        host.await(() -> host.top() instanceof com.norsalor.altmessenger.ui.chat.thread.ThreadActivity && ((com.norsalor.altmessenger.ui.chat.thread.ThreadActivity) host.top())
                .getChatMessages().stream().anyMatch(m -> "You updated task status as Open".equals(m.getText())) ? true : null, "not updated in the thread");
        while (!(host.top() instanceof com.norsalor.altmessenger.ui.dashboard.DashboardActivity)) host.run("back");
        String[] edit = {"hold 1", "menu action_reply", "wait 2", "menu action_edit", "wait 2"}; // the card's thread from the open chat, and its Edit
        host.run("tap Chats", "wait 1", "menu New chat", "tap Bob Brown", "wait 3").run(edit).run("tap tvTaskStatus", "tap In progress", "menu action");
        host.await(() -> host.top() instanceof com.norsalor.altmessenger.ui.chat.thread.ThreadActivity && ((com.norsalor.altmessenger.ui.chat.thread.ThreadActivity) host.top())
                .getChatMessages().stream().anyMatch(m -> "You updated task status as In progress".equals(m.getText())) ? true : null, "not updated in the thread");
        host.run("back");
        host.await(() -> host.top() instanceof com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
                ? com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(host.top().getWindow().getDecorView(), "In Progress") : null, "the open chat's card still reads Open");
        java.net.HttpURLConnection rest = (java.net.HttpURLConnection) new java.net.URL("https://127.0.0.1:8443/XmppDraravo/updateTask/1").openConnection();
        rest.setDoOutput(true); rest.setRequestProperty("Content-Type", "application/json"); // bob's app sets it Completed: REST updateTask, then the thread's message as MessageConverter writes it
        MessageTask completedTask = (MessageTask) parent.getExtensionMessage();
        rest.getOutputStream().write(("{\"d\":\"acme.alpha.example\",\"fid\":\"bob\",\"ti\":\"" + completedTask.getTaskUIID() + "\",\"ps\":\"3\"}").getBytes());
        completedTask.setStatus(Task2Status.Completed);
        completedTask.setHash(com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(rest.getInputStream())).getAsJsonObject().getAsJsonObject("responseData").get("hash").getAsLong());
        InfoExtension info = (InfoExtension) update.getExtension("info", "urn:xmpp:info");
        info.senderName = "Bob Brown"; info.receiverName = "Tina Torres"; info.participantsMap = "bob@acme.alpha.example:Bob Brown"; info.sentTimeMillis = System.currentTimeMillis();
        Message completed = new Message(org.jxmpp.jid.impl.JidCreate.entityBareFrom("tina@acme.alpha.example"), Message.Type.chat);
        completed.setBody("bob@acme.alpha.example updated task status as Completed");
        completed.addExtension(update.getExtension("parent", "urn:xmpp:parent"));
        completed.addExtension(info);
        bob.sendStanza(completed);
        host.await(() -> com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(host.top().getWindow().getDecorView(), "Bob Brown updated task status as Completed"), "bob's update not in the open chat");
        host.await(() -> { // the card, scrolled back into view on the tests' small screen, reads bob's status
            ((androidx.recyclerview.widget.RecyclerView) host.top().findViewById(R.id.recyclerView)).scrollToPosition(0);
            return com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(host.top().getWindow().getDecorView(), "Completed");
        }, "the open chat's card misses bob's Completed");
        host.run(edit).run("tap tvDeleteTask"); // its dialog's Delete (its buttons get no size on the tests' 320x470 screen): the thread closes; back in the chat the card is gone, "deleted" in its place as a reopened chat has it
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogPositive).performClick();
        host.await(() -> host.top() instanceof com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
                ? com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(host.top().getWindow().getDecorView(), "This message was deleted") : null, "the deleted card stays in the open chat");
        host.await(() -> { // the thread's row under it reads deleted too, not the task's title
            androidx.recyclerview.widget.RecyclerView rows = host.top().findViewById(R.id.recyclerView);
            for (int i = 0; i < rows.getChildCount(); i++) if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof IndGroupAdapter.ThreadViewHolder) {
                IndGroupAdapter.ThreadViewHolder row = (IndGroupAdapter.ThreadViewHolder) rows.getChildViewHolder(rows.getChildAt(i));
                return row.tvMessageTextDelete.isShown() && "This message was deleted".equals(row.tvMessageTextDelete.getText().toString()) && !row.tvReplyText.isShown() ? true : null;
            }
            return null;
        }, "the thread's row still quotes the deleted task");
        bob.disconnect();
    }

    static final String[] NEW_TASK = {"tap iconCreateTask", "tap layoutAssigneeName", "wait 1"};

    static final String[] BOTH = {"Draft the budget", "Book flights"};

    /** From the sign-in: the Task tab with tina's task for bob and her own (BOTH). */
    static Host withBoth() {
        return Host.launch().run(TINA).run("wait 3", "tap To-dos").run(NEW_TASK).run("tap Bob Brown", "type etTitle Draft the budget",
                "tap tvTomorrow", "menu Done", "wait 3").run(NEW_TASK).run("tap You", "type etTitle Book flights", "tap tvTomorrow", "menu Done");
    }

    /** The tasks the Task tab's list holds. */
    static java.util.List<ChatMessage> listed(Host host) {
        com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment f = tab(host);
        return f != null && f.getAdapter() != null ? f.getAdapter().getMessages() : java.util.List.of();
    }

    static com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment tab(Host host) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) host.top()).getSupportFragmentManager().getFragments())
            if (f instanceof com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment) return (com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment) f;
        return null;
    }

    /** The Task tab's list comes to hold just these of BOTH (in BOTH's order). */
    static void cards(Host host, String... shown) {
        java.util.function.Supplier<java.util.List<String>> now = () -> {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (ChatMessage m : listed(host)) if (java.util.List.of(BOTH).contains(m.getMessageTask().getTitle())) out.add(m.getMessageTask().getTitle());
            out.sort(java.util.Comparator.comparing(java.util.List.of(BOTH)::indexOf));
            return out;
        };
        try { host.await(() -> now.get().equals(java.util.List.of(shown)) ? true : null, ""); }
        catch (Host.StepFailed e) { assertEquals(java.util.List.of(shown), now.get()); }
    }

    /** The Task tab's All / To Do / Sent, tina's own card after a status change, the In progress filter, search and the completed tasks (a change after the Dashboard stopped and started). */
    @Test
    public void tinasTaskTabFiltersSearchesAndCompletes() throws Exception {
        app.goals.GoalsTest.newProcess();
        Host host = withBoth();
        cards(host, BOTH);
        host.run("tap Sent");
        cards(host, "Draft the budget");
        host.run("tap Open", "tap In progress");
        host.await(() -> listed(host).stream().anyMatch(m -> m.getMessageTask().getStatus() == Task2Status.InProgress) ? true : null, "tina's list still has it Open");
        host.await(() -> com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(tab(host).getView().findViewById(R.id.recyclerView), "In Progress"), "the card still says Open"); // its view bound again
        host.run("tap To Do");
        cards(host, "Book flights");
        host.run("tap All", "wait 1", "tap layoutInProgress");
        cards(host, "Draft the budget");
        host.run("tap layoutInProgress", "tap Home", "tap To-dos", "menu action_search", "type search_src_text flights");
        cards(host, "Book flights");
        host.run("home 1", "tap Open", "tap Completed"); // a later change after the Dashboard stopped and started (the app in the background): it goes through, the Completed Tasks list below has it
        host.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.dialog.ProgressDialog && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() ? true : null,
                "after the Dashboard stopped and started, Completed never went through: its progress dialog stays up");
        host.run("wait 2", "tap tvShowCompleted", "wait 2");
        assertTrue(host.top() instanceof com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity);
        assertTrue(host.await(() -> com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(host.top().getWindow().getDecorView(), "Book flights"), "not among the completed"));
    }

    /** A task bob's app creates for tina (REST taskCreate to the stand-in) shows on her Task tab's Received page; its card follows her status change. */
    @Test
    public void tinasReceivedPageHoldsBobsTask() throws Exception {
        app.goals.GoalsTest.newProcess();
        Host host = Host.launch().run(TINA).run("wait 3");
        assertEquals(200, app.connection.SignedInSession.post("taskCreate/1",
                "{\"fid\":\"bob\",\"ti\":\"bob-t1\",\"cn\":\"Bob Brown\",\"ta\":\"Tina Torres\",\"tai\":\"tina\",\"tn\":\"Review the plan\",\"ct\":\"0\"}"));
        host.run("wait 2", "tap To-dos", "tap Received", "wait 1");
        assertEquals("Review the plan", host.await(() -> listed(host).size() == 1 ? listed(host).get(0).getMessageTask().getTitle() : null, "not on the Received page"));
        host.run("tap Open", "tap In progress"); // her status from the card's sheet: the card reads it
        host.await(() -> com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(tab(host).getView().findViewById(R.id.recyclerView), "In Progress"), "the card still says Open");
    }

    /** A tag in a task's title, tapped on its card, lists the tasks that carry it (QuariRoActivity from the Task tab). */
    @Test
    public void tinasTaskTagListsItsTasks() throws Exception {
        app.goals.GoalsTest.newProcess();
        Host host = Host.launch().run(TINA).run("wait 3", "tap To-dos").run(NEW_TASK).run("tap You", "type etTitle Book #flights", "tap tvTomorrow", "menu Done", "wait 3");
        TextView title = host.await(() -> { // the card's title, its tag a link
            com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment f = tab(host);
            androidx.recyclerview.widget.RecyclerView rows = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                TextView t = rows.getChildAt(i).findViewById(R.id.tvTaskTitle);
                if (t != null && "Book #flights".equals(t.getText().toString())) return t;
            }
            return null;
        }, "no card for the task");
        ((android.text.Spanned) title.getText()).getSpans(0, title.length(), android.text.style.ClickableSpan.class)[0].onClick(title);
        host.run("wait 2");
        assertTrue(host.top() instanceof com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity);
        host.await(() -> com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(host.top().getWindow().getDecorView(), "Book #flights"), "the tag's task is not listed");
    }

    /** An assignee picked through a group (SelectAssigneeActivity, then SelectExistingGroupMemberActivity) comes back to the form with the group; the task goes to the group and is in the group's Task2ListActivity. */
    @Test
    public void tinasTeamTaskThroughTheGroupPicker() throws Exception {
        app.goals.GoalsTest.newProcess();
        Host host = Host.launch().run(TINA).run("wait 3", "tap To-dos").run(NEW_TASK).run("tap Task Force", "wait 2", "tap Bob Brown", "wait 1");
        assertTrue(host.top() instanceof CreateOrUpdateTaskActivity);
        android.view.View form = host.top().getWindow().getDecorView();
        assertTrue(com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(form, "Bob Brown") && com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(form, "(Task Force)"));
        host.run("type etTitle Plan the launch", "tap tvTomorrow", "menu Done", "wait 4"); // the task message goes to the group, tina's copy too
        assertTrue(host.top() instanceof com.norsalor.altmessenger.ui.dashboard.DashboardActivity);
        host.run("tap Chats", "wait 1", "menu New chat", "type search_src_text Task", "wait 2", "tap Task Force", "wait 2", "tap toolbar", "wait 1", "tap layoutTasks", "wait 2");
        assertTrue(host.top() instanceof com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity); // the group's own task list
        assertTrue(host.await(() -> com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(host.top().getWindow().getDecorView(), "Plan the launch"), "not in the group's tasks"));
    }

    /** The Dashboard drawer's chats filter the Task tab: bob's keeps his task; Reset shows both again. */
    @Test
    public void tinaFiltersHerTasksByChatFromTheDrawer() throws Exception {
        app.goals.GoalsTest.newProcess();
        Host host = withBoth();
        cards(host, BOTH);
        host.run("wait 2", "menu action_filter", "wait 2", "screen drawer", "row 1 rvTaskFilterGroups", "wait 2"); // the drawer slides in as it is drawn
        cards(host, "Draft the budget");
        assertEquals("bob@acme.alpha.example", tab(host).getSelectedTask().getJid());
        host.run("screen drawer", "menu action_filter", "wait 2", "screen drawer", "tap btnReset", "wait 2"); // the drawer slides out, then in again, as it is drawn
        cards(host, BOTH);
    }

    /** "view more" opens SelectIndividualActivity and SelectGroupActivity (tina has six groups); their picks come back to the form. */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // rows measured as drawn: the sixth group on the screen
    public void tinaPicksFromTheFullContactAndGroupLists() throws Exception {
        app.goals.GoalsTest.newProcess();
        Host host = Host.launch().run(TINA).run("wait 3", "tap To-dos").run(NEW_TASK).run("tap tvViewMoreContacts", "wait 2");
        assertTrue(host.top() instanceof com.norsalor.altmessenger.ui.select.selectindividual.SelectIndividualActivity);
        host.run("tap Frank Foster", "wait 1");
        assertTrue(com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(host.top().getWindow().getDecorView(), "Frank Foster"));
        host.run("tap layoutAssigneeName", "wait 2", "tap tvViewMoreGroups", "wait 2");
        assertTrue(host.top() instanceof com.norsalor.altmessenger.ui.select.selectgroup.SelectGroupActivity);
        host.run("tap Travel Desk", "wait 2", "tap Uma Upton", "wait 1"); // then the group's member picker
        android.view.View form = host.top().getWindow().getDecorView();
        assertTrue(host.top() instanceof CreateOrUpdateTaskActivity);
        assertTrue(com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(form, "Uma Upton") && com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(form, "(Travel Desk)"));
    }
}
