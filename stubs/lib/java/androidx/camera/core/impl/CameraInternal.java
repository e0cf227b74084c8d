// Stand-in for androidx.camera.core.impl.CameraInternal (CameraX; no registry serves a usable
// version). Written from the app's callers: UseCase.getCamera().getCameraInfoInternal().
package androidx.camera.core.impl;

public interface CameraInternal {
    CameraInfoInternal getCameraInfoInternal();
}
