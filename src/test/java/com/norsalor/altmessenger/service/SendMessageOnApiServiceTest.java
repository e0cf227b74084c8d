package com.norsalor.altmessenger.service;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.chat.data.DataManager;
import app.config.UserConfigManager;
import app.connection.ConnectionManager;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.axmpp.SingleConnection;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.DNSUtil;
import org.jivesoftware.smack.util.dns.DNSResolver;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smack.util.dns.SRVRecord;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.minidns.dnsname.DnsName;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A message that could not go over the socket is sent over REST (sendMessage) by SendMessageOnApiService. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageOnApiServiceTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void messageGoesOverRestWhileTheSocketIsDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationLoader.appContext = app;
        ApplicationLoader.connectionManager = null; ApplicationLoader.instance = null; ConnectionManager.instance = null;
        SingleConnection.instance = null; ApplicationLoader.initialized = false; UserConfigManager.configLoaded = false;
        DataManager dm = SignedInSession.login();
        Robolectric.buildActivity(Activity.class).setup();
        ApplicationLoader.setDataManager(dm); // as LoginObserver does; the socket never comes up (pinned certificate)
        assertTrue(ApplicationLoader.connectionManager.isDisconnected());

        // the device's DNS: Smack's MiniDNS asks real DNS servers; here the JVM's resolver (hosts file setting)
        DNSUtil.setDNSResolver(new DNSResolver(false) {
            @Override protected List<SRVRecord> lookupSRVRecords0(DnsName n, List<HostAddress> f, ConnectionConfiguration.DnssecMode m) { return new ArrayList<>(); }
        });
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);

        ChatMessage out = new ChatMessage();
        out.setStanzaId("alice-api-1");
        out.setMsgToOrFromJid("bob@acme.alpha.example");
        out.setMsgToOrFromUserName("Bob Brown");
        out.setConversationId("bob@acme.alpha.example");
        out.setText("Sent over REST");
        out.setSentOrReceived(1);
        out.setMessageStatus(1);
        out.setTimeStamp(System.currentTimeMillis());
        dm.insertMessageId(out).blockingFirst();

        // SendMessageObserver's RetryOverApi branch (socket down) hands the stanza id over this way
        Shadows.shadowOf(app).clearStartedServices();
        ApplicationLoader.startSendMessageService(app, "alice-api-1");
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(SendMessageOnApiService.class, started).create().startCommand(0, 1);

        Message atBob = null;
        for (int i = 0; i < 200 && atBob == null; i++) { ShadowLooper.idleMainLooper(); atBob = bobGot.poll(50, TimeUnit.MILLISECONDS); }
        assertEquals("Sent over REST", atBob.getBody());
        assertEquals("alice-api-1", atBob.getStanzaId());
        await(() -> dm.getMessageByStanzaId("alice-api-1").blockingFirst().getMessageStatus() == 2); // the server's answer
        assertEquals(0, dm.getMessageByStanzaId("alice-api-1").blockingFirst().getDeletedForEveryOne());
        bob.disconnect();
    }
}
