// Part of the CameraX stand-in (androidx.camera; no registry serves a usable version): the camera
// behind ProcessCameraProvider.bindToLifecycle, written from what the app's callers need. It does
// the plain work on Android's own Camera2 API: it opens the camera picked by the CameraSelector,
// streams it into the Preview's surface, takes JPEG stills for ImageCapture, records MP4 through
// MediaRecorder for VideoCapture, and applies torch, zoom ratio and tap-to-focus from
// CameraControl. All Camera2 work runs on one background thread.
package androidx.camera.core.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.UseCase;
import androidx.camera.core.VideoCapture;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public final class StandInCamera implements Camera, CameraInternal, CameraInfoInternal, CameraControl {

    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    private final Context context;
    private final CameraManager cameraManager;
    private final String cameraId;
    private final CameraCharacteristics characteristics;
    private final boolean frontFacing;
    private final List<UseCase> useCases;
    private final HandlerThread thread;
    private final Handler handler;
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<ZoomState>(new Zoom(1f));

    private Preview preview;
    private ImageCapture imageCapture;
    private VideoCapture videoCapture;

    private boolean opened;
    private CameraDevice device;
    private CameraCaptureSession session;
    private Surface previewSurface;
    private ImageReader imageReader;

    private MediaRecorder recorder;
    private Surface recorderSurface;
    private File recordingFile;
    private Executor recordingExecutor;
    private VideoCapture.OnVideoSavedCallback recordingCallback;
    private boolean startRecorderWhenConfigured;

    private boolean torch;
    private float zoomRatio = 1f;
    private MeteringRectangle[] focusRegions;

    /** Picks the first camera whose lens faces the selector's way; throws when there is none. */
    public static StandInCamera create(Context context, CameraSelector selector, List<UseCase> useCases) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics chars = manager.getCameraCharacteristics(id);
                Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == selector.getCamera2LensFacing()) {
                    return new StandInCamera(context, manager, id, chars, useCases);
                }
            }
        } catch (CameraAccessException e) {
            throw new IllegalArgumentException("Cannot read the cameras", e);
        }
        throw new IllegalArgumentException("No camera matches the selector");
    }

    private StandInCamera(Context context, CameraManager manager, String cameraId,
            CameraCharacteristics characteristics, List<UseCase> useCases) {
        this.context = context;
        this.cameraManager = manager;
        this.cameraId = cameraId;
        this.characteristics = characteristics;
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        this.frontFacing = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
        this.useCases = new ArrayList<>(useCases);
        for (UseCase useCase : this.useCases) {
            if (useCase instanceof Preview) preview = (Preview) useCase;
            if (useCase instanceof ImageCapture) imageCapture = (ImageCapture) useCase;
            if (useCase instanceof VideoCapture) videoCapture = (VideoCapture) useCase;
            useCase.attachCamera(this);
        }
        thread = new HandlerThread("StandInCamera");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    // ---- Camera / CameraInternal ----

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

    // ---- CameraInfo ----

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @Override
    public boolean hasFlashUnit() {
        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return available != null && available;
    }

    // ---- CameraControl ----

    @Override
    public ListenableFuture<Void> enableTorch(final boolean torch) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                StandInCamera.this.torch = torch;
                updateRepeating();
            }
        });
        return immediate();
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        Float max = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        final float clamped = Math.max(1f, Math.min(ratio, max != null ? max : 1f));
        zoomState.postValue(new Zoom(clamped));
        handler.post(new Runnable() {
            @Override
            public void run() {
                zoomRatio = clamped;
                updateRepeating();
            }
        });
        return immediate();
    }

    @Override
    public ListenableFuture<Void> startFocusAndMetering(final FocusMeteringAction action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                focusOn(action.getMeteringPoint());
            }
        });
        return immediate();
    }

    // ---- lifecycle, called by LifecycleCamera ----

    /** Opens the camera and starts streaming into the bound use cases. */
    public void open() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                doOpen();
            }
        });
    }

    /** Stops streaming and closes the camera; a running recording is finished first. */
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                doClose();
            }
        });
    }

    /** Closes the camera, detaches the use cases and ends the background thread. */
    public void release() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                doClose();
                for (UseCase useCase : useCases) {
                    if (useCase.getCamera() == StandInCamera.this) useCase.attachCamera(null);
                }
                thread.quitSafely();
            }
        });
    }

    // ---- still capture, called by ImageCapture ----

    public void takePicture(final ImageCapture capture, final File file, final Executor executor,
            final ImageCapture.OnImageSavedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session == null || imageReader == null) {
                    imageError(executor, callback, ImageCaptureException.ERROR_CAMERA_CLOSED, "Camera is closed", null);
                    return;
                }
                imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        reader.setOnImageAvailableListener(null, null);
                        Image image = reader.acquireLatestImage();
                        if (image == null) {
                            imageError(executor, callback, ImageCaptureException.ERROR_CAPTURE_FAILED, "No image", null);
                            return;
                        }
                        try {
                            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                            byte[] bytes = new byte[buffer.remaining()];
                            buffer.get(bytes);
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                out.write(bytes);
                            } finally {
                                out.close();
                            }
                            final Uri uri = Uri.fromFile(file);
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onImageSaved(new ImageCapture.OutputFileResults(uri));
                                }
                            });
                        } catch (IOException e) {
                            imageError(executor, callback, ImageCaptureException.ERROR_FILE_IO, "Cannot save the picture", e);
                        } finally {
                            image.close();
                        }
                    }
                }, handler);
                try {
                    CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                    builder.addTarget(imageReader.getSurface());
                    builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                    switch (capture.getFlashMode()) {
                        case ImageCapture.FLASH_MODE_ON:
                            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                            break;
                        case ImageCapture.FLASH_MODE_AUTO:
                            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                            break;
                        default:
                            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                            break;
                    }
                    builder.set(CaptureRequest.JPEG_ORIENTATION, outputRotation());
                    applyZoom(builder);
                    session.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                        @Override
                        public void onCaptureFailed(CameraCaptureSession s, CaptureRequest request, CaptureFailure failure) {
                            imageReader.setOnImageAvailableListener(null, null);
                            imageError(executor, callback, ImageCaptureException.ERROR_CAPTURE_FAILED, "Capture failed", null);
                        }
                    }, handler);
                } catch (CameraAccessException | IllegalStateException e) {
                    imageReader.setOnImageAvailableListener(null, null);
                    imageError(executor, callback, ImageCaptureException.ERROR_CAPTURE_FAILED, "Capture failed", e);
                }
            }
        });
    }

    // ---- video, called by VideoCapture ----

    @SuppressWarnings("deprecation")
    public void startRecording(final File file, final Executor executor, final VideoCapture.OnVideoSavedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    videoError(executor, callback, VideoCapture.ERROR_RECORDING_IN_PROGRESS, "Recording is in progress", null);
                    return;
                }
                if (device == null) {
                    videoError(executor, callback, VideoCapture.ERROR_INVALID_CAMERA, "Camera is closed", null);
                    return;
                }
                MediaRecorder mediaRecorder = Build.VERSION.SDK_INT >= 31 ? new MediaRecorder(context) : new MediaRecorder();
                try {
                    boolean withAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED;
                    if (withAudio) mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setOutputFile(file.getAbsolutePath());
                    Size size = chooseSize(MediaRecorder.class);
                    mediaRecorder.setVideoSize(size.getWidth(), size.getHeight());
                    mediaRecorder.setVideoFrameRate(30);
                    mediaRecorder.setVideoEncodingBitRate(8_000_000);
                    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                    if (withAudio) mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mediaRecorder.setOrientationHint(outputRotation());
                    mediaRecorder.prepare();
                } catch (IOException | RuntimeException e) {
                    mediaRecorder.release();
                    videoError(executor, callback, VideoCapture.ERROR_ENCODER, "Cannot prepare the recorder", e);
                    return;
                }
                recorder = mediaRecorder;
                recorderSurface = mediaRecorder.getSurface();
                recordingFile = file;
                recordingExecutor = executor;
                recordingCallback = callback;
                startRecorderWhenConfigured = true;
                createSession();
            }
        });
    }

    public void stopRecording() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishRecording();
                if (device != null) createSession();
            }
        });
    }

    // ---- Camera2 work, on the background thread ----

    @SuppressLint("MissingPermission")
    private void doOpen() {
        if (opened) return;
        opened = true;
        if (imageCapture != null && imageReader == null) {
            Size jpeg = largest(map().getOutputSizes(ImageFormat.JPEG));
            imageReader = ImageReader.newInstance(jpeg.getWidth(), jpeg.getHeight(), ImageFormat.JPEG, 2);
        }
        if (preview != null && previewSurface == null) {
            preview.requestSurface(chooseSize(SurfaceTexture.class), new SurfaceRequest.SurfaceConsumer() {
                @Override
                public void onSurface(final Surface surface) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            previewSurface = surface;
                            createSession();
                        }
                    });
                }
            });
        }
        try {
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    if (!opened) {
                        camera.close();
                        return;
                    }
                    device = camera;
                    createSession();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    if (device == camera) device = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    if (device == camera) device = null;
                }
            }, handler);
        } catch (CameraAccessException | SecurityException e) {
            opened = false;
        }
    }

    private void doClose() {
        opened = false;
        finishRecording();
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // The preview surface is asked for again on the next open.
        previewSurface = null;
    }

    @SuppressWarnings("deprecation")
    private void createSession() {
        if (device == null || (preview != null && previewSurface == null)) return;
        if (session != null) {
            session.close();
            session = null;
        }
        List<Surface> targets = new ArrayList<>();
        if (previewSurface != null) targets.add(previewSurface);
        if (imageReader != null) targets.add(imageReader.getSurface());
        if (recorderSurface != null) targets.add(recorderSurface);
        if (targets.isEmpty()) return;
        try {
            device.createCaptureSession(targets, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    if (device == null) {
                        configured.close();
                        return;
                    }
                    session = configured;
                    updateRepeating();
                    if (startRecorderWhenConfigured && recorder != null) {
                        startRecorderWhenConfigured = false;
                        try {
                            recorder.start();
                        } catch (RuntimeException e) {
                            failRecording(VideoCapture.ERROR_ENCODER, "Cannot start the recorder", e);
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed) {
                    if (recorder != null) {
                        failRecording(VideoCapture.ERROR_INVALID_CAMERA, "Cannot configure the camera", null);
                    }
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            if (recorder != null) failRecording(VideoCapture.ERROR_INVALID_CAMERA, "Cannot configure the camera", e);
        }
    }

    private void updateRepeating() {
        if (session == null || device == null) return;
        try {
            boolean recording = recorderSurface != null;
            CaptureRequest.Builder builder = device.createCaptureRequest(
                    recording ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
            if (previewSurface != null) builder.addTarget(previewSurface);
            if (recording) builder.addTarget(recorderSurface);
            if (previewSurface == null && !recording) return;
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            if (focusRegions != null) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, focusRegions);
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, focusRegions);
            } else {
                builder.set(CaptureRequest.CONTROL_AF_MODE, recording
                        ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                        : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            }
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, torch ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            applyZoom(builder);
            session.setRepeatingRequest(builder.build(), null, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            // The session went away meanwhile; the next session sets the request again.
        }
    }

    private void focusOn(MeteringPoint point) {
        Rect crop = cropRegion();
        // The point is normalised to the upright preview; turn it into sensor coordinates.
        float px = point.getX();
        float py = point.getY();
        float sx;
        float sy;
        switch (sensorOrientation()) {
            case 90:
                sx = py;
                sy = 1f - px;
                break;
            case 180:
                sx = 1f - px;
                sy = 1f - py;
                break;
            case 270:
                sx = 1f - py;
                sy = px;
                break;
            default:
                sx = px;
                sy = py;
                break;
        }
        int half = (int) (Math.min(crop.width(), crop.height()) * point.getSize() / 2f);
        int cx = crop.left + (int) (sx * crop.width());
        int cy = crop.top + (int) (sy * crop.height());
        Rect area = new Rect(Math.max(crop.left, cx - half), Math.max(crop.top, cy - half),
                Math.min(crop.right, cx + half), Math.min(crop.bottom, cy + half));
        focusRegions = new MeteringRectangle[]{new MeteringRectangle(area, MeteringRectangle.METERING_WEIGHT_MAX - 1)};
        updateRepeating();
        if (session == null || device == null) return;
        try {
            CaptureRequest.Builder trigger = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            if (previewSurface != null) trigger.addTarget(previewSurface);
            if (recorderSurface != null) trigger.addTarget(recorderSurface);
            trigger.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            trigger.set(CaptureRequest.CONTROL_AF_REGIONS, focusRegions);
            trigger.set(CaptureRequest.CONTROL_AE_REGIONS, focusRegions);
            trigger.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            applyZoom(trigger);
            session.capture(trigger.build(), null, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            // Focus is best effort.
        }
    }

    private void finishRecording() {
        if (recorder == null) return;
        MediaRecorder mediaRecorder = recorder;
        File file = recordingFile;
        Executor executor = recordingExecutor;
        VideoCapture.OnVideoSavedCallback callback = recordingCallback;
        clearRecording();
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            mediaRecorder.release();
            videoError(executor, callback, VideoCapture.ERROR_FILE_IO, "Nothing was recorded", e);
            return;
        }
        mediaRecorder.release();
        final Uri uri = Uri.fromFile(file);
        final VideoCapture.OnVideoSavedCallback saved = callback;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saved.onVideoSaved(new VideoCapture.OutputFileResults(uri));
            }
        });
    }

    private void failRecording(int error, String message, Throwable cause) {
        if (recorder == null) return;
        MediaRecorder mediaRecorder = recorder;
        Executor executor = recordingExecutor;
        VideoCapture.OnVideoSavedCallback callback = recordingCallback;
        clearRecording();
        mediaRecorder.release();
        videoError(executor, callback, error, message, cause);
    }

    private void clearRecording() {
        recorder = null;
        recorderSurface = null;
        recordingFile = null;
        recordingExecutor = null;
        recordingCallback = null;
        startRecorderWhenConfigured = false;
    }

    // ---- helpers ----

    private void applyZoom(CaptureRequest.Builder builder) {
        if (zoomRatio > 1f) builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion());
    }

    private Rect cropRegion() {
        Rect active = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (active == null) active = new Rect(0, 0, 1, 1);
        int width = (int) (active.width() / zoomRatio);
        int height = (int) (active.height() / zoomRatio);
        int left = active.left + (active.width() - width) / 2;
        int top = active.top + (active.height() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    private int sensorOrientation() {
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return orientation != null ? orientation : 0;
    }

    /** Degrees the output must be turned to appear upright for the current display rotation. */
    @SuppressWarnings("deprecation")
    private int outputRotation() {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }
        return frontFacing ? (sensorOrientation() + degrees) % 360 : (sensorOrientation() - degrees + 360) % 360;
    }

    private StreamConfigurationMap map() {
        return characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    }

    /** The largest output size for the class that fits in 1920x1080 (the smallest one otherwise). */
    private Size chooseSize(Class<?> klass) {
        Size[] sizes = map().getOutputSizes(klass);
        Size best = null;
        Size smallest = null;
        for (Size size : sizes) {
            if (smallest == null || area(size) < area(smallest)) smallest = size;
            if (size.getWidth() <= MAX_PREVIEW_WIDTH && size.getHeight() <= MAX_PREVIEW_HEIGHT
                    && (best == null || area(size) > area(best))) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    private static Size largest(Size[] sizes) {
        List<Size> list = new ArrayList<>(Arrays.asList(sizes));
        Size best = list.get(0);
        for (Size size : list) {
            if (area(size) > area(best)) best = size;
        }
        return best;
    }

    private static long area(Size size) {
        return (long) size.getWidth() * size.getHeight();
    }

    private static void imageError(Executor executor, final ImageCapture.OnImageSavedCallback callback,
            final int error, final String message, final Throwable cause) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(new ImageCaptureException(error, message, cause));
            }
        });
    }

    private static void videoError(Executor executor, final VideoCapture.OnVideoSavedCallback callback,
            final int error, final String message, final Throwable cause) {
        if (executor == null || callback == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(error, message, cause);
            }
        });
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
