package app.goals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.config.UserConfigManager;
import com.norsalor.altmessenger.ui.dashboard.fragment.goals.goalDetail.MyTeamGoalsActivity;
import com.norsalor.altmessenger.ui.searchGoals.SearchGoalsActivity;
import host.Host;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Servers;

/** Home and goals, from the Dashboard's tabs that the config lists, against the stand-ins' seeded goals. */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {
    static final String[] SIGN_IN = {"type etDomainName acme", "tap btnActDomainNext", "type etUsername alice",
            "type etPassword Alice@123", "tap btnLogin", "wait 3"};
    static Servers servers;
    Host host;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    /** The app's statics outlive the test: the next test's app starts signed out, as a fresh one does. */
    @AfterClass public static void stop() { servers.stop(); UserConfigManager.clearConfig(); }
    @Before public void signIn() { newProcess(); host = Host.launch().run(SIGN_IN); }

    /** A fresh process, as launching the app from its icon starts: no session or connection left by earlier tests in this JVM. */
    public static void newProcess() { app.connection.SignedInSession.newProcess(); }


    /** A day from today, as the date fields show it. */
    static String day(int fromToday) {
        return java.time.LocalDate.now().plusDays(fromToday).format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH));
    }

    /** Waits until a shown text view of the top screen reads text. */
    void shows(String text) { host.await(() -> find(host.top().getWindow().getDecorView(), text), "no \"" + text + "\" shown"); }

    /** Waits until the latest toast (the app's custom toast view) reads text. */
    void toast(String text) {
        host.await(() -> {
            android.widget.Toast t = ShadowToast.getLatestToast();
            return t != null && t.getView() != null && find(t.getView(), text, false) != null ? true : null;
        }, "no toast \"" + text + "\"");
    }

    static View find(View v, String text) { return find(v, text, true); }

    static View find(View v, String text, boolean shown) {
        if ((!shown || v.isShown()) && v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text, shown);
            if (found != null) return found;
        }
        return null;
    }

    /** One sign-in, the jobs in a user's order: Home, team goals, the Goals tab's check-in, a new goal, goal search. */
    @Test
    public void homeGoalsCheckInCreateAndSearch() {
        shows("Achiever");        // alice's karma title (120 points)
        shows("Beta to all staff");
        shows("Bob Brown");       // a team goal
        shows("4 members");       // Team Acme, alice's group, under Recent groups
        host.run("tap tvViewAllMyTeamGoals");
        host.await(() -> host.top() instanceof MyTeamGoalsActivity ? true : null, "team goals not opened");
        shows("New icon set");    // a team goal that is done, which Home leaves out
        host.run("back", "tap Goals", "row 1 rvGoals");   // latest due first: a yes/no goal, which the code won't check in
        toast(host.top().getString(com.norsalor.altmessenger.R.string.cannot_checkin_boolean_krs_prompt_msg));
        host.run("row 3 rvGoals", "type etNewValue 60", "tap tvCheckIn");
        shows("60%");
        shows("130");             // ten karma points for the check-in, on Home

        host.run("tap ivCreateGoal", "tap tvObjective", "wait 2");
        host.top().recreate();    // the phone turns while the objectives sheet is open: the system recreates the screen and its sheet, blank; back closes it
        host.run("wait 1", "back", "tap tvObjective", "row 1 rvObjectives",
                "type etMilestoneName Launch party", "type tvMilestoneDueDate " + day(-1), "tap tvSave", "menu action_done");
        toast("Invalid milestone");  // the stand-in refuses a due date before the start
        host.run("tap tvEdit", "type tvMilestoneDueDate " + day(1), "tap tvSave", "menu action_done");
        shows("Launch party");
        host.run("menu action_search");
        host.await(() -> host.top() instanceof SearchGoalsActivity ? true : null, "goal search not opened");
        host.run("type search_src_text NPS", "wait 2");   // a word of a goal's title
        host.await(() -> ((androidx.recyclerview.widget.RecyclerView) host.top().findViewById(com.norsalor.altmessenger.R.id.rvGoals)).getAdapter().getItemCount() == 1 ? true : null, "not the one goal found");
        shows("Raise the NPS score");
    }
}
