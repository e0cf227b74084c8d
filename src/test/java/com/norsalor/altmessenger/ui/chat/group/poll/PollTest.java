package com.norsalor.altmessenger.ui.chat.group.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.chat.data.DataManager;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.google.android.material.textfield.TextInputLayout;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.poll.adapter.PollResultAdapter;
import com.norsalor.altmessenger.ui.chat.group.poll.pollsummary.PollSummaryActivity;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity;
import host.Host;
import java.util.Calendar;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Servers;

/** Polls in the seeded group, from the group chat's attachment menu, against the stand-ins (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class PollTest {
    static final String[] SIGN_IN = {"type etDomainName acme", "tap btnActDomainNext", "type etUsername alice",
            "type etPassword Alice@123", "tap btnLogin", "wait 3"};
    static final String[] TO_POLL_FORM = {"tap Chats", "wait 1", "menu New chat", "tap Team Acme", "wait 2", "tap ivAttachment",
            "tap layoutPollAttachmentOption", "wait 1"};

    static Servers servers;
    Host host;

    @BeforeClass public static void start() throws Exception { org.robolectric.shadows.ShadowLog.stream = System.out; servers = new Servers().start(); SignedInSession.servers = servers; }
    @AfterClass public static void stop() { servers.stop(); }

    /** A new app process each test (no session left by the one before), signed in, with the seeded group synced. */
    public static Host signedIn() {
        SignedInSession.newProcess();
        Host host = Host.launch().run(SIGN_IN);
        DataManager dm = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
        String team = "team@conference.acme.alpha.example";
        for (int i = 0; ; i++) { // the group, its info and members come after the contact sync: up to a minute on a busy machine
            try {
                host.await(() -> "Team Acme".equals(dm.getContactDetail(team).blockingFirst().getName())
                        && !dm.getGroupIds().blockingFirst().contains(team) ? true : null, "no group synced"); // getGroupIds: groups still to sync
                break;
            } catch (Host.StepFailed e) { if (i == 2) throw e; }
        }
        return host.run("wait 3");
    }

    @Before public void signIn() { host = signedIn(); }

    static String text(Host host, int id) { return ((TextView) host.top().findViewById(id)).getText().toString(); }

    /** True when a text view under v shows text, else null (for Host.await). */
    public static Boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text) != null) return true;
        return null;
    }

    /** The latest toast's text (the app's toasts are a custom view with tvMessage). */
    static String toast() {
        View custom = ShadowToast.getLatestToast().getView();
        return custom != null ? ((TextView) custom.findViewById(R.id.tvMessage)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPollFromTheGroupChatIsVotedOnFromMyPolls() throws Exception {
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        bob.addAsyncStanzaListener(s -> bobGot.add((Message) s), MessageTypeFilter.GROUPCHAT);
        host.run(TO_POLL_FORM);
        host.run("type etPollCreateQuestionItem Lunch on Friday?", "enter etPollCreateQuestionItem", // the keyboard's action key: an editor action without a key event
                "type etPollCreateOptionItem Pizza", "tap btnCreatePollCustomTime");
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 30);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        host.run("dialog positive");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        host.run("dialog positive");
        String refused = host.top().getString(R.string.enter_valid_time);
        assertEquals(refused, text(host, R.id.tvCreatePollEndsOnTime)); // half an hour from now: refused

        host.run("tap btnCreatePollSubmit"); // one choice only
        View second = ((RecyclerView) host.top().findViewById(R.id.rvCreatePoll)).getChildAt(1);
        assertEquals(host.top().getString(R.string.please_enter_choice),
                String.valueOf(((TextInputLayout) second.findViewById(R.id.tilPollCreateOptionItem)).getError()));
        host.run("type etPollCreateOptionItem:2 Sushi", "tap btnCreatePollSubmit"); // the refused expiry was never set
        assertEquals(host.top().getString(R.string.enter_expiry_time), toast());
        Thread.sleep(1000);
        assertNull(SignedInSession.withBody(bobGot));

        host.run("tap btnCreatePoll1day", "tap btnCreatePollSubmit", "wait 5");
        assertTrue(host.top() instanceof ChatActivity);
        for (String shown : new String[]{"Q. Lunch on Friday?", "Pizza", "Sushi", "by You"}) // the poll's card in the group
            host.await(() -> shows(host.top().getWindow().getDecorView(), shown), "the card lacks " + shown);
        Message atBob = host.await(() -> SignedInSession.withBody(bobGot), "bob got no poll");
        assertEquals("Lunch on Friday?", atBob.getBody());
        assertTrue(atBob.hasExtension("poll_message", "urn:xmpp:poll_message"));
        bob.disconnect();

        // vote from the Profile tab's polls; the result, then (the creator) who voted and the summary
        host.run("back", "tap Profile", "wait 2", "tap layoutPolls", "wait 2", "tap Lunch on Friday?", "wait 3",
                "row 2 rvPollSubmitChoices", "tap btnPollSubmit", "wait 4");
        RecyclerView results = host.top().findViewById(R.id.rvPollSubmitChoices);
        assertTrue(results.getAdapter() instanceof PollResultAdapter);
        assertEquals("0", ((PollOptionView) results.getChildAt(0).findViewById(R.id.optionPollResult)).tvVoteCount.getText().toString());
        assertEquals("1", ((PollOptionView) results.getChildAt(1).findViewById(R.id.optionPollResult)).tvVoteCount.getText().toString());

        host.run("row 2 rvPollSubmitChoices", "wait 3"); // the creator: the status screen
        assertEquals(host.top().getString(R.string.total_vote_count, 1), text(host, R.id.tvPollPreviewMessageTotalVotes));
        host.run("tap option2PollPreviewMessage", "wait 3"); // who voted for Sushi
        host.await(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "You"), "no voter shown"); // alice herself
        host.run("back", "tap tvPollPreviewMessageViewSummary", "wait 3");
        assertTrue(host.top() instanceof PollSummaryActivity);

        while (!(host.top() instanceof DashboardActivity)) host.run("back"); // the group's polls from its profile
        host.run("tap Chats", "wait 1", "menu New chat", "tap Team Acme", "wait 2", "tap toolbar", "wait 3", "tap layoutPolls", "wait 3");
        assertTrue(host.top() instanceof PollListActivity);
        host.await(() -> shows(host.top().getWindow().getDecorView(), "Lunch on Friday?"), "the group's poll not listed");

        host.run("back", "back", "wait 2", "tap tvDeletePoll"); // its creator deletes it from its card: the card goes, the server keeps it no more
        host.await(() -> shows(host.top().getWindow().getDecorView(), "Q. Lunch on Friday?") == null ? true : null, "the deleted poll's card stays");
        assertTrue(host.top() instanceof ChatActivity && !servers.polls().contains("Lunch on Friday?"));
    }

    /** A member's card: bob's device creates a poll in the group (REST createPoll); alice's card shows it, a tap on it votes and the card counts the vote. */
    @Test
    public void aMemberVotesFromThePollsCard() throws Exception {
        assertEquals(200, SignedInSession.post("createPoll/1", "{\"fjid\":\"bob\",\"group_jid\":\"team@conference.acme.alpha.example\",\"question\":\"Where should the offsite be?\",\"expiry_time_in_millis\":"
                + (System.currentTimeMillis() + 86400000L) + ",\"choices\":[{\"choice_text\":\"Goa\"},{\"choice_text\":\"Shimla\"},{\"choice_text\":\"Coorg\"}]}"));
        host.run("tap Chats", "wait 1", "menu New chat", "tap Team Acme", "wait 3");
        for (String shown : new String[]{"Q. Where should the offsite be?", "Goa", "Shimla", "Coorg", "by Bob Brown"})
            host.await(() -> shows(host.top().getWindow().getDecorView(), shown), "the card lacks " + shown);
        host.run("tap Shimla", "wait 3");
        assertTrue(host.top() instanceof PollDetailsSubmitActivity);
        host.run("row 2 rvPollSubmitChoices", "tap btnPollSubmit", "wait 4", "back", "wait 3");
        assertTrue(host.top() instanceof ChatActivity); // the card again, with the vote counted
        host.await(() -> shows(host.top().getWindow().getDecorView(), host.top().getString(R.string.total_vote_count, 1)), "the card does not count the vote");
    }

    /** A poll its creator deletes goes from the other members' chats: bob's device deletes his poll (REST deletePoll) while alice has the group open; her card goes, also on reopening. */
    @Test
    public void aPollItsCreatorDeletesLeavesTheOpenGroup() throws Exception {
        String poll = "{\"fjid\":\"bob@acme.alpha.example\",\"poll_id\":\"lunch-" + System.nanoTime() + "\"";
        assertEquals(200, SignedInSession.post("createPoll/1", poll + ",\"group_jid\":\"team@conference.acme.alpha.example\",\"question\":\"Team%20lunch%3F\",\"expiry_time_in_millis\":"
                + (System.currentTimeMillis() + 86400000L) + ",\"choices\":[{\"choice_text\":\"Yes\"},{\"choice_text\":\"No\"}]}"));
        host.run("tap Chats", "wait 1", "menu New chat", "tap Team Acme", "wait 3");
        host.await(() -> shows(host.top().getWindow().getDecorView(), "Q. Team lunch?"), "no poll card");
        assertEquals(200, SignedInSession.post("deletePoll/1", poll + "}"));
        host.await(() -> shows(host.top().getWindow().getDecorView(), "Q. Team lunch?") == null ? true : null, "the deleted poll's card stays");
        host.run("back", "tap Chats", "menu New chat", "tap Team Acme", "wait 3");
        assertNull(shows(host.top().getWindow().getDecorView(), "Q. Team lunch?"));
    }

    /** A poll's end: at its expiry the group gets bob's poll back as its final result (his vote counted); a tap on that card shows the poll. */
    @Test
    public void aPollsEndComesToTheGroupAndOpensThePoll() throws Exception {
        String poll = "{\"fjid\":\"bob\",\"poll_id\":\"tea-" + System.nanoTime() + "\"";
        assertEquals(200, SignedInSession.post("createPoll/1", poll + ",\"group_jid\":\"team@conference.acme.alpha.example\",\"question\":\"Tea%20or%20coffee%3F\",\"expiry_time_in_millis\":"
                + (System.currentTimeMillis() + 6000) + ",\"choices\":[{\"choice_text\":\"Tea\"},{\"choice_text\":\"Coffee\"}]}"));
        assertEquals(200, SignedInSession.post("submitPoll/1", poll + ",\"choice_id\":\"1\"}"));
        host.run("tap Chats", "wait 1", "menu New chat", "tap Team Acme", "wait 6");
        String total = host.top().getString(R.string.total_vote_count, 1);
        host.await(() -> shows(host.top().getWindow().getDecorView(), total), "no finished card");
        firstCardClosed(host);
        host.run("tap option1PollPreviewMessage", "wait 3");
        assertTrue(host.top() instanceof PollDetailsStatusActivity); // the poll itself, not "Poll not found"
        for (String shown : new String[]{"Q. Tea or coffee?", "Closed poll"}) host.await(() -> shows(host.top().getWindow().getDecorView(), shown), "the poll lacks " + shown);
        ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.daoSessionProvider.get().clear(); // as at the app's start: what is stored
        host.run("back", "back", "tap Chats", "menu New chat", "tap Team Acme", "wait 3");
        firstCardClosed(host);
    }

    /** The poll's first card, the row above its end's, scrolled into view reads closed, with no Submit; then the list back at its end. */
    static void firstCardClosed(Host host) {
        RecyclerView rows = host.top().findViewById(R.id.recyclerView);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 2);
        host.await(() -> shows(host.top().getWindow().getDecorView(), "Closed poll"), "the poll's first card reads open");
        assertNull(rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 2).itemView.findViewById(R.id.btnPollPreviewMessageSubmit));
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
    }
}
