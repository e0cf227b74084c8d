/*
 * Drives sign-in through Robolectric the way a user would, against the local servers that
 * `Servers` starts once for the whole class. Each screen is built from the intent the previous
 * screen started. The chain runs from `SplashActivity` through `DomainActivity` to `LoginActivity`
 * and then, on success, to `DashboardActivity`. `next` and `waitForToast` pump the main looper and
 * poll, because server replies arrive from background threads. The servers must be started before
 * any test runs and stopped after all of them.
 */
package com.norsalor.altmessenger.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.material.tabs.TabLayout;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity;
import com.norsalor.altmessenger.ui.splash.SplashActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Servers;

/** Sign-in as a user does it, from the launcher, against the stand-ins (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Shared by every test in the class; set in `start` and released in `stop`.
     */
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    /** Lets the main looper run (the REST calls run on Rx io threads) until the screen starts another one. */
    static Intent next(Activity from, Class<?> expected) throws InterruptedException {
        // 300 tries with a 50 ms sleep each gives roughly 15 seconds, plus looper time, before the
        // screen is judged to have started nothing.
        for (int i = 0; i < 300; i++) {
            // Runs the main-thread tasks posted so far, so results handed over from background
            // threads reach the screen.
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                // Only the first activity the screen starts is checked; if it is a different
                // screen, the test fails at once rather than waiting for the expected one.
                assertEquals(expected.getName(), started.getComponent().getClassName());
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
    }

    /** The text of the latest toast: plain, or in the app's custom toast view (tvMessage). */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view is read from its `tvMessage` child; when there is no toast,
        // no view or no such child, the plain toast text is used instead.
        TextView custom = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tvMessage);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) throws InterruptedException {
        // Polls until the latest toast reads exactly `text`; an earlier toast with other text
        // keeps the loop waiting.
        for (int i = 0; i < 300 && !text.equals(latestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Reached on a match or after 300 tries; on a timeout this reports the last toast text
        // actually seen.
        assertEquals(text, latestToast());
    }

    static Activity domainScreen() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Built from the intent the splash screen started, so `DomainActivity` receives whatever
        // extras the splash put on it.
        return Robolectric.buildActivity(DomainActivity.class, next(splash, DomainActivity.class)).setup().get();
    }

    static Activity submitDomain(Activity domain, String name) {
        ((EditText) domain.findViewById(R.id.etDomainName)).setText(name);
        domain.findViewById(R.id.btnActDomainNext).performClick();
        return domain;
    }

    static Activity signIn(String user, String password) throws InterruptedException {
        Activity domain = submitDomain(domainScreen(), "acme");
        // The login screen comes from the domain screen's own intent, so it exists only once the
        // domain check for "acme" has succeeded.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next(domain, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void rightPasswordReachesTheDashboard() throws Exception {
        Intent toDashboard = next(signIn("alice", "Alice@123"), DashboardActivity.class);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, toDashboard).setup().get();
        int tabs = ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabCount();
        assertTrue(tabs == 4 || tabs == 6); // the default tabs, or the config's once it has come
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
        Activity login = signIn("alice", "wrong");
        waitForToast("Invalid username or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unknownDomainShowsTheServersMessage() throws Exception {
        Activity domain = submitDomain(domainScreen(), "nosuch");
        waitForToast("Invalid domain name");
        assertNull(shadowOf(domain).getNextStartedActivity());
    }
}
