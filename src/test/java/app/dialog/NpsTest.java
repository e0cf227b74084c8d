package app.dialog;

import static org.junit.Assert.assertEquals;

import host.Host;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Servers;

/** The NPS survey that the config raises for erin: rated, commented and submitted over IQNps (jabber:iq:nps_reply). */
@RunWith(RobolectricTestRunner.class)
public class NpsTest {
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    /** The app's statics outlive the test: the next test's app starts signed out, as a fresh one does. */
    @AfterClass public static void stop() { servers.stop(); app.config.UserConfigManager.clearConfig(); }

    @Test
    public void theSurveyIsRatedAndSubmitted() {
        app.goals.GoalsTest.newProcess();
        Host host = Host.launch().run("type etDomainName acme", "tap btnActDomainNext", "type etUsername erin",
                "type etPassword Erin@1234", "tap btnLogin", "wait 3",
                "tap tv9", "type edComment Fast and simple", "tap btnSubmit");
        assertEquals("2,9,Fast and simple", host.await(() -> servers.npsReplyOf("erin"), "no NPS reply"));
    }
}
