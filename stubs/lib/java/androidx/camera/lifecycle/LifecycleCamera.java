// Stand-in for androidx.camera.lifecycle.LifecycleCamera (CameraX; no registry serves a usable
// version): the Camera that ProcessCameraProvider.bindToLifecycle returns. Written from the app's
// callers (getCameraControl). It opens its camera while the LifecycleOwner is started, closes it
// when the owner stops, and releases it when the owner is destroyed.
package androidx.camera.lifecycle;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.StandInCamera;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleCamera implements Camera, LifecycleEventObserver {

    private final LifecycleOwner owner;
    private final StandInCamera camera;
    private final ProcessCameraProvider provider;
    private boolean released;

    LifecycleCamera(LifecycleOwner owner, StandInCamera camera, ProcessCameraProvider provider) {
        this.owner = owner;
        this.camera = camera;
        this.provider = provider;
        owner.getLifecycle().addObserver(this);
        if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            camera.open();
        }
    }

    @Override
    public CameraControl getCameraControl() {
        return camera;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return camera;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (released) return;
        if (event == Lifecycle.Event.ON_START) {
            camera.open();
        } else if (event == Lifecycle.Event.ON_STOP) {
            camera.close();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            provider.unbind(this);
        }
    }

    /** Stops following the owner and lets the camera go (called when unbinding). */
    void release() {
        if (released) return;
        released = true;
        owner.getLifecycle().removeObserver(this);
        camera.release();
    }
}
