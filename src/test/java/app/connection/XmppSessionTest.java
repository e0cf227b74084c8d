package app.connection;

import static org.junit.Assert.assertEquals;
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
import app.xmpp.extension.ReadExtension;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.axmpp.SingleConnection;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.LoginMethod;
import com.norsalor.altmessenger.enums.MessageType;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.DNSUtil;
import org.jivesoftware.smack.util.dns.DNSResolver;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smack.util.dns.SRVRecord;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.minidns.dnsname.DnsName;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import retrofit2.Response;
import stubs.server.Servers;

/** The XMPP session after sign-in, against the stand-ins (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class XmppSessionTest {
    static Servers servers;
    static String baseUrl;

    @BeforeClass public static void start() throws Exception {
        int rest; // ports of their own, so other test runs on this machine do not collide
        try (ServerSocket s = new ServerSocket(0)) { rest = s.getLocalPort(); }
        System.setProperty("stubs.httpsPort", "0");
        System.setProperty("stubs.xmppPort", "0");
        System.setProperty("stubs.restPort", String.valueOf(rest));
        servers = new Servers().start();
        baseUrl = "https://127.0.0.1:" + rest + "/";
        System.clearProperty("stubs.httpsPort"); System.clearProperty("stubs.xmppPort"); System.clearProperty("stubs.restPort");
    }

    @AfterClass public static void stop() { servers.stop(); }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void chatWithBobAfterSignIn() throws Exception {
        // a new process: no session or context left by earlier tests in this JVM
        ApplicationLoader.appContext = RuntimeEnvironment.getApplication();
        ApplicationLoader.connectionManager = null; ApplicationLoader.instance = null; ConnectionManager.instance = null;
        SingleConnection.instance = null; ApplicationLoader.initialized = false; UserConfigManager.configLoaded = false;
        DataManager dm = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
        // sign in as the login screen does after the domain check: REST login, then the session save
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
        Robolectric.buildActivity(Activity.class).setup(); // a screen is showing: the app is in the foreground
        ApplicationLoader.setDataManager(dm); // as LoginObserver does
        ConnectionManager cm = ApplicationLoader.connectionManager;
        // the device's DNS: Smack's MiniDNS asks real DNS servers; here the JVM's resolver (hosts file setting)
        DNSUtil.setDNSResolver(new DNSResolver(false) {
            @Override protected List<SRVRecord> lookupSRVRecords0(DnsName n, List<HostAddress> f, ConnectionConfiguration.DnssecMode m) { return new ArrayList<>(); }
        });
        // ConnectionManager.connect always hands a pinned certificate (a default key for a blank
        // cert_md5) that no stand-in can present; the connection is made first by SingleConnection's
        // own branch for no certificate, which connect() then uses (it initialises only once).
        cm.getSingleConnection().initConnection("");
        await(() -> cm.isConnected() && cm.getAuthenticated());

        XMPPTCPConnection bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("acme.alpha.example").setHost("127.0.0.1").setPort(servers.xmppPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("bob", "Bob@1234").setResource("phone").build());
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        bob.addAsyncStanzaListener(s -> bobGot.add((Message) s), MessageTypeFilter.CHAT);
        bob.connect().login();
        bob.sendStanza(new Presence(Presence.Type.available));

        // alice writes to bob: stored unsent, then the send queue
        ChatMessage out = new ChatMessage();
        out.setStanzaId("alice-1");
        out.setMsgToOrFromJid("bob@acme.alpha.example");
        out.setMsgToOrFromUserName("Bob Brown");
        out.setConversationId("bob@acme.alpha.example");
        out.setText("Hello Bob");
        out.setSentOrReceived(1);
        out.setMessageStatus(1);
        out.setTimeStamp(System.currentTimeMillis());
        dm.insertMessageId(out).blockingFirst();
        cm.flushChatMessages();
        Message atBob = null;
        for (int i = 0; i < 200 && atBob == null; i++) { ShadowLooper.idleMainLooper(); atBob = bobGot.poll(50, TimeUnit.MILLISECONDS); }
        assertEquals("Hello Bob", atBob.getBody());
        await(() -> dm.getMessageByStanzaId("alice-1").blockingFirst().getMessageStatus() == 2); // the server's ack

        // bob answers
        Message answer = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        answer.setStanzaId("bob-1");
        answer.setBody("Hi Alice");
        answer.addExtension(new InfoExtension("Bob Brown", "Alice Archer", MessageType.TEXT));
        bob.sendStanza(answer);
        await(() -> dm.getMessageByStanzaId("bob-1").blockingFirst().isExistInDB());
        assertEquals("Hi Alice", dm.getMessageByStanzaId("bob-1").blockingFirst().getText());

        // bob has read alice's message: the receipt sets its stored status to read
        Message read = new Message(JidCreate.entityBareFrom("alice@acme.alpha.example"), Message.Type.chat);
        read.addExtension(new ReadExtension("alice-1", 0));
        bob.sendStanza(read);
        await(() -> dm.getMessageByStanzaId("alice-1").blockingFirst().getMessageStatus() == 9);
        bob.disconnect();
    }
}
