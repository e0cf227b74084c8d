// Stand-in for androidx.camera.core.MeteringPoint (CameraX; no registry serves a usable version).
// A point made by a MeteringPointFactory: x and y normalised to 0..1 of the camera frame, and the
// size of the metering area as a fraction of the frame.
package androidx.camera.core;

public class MeteringPoint {

    private final float x;
    private final float y;
    private final float size;

    protected MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getSize() {
        return size;
    }
}
