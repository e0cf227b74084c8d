// Stand-in for androidx.camera.core.Preview (CameraX; no registry serves a usable version).
// Written from the app's callers: new Preview.Builder().build() and setSurfaceProvider(provider),
// where the provider is PreviewView.getSurfaceProvider(). When the preview is bound, the camera
// asks the provider for a surface and streams the camera frames into it.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Size;

public final class Preview extends UseCase {

    /** Supplies the surface the preview frames are drawn into. */
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /**
     * Asks the provider, on the main thread, for a surface of this resolution (stand-in helper for
     * the bound camera). Nothing happens while no provider is set.
     */
    public void requestSurface(final Size resolution, final SurfaceRequest.SurfaceConsumer consumer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (surfaceProvider != null) {
                    surfaceProvider.onSurfaceRequested(new SurfaceRequest(resolution, consumer));
                }
            }
        });
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
