package com.norsalor.altmessenger.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import app.connection.SignedInSession;
import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.location.LocationShareTest;
import host.Host;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.Servers;

/** The camera from a conversation's attachment menu: this host has no camera, its stand-in answers a capture with an error. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.servers = new Servers().start(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    @Test
    public void aCaptureThatFailsLeavesTheCameraOpenWithNothingToSend() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host host = LocationShareTest.openTeamChat().run("tap ivAttachment", "tap layoutCameraAttachmentOption");
        host.await(() -> host.top() instanceof CameraXActivity ? true : null, "the camera did not open");
        assertNotNull(((CameraXActivity) host.top()).getImageCapture()); // the use cases are bound: a tap takes a picture
        host.run("tap ivCapture", "wait 1");
        // ImageCaptureCallback.onError shows nothing: the camera screen stays, no result goes back
        assertEquals(CameraXActivity.class, host.top().getClass());
        assertEquals(false, host.top().isFinishing());
        CameraXActivity camera = (CameraXActivity) host.top(); // a video: its countdown runs over the camera, the stand-in's error ends the recording
        host.run("tap ivToggleImageOrVideoMode");
        host.await(camera::getVideoCapture, "video mode did not bind");
        host.run("tap ivCapture", "wait 2", "tap ivStopVideo");
        CircularProgressBar ring = camera.findViewById(R.id.progressBar);
        assertTrue(ring.isShown() && ring.getProgress() >= 2);
        assertEquals(false, camera.isRecording()); // VideoCaptureCallback.onError
        assertEquals(camera, host.top());
        assertEquals(false, camera.isFinishing());
    }
}
