/*
 * Checks receiving a photo in the seeded group chat. A JPEG is built and posted as multipart form
 * data to the server's upload path. Three groupchat file messages pointing at the returned URL are
 * then sent from a second connection. For the first, the row's download is tapped; the test
 * requires that the progress ring showed on some frame, that the local file matches the uploaded
 * bytes, and that the row then offers Open. The second and third rows get a partial and a whole
 * copy at their local path before the tap, and each must end byte-equal to the upload.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.chat.data.DataManager;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.FileAction;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/** Bob (a plain client) uploads a photo to the stand-in and sends it to the group; alice taps the row's download, the ring shows while it comes, then the photo is hers. */
@RunWith(RobolectricTestRunner.class)
public class ReceivePhotoTest {
    /**
     * The servers are stored in SignedInSession.servers, where stop() finds them.
     */
    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new Servers().start(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void aliceDownloadsBobsPhoto() throws Exception {
        java.io.ByteArrayOutputStream photo = new java.io.ByteArrayOutputStream(); // a photo, as bob's app uploads it
        // A blank 640×480 bitmap compressed as JPEG at quality 90; its exact bytes are kept for
        // the comparison after each download.
        android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
        byte[] jpeg = photo.toByteArray();
        HttpURLConnection up = (HttpURLConnection) new URL("https://127.0.0.1:8443/XmppDraravo/xmppFileUpload/0").openConnection();
        up.setDoOutput(true);
        // The boundary b0b must match the delimiters written below: one part named file, then the
        // closing --b0b--.
        up.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0b");
        try (OutputStream out = up.getOutputStream()) {
            out.write("--b0b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"pier.jpg\"\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.write(jpeg);
            out.write("\r\n--b0b--\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        String answer;
        // Reading the response completes the upload; it is kept whole so a failed match prints it.
        try (InputStream in = up.getInputStream()) { answer = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        // Takes the first "url" value from the reply text by pattern; both url and thumb_url below
        // point at it.
        Matcher url = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(answer);
        assertTrue(answer, url.find());

        Host host = LocationShareTest.openTeamChat();
        XMPPTCPConnection bob = SignedInSession.bob(new LinkedBlockingQueue<>());
        Message m = GroupChatTest.fromBob("bob-photo-1", "MEDIA", MessageType.FILE); // no caption: his app sends "MEDIA"
        // The file_message extension names the file and gives its URL and its size, which is the
        // upload's byte count.
        m.addExtension(StandardExtensionElement.builder("file_message", "urn:xmpp:file_message").addAttribute("file_name", "pier.jpg")
                .addAttribute("original_file_name", "pier.jpg").addAttribute("type", "1").addAttribute("extension", ".jpg")
                .addAttribute("url", url.group(1)).addAttribute("thumb_url", url.group(1)).addAttribute("size_in_bytes", String.valueOf(jpeg.length)).build());
        bob.sendStanza(m);

        // host.await retries until the view exists; before any tap, its tag must be Download.
        View action = host.await(() -> host.top().findViewById(R.id.layoutImageVideoGifActionAndProgress), "the photo's row is not shown");
        assertEquals(FileAction.Download, action.getTag());
        assertEquals(View.GONE, ((View) action.getParent()).findViewById(R.id.tvMessageText).getVisibility()); // no caption shown
        View list = host.top().findViewById(R.id.recyclerView);
        // A one-element array lets the listener record the result. OR keeps it true once any frame
        // showed the ring, and returning true lets every frame draw.
        boolean[] ring = {false}; // the progress ring, seen on a frame while the photo comes
        list.getViewTreeObserver().addOnPreDrawListener(() -> {
            View r = list.findViewById(R.id.progressBarImageVideoGif);
            ring[0] |= r != null && r.isShown();
            return true;
        });
        host.run("tap layoutImageVideoGifActionAndProgress");
        DataManager dm = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
        // Returning null keeps the wait going until the stored row marks its file downloaded.
        ChatMessage got = host.await(() -> {
            ChatMessage c = dm.getMessageByStanzaId("bob-photo-1").blockingFirst();
            return c.getMessageFile() != null && c.getMessageFile().isFileDownloaded() ? c : null;
        }, "the photo was not downloaded");
        assertArrayEquals(jpeg, Files.readAllBytes(new File(got.getMessageFile().getFileLocalPath()).toPath()));
        // The pause lets the screen redraw after the download, so the ring and tag checks see its
        // final state.
        host.run("wait 1");
        assertTrue("no progress ring while downloading", ring[0]);
        View done = host.top().findViewById(R.id.layoutImageVideoGifActionAndProgress);
        assertEquals(FileAction.Open, done.getTag()); // finished: the photo opens, no ring
        assertEquals(View.GONE, host.top().findViewById(R.id.progressBarImageVideoGif).getVisibility());

        // the photo again, its download cut short (its first bytes on disk at its path): it goes on from there and ends whole, not doubled
        Message again = GroupChatTest.fromBob("bob-photo-2", "MEDIA", MessageType.FILE);
        // The same extension object, so the same URL, name and size.
        again.addExtension(m.getExtension("file_message", "urn:xmpp:file_message"));
        bob.sendStanza(again);
        // Returns the screen's own message object, which the next steps change in place.
        ChatMessage shown = host.await(() -> ((ChatActivity) host.top()).getMessages().stream()
                .filter(c -> "bob-photo-2".equals(c.getStanzaId())).findFirst().orElse(null), "the second photo's row is not shown");
        File part = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pier-part.jpg");
        // The first 100 bytes of the photo are written to a cache file and set as the message's
        // local path, as a download that stopped part way.
        Files.write(part.toPath(), java.util.Arrays.copyOf(jpeg, 100));
        shown.getMessageFile().setFileLocalPath(part.getAbsolutePath());
        // findViewHolderForAdapterPosition gives null until the row is bound, so the wait retries.
        // Clicking inside this holder reaches the second photo's button rather than the first's.
        host.await(() -> ((androidx.recyclerview.widget.RecyclerView) list).findViewHolderForAdapterPosition(((ChatActivity) host.top()).getMessages().indexOf(shown)),
                "the second photo's row is not bound").itemView.findViewById(R.id.layoutImageVideoGifActionAndProgress).performClick(); // its row, not the first photo's
        host.await(() -> dm.getMessageByStanzaId("bob-photo-2").blockingFirst().getMessageFile().isFileDownloaded() ? true : null, "the second photo was not downloaded");
        // The 100 bytes already on disk plus the rest must equal the upload; a restart from zero
        // appended to them would be 100 bytes longer.
        assertArrayEquals(jpeg, Files.readAllBytes(part.toPath()));

        // once more, cut short after its last byte (the whole photo at its path): the server has no more to send and gives no length; it ends downloaded, not canceled
        Message third = GroupChatTest.fromBob("bob-photo-3", "MEDIA", MessageType.FILE);
        third.addExtension(m.getExtension("file_message", "urn:xmpp:file_message"));
        bob.sendStanza(third);
        ChatMessage whole = host.await(() -> ((ChatActivity) host.top()).getMessages().stream()
                .filter(c -> "bob-photo-3".equals(c.getStanzaId())).findFirst().orElse(null), "the third photo's row is not shown");
        File all = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pier-whole.jpg");
        // The whole photo is already at the path, so the download starts after its last byte.
        Files.write(all.toPath(), jpeg);
        whole.getMessageFile().setFileLocalPath(all.getAbsolutePath());
        host.await(() -> ((androidx.recyclerview.widget.RecyclerView) list).findViewHolderForAdapterPosition(((ChatActivity) host.top()).getMessages().indexOf(whole)),
                "the third photo's row is not bound").itemView.findViewById(R.id.layoutImageVideoGifActionAndProgress).performClick();
        host.await(() -> dm.getMessageByStanzaId("bob-photo-3").blockingFirst().getMessageFile().isFileDownloaded() ? true : null, "the third photo was not downloaded");
        // Nothing was appended: the file still equals the upload byte for byte.
        assertArrayEquals(jpeg, Files.readAllBytes(all.toPath()));
        bob.disconnect();
    }
}
