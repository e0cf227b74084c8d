// Stand-in for androidx.camera.core.SurfaceRequest (CameraX; no registry serves a usable version).
// A Preview asks its SurfaceProvider (a PreviewView) for a surface of the given resolution; the
// provider answers with provideSurface(surface). The stand-in keeps only that exchange.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

public final class SurfaceRequest {

    /** Receives the surface the provider hands over (stand-in helper). */
    public interface SurfaceConsumer {
        void onSurface(Surface surface);
    }

    private final Size resolution;
    private final SurfaceConsumer consumer;

    public SurfaceRequest(Size resolution, SurfaceConsumer consumer) {
        this.resolution = resolution;
        this.consumer = consumer;
    }

    public Size getResolution() {
        return resolution;
    }

    public void provideSurface(Surface surface) {
        consumer.onSurface(surface);
    }
}
