package com.norsalor.altmessenger.ui.chat.group.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import app.connection.SignedInSession;
import app.todo.model.TaskItem;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.chat.group.task.adapter.AddTaskAdapter;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import host.Host;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Servers;

/** Task 1.0 (frank's config: task version 1, a To-dos tab) over the XMPP to-do IQs, against the stand-ins (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class Task1Test {
    static final String[] FRANK = {"type etDomainName acme", "tap btnActDomainNext", "type etUsername frank",
            "type etPassword Frank@123", "tap btnLogin", "wait 5"};
    static final String[] TO_FORM = {"tap Chats", "wait 1", "menu New chat", "type search_src_text Task", "wait 2", "tap Task Force", "wait 2", "tap ivAttachment",
            "tap layoutTaskAttachmentOption", "wait 1"};
    Host host;
    BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
    XMPPTCPConnection bob;

    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new Servers().start(); }
    @AfterClass public static void stop() { // frank's config (its tabs) stays out of later tests, as Task2Test does
        SignedInSession.servers.stop();
        new app.prefs.PreferenceStore(ApplicationLoader.appContext).setDomainConfig(new app.config2.DomainConfig());
        app.config.UserConfigManager.clearConfig();
    }

    @Before public void signIn() throws Exception {
        bob = SignedInSession.bob(bobGot);
        bob.addAsyncStanzaListener(s -> bobGot.add((Message) s), MessageTypeFilter.GROUPCHAT);
        SignedInSession.newProcess();
        host = Host.launch().run(FRANK);
        app.chat.data.DataManager dm = ((ApplicationLoader) org.robolectric.RuntimeEnvironment.getApplication()).appDependencies.getSettings();
        String group = "taskforce@conference.acme.alpha.example"; // the group comes after the contact sync, as PollTest waits for it
        host.await(() -> "Task Force".equals(dm.getContactDetail(group).blockingFirst().getName()) && !dm.getGroupIds().blockingFirst().contains(group) ? true : null, "no group synced");
    }

    /** frank's task for bob in the group: bob gets its tdm message of the given type. */
    Message atBob(MessageType type) throws Exception {
        for (int i = 0; i < 100; i++) {
            host.step("wait 0.1");
            Message m = bobGot.poll(10, TimeUnit.MILLISECONDS);
            if (m != null && m.hasExtension("tdm", "urn:xmpp:tdm") && m.toXML(null).toString().contains("message_type='" + type.getVal() + "'")) return m;
        }
        throw new AssertionError("bob got no to-do message " + type);
    }

    String[] create(String title) {
        return new String[]{"type edit_text_title " + title, "tap text_view_assigne", "wait 1", "tap Bob Brown", "tap btn_tommorow", "tap button_submit", "wait 3"};
    }

    /** "Page:title" of each task the task lists (pages) under fm hold, e.g. "CreatedTaskFragment:Print the badges". */
    static java.util.Set<String> listed(androidx.fragment.app.FragmentManager fm) throws Exception {
        java.util.Set<String> out = new java.util.TreeSet<>();
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f.getClass().getSimpleName().endsWith("TaskFragment") && !(f instanceof com.norsalor.altmessenger.ui.dashboard.fragment.tasks.TaskFragment))
                for (Object t : (java.util.List<?>) f.getClass().getField("tasks").get(f)) out.add(f.getClass().getSimpleName() + ":" + ((TaskItem) t).taskName);
            if (f.isAdded()) out.addAll(listed(f.getChildFragmentManager()));
        }
        return out;
    }

    static java.util.Set<String> listed(Host host) throws Exception {
        host.step("wait 2");
        return listed(((androidx.fragment.app.FragmentActivity) host.top()).getSupportFragmentManager());
    }

    /** From the group chat's attachment menu; the form's checks (title, assignee, due date), a second row for tina; each shows its card,
     *  bob gets both and, signed in on the app, his Chats row reads the last one's title. */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the form's two rows fit on a phone's screen, measured as drawn, as StartApp's
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp", shadows = host.StartApp.RenderAnimators.class)
    public void frankCreatesATaskForBobInTheGroup() throws Exception {
        host.run(TO_FORM).run("tap button_submit");
        CreateTaskActivity form = (CreateTaskActivity) host.top();
        AddTaskAdapter.ViewHolder row = (AddTaskAdapter.ViewHolder) form.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(form.getString(R.string.error_empty_task), String.valueOf(row.title.getError()));
        host.run("type edit_text_title Book the venue", "tap button_submit");
        assertEquals(form.getString(R.string.select_assign_task), row.assigne.getText().toString());
        host.run("tap text_view_assigne", "wait 1", "tap Bob Brown", "tap button_submit");
        assertEquals(form.getString(R.string.error_empty_date), row.dueDateTime.getText().toString());
        host.run("tap btn_tommorow", "tap button_add_more", "wait 1", "type edit_text_title:2 Print the badges", "tap text_view_assigne:2", "wait 1", "tap Tina Torres",
                "tap btn_tommorow:2", "tap button_submit", "wait 3");
        ChatActivity chat = (ChatActivity) host.top();
        for (String shown : new String[]{"Book the venue", "Bob Brown", "Open", "Print the badges", "Tina Torres"}) // the to-dos' cards in the group
            host.await(() -> com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(chat.getWindow().getDecorView(), shown), "the cards lack " + shown);
        assertEquals(java.util.List.of("Book the venue", "Print the badges"), chat.getMessages().stream().map(com.norsalor.altmessenger.data.entity.ChatMessage::getText).collect(java.util.stream.Collectors.toList()));
        java.util.Map<String, app.xmpp.extension.TodoExtension> got = new java.util.HashMap<>(); // by title: bob's listener takes them in any order
        for (int i = 0; i < 2; i++) {
            app.xmpp.extension.TodoExtension t = atBob(MessageType.TODO_CREATE).getExtension("tdm", "urn:xmpp:tdm");
            got.put(app.util.AppUtils.urlDecode(t.todo.getTaskName()), t);
        }
        app.xmpp.extension.TodoExtension todo = got.get("Book the venue");
        assertEquals("bob", todo.todo.getTaskAssigneeId()); // frank's app tells the group, by local parts
        assertEquals("frank", todo.todo.getCreatorJid());
        assertEquals(row.dueDateTime.getTag(), Long.parseLong(todo.todo.getStartTime()) + Long.parseLong(todo.todo.getEndTime())); // the due time frank picked
        assertEquals("tina", got.get("Print the badges").todo.getTaskAssigneeId());
        host.step("wait 2");
        assertTrue(bobGot.stream().noneMatch(o -> o.hasExtension("tdm", "urn:xmpp:tdm"))); // told once: one card at each member
        bob.disconnect();
        host.run("back", "tap Profile", "menu action_setting", "tap tvLogout", "dialog positive", "wait 2", "type etUsername bob", "type etPassword Bob@1234", "tap btnLogin", "wait 5", "tap Chats");
        assertEquals("Print the badges", app.chat.history.ChatsTabTest.rows(host, 3).stream().filter(r -> "Task Force".equals(r.name)).findFirst().get().text); // the body as sent, decoded
    }

    /** The To-dos tab's Created by me page, the group's tasks and My tasks (Profile) list it; the IQs ftodo / futodo. */
    @Test
    public void theListsShowFranksTask() throws Exception {
        host.run(TO_FORM).run(create("Print the badges")).run("tap toolbar", "wait 1", "tap layoutTasks", "wait 2", "tap Created by Me");
        assertTrue(host.top() instanceof TasksActivity); // the group's: Overall and Created by me, not Assigned to me
        assertEquals(java.util.Set.of("CreatedTaskFragment:Print the badges", "OverAllTaskFragment:Print the badges"), listed(host));
        host.run("menu Completed");
        assertEquals(java.util.Set.of(), listed(host));
        host.run("back", "back", "back", "back", "tap To-dos", "wait 2", "tap layoutTabCreatedByMeOption");
        assertEquals(java.util.Set.of("CreatedTaskFragment:Print the badges"), listed(host));
        host.run("tap Profile", "tap layoutTasks", "wait 2");
        assertTrue(host.top() instanceof MyTaskActivity);
        assertEquals(java.util.Set.of("CreatedTaskFragment:Print the badges"), listed(host));
        host.run("tap Created by Me", "wait 2", "tap Print the badges", "wait 1", "tap text_view_done", "wait 3"); // done: off the open lists, on the completed ones
        assertTrue(host.top() instanceof MyTaskActivity);
        atBob(MessageType.TODO_COMPLETED);
        assertEquals(java.util.Set.of(), listed(host));
        host.run("menu Completed", "wait 2", "tap Created by Me");
        assertEquals(java.util.Set.of("CreatedTaskFragment:Print the badges"), listed(host));
        bob.disconnect();
    }

    /** frank, the creator, changes the remark and the assignee (tina) of his task, then deletes it; the group (bob) sees both. */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // words measured as drawn: the dialog, as wide as its words, shows Yes
    @org.robolectric.annotation.Config(shadows = host.StartApp.RenderAnimators.class) // and the search bar's reveal ends, as on a phone
    public void frankUpdatesReassignsAndDeletesATask() throws Exception {
        host.run(TO_FORM).run(create("Order lunch")).run("back", "tap Profile", "tap layoutTasks", "wait 2", "tap Created by Me", "wait 2", "tap Order lunch", "wait 1");
        UpdateAssignedTaskActivity detail = (UpdateAssignedTaskActivity) host.top();
        assertEquals(android.view.View.GONE, detail.mTextViewUpdate.getVisibility()); // nothing changed yet
        host.run("type edit_text_remarks Vegetarian too", "tap text_view_assigne", "wait 1", "tap Tina Torres", "tap text_view_update", "wait 3");
        app.xmpp.extension.TodoExtension todo = atBob(MessageType.TODO_UPDATE).getExtension("tdm", "urn:xmpp:tdm");
        assertEquals("tina", todo.todo.getTaskAssigneeId());
        assertEquals("Vegetarian too", todo.todo.getRemark());
        assertTrue(host.top() instanceof MyTaskActivity);
        host.run("tap Order lunch", "wait 1", "menu action_delete", "dialog Yes", "wait 3");
        atBob(MessageType.TODO_DELETE);
        assertEquals(java.util.Set.of(), listed(host));
        bob.disconnect();
    }

    /** A task due a year from today: the open list heads it with its date, not Today; deleted after, as the others are. */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the delete dialog's Yes, as in frankUpdatesReassignsAndDeletesATask
    @org.robolectric.annotation.Config(shadows = host.StartApp.RenderAnimators.class)
    public void aTaskDueNextYearIsHeadedByItsDate() throws Exception {
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.add(java.util.Calendar.YEAR, 1);
        host.run(TO_FORM).run("type edit_text_title Renew the lease", "tap text_view_assigne", "wait 1", "tap Bob Brown", "tap btn_select_time");
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .updateDate(due.get(java.util.Calendar.YEAR), due.get(java.util.Calendar.MONTH), due.get(java.util.Calendar.DAY_OF_MONTH));
        host.run("dialog positive", "dialog positive", "tap button_submit", "wait 3", "back", "tap Profile", "tap layoutTasks", "wait 2", "tap Created by Me", "wait 2");
        String date = android.text.format.DateFormat.format("MMM dd, yyyy", due).toString();
        host.await(() -> com.norsalor.altmessenger.ui.chat.group.poll.PollTest.shows(host.top().getWindow().getDecorView(), date), "the task is not headed " + date);
        host.run("tap Renew the lease", "wait 1", "menu action_delete", "dialog Yes", "wait 3");
        atBob(MessageType.TODO_DELETE);
        bob.disconnect();
    }

    /** A lone space typed into the empty remark is tidied away, so nothing has changed and Update stays hidden. */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the delete dialog's Yes, as in frankUpdatesReassignsAndDeletesATask
    @org.robolectric.annotation.Config(shadows = host.StartApp.RenderAnimators.class)
    public void aLoneSpaceInTheRemarkLeavesUpdateHidden() throws Exception {
        host.run(TO_FORM).run(create("Order lunch")).run("back", "tap Profile", "tap layoutTasks", "wait 2", "tap Created by Me", "wait 2", "tap Order lunch", "wait 1");
        UpdateAssignedTaskActivity detail = (UpdateAssignedTaskActivity) host.top();
        detail.mEditTextRemarks.requestFocus();
        detail.mEditTextRemarks.getText().insert(0, " "); // the keyboard's space key, as the step keys types (a step can't name a lone space)
        assertEquals("", detail.mEditTextRemarks.getText().toString());
        assertEquals(android.view.View.GONE, detail.mTextViewUpdate.getVisibility());
        host.run("menu action_delete", "dialog Yes", "wait 3"); // deleted, as frankUpdatesReassignsAndDeletesATask does, so the other tests' lists hold only their own task
        atBob(MessageType.TODO_DELETE);
        bob.disconnect();
    }
}
