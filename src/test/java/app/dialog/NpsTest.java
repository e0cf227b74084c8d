package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.ui.autostart.NotificationWebActivity;
import host.Host;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Servers;

/** What the config raises: the NPS survey (erin), the update prompt forced (ivan) and passive (judy), the day's event sheet (judy), the notification check (kate). */
@RunWith(RobolectricTestRunner.class)
public class NpsTest {
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    /** The app's statics outlive the test: the next test's app starts signed out, as a fresh one does. */
    @AfterClass public static void stop() { servers.stop(); app.config.UserConfigManager.clearConfig(); }

    @Before public void newProcess() { SignedInSession.newProcess(); }

    static Host signIn(String user, String password) {
        return Host.launch().run("type etDomainName acme", "tap btnActDomainNext", "type etUsername " + user,
                "type etPassword " + password, "tap btnLogin", "wait 3");
    }

    static AppUpdateDialog updateDialog(Host host, Dialog notThis) {
        return host.await(() -> { Dialog d = ShadowDialog.getLatestDialog(); return d != notThis && d instanceof AppUpdateDialog && d.isShowing() ? (AppUpdateDialog) d : null; }, "no update prompt");
    }

    @Test
    public void theSurveyIsRatedAndSubmitted() {
        Host host = signIn("erin", "Erin@1234").run("tap tv9", "type edComment Fast and simple", "tap btnSubmit");
        assertEquals("2,9,Fast and simple", host.await(() -> servers.npsReplyOf("erin"), "no NPS reply"));
    }

    /** A comment pasted with a blank line at its end: the line breaks are stripped and the rest is sent. */
    @Test
    public void aPastedCommentLosesItsLineBreaks() {
        servers.survey("alice", "Rate us", "Tell us more");
        Host host = signIn("alice", "Alice@123").run("tap tv9");
        ((android.widget.EditText) host.await(() -> host.byId("edComment"), "no comment box")).setText("Fast and simple\n\n");
        host.run("tap btnSubmit");
        assertEquals("2,9,Fast and simple", host.await(() -> servers.npsReplyOf("alice"), "no NPS reply"));
    }

    /** The schedule config is fetched again once two hours have passed since the last fetch (the app's stored time), not sooner: a survey opened meanwhile shows then. */
    @Test
    public void theConfigIsRefreshedAfterTwoHours() {
        Host host = signIn("alice", "Alice@123");
        servers.survey("alice", "Rate the new release", "What should we improve?");
        host.run("home 1", "wait 2");
        assertNull(((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("NPS"));
        app.prefs.AppPrefs prefs = ((com.norsalor.altmessenger.ui.base.BaseActivity) host.top()).appData.appPreferences;
        prefs.setScheduleConfigHitAtTimestamp(prefs.getScheduleConfigHitAtTimestamp() - 2 * 60 * 60 * 1000L); // two hours on
        host.run("home 1");
        DialogFragment sheet = host.await(() -> (DialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("NPS"), "no survey after the refresh");
        assertEquals("Rate the new release", sheet.requireArguments().getString("param_title"));
    }

    /** Below the config's minimum version: no Later, Update opens the store, and the prompt is back when the user returns. */
    @Test
    public void aForcedUpdateOpensTheStoreAndComesBack() {
        Host host = signIn("ivan", "Ivan@1234");
        AppUpdateDialog dialog = updateDialog(host, null);
        assertEquals("Update required", ((android.widget.TextView) dialog.findViewById(R.id.tvHeading)).getText().toString());
        assertFalse(dialog.findViewById(R.id.btnLater).isShown());
        host.run("tap btnUpdate", "wait 1");
        assertEquals("market://details?id=com.norsalor.altmessenger", host.outside.get(host.outside.size() - 1).getDataString());
        host.run("home 2"); // back from the store, not updated: the prompt again, in place of the old one
        updateDialog(host, dialog);
        assertFalse(dialog.isShowing());
    }

    /** Below the latest version only: Later closes the prompt; back in the app, the day's event sheet shows its picture. */
    @Test
    public void aPassiveUpdateIsPutOffAndTheDaysEventShows() {
        Host host = signIn("judy", "Judy@1234");
        updateDialog(host, null);
        host.run("tap Later");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.run("home 2");
        DialogFragment sheet = host.await(() -> (DialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("lottieAnimation"), "no event sheet");
        assertTrue(sheet instanceof LottieBottomSheet);
        assertEquals("https://127.0.0.1:8443/XmppDraravo/events/today.gif", sheet.requireArguments().getString("url"));
    }

    /** The notification check: No is told to the server (not asked again) and opens the help page. */
    @Test
    public void theNotificationCheckAnsweredNoOpensTheHelpPage() {
        Host host = signIn("kate", "Kate@1234");
        host.await(() -> ApplicationLoader.connectionManager != null && ApplicationLoader.connectionManager.isConnected() ? true : null,
                "no XMPP session to send the answer on"); // the answer goes as an IQ, and the app sends none while disconnected
        host.run("tap No");
        assertEquals("0", host.await(() -> servers.popupReplyOf("kate"), "no reply to the notification check"));
        host.await(() -> host.top() instanceof NotificationWebActivity ? true : null, "no help page");
        assertEquals("https://127.0.0.1:8443/help/notifications", ((NotificationWebActivity) host.top()).getIntent().getStringExtra("popup_url"));
    }
}
