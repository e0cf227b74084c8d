// Stand-in for androidx.camera.core.VideoCapture (CameraX; no registry serves a usable version).
// Written from the app's callers: new VideoCapture.Builder().setCameraSelector(selector).build(),
// startRecording(outputFileOptions, executor, callback) with OutputFileOptions.Builder(file)
// .build(), and stopRecording(). The bound camera records an MP4 with Android's MediaRecorder
// (video from the camera surface, plus the microphone when RECORD_AUDIO is granted).
package androidx.camera.core;

import android.net.Uri;

import androidx.camera.core.impl.StandInCamera;

import java.io.File;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {

    public static final int ERROR_ENCODER = 1;
    public static final int ERROR_RECORDING_IN_PROGRESS = 3;
    public static final int ERROR_FILE_IO = 4;
    public static final int ERROR_INVALID_CAMERA = 5;

    VideoCapture() {
    }

    /** Starts recording into the file; the callback runs on the executor when it ends or fails. */
    public void startRecording(final OutputFileOptions outputFileOptions, final Executor executor,
            final OnVideoSavedCallback callback) {
        if (!(getCamera() instanceof StandInCamera)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_INVALID_CAMERA, "Not bound to a Camera [" + VideoCapture.this + "]", null);
                }
            });
            return;
        }
        ((StandInCamera) getCamera()).startRecording(outputFileOptions.file, executor, callback);
    }

    /** Stops a running recording; the callback given to startRecording then gets the result. */
    public void stopRecording() {
        if (getCamera() instanceof StandInCamera) {
            ((StandInCamera) getCamera()).stopRecording();
        }
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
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
        /** The camera is chosen by bindToLifecycle; the selector is only kept. */
        private CameraSelector cameraSelector;

        public Builder setCameraSelector(CameraSelector cameraSelector) {
            this.cameraSelector = cameraSelector;
            return this;
        }

        public VideoCapture build() {
            return new VideoCapture();
        }
    }
}
