// Stand-in for androidx.camera.core.Camera (CameraX; no registry serves a usable version).
// Written from the app's callers: the bound camera's control (torch, zoom, focus) and its info
// (zoom state, flash unit).
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
