// Stand-in for androidx.camera.core.FocusMeteringAction (CameraX; no registry serves a usable
// version). Written from the app's callers: new FocusMeteringAction.Builder(point).build(), passed
// to CameraControl.startFocusAndMetering.
package androidx.camera.core;

public final class FocusMeteringAction {

    private final MeteringPoint point;

    FocusMeteringAction(Builder builder) {
        this.point = builder.point;
    }

    /** The point to focus and meter on (stand-in helper). */
    public MeteringPoint getMeteringPoint() {
        return point;
    }

    public static class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
