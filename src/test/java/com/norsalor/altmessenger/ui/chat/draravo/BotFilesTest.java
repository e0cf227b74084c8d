package com.norsalor.altmessenger.ui.chat.draravo;

import static com.norsalor.altmessenger.ui.chat.draravo.BotTest.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.BotMessage;
import com.norsalor.altmessenger.ui.botmedia.BotMediaActivity;
import host.Host;
import java.io.File;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import stubs.server.Servers;

/** The bot's files (a MEDIA answer downloaded with downloadFile, resumed with a Range, opened in BotMediaActivity) and a web card opening its page. */
@RunWith(RobolectricTestRunner.class)
public class BotFilesTest {
    static final String ASK_FILE = "type draravoEtMessage send me the holiday calendar image";
    static Servers servers;
    Host host;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    @Before public void openBot() {
        SignedInSession.newProcess();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = BotTest.atTheBot();
    }

    BotMessage media() {
        return ((BotActivity) host.top()).getBotMessages().stream().filter(m -> m.getDesignObject() != null && "MEDIA".equals(m.getDesignObject().getType())).findFirst().orElse(null);
    }

    /** The server's copy of the file the answer points at. */
    static byte[] served(BotMessage m) throws Exception {
        return new java.net.URL(m.getDesignObject().getDraravoMedia().getUrl()).openStream().readAllBytes();
    }

    /** Asked for a file, the bot answers with the image; its download overlay fetches it, and the image opens full screen. */
    @Test public void downloadAndOpenImage() throws Exception {
        host.run(ASK_FILE, "tap ivSend");
        host.await(() -> shows(host, "Here is holiday-calendar.png"), "the bot's media answer");
        host.run("tap layoutImageVideoGifActionAndProgress"); // its tag is "download"
        BotMessage m = host.await(() -> media().getIsFileDownloaded() ? media() : null, "the file downloaded");
        assertArrayEquals(served(m), Files.readAllBytes(new File(m.getDownloadedFilePath()).toPath()));
        host.run("tap ivDraravoMedia"); // now tagged "open"
        BotMediaActivity shown = host.await(() -> host.top() instanceof BotMediaActivity ? (BotMediaActivity) host.top() : null, "the image full screen");
        assertEquals(m.getDownloadedFilePath(), shown.getIntent().getStringExtra("file_path"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.touchImageView).getVisibility());
    }

    /** A download cut short (part of the file on disk, its path kept as FileDownloadSource keeps it) continues from there with a Range: the file ends whole, not doubled. */
    @Test public void partialDownloadResumes() throws Exception {
        host.run(ASK_FILE, "tap ivSend");
        BotMessage m = host.await(this::media, "the bot's media answer");
        byte[] whole = served(m);
        File part = new File(app.util.FilePaths.INSTANCE.getDownloads(), "ALT-IMAGE-cut.png");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), java.util.Arrays.copyOf(whole, 100));
        m.setDownloadedFilePath(part.getAbsolutePath());
        host.run("tap layoutImageVideoGifActionAndProgress");
        host.await(() -> media().getIsFileDownloaded() ? true : null, "the download finished");
        assertEquals(part.getAbsolutePath(), m.getDownloadedFilePath());
        assertArrayEquals(whole, Files.readAllBytes(part.toPath()));
    }

    /** The download's own error path: with the company's servers unreachable the app says so and the overlay offers the download again. */
    @Test public void downloadFailsWhenServerDown() throws Exception {
        host.run(ASK_FILE, "tap ivSend");
        host.await(this::media, "the bot's media answer");
        servers.stop();
        try {
            host.run("tap layoutImageVideoGifActionAndProgress");
            host.await(() -> { // the app's own toast view
                android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
                return t != null && t.getView() != null && "Unable to download the file".contentEquals(((android.widget.TextView) t.getView().findViewById(R.id.tvMessage)).getText()) ? true : null;
            }, "the error");
            assertEquals(false, media().getIsFileDownloaded());
            assertEquals("download", host.top().findViewById(R.id.layoutImageVideoGifActionAndProgress).getTag());
        } finally {
            servers = new Servers().start();
        }
    }

    /** A question naming a page of the company's site gets a web card; its button opens the page in the bot's web view. */
    @Test public void webCardOpensPage() {
        host.run("type draravoEtMessage show me the release notes", "tap ivSend");
        host.await(() -> shows(host, "Open the page"), "the web card");
        host.run("tap Open the page");
        android.webkit.WebView web = host.top().findViewById(R.id.webViewDraravo);
        host.await(() -> web.isShown() ? true : null, "the web view");
        assertEquals("https://app.example/pages/release-notes", Shadows.shadowOf(web).getLastLoadedUrl());
        host.run("web"); // the page as the web view loads it from the company's site (fails when it can't be had)
    }
}
