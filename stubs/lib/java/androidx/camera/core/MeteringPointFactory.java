// Stand-in for androidx.camera.core.MeteringPointFactory (CameraX; no registry serves a usable
// version). Written from the app's callers: createPoint(x, y) and createPoint(x, y, size) turn a
// position on the preview into a metering point for tap-to-focus.
package androidx.camera.core;

public abstract class MeteringPointFactory {

    /** Default metering area: 15% of the frame. */
    private static final float DEFAULT_POINT_SIZE = 0.15f;

    /** Maps a position on the preview to a point normalised to 0..1 of the camera frame. */
    protected abstract float[] convertPoint(float x, float y);

    public final MeteringPoint createPoint(float x, float y) {
        return createPoint(x, y, DEFAULT_POINT_SIZE);
    }

    public final MeteringPoint createPoint(float x, float y, float size) {
        float[] normalised = convertPoint(x, y);
        return new MeteringPoint(normalised[0], normalised[1], size);
    }
}
