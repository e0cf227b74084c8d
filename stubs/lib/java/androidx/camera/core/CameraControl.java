// Stand-in for androidx.camera.core.CameraControl (CameraX; no registry serves a usable version).
// Written from the app's callers: torch, zoom ratio and tap-to-focus on the bound camera. The
// stand-in applies them to the Camera2 repeating request and completes the futures at once.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);

    ListenableFuture<Void> setZoomRatio(float ratio);

    ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action);

    /** The error a camera operation ends with when it is cancelled (used by app.util2.TextHelpers). */
    final class OperationCanceledException extends Exception {
        public OperationCanceledException(String message) {
            super(message);
        }
    }
}
