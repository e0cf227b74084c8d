// Stand-in for androidx.camera.core.UseCase (CameraX; no registry serves a usable version): the
// base of Preview, ImageCapture and VideoCapture. Written from the app's callers: getCamera(),
// the camera the use case is bound to (null while unbound).
package androidx.camera.core;

import androidx.camera.core.impl.CameraInternal;

public abstract class UseCase {

    private CameraInternal camera;

    public CameraInternal getCamera() {
        return camera;
    }

    /** Called by the stand-in LifecycleCamera when the use case is bound or unbound. */
    public void attachCamera(CameraInternal camera) {
        this.camera = camera;
    }
}
