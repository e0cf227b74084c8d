// Part of the CameraX stand-in (androidx.camera; no registry serves a usable version): the camera
// behind ProcessCameraProvider.bindToLifecycle. A camera is a device that this host doesn't have, so
// this is a plain stand-in that lets the app's camera screens run: it binds the use cases, keeps the
// zoom ratio that CameraControl sets, and answers every still or video capture with
// an error callback.
package androidx.camera.core.impl;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.UseCase;
import androidx.camera.core.VideoCapture;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * One object acts as the bound camera, its control and its info, since each getter returns this,
 * and create attaches it to every given use case so their getCamera finds it. Unlike a CameraX
 * camera, it has no device here: captures and recordings always fail on the executor, torch and
 * focus calls do nothing, and any zoom ratio is accepted without a range check.
 */
public final class StandInCamera implements Camera, CameraInternal, CameraInfoInternal, CameraControl {

    private static final String NO_CAMERA = "No camera device on this host";

    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<ZoomState>(new Zoom(1f));

    public static StandInCamera create(Context context, CameraSelector selector, List<UseCase> useCases) {
        StandInCamera camera = new StandInCamera();
        for (UseCase useCase : useCases) {
            useCase.attachCamera(camera);
        }
        return camera;
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public CameraInfoInternal getCameraInfoInternal() {
        return this;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @Override
    public boolean hasFlashUnit() {
        return false;
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        return immediate();
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        zoomState.postValue(new Zoom(ratio));
        return immediate();
    }

    @Override
    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
        return immediate();
    }

    public void open() {
    }

    public void close() {
    }

    public void release() {
    }

    public void takePicture(ImageCapture capture, File file, Executor executor,
            final ImageCapture.OnImageSavedCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_CAMERA_CLOSED, NO_CAMERA, null));
            }
        });
    }

    public void startRecording(File file, Executor executor, final VideoCapture.OnVideoSavedCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(VideoCapture.ERROR_ENCODER, NO_CAMERA, null);
            }
        });
    }

    public void stopRecording() {
    }

    private static ListenableFuture<Void> immediate() {
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Void>() {
            @Override
            public Object attachCompleter(CallbackToFutureAdapter.Completer<Void> completer) {
                completer.set(null);
                return "StandInCamera";
            }
        });
    }

    private static final class Zoom implements ZoomState {
        private final float ratio;

        Zoom(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public float getZoomRatio() {
            return ratio;
        }
    }
}
