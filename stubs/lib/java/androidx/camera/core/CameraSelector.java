// Stand-in for androidx.camera.core.CameraSelector (CameraX; no registry serves a usable version).
// Written from the app's callers: the default front and back cameras. The stand-in picks the first
// Camera2 camera whose LENS_FACING matches.
package androidx.camera.core;

import android.hardware.camera2.CameraCharacteristics;

public final class CameraSelector {

    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    /** The matching CameraCharacteristics.LENS_FACING value (stand-in helper). */
    public int getCamera2LensFacing() {
        return lensFacing == LENS_FACING_FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT
                : CameraCharacteristics.LENS_FACING_BACK;
    }
}
