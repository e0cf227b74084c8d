package com.norsalor.altmessenger.ui.chat.individualgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chat.data.DataManager;
import app.connection.SignedInSession;
import app.xmpp.extension.InfoExtension;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.location.LocationShareTest;
import host.Host;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/** Bob (a plain client) uploads a document to the stand-in and sends it to the group; alice's conversation downloads it (downloadFile). */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new Servers().start(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void aliceDownloadsBobsDocument() throws Exception {
        byte[] pdf = "%PDF-1.4 the agenda".getBytes(StandardCharsets.US_ASCII);
        HttpURLConnection up = (HttpURLConnection) new URL("https://127.0.0.1:8443/XmppDraravo/xmppFileUpload/0").openConnection();
        up.setDoOutput(true);
        up.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0b");
        try (OutputStream out = up.getOutputStream()) {
            out.write("--b0b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"agenda.pdf\"\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.write(pdf);
            out.write("\r\n--b0b--\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        String answer;
        try (InputStream in = up.getInputStream()) { answer = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        Matcher url = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(answer);
        assertTrue(answer, url.find());

        Host host = LocationShareTest.openTeamChat();
        XMPPTCPConnection bob = SignedInSession.bob(new LinkedBlockingQueue<>());
        Message m = new Message(JidCreate.entityBareFrom("team@conference.acme.alpha.example"), Message.Type.groupchat);
        m.setStanzaId("bob-doc-1");
        m.setBody("Agenda");
        InfoExtension info = new InfoExtension("Bob Brown", "Team Acme", MessageType.FILE);
        info.chatType = ChatType.GROUP;
        info.groupType = GroupType.USER_GROUP;
        m.addExtension(info);
        m.addExtension(StandardExtensionElement.builder("file_message", "urn:xmpp:file_message").addAttribute("file_name", "agenda.pdf")
                .addAttribute("original_file_name", "agenda.pdf").addAttribute("type", "4").addAttribute("extension", ".pdf")
                .addAttribute("url", url.group(1)).addAttribute("thumb_url", url.group(1)).addAttribute("size_in_bytes", String.valueOf(pdf.length)).build());
        bob.sendStanza(m);

        host.run("tap ivDocActionIcon");
        DataManager dm = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
        ChatMessage got = host.await(() -> {
            ChatMessage c = dm.getMessageByStanzaId("bob-doc-1").blockingFirst();
            return c.getMessageFile() != null && c.getMessageFile().isFileDownloaded() ? c : null;
        }, "the document was not downloaded");
        assertEquals(new String(pdf, StandardCharsets.US_ASCII), new String(Files.readAllBytes(new File(got.getMessageFile().getFileLocalPath()).toPath()), StandardCharsets.US_ASCII));
        bob.disconnect();
    }
}
