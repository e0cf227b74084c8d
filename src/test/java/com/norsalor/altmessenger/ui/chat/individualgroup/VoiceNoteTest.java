/*
 * Holds the record button in alice's group chat for 2.5 seconds and checks, over bob's own XMPP
 * connection, that the group gets a message whose body is "Voice Message" and whose stanza carries
 * a file_message element with a .wav extension. The servers start once for the class and are kept
 * on SignedInSession for the session helpers used here.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.ui.location.LocationShareTest;
import host.Host;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/** Record a voice note by holding the record button (the recorder is Robolectric's AudioRecord) and send it; bob gets it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {
    /**
     * One server set serves every test in the class; it is stored on SignedInSession rather than
     * in a local field.
     */
    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new Servers().start(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void aliceRecordsAVoiceNoteForTheGroup() throws Exception {
        // Both permissions are granted on the application before the chat opens, so no permission
        // request stands between the hold and the recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        // Only groupchat-type stanzas are queued, so a one-to-one message to bob cannot satisfy
        // the wait below.
        bob.addAsyncStanzaListener(s -> bobGot.add((Message) s), MessageTypeFilter.GROUPCHAT);

        Host host = LocationShareTest.openTeamChat().run("hold ivRecord 2.5");

        // host.await retries the lambda until it returns a non-null value and fails with the given
        // text if none comes.
        Message atBob = host.await(() -> SignedInSession.withBody(bobGot), "bob got nothing");
        assertEquals("Voice Message", atBob.getBody());
        String xml = atBob.toXML(null).toString();
        // The whole stanza is the assertion message, so a failure shows what bob actually
        // received.
        assertTrue(xml, xml.contains("<file_message ") && xml.contains("extension='.wav'"));
        // Bob's connection is closed here so it does not stay signed in after the test.
        bob.disconnect();
    }
}
