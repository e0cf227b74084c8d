// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX; no registry serves a
// usable version). Written from the app's callers: getInstance(context) (a future that is already
// done), bindToLifecycle(owner, cameraSelector, useCases...) and unbindAll(). Each binding opens
// the selected camera through Android's Camera2 API for as long as the owner is started.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.StandInCamera;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {

    private static ProcessCameraProvider instance;

    private final Context context;
    private final List<LifecycleCamera> cameras = new ArrayList<>();

    private ProcessCameraProvider(Context context) {
        this.context = context;
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        final ProcessCameraProvider provider;
        synchronized (ProcessCameraProvider.class) {
            if (instance == null) {
                Context appContext = context.getApplicationContext();
                instance = new ProcessCameraProvider(appContext != null ? appContext : context);
            }
            provider = instance;
        }
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<ProcessCameraProvider>() {
            @Override
            public Object attachCompleter(CallbackToFutureAdapter.Completer<ProcessCameraProvider> completer) {
                completer.set(provider);
                return "ProcessCameraProvider";
            }
        });
    }

    /**
     * Binds the use cases to the camera the selector picks; null use cases are skipped. The
     * camera is the owner's for as long as the owner lives or until it is unbound.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        List<UseCase> list = new ArrayList<>();
        for (UseCase useCase : Arrays.asList(useCases)) {
            if (useCase != null) list.add(useCase);
        }
        // Display rotation is read from an activity context when the owner is one.
        Context cameraContext = lifecycleOwner instanceof Context ? (Context) lifecycleOwner : context;
        StandInCamera camera = StandInCamera.create(cameraContext, cameraSelector, list);
        LifecycleCamera lifecycleCamera = new LifecycleCamera(lifecycleOwner, camera, this);
        cameras.add(lifecycleCamera);
        return lifecycleCamera;
    }

    /** Closes every bound camera and forgets the bindings. */
    public void unbindAll() {
        for (LifecycleCamera camera : new ArrayList<>(cameras)) {
            unbind(camera);
        }
    }

    void unbind(LifecycleCamera camera) {
        cameras.remove(camera);
        camera.release();
    }
}
