// Stand-in for androidx.camera.core.ZoomState (CameraX; no registry serves a usable version).
// Written from the app's callers: the current zoom ratio.
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();
}
