// Stand-in for androidx.camera.core.CameraInfo (CameraX; no registry serves a usable version).
// Written from the app's callers: the live zoom state and whether the camera has a flash unit.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<ZoomState> getZoomState();

    boolean hasFlashUnit();
}
