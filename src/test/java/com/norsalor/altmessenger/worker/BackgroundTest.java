/*
 * Tests the app's workers and broadcast receivers with no WorkManager scheduler involved. Each
 * worker is built and started directly, as WorkManager's wrapper would do, and the receivers get
 * their intents through sendBroadcast. The servers start once for the class through
 * SignedInSession, and each test sets up its own session before acting. Effects on the server and
 * on DataManager are checked by polling with SignedInSession.await.
 */
package com.norsalor.altmessenger.worker;

import static app.connection.SignedInSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.work.ListenableWorker;
import androidx.work.Data;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.google.common.util.concurrent.ListenableFuture;
import app.chat.data.DataManager;
import app.connection.ConnectionManager;
import app.connection.SignedInSession;
import app.fcm.worker.SaveFcmTokenListener;
import com.google.firebase.iid.InstanceIdResult;
import app.util.FilePaths;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.receiver.AppStartReceiver;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The background jobs: the workers as WorkManager runs them (work-testing is not served here), and the receivers as the system calls them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    @BeforeClass public static void start() throws Exception { SignedInSession.startServers(); }

    @AfterClass public static void stop() { SignedInSession.servers.stop(); }

    /** Runs the worker as WorkManager's WorkerWrapper does (made by the default factory, started on a background executor); its result. */
    static ListenableWorker.Result run(Class<? extends ListenableWorker> worker) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Parameters as WorkManager would pass them: a fresh id, no input data, no tags and run
        // attempt 0; one executor backs both the background work and the task executor.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), new WorkerParameters.RuntimeExtras(), 0,
                executor, new WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(), null, null);
        // The default factory creates the worker by class name through reflection. startWork
        // returns a future that completes when the worker reports its result.
        ListenableFuture<ListenableWorker.Result> result = WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(RuntimeEnvironment.getApplication(), worker.getName(), params).startWork();
        // Waiting first makes get() return at once; a failure inside the worker surfaces from get
        // as an ExecutionException.
        await(result::isDone);
        return result.get();
    }

    @Test
    public void syncFcmTokenWorkerSavesANewTokenOnTheServer() throws Exception {
        DataManager dm = SignedInSession.signIn();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Built directly rather than through run, because the test needs the instance to set
        // dataManager and to hand it to the listener.
        SyncFcmTokenWorkerRx worker = new SyncFcmTokenWorkerRx(RuntimeEnvironment.getApplication(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                List.of(), new WorkerParameters.RuntimeExtras(), 0, executor, new WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(), null, null));
        worker.dataManager = dm; // as its createWork sets it before asking Firebase for a token
        // Firebase answers the worker's token request (on a device through Play services, which this host lacks)
        new SaveFcmTokenListener<InstanceIdResult>(worker).onSuccess(new InstanceIdResult() {
            public String getId() { return "iid-1"; }
            public String getToken() { return "token-1"; }
        });
        // Both must hold: the server stored the token for alice, and the local DataManager kept it
        // too.
        await(() -> "token-1".equals(SignedInSession.servers.fcmTokenOf("alice")) && "token-1".equals(dm.getFcmToken()));
    }

    @Test
    public void syncNewMessagesWorkerCatchesUpWhatCameAfterTheLastKnownMessage() throws Exception {
        SignedInSession.newProcess();
        DataManager dm = SignedInSession.login();
        dm.setLastMessageSynced(true);
        XMPPTCPConnection bob = SignedInSession.bob(new LinkedBlockingQueue<>());
        // Two messages from bob; sync-1 is then marked as already held, so only sync-2 is new to
        // the app.
        for (int i = 1; i <= 2; i++) bob.sendStanza(SignedInSession.fromBob("sync-" + i, "Sync " + i));
        // Gives the server time to take both stanzas before bob's connection closes.
        Thread.sleep(300);
        bob.disconnect();
        dm.setStanzaIdsForPullMessageAfter(new ArrayList<>(List.of("sync-1"))); // the last message the app has

        assertEquals(ListenableWorker.Result.success(), run(SyncNewMessagesWorker.class));
        // blockingFirst waits for the stored message, whose text must match what bob sent second.
        assertEquals("Sync 2", dm.getMessageByStanzaId("sync-2").blockingFirst().getText());
    }

    @Test
    public void removeFilesWorkerDeletesTheFilesLeftInTheAppFolder() throws Exception {
        // Granted so the worker is allowed to write in the app's folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(FilePaths.INSTANCE.getRoot());
        dir.mkdirs();
        File left = new File(dir, "left-behind.jpg");
        // One byte, so the file exists on disk before the worker runs.
        Files.write(left.toPath(), new byte[]{1});

        assertEquals(ListenableWorker.Result.success(), run(RemoveFilesWorkerRx.class)); // the app is in the background
        // A success result is not enough: the file itself must be gone.
        assertFalse(left.exists());
    }

    @Test
    public void theSystemsBroadcastsReachTheReceivers() throws Exception {
        DataManager dm = SignedInSession.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ConnectionManager cm = ApplicationLoader.connectionManager;

        // the network goes and comes back: the session is closed, then made again
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the same network can be restored once the drop has been seen.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the sticky one a new registration gets first
        // A null active network means no connectivity, which the broadcast after it reports to the
        // receiver.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> !cm.isConnected());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Requires both connected and authenticated, so the session is made again in full and not
        // just the socket.
        await(() -> cm.isConnected() && cm.getAuthenticated());

        // the screen goes off and on
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper; idling it lets the receiver run before
        // the flag is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ApplicationLoader.screenInteractive);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(ApplicationLoader.screenInteractive);

        // the device starts: the app's start receiver is woken
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)).stream().anyMatch(r -> r instanceof AppStartReceiver));
    }
}
