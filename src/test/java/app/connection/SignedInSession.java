package app.connection;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.api.response.ApiResponse;
import app.auth.model.LoginResponse;
import app.changepassword.LoginPresenter;
import app.chat.data.DataManager;
import app.config.UserConfigManager;
import app.login.request.LoginRequest;
import app.util.AppUtils;
import app.xmpp.extension.InfoExtension;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.axmpp.SingleConnection;
import com.norsalor.altmessenger.enums.LoginMethod;
import com.norsalor.altmessenger.enums.MessageType;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import retrofit2.Response;
import stubs.server.Servers;

/** Alice signed in through the app's own code and her XMPP session up, against the stand-ins (stubs/server). */
public final class SignedInSession {
    public static Servers servers;
    static String baseUrl;

    /** The stand-ins on ports of their own, so other test runs on this machine do not collide. */
    public static void startServers() throws Exception {
        int rest;
        try (ServerSocket s = new ServerSocket(0)) { rest = s.getLocalPort(); }
        System.setProperty("stubs.httpsPort", "0");
        System.setProperty("stubs.xmppPort", "0");
        System.setProperty("stubs.restPort", String.valueOf(rest));
        servers = new Servers().start();
        baseUrl = "https://127.0.0.1:" + rest + "/";
        System.clearProperty("stubs.httpsPort"); System.clearProperty("stubs.xmppPort"); System.clearProperty("stubs.restPort");
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        assertTrue(done.getAsBoolean());
    }

    /** Alice signs in as the login screen does after the domain check: REST login, then the session save. */
    public static DataManager login() throws Exception {
        DataManager dm = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
        dm.setBaseUrl(baseUrl);
        UserConfigManager.host = baseUrl;
        LoginRequest req = new LoginRequest();
        req.setDeviceId("device-1");
        req.setCompanyUrl("acme.alpha.example");
        req.setUserNameHash(AppUtils.encodeBase64("alice"));
        req.setPasswordHash(AppUtils.encodeBase64("Alice@123"));
        Response<ApiResponse<LoginResponse>> login = dm.doLogin(dm.versionCode, req).blockingFirst();
        LoginPresenter presenter = new LoginPresenter(RuntimeEnvironment.getApplication());
        presenter.dataManager = dm;
        presenter.completeLogin(login.body().getResponseData(), LoginMethod.DEFAULT).blockingFirst();
        return dm;
    }

    /** A new process: no session or context left by earlier tests in this JVM (Robolectric keeps the app's statics between test classes). */
    public static void newProcess() {
        ApplicationLoader.appContext = RuntimeEnvironment.getApplication();
        ApplicationLoader.connectionManager = null; ApplicationLoader.instance = null; ConnectionManager.instance = null;
        SingleConnection.instance = null; ApplicationLoader.initialized = false; UserConfigManager.configLoaded = false;
        UserConfigManager.clearConfig(); // the earlier test's base URL and signed-in user
    }

    /** Waits, the host's looper running, until the signed-in app's session has attached its message listeners: what bob sends next reaches alice live. */
    public static void online(host.Host host) {
        host.await(() -> ApplicationLoader.connectionManager != null && ApplicationLoader.connectionManager.getAuthenticated() ? true : null, "alice's app is not online");
    }

    /** Signs alice in and connects her session; returns the app's DataManager. */
    public static DataManager signIn() throws Exception {
        newProcess();
        DataManager dm = login();
        Robolectric.buildActivity(Activity.class).setup(); // a screen is showing: the app is in the foreground
        ApplicationLoader.setDataManager(dm); // as LoginObserver does
        ConnectionManager cm = ApplicationLoader.connectionManager; // connects as the host lets it (HostApplicationLoader)
        await(() -> cm.isConnected() && cm.getAuthenticated());
        return dm;
    }

    /** A text message from bob to alice, as his app writes it. */
    public static Message fromBob(String stanzaId, String body) throws Exception {
        Message m = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        m.setStanzaId(stanzaId);
        m.setBody(body);
        m.addExtension(new InfoExtension("Bob Brown", "Alice Archer", MessageType.TEXT));
        return m;
    }

    /** The next message in got that has a body (past receipts and chat states, e.g. for the seeded history, skipped), or null. */
    public static Message withBody(BlockingQueue<Message> got) {
        for (Message m = got.poll(); m != null; m = got.poll()) if (m.getBody() != null) return m;
        return null;
    }

    /** A REST call another user's app makes (JSON posted to the stand-in's /XmppDraravo/PATH); the answer's status code. */
    public static int post(String path, String json) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://127.0.0.1:8443/XmppDraravo/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return c.getResponseCode();
    }

    /** Bob on a plain Smack client; his chat messages go to got. */
    public static XMPPTCPConnection bob(BlockingQueue<Message> got) throws Exception { return user("bob", "Bob@1234", got); }

    /** A seeded user on a plain Smack client; his chat messages go to got. */
    public static XMPPTCPConnection user(String name, String password, BlockingQueue<Message> got) throws Exception {
        XMPPTCPConnection bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("acme.alpha.example").setHost("127.0.0.1").setPort(servers.xmppPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(name, password).setResource("phone").build());
        bob.addAsyncStanzaListener(s -> got.add((Message) s), MessageTypeFilter.CHAT);
        bob.connect().login();
        bob.sendStanza(new Presence(Presence.Type.available));
        return bob;
    }
}
