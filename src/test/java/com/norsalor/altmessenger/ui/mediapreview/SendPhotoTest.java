/*
 * Sends a photo and a document from the team chat through the real screens and checks that bob, on
 * a separate XMPP connection, receives the messages and can download the files. The servers are
 * kept on `SignedInSession`'s static field, where the tests read them again, for example for
 * `taggedBy`. `photo` writes a small JPEG into public Pictures. `pick` then opens the attachment
 * menu and feeds the screen the result the system picker would return. Bob's messages reach the
 * test through a blocking queue that his stanza listener fills. The test parses `file_message`
 * attributes out of the stanza XML and downloads the URL to compare bytes. The last test browses,
 * tags, shares, forwards and deletes media from the chat's profile.
 */
package com.norsalor.altmessenger.ui.mediapreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.ui.forwardorshare.ForwardActivity;
import com.norsalor.altmessenger.ui.location.LocationShareTest;
import com.norsalor.altmessenger.ui.media.view.MediaActivity;
import com.norsalor.altmessenger.ui.preview.gallery.GalleryPreviewActivity;
import host.Host;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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

/** Send a photo from the gallery (the picker, the preview with a caption, the upload) and a document; bob gets the messages and downloads the files. */
@RunWith(RobolectricTestRunner.class)
public class SendPhotoTest {
    /**
     * Stored on `SignedInSession` rather than a local field, because this class reads the servers
     * back through `SignedInSession.servers`.
     */
    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new Servers().start(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    /** A photo in the device's gallery, as the system picker would hand it back. */
    static File photo(String name) throws Exception {
        // Granted first so that writing into public external storage is allowed in the Robolectric
        // application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // The Pictures directory may not exist yet in the test file system, so it is created.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64-wide, 48-high image: landscape, so a later quarter turn shows up as height
            // greater than width.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** The attachment menu's gallery: the system picker is no Activity of this app, the user's pick comes back as the picker hands it back. */
    static void pick(Host host, File photo) {
        host.run("tap ivAttachment", "tap layoutGalleryAttachmentOption");
        // The picked paths go under `SELECTED_PHOTOS`, one absolute path per entry.
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(java.util.List.of(photo.getAbsolutePath())));
        // The request intent must match the chooser the screen started for a result, same action
        // and title, so the shadow can find its request code and deliver `picked` to that request.
        shadowOf(host.top()).receiveResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT), "Please Select Media"), Activity.RESULT_OK, picked);
        // Gives the preview screen time to open on the picked photo.
        host.run("wait 1");
    }

    @Test
    public void alicePicksAPhotoAndBobDownloadsIt() throws Exception {
        File photo = photo("harbour.jpg");
        BlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = SignedInSession.bob(bobGot);
        // Only group-chat messages are queued; casting to `Message` holds because the filter
        // admits message stanzas only.
        bob.addAsyncStanzaListener(s -> bobGot.add((Message) s), MessageTypeFilter.GROUPCHAT);

        Host host = LocationShareTest.openTeamChat();
        pick(host, photo);
        host.run("menu action_crop", "tap ivRotate", "tap btnDone", "wait 2"); // the preview's crop (CropImageActivity): turned a quarter
        host.run("type etMessage Harbour at noon", "tap ivSend");

        // `await` polls until `withBody` yields a message from the queue, and fails with the given
        // text otherwise.
        Message atBob = host.await(() -> SignedInSession.withBody(bobGot), "bob got nothing");
        assertEquals("Harbour at noon", atBob.getBody());
        String file = atBob.toXML(null).toString();
        // Captures the `url` and `size_in_bytes` attributes of `file_message`. The pattern expects
        // single-quoted values with `url` appearing before `size_in_bytes`.
        Matcher m = Pattern.compile("<file_message [^>]*url='([^']+)'[^>]*size_in_bytes='(\\d+)'").matcher(file);
        // The whole stanza XML is the failure message, so a mismatch shows what arrived.
        assertTrue(file, m.find());
        byte[] got; // bob's download from the stand-in, the compressed JPEG that alice's app uploaded
        try (InputStream in = new URL(m.group(1)).openStream()) { got = in.readAllBytes(); }
        // The downloaded length must equal the size announced in the message.
        assertEquals(Integer.parseInt(m.group(2)), got.length);
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, got[0]);
        assertEquals((byte) 0xD8, got[1]);
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(got));
        // After the rotation, 64×48 becomes 48 wide and 64 high, so height exceeds width; the
        // failure message prints the actual size.
        assertTrue(image.getWidth() + "x" + image.getHeight(), image.getHeight() > image.getWidth()); // 64x48 turned

        // A document: copied and sent as it is, no preview
        File doc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "minutes.pdf");
        doc.getParentFile().mkdirs();
        // ASCII bytes, so the later string comparison of the download matches byte for byte.
        byte[] pdf = "%PDF-1.4 minutes of the harbour meeting".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        java.nio.file.Files.write(doc.toPath(), pdf);
        host.run("tap ivAttachment", "tap layoutDocumentAttachmentOption");
        Intent pickedDoc = new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(java.util.List.of(doc.getAbsolutePath())));
        // The document picker's chooser title differs from the photo picker's, and the title must
        // match for the result to be delivered.
        shadowOf(host.top()).receiveResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT), "Select Documents"), Activity.RESULT_OK, pickedDoc);
        Message docAtBob = host.await(() -> SignedInSession.withBody(bobGot), "bob got no document");
        // Only the URL is captured here; the document's size is not checked.
        m = Pattern.compile("<file_message [^>]*url='([^']+)'").matcher(docAtBob.toXML(null).toString());
        assertTrue(docAtBob.toXML(null).toString(), m.find());
        // The file arrives unchanged: no compression or preview is applied to documents.
        try (InputStream in = new URL(m.group(1)).openStream()) { assertEquals(new String(pdf), new String(in.readAllBytes())); }
        // Closes bob's connection before the next test signs in again.
        bob.disconnect();
    }

    /** Add more in the preview, and the one file picked is of a type the app does not send: the preview closes, the chat stays. */
    @Test
    public void aliceAddsOnlyAFileTheAppDoesNotSend() throws Exception {
        Host host = LocationShareTest.openTeamChat();
        pick(host, photo("jetty.jpg"));
        host.run("tap ivAddMore");
        // A `.tif` file picked through Add more, with the same extra key and chooser as the first
        // pick.
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(java.util.List.of(photo("jetty.tif").getAbsolutePath())));
        shadowOf(host.top()).receiveResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT), "Please Select Media"), Activity.RESULT_OK, picked);
        // Passes once the preview has closed and the chat is the top screen again.
        host.await(() -> host.top() instanceof com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity ? true : null, "not back in the chat");
    }

    /** The group's media and documents (its profile's Media, docs and links, then MediaActivity), a photo's gallery: swipe, tag, share, forward. */
    @Test
    public void theGroupsMediaIsBrowsedAndActedOn() throws Exception {
        Host host = LocationShareTest.openTeamChat();
        host.run("tap toolbar", "tap ivMediaDocsAndLinksArrow"); // no photo yet: the Media tab says so
        // The view is looked up once; the `await` below then polls its visibility and text until
        // the fragment shows the empty state.
        android.widget.TextView noMedia = ((MediaActivity) host.top()).getMediaFragment().requireView().findViewById(com.norsalor.altmessenger.R.id.tvMessage);
        host.await(() -> noMedia.isShown() && "No media".contentEquals(noMedia.getText()) ? true : null, "the Media tab does not say No media");
        // Two backs leave the Media screen and the profile and return to the chat.
        host.run("back", "back");
        pick(host, photo("pier.jpg"));
        host.run("type etMessage The pier", "tap ivSend", "wait 2");
        pick(host, photo("quay.jpg"));
        host.run("type etMessage The quay", "tap ivSend", "wait 2", "tap ivAttachment", "tap layoutDocumentAttachmentOption");
        File doc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "agenda.pdf");
        doc.getParentFile().mkdirs();
        java.nio.file.Files.write(doc.toPath(), "%PDF-1.4 agenda".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        shadowOf(host.top()).receiveResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT), "Select Documents"), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(java.util.List.of(doc.getAbsolutePath()))));
        host.run("wait 2", "tap toolbar", "tap ivMedia:2"); // the profile's grid: a tap on its second photo opens the gallery on it
        GalleryPreviewActivity onGrid = host.await(() -> host.top() instanceof GalleryPreviewActivity ? (GalleryPreviewActivity) host.top() : null, "the grid's photo opens no gallery");
        // Only the two photos count; the document sent after them is not part of the gallery.
        host.await(() -> onGrid.messages.size() == 2 ? true : null, "not the two photos in the grid's gallery");
        // The pager's current item must be the pier, the photo the grid tap opened.
        assertEquals("The pier", onGrid.messages.get(onGrid.mViewPager.getCurrentItem()).getText());
        host.run("back", "tap ivMediaDocsAndLinksArrow");
        MediaActivity media = (MediaActivity) host.top();
        // Waits for the Media tab to hold both photos and the Documents tab below to hold the
        // single PDF.
        host.await(() -> media.getMediaFragment().getChatMessages().size() == 2 ? true : null, "not the two photos");
        host.run("tap Documents");
        host.await(() -> media.getDocumentFragment().getChatMessages().size() == 1 ? true : null, "not the document");

        host.run("tap Media", "row 1 recyclerView"); // the newest first: the quay
        GalleryPreviewActivity gallery = host.await(() -> host.top() instanceof GalleryPreviewActivity ? (GalleryPreviewActivity) host.top() : null, "no gallery");
        host.await(() -> gallery.messages.size() == 2 ? true : null, "not the two photos in the gallery");
        assertEquals("The quay", gallery.messages.get(gallery.mViewPager.getCurrentItem()).getText());
        // Swiping left moves the pager one page forward, from the quay to the pier.
        host.run("swipe view_pager left", "wait 1");
        ChatMessage pier = gallery.messages.get(gallery.mViewPager.getCurrentItem());
        assertEquals("The pier", pier.getText());
        host.run("menu Tag");
        // Passes only when both the server's record for alice holds the pier's stanza id and the
        // local message is flagged tagged.
        host.await(() -> SignedInSession.servers.taggedBy("alice").contains(pier.getStanzaId()) && pier.getTagged() ? true : null, "not tagged");
        host.run("menu Share");
        // The last intent sent outside the app is a chooser; the real `ACTION_SEND` is carried in
        // its `EXTRA_INTENT`.
        Intent send = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream's URI must end with the name of the pier's local file.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(new File(pier.getMessageFile().getFileLocalPath()).getName()));
        host.run("menu Forward");
        host.await(() -> host.top() instanceof ForwardActivity ? true : null, "no forward screen");

        host.run("back", "menu Delete", "tap btnDeleteForMe"); // delete for me: gone from the gallery, the chat's media and the chat
        // The gallery's list drops from two messages to one.
        host.await(() -> gallery.messages.size() == 1 ? true : null, "the pier is still in the gallery");
        host.run("back");
        // Back must land on the same `MediaActivity` instance, and its list must shrink to one.
        host.await(() -> host.top() == media && media.getMediaFragment().getChatMessages().size() == 1 ? true : null, "the pier is still in the chat's media");
        host.run("back", "back");
        com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity chat = host.await(() -> host.top() instanceof com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
                ? (com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity) host.top() : null, "not back in the chat");
        // Polls until no message in the chat still carries the text "The pier".
        host.await(() -> chat.getMessages().stream().noneMatch(c -> "The pier".equals(c.getText())) ? true : null, "the pier is still in the chat");
    }
}
