/*
 * Two tests of the Profile tab, each in a new app process signed in as alice. The first checks the
 * name, designation and version shown, then saves a status and an about-me and reads them back
 * from alice's vCard over bob's connection. The second places a PNG in shared storage, returns it
 * as the picker's result for the profile picture, crops it, and checks that the original file
 * still exists. Both wait for the contact sync to bring alice's designation before opening the
 * tab.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.TextUtils;
import android.widget.TextView;
import app.chat.data.DataManager;
import app.connection.SignedInSession;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.ui.dashboard.fragment.contacts.ContactsTabTest;
import com.norsalor.altmessenger.ui.updatemyprofile.UpdateMyProfileActivity;
import host.Host;
import java.util.concurrent.LinkedBlockingQueue;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/** The Profile tab: name, designation and version; its edit opens UpdateMyProfileActivity, whose status and about-me reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {
    /**
     * Kept both here and on SignedInSession, so SignedInSession.bob reaches the same servers.
     */
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = SignedInSession.servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    @org.junit.Before public void fresh() { SignedInSession.newProcess(); } // a new process: no session left by the other test

    /**
     * Turns the resource id into its entry name, because host.byId looks views up by that name.
     */
    static String text(Host host, int id) { return ((TextView) host.byId(host.top().getResources().getResourceEntryName(id))).getText().toString(); }

    @Test public void showsProfileAndSavesStatusAndAboutMe() throws Exception {
        // Storage and camera permissions are granted before sign-in, so the picture and edit
        // screens need no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Host host = Host.launch().run(ContactsTabTest.SIGN_IN);
        DataManager dm = ApplicationLoader.instance.getDataManager();
        // The designation arrives with the contact sync, so the tab is opened only after the
        // stored contact detail has a non-empty one.
        host.await(() -> TextUtils.isEmpty(dm.getContactDetail(dm.getCurrentUserJid()).blockingFirst().getDesignation()) ? null : true,
                "the contact sync brought no designation");
        host.run("tap Profile", "wait 1");
        assertEquals("Alice Archer", text(host, R.id.tvName));
        assertEquals("Engineering Manager", text(host, R.id.tvDesignation));
        // The version text, shown as 1.0(1).
        assertEquals("1.0(1)", text(host, R.id.tvVersion));

        // Tapping the name opens the profile editor.
        host.run("tap tvName", "wait 1");
        assertEquals(UpdateMyProfileActivity.class, host.top().getClass());
        host.run("type etStatus At the desk", "type etAboutMe Builds things", "tap btnUpdate", "wait 2");
        // Bob's separate connection reads alice's vCard from the server, so the check does not
        // rely on anything the app stored locally.
        XMPPTCPConnection bob = SignedInSession.bob(new LinkedBlockingQueue<>());
        // The status and the about-me both end up in the vCard's DESC field.
        String desc = VCardManager.getInstanceFor(bob).loadVCard(JidCreate.entityBareFrom("alice@acme.alpha.example")).getField("DESC");
        bob.disconnect();
        assertTrue(desc, desc.contains("At the desk") && desc.contains("Builds things"));
    }

    /** A photo saved in the phone's Pictures before the pick, picked and cropped as the profile picture: the user's photo stays. */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPickedGalleryPhotoStaysOnThePhone() throws Exception {
        // The same permissions as the first test, before sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("storage").resolve("emulated/0")); // a phone's shared storage
        // The photo is placed in the Pictures directory of the storage set just above.
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "me.png");
        // Files.copy fails if me.png already exists, so each run needs a fresh temp directory.
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/resources/stubs/server/avatar.png"), photo.toPath());
        Host host = Host.launch().run(ContactsTabTest.SIGN_IN);
        DataManager dm = ApplicationLoader.instance.getDataManager();
        host.await(() -> TextUtils.isEmpty(dm.getContactDetail(dm.getCurrentUserJid()).blockingFirst().getDesignation()) ? null : true,
                "the contact sync brought no designation");
        // The camera icon starts the picker chooser that receiveResult below answers.
        host.run("tap Profile", "wait 1", "tap tvName", "wait 1", "tap ivCamera");
        // the system picker is no Activity of this app: the user's pick comes back as the picker hands it back
        shadowOf(host.top()).receiveResult(android.content.Intent.createChooser(new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT), "Select profile picture"),
                android.app.Activity.RESULT_OK, new android.content.Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(photo.getAbsolutePath()))));
        // btnDone finishes the crop, which should return to the profile editor.
        host.run("wait 1", "tap btnDone", "wait 2");
        assertEquals(UpdateMyProfileActivity.class, host.top().getClass());
        // Picking and cropping must not delete or move the user's original file.
        assertTrue(photo.exists());
    }
}
