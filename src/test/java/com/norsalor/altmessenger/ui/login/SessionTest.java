/*
 * Drives the screens after sign-in by building each activity with Robolectric and following the
 * intent the previous screen started, using helpers from SignInTest. It covers a new start that
 * skips the login, sign-out clearing the saved token, a password reset with the OTP read from the
 * server, a username with a trailing space, and a wrong OTP. Each step must create the screen that
 * next reports, in that order, because each launch uses the intent taken from the screen before.
 */
package com.norsalor.altmessenger.ui.login;

import static com.norsalor.altmessenger.ui.login.SignInTest.next;
import static com.norsalor.altmessenger.ui.login.SignInTest.signIn;
import static com.norsalor.altmessenger.ui.login.SignInTest.waitForToast;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import app.chat.data.DataManager;
import app.util.AppUtils;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity;
import com.norsalor.altmessenger.ui.dashboard.settings.SettingsActivity;
import com.norsalor.altmessenger.ui.splash.SplashActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Servers;

/** After sign-in: the next start, sign-out, and a forgotten password reset with the OTP the stand-in issued. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Started once in start and stopped once in stop, shared by every test in the class.
     */
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    /**
     * setup runs the activity through create, start and resume, so its views are ready for clicks.
     */
    static Activity launch(Class<? extends Activity> type, android.content.Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A new start of the launcher; returns the screen it leads to. */
    static Activity restart(Class<? extends Activity> expected) throws InterruptedException {
        // next takes the intent the splash screen started and checks that it is for the expected
        // screen; launching that intent completes the start.
        return launch(expected, next(launch(SplashActivity.class, null), expected));
    }

    /**
     * Sets the field directly, with no key events.
     */
    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    @Test
    public void signedInStartGoesStraightToTheDashboard() throws Exception {
        // After sign-in, the saved session must lead the next start straight to the Dashboard
        // instead of the login.
        launch(DashboardActivity.class, next(signIn("alice", "Alice@123"), DashboardActivity.class));
        restart(DashboardActivity.class);
    }

    @Test
    public void signOutReturnsToTheStartAndTheNextStartAsksForTheLogin() throws Exception {
        launch(DashboardActivity.class, next(signIn("alice", "Alice@123"), DashboardActivity.class));
        // Settings are opened directly with no intent, not through the Profile tab.
        Activity settings = launch(SettingsActivity.class, null);
        settings.findViewById(R.id.tvLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sign-out must start the splash screen again.
        next(settings, SplashActivity.class);
        DataManager dm = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
        assertTrue(AppUtils.isBlank(dm.getAuthToken())); // the saved session is cleared
        restart(LoginActivity.class); // the company domain is kept (LogoutManager.clearPreferences)
    }

    @Test
    public void forgotPasswordWithTheIssuedOtpSetsANewPasswordThatSignsIn() throws Exception {
        // Only the domain is submitted; no one signs in during this test.
        Activity domain = SignInTest.submitDomain(SignInTest.domainScreen(), "acme");
        Activity login = launch(LoginActivity.class, next(domain, LoginActivity.class));
        type(login, R.id.etUsername, "bob");
        login.findViewById(R.id.btnForgotPassword).performClick();
        Activity otpScreen = launch(ForgotPasswordOtpActivity.class, next(login, ForgotPasswordOtpActivity.class));
        // The OTP is taken from the server's record, not from any screen.
        String otp = servers.otpOf("bob"); // as the user reads it from the mail
        assertNotNull(otp);
        type(otpScreen, R.id.etForgotOTP, otp);
        otpScreen.findViewById(R.id.btnForgotOTPVerify).performClick();
        Activity change = launch(ChangePasswordActivity.class, next(otpScreen, ChangePasswordActivity.class));
        type(change, R.id.etChangePasswordNewPassword, "Bob@5678");
        type(change, R.id.etChangePasswordConfirmPassword, "Bob@5678");
        change.findViewById(R.id.btnDoneUpdatePassword).performClick();
        // Idles the main looper every 50 ms, up to 300 times or about 15 seconds, until the change
        // screen finishes; it runs out without failing, so the assertion below catches a reset
        // that never completes.
        for (int i = 0; i < 300 && !change.isFinishing(); i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        assertNull(servers.otpOf("bob")); // used up

        // No session was saved in this test, so a new start asks for the login.
        Activity again = restart(LoginActivity.class);
        type(again, R.id.etUsername, "bob");
        type(again, R.id.etPassword, "Bob@5678");
        again.findViewById(R.id.btnLogin).performClick();
        // The new password signs bob in and reaches the Dashboard.
        next(again, DashboardActivity.class);
    }

    @Test
    public void aUsernameWithATrailingSpaceStillGetsTheOtp() throws Exception {
        Activity domain = SignInTest.submitDomain(SignInTest.domainScreen(), "acme");
        Activity login = launch(LoginActivity.class, next(domain, LoginActivity.class));
        type(login, R.id.etUsername, "erin "); // as the keyboard's suggestion leaves it
        login.findViewById(R.id.btnForgotPassword).performClick();
        next(login, ForgotPasswordOtpActivity.class);
        // The OTP is stored under "erin", without the trailing space.
        assertNotNull(servers.otpOf("erin"));
    }

    @Test
    public void aWrongOtpIsRefusedAndStays() throws Exception {
        Activity domain = SignInTest.submitDomain(SignInTest.domainScreen(), "acme");
        Activity login = launch(LoginActivity.class, next(domain, LoginActivity.class));
        type(login, R.id.etUsername, "carol");
        login.findViewById(R.id.btnForgotPassword).performClick();
        Activity otpScreen = launch(ForgotPasswordOtpActivity.class, next(login, ForgotPasswordOtpActivity.class));
        // Any value other than the issued OTP is refused.
        type(otpScreen, R.id.etForgotOTP, "not-it");
        otpScreen.findViewById(R.id.btnForgotOTPVerify).performClick();
        // waitForToast must see the "Invalid OTP" toast.
        waitForToast("Invalid OTP");
        // No next activity is started, so the user stays on the OTP screen.
        assertNull(shadowOf(otpScreen).getNextStartedActivity());
    }
}
