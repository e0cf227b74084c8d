// Stand-in for androidx.camera.view.PreviewView (CameraX; no registry serves a usable version).
// Written from the app's callers: the view declared in the camera layout, getSurfaceProvider()
// for Preview.setSurfaceProvider, and getMeteringPointFactory() for tap-to-focus. It shows the
// camera frames in a TextureView, scaled to fill the view (centre crop).
package androidx.camera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;

/**
 * A surface request waits in pendingRequest until the TextureView has a SurfaceTexture. fulfil
 * then sizes the buffer, reuses or makes the Surface and provides it, and updateTransform scales
 * for centre crop. Unlike CameraX, it always uses a TextureView, has no settable scale type, and
 * takes rotation from the display alone.
 */
public class PreviewView extends FrameLayout {

    private final TextureView textureView;
    private SurfaceRequest pendingRequest;
    private Size resolution;
    private Surface surface;
    private SurfaceTexture surfaceTextureOfSurface;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                fulfil();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                updateTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (texture == surfaceTextureOfSurface) {
                    surface = null;
                    surfaceTextureOfSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return new Preview.SurfaceProvider() {
            @Override
            public void onSurfaceRequested(SurfaceRequest request) {
                pendingRequest = request;
                fulfil();
            }
        };
    }

    /** Maps a touch position on this view to a point normalised to 0..1 of the view. */
    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory() {
            @Override
            protected float[] convertPoint(float x, float y) {
                float width = Math.max(1, getWidth());
                float height = Math.max(1, getHeight());
                // Points are fractions of the whole view and ignore the crop from updateTransform,
                // whereas CameraX maps them through the preview transform.
                return new float[]{Math.min(1f, Math.max(0f, x / width)), Math.min(1f, Math.max(0f, y / height))};
            }
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private void fulfil() {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (pendingRequest == null || texture == null) return;
        SurfaceRequest request = pendingRequest;
        pendingRequest = null;
        resolution = request.getResolution();
        texture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
        if (surface == null || surfaceTextureOfSurface != texture) {
            surface = new Surface(texture);
            surfaceTextureOfSurface = texture;
        }
        updateTransform();
        request.provideSurface(surface);
    }

    /** Scales the frames so they fill the view without stretching (centre crop). */
    @SuppressWarnings("deprecation")
    private void updateTransform() {
        if (resolution == null || getWidth() == 0 || getHeight() == 0) return;
        int rotation = getDisplay() != null ? getDisplay().getRotation() : Surface.ROTATION_0;
        boolean upright = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        // Camera buffers are landscape; upright (portrait) screens show them turned by 90 degrees.
        float contentAspect = upright
                ? (float) resolution.getHeight() / resolution.getWidth()
                : (float) resolution.getWidth() / resolution.getHeight();
        float viewAspect = (float) getWidth() / getHeight();
        float scaleX = 1f;
        float scaleY = 1f;
        if (viewAspect > contentAspect) {
            scaleY = viewAspect / contentAspect;
        } else {
            scaleX = contentAspect / viewAspect;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, getWidth() / 2f, getHeight() / 2f);
        textureView.setTransform(matrix);
    }
}
