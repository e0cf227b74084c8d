package com.norsalor.altmessenger.ui.login;

import static com.norsalor.altmessenger.ui.login.SignInTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsalor.altmessenger.R;
import android.content.Intent;
import chat.message.task.ChatParams;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity;
import com.norsalor.altmessenger.ui.splash.SplashActivity;
import host.Host;
import app.config.UserConfigManager;
import com.norsalor.altmessenger.application.ApplicationLoader;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Servers;

/** Sign-in's other ways (sign-up, Keycloak, Okta, SAML, the companion app's token, a changed password), each from the launcher through the real screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SignInWaysTest {
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() {
        servers.stop();
        UserConfigManager.clearConfig(); // the next test class starts without this class's last session
    }

    /** Each test is a new start of the app's process: no session or config left by an earlier test in this JVM. */
    @Before public void newProcess() { app.connection.SignedInSession.newProcess(); }

    static final String[] DOMAIN = {"type etDomainName acme", "tap btnActDomainNext"};

    static String[] signIn(String user, String password) {
        return new String[] {"type etUsername " + user, "type etPassword " + password, "tap btnLogin", "wait 3"};
    }

    static void on(Host host, Class<?> screen) {
        host.await(() -> screen.isInstance(host.top()) ? host.top() : null, "not on " + screen.getSimpleName());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneSignsInNextTime() {
        Host host = Host.launch().run(DOMAIN).run(signIn("dave", "Dave@1234"));
        on(host, DashboardActivity.class);
        host.run("tap Profile", "menu action_setting", "tap layoutChangePwd", "type etChangePasswordNewPassword Dave@5678",
                "type etChangePasswordConfirmPassword Dave@5679", "tap btnDoneUpdatePassword");
        assertEquals("Passwords do not match", latestToast());
        host.run("type etChangePasswordOldPassword Wrong@123", "type etChangePasswordConfirmPassword Dave@5678", "tap btnDoneUpdatePassword", "wait 2");
        assertEquals("Old password is incorrect", latestToast()); // the server's check
        on(host, ChangePasswordActivity.class);
        host.run("type etChangePasswordOldPassword Dave@1234", "tap btnDoneUpdatePassword", "wait 3");
        on(host, LoginActivity.class); // Settings signs out after the change
        host.run(signIn("dave", "Dave@5678"));
        on(host, DashboardActivity.class);
    }

    @Test
    public void aNewUserCompletesSignUpAndItsChecksRefuseBadInput() {
        Host host = Host.launch().run(DOMAIN).run(signIn("gina", "Gina@1234"));
        on(host, com.norsalor.altmessenger.ui.login.complete.CompleteSignUpActivity.class);
        host.run("type etDesignation Analyst", "type etMobileNumber 5550001234", "type etPassword Gina@5678",
                "tap btnCompleteSignUp"); // the employee code is still "Guest"
        assertEquals("Employee code cannot be guest", latestToast());
        host.run("type etEmployeeCode E006", "type etPassword Gina5678", "tap btnCompleteSignUp");
        assertEquals("Password must contain at least one special character", latestToast());
        host.run("type etPassword Gina@5678", "tap btnCompleteSignUp", "wait 3");
        on(host, DashboardActivity.class); // signed in again with the new password
    }

    static CharSequence errorOf(android.view.View root, int id) { return ((android.widget.EditText) root.findViewById(id)).getError(); }

    @Test
    public void knowYourDomainRefusesBadInputAndFilesAHelpDeskRequest() {
        Host host = Host.launch().run("tap btnDomainNotKnown", "type edtEmailId bad@", "type edtMobile 5559876543", "tap btnSubmit");
        on(host, KnowYourDomainActivity.class);
        assertEquals("Not a valid email address", errorOf(host.top().getWindow().getDecorView(), R.id.edtEmailId).toString());
        // no user has these details: the help-desk dialog asks for the company too
        host.run("type edtEmailId nobody@elsewhere.example", "tap btnSubmit", "type edtCompany Elsewhere Ltd", "type edtMobile 12", "tap btnSubmit");
        assertEquals("Not a valid mobile number", errorOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.edtMobile).toString());
        host.run("type edtMobile 5559876543", "type edtEmailId nobody@elsewhere.example", "tap btnSubmit", "wait 2");
        assertEquals("Your request has been submitted. Our help desk will contact you soon.", latestToast()); // the success screen
        on(host, DomainActivity.class);
        assertTrue(servers.helpDeskRequests().contains("nobody@elsewhere.example"));
    }

    @Test
    public void aKeycloakCompanySignsInThroughThePasswordGrant() {
        Host host = Host.launch().run("type etDomainName kc", "tap btnActDomainNext").run(signIn("hank", "Hank@1234"));
        on(host, DashboardActivity.class);
        assertEquals(com.norsalor.altmessenger.enums.LoginMethod.KEY_CLOCK, dm().getLoginMethod());
    }

    /** The company's Okta button opens its sign-in page (LoginOktaActivity); the page's alert with the tokens, as OktaChromeClient reads it, signs olga in. */
    @Test
    public void anOktaCompanySignsInOnItsPage() {
        Host host = Host.launch().run("type etDomainName okta", "tap btnActDomainNext", "tap Sign in with Okta", "web username=olga password=Olga@1234");
        on(host, DashboardActivity.class);
        assertTrue(app.config.UserConfigManager.jid.startsWith("olga@"));
    }

    /** A SAML company's domain opens its sign-in page on its own host (LoginSAMLActivity); the redirect that ends it, read by the activity's client, signs sara in. */
    @Test
    public void aSamlCompanySignsInOnItsPage() {
        Host host = Host.launch().run("type etDomainName saml", "tap btnActDomainNext", "web username=sara password=Sara@1234");
        on(host, DashboardActivity.class);
        assertTrue(app.config.UserConfigManager.jid.startsWith("sara@"));
    }

    static app.chat.data.DataManager dm() {
        return ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
    }

    @Test
    public void theCompanionAppsTokenSignsOutAnotherUserSignsInItsOwnAndOpensTheNamedChat() {
        Host host = Host.launch().run(DOMAIN).run(signIn("alice", "Alice@123"));
        on(host, DashboardActivity.class);
        Intent fromCompanion = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class) // as the companion app builds it
                .putExtra("fromUserID", "bob").putExtra("companyURL", "acme.alpha.example").putExtra("authToken", servers.tokenOf("bob"));
        host.start(new Intent(fromCompanion));
        host.await(() -> "bob@acme.alpha.example".equals(dm().getJid()) ? true : null, "bob is not signed in");
        on(host, DashboardActivity.class);
        host.run("wait 5"); // bob's contacts arrive
        host.start(fromCompanion.putExtra("toId", "carol").putExtra("wishMsg", "Happy birthday!"));
        on(host, ChatActivity.class);
        ChatParams chat = host.top().getIntent().getParcelableExtra("start_chat");
        assertEquals("carol@acme.alpha.example", chat.getJid());
        assertEquals("Happy birthday!", text(host, R.id.etMessage)); // the wish in the message box, ready to send
    }

    /** On a phone that never chose a domain the app is at its default host, where the company's calls are served too. */
    @Test
    public void theCompanionAppsTokenSignsInWhereNoDomainWasChosen() {
        Host host = Host.launch(new Intent().putExtra("fromUserID", "bob").putExtra("companyURL", "acme.alpha.example")
                .putExtra("authToken", servers.tokenOf("bob")).getExtras());
        on(host, DashboardActivity.class);
        assertEquals("bob@acme.alpha.example", dm().getJid());
    }

    static String text(Host host, int id) { return ((android.widget.TextView) host.top().findViewById(id)).getText().toString(); }

    @Test
    public void theLoginScreensHelpChangeDomainAndRememberMe() {
        Host host = Host.launch().run(DOMAIN).run("tap ivInfo");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginHelpDialog);
        host.run("tap btnDialogLoginHelpOk", "tap btnChangeDomain", "dialog positive", "wait 2"); // the current domain, checked again
        assertEquals("Domain changed successfully", latestToast());
        host.run("tap cbRememberMe").run(signIn("carol", "Carol@123"));
        on(host, DashboardActivity.class);
        host.run("tap Profile", "menu action_setting", "tap tvLogout", "dialog positive", "wait 2");
        on(host, LoginActivity.class);
        assertEquals("carol", text(host, R.id.etUsername)); // remembered through the sign-out
        assertEquals("Carol@123", text(host, R.id.etPassword));
        host.run(signIn("dave", "Dave@1234")); // another user after the sign-out
        on(host, DashboardActivity.class);
        assertEquals("dave@acme.alpha.example", dm().getJid());
    }
}
