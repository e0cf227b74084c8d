// Stand-in for androidx.camera.core.ImageCapture (CameraX; no registry serves a usable version).
// Written from the app's callers: the FLASH_MODE_* constants, new ImageCapture.Builder()
// .setFlashMode(mode).build(), takePicture(outputFileOptions, executor, callback) with
// OutputFileOptions.Builder(file).build(), and getCamera(). The bound camera takes a JPEG still
// (Camera2 TEMPLATE_STILL_CAPTURE) and writes it to the file.
package androidx.camera.core;

import android.net.Uri;

import androidx.camera.core.impl.StandInCamera;

import java.io.File;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    private final int flashMode;

    ImageCapture(Builder builder) {
        this.flashMode = builder.flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    /** Takes one picture; the callback runs on the executor. Fails while the use case is unbound. */
    public void takePicture(final OutputFileOptions outputFileOptions, final Executor executor,
            final OnImageSavedCallback callback) {
        if (!(getCamera() instanceof StandInCamera)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_CAMERA_CLOSED,
                            "Not bound to a valid Camera [" + ImageCapture.this + "]", null));
                }
            });
            return;
        }
        ((StandInCamera) getCamera()).takePicture(this, outputFileOptions.file, executor, callback);
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {
        private int flashMode = FLASH_MODE_OFF;

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }
}
