/*
 * Runs a full-screen camera that takes a photo or records a video into a new file in the SENT
 * media folder. The fields cameraFacing, flashMode and captureMode hold the user's choices. Each
 * click handler in onClick changes one of them and then calls bindCameraUseCases. That method
 * rebuilds the preview together with either an ImageCapture or a VideoCapture use case, and
 * attaches zoom and focus touch handling. Capture results go to the capture callbacks.
 * returnMediaResult then packs a file path into a SendableMedia result and finishes the activity.
 */
package com.norsalor.altmessenger.ui.camera

import kotlin.jvm.internal.Ref
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.LifecycleCamera
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.base.BaseActivity

import app.camera.callbacks.CountdownObserver
import app.camera.callbacks.FocusTouchListener
import app.camera.callbacks.ImageCaptureCallback
import app.camera.callbacks.VideoCaptureCallback
import app.camera.callbacks.ZoomScaleListener
import app.media.preview.SendableMedia
import app.util.AppUtils
import app.util.FileUtil

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Suppresses lint errors for CameraX members marked restricted, such as cameraInfoInternal used on
 * the front-flash path below.
 */
@SuppressLint("RestrictedApi")
class CameraXActivity : BaseActivity(), View.OnClickListener {
    /**
     * Replaced each time Picture mode is bound. It stays null until the provider listener first
     * runs, and the capture click returns silently while it is null.
     */
    var imageCapture: ImageCapture? = null
    /**
     * Replaced each time Video mode is bound. The capture click in Video mode returns silently
     * while it is null.
     */
    var videoCapture: VideoCapture? = null
    /**
     * Created in setupSession after the first bind call and shut down in onDestroy.
     */
    lateinit var cameraExecutor: ExecutorService
    /**
     * Set true when a recording starts. While it is true, the camera, mode and flash buttons are
     * ignored, and the stop button calls stopRecording.
     */
    var isRecording = false
    /**
     * Disposed by cancelVideoTimer and again in onDestroy.
     */
    var timerDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Read only by bindCameraUseCases, so a change takes effect only after the next rebind.
     */
    var cameraFacing: CameraFacing = CameraFacing.Back
    var flashMode: FlashMode = FlashMode.Off
    var captureMode: Mode = Mode.Picture

    enum class CameraFacing {
        Front,
        Back
    }

    enum class FlashMode {
        On,
        Off,
        Auto
    }

    enum class Mode {
        Picture,
        Video
    }

    /**
     * Builds the target path from the type: .jpeg for IMAGE and .mp4 for VIDEO, under the SENT
     * folder for that type. Any other FileType throws. The returned File is only a path; the
     * capture use case creates the file itself.
     */
    fun createOutputFile(type: FileType): File {
        val fileHelper = FileUtil

        val fileName: String
        val folderPath: String
        when (type) {
            FileType.IMAGE -> {
                fileName = fileHelper.buildFileName(type, ".jpeg")
                folderPath = fileHelper.buildFolderPath(SentOrReceived.SENT, type)
            }
            FileType.VIDEO -> {
                fileName = fileHelper.buildFileName(type, ".mp4")
                folderPath = fileHelper.buildFolderPath(SentOrReceived.SENT, type)
            }
            else -> throw Exception("Invalid file format")
        }
        // The folder is created up front so that the capture use case can write into it.
        val folder = File(folderPath)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return File(folderPath, fileName)
    }

    /**
     * Shows the control bar and routes all five buttons to onClick. It then starts the first
     * asynchronous camera bind using the default facing, flash and mode.
     */
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        with(findViewById<ViewGroup>(R.id.layoutControls)) {
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.ivCapture).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivToggleCamera).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivToggleImageOrVideoMode).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivStopVideo).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivFlash).setOnClickListener(this)

        bindCameraUseCases()
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * Stops the countdown subscription if it is still live and hides the remaining-time label.
     * Calling it when no timer exists only hides the label.
     */
    fun cancelVideoTimer() {
        timerDisposable?.also {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        findViewById<TextView>(R.id.tvRemainingVideoTime).apply {
            visibility = View.GONE
        }
    }

    /**
     * Updates only the field and the icon. Callers must call bindCameraUseCases for the camera to
     * use the new mode.
     */
    fun applyFlashMode(mode: FlashMode) {
        flashMode = mode

        when (mode) {
            FlashMode.On -> {
                findViewById<ImageView>(R.id.ivFlash).setImageResource(R.drawable.ic_flash_on)
            }
            FlashMode.Off -> {
                findViewById<ImageView>(R.id.ivFlash).setImageResource(R.drawable.ic_flash_off)
            }
            FlashMode.Auto -> {
                findViewById<ImageView>(R.id.ivFlash).setImageResource(R.drawable.ic_flash_auto)
            }
        }
    }

    /**
     * Maps the current enums to CameraX values, then binds asynchronously once the process camera
     * provider is ready. Each call builds new use-case instances and replaces the stored ones.
     */
    fun bindCameraUseCases() {
        // Hides the white front-flash overlay, which a photo capture may have left visible.
        with(findViewById<FrameLayout>(R.id.frameFlash)) {
            visibility = View.GONE
        }
        val useCaseCameraFacing = when (cameraFacing) {
            CameraFacing.Front -> {
                CameraSelector.DEFAULT_FRONT_CAMERA
            }
            CameraFacing.Back -> {
                CameraSelector.DEFAULT_BACK_CAMERA
            }
        }
        val useCaseFlashMode = when (flashMode) {
            FlashMode.On -> ImageCapture.FLASH_MODE_ON
            FlashMode.Off -> ImageCapture.FLASH_MODE_OFF
            FlashMode.Auto -> ImageCapture.FLASH_MODE_AUTO
        }
        if (captureMode == Mode.Picture) {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
            // The listener runs on the main thread after the future completes, so get() does not
            // block here.
            cameraProviderFuture.addListener(Runnable {
                val cameraProvider = cameraProviderFuture.get()
                val cameraX = cameraProvider as ProcessCameraProvider
                val builder = Preview.Builder()
                val preview = builder.build()
                findViewById<PreviewView>(R.id.viewPreview).also {
                    preview.setSurfaceProvider(it.getSurfaceProvider())
                }
                val builderForImageCapture = ImageCapture.Builder()
                // Flash mode is fixed when the ImageCapture is built, which is why every flash
                // change triggers a full rebind.
                builderForImageCapture.setFlashMode(useCaseFlashMode)
                this.imageCapture = builderForImageCapture.build()

                try {
                    // Unbind use cases before rebinding
                    cameraX.unbindAll()

                    val camera = cameraX.bindToLifecycle(
                        this,
                        useCaseCameraFacing,
                        preview,
                        imageCapture
                    )
                    findViewById<PreviewView>(R.id.viewPreview).also {
                        setupPinchZoom(this, it, camera)
                    }
                } catch (e: Exception) {
                    // On failure the preview stays unbound and no zoom or focus touch handling is
                    // attached.
                    Log.e("TAG", "Use case binding failed", e)
                }

            }, ContextCompat.getMainExecutor(this))
        } else {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
            cameraProviderFuture.addListener(Runnable {
                val cameraProvider = cameraProviderFuture.get()
                val cameraX = cameraProvider as ProcessCameraProvider
                val builder = Preview.Builder()
                val preview = builder.build()
                findViewById<PreviewView>(R.id.viewPreview).also {
                    preview.setSurfaceProvider(it.getSurfaceProvider())
                }
                val builderForVideoCapture = VideoCapture.Builder()
                // The facing is set both on the builder and in bindToLifecycle.
                builderForVideoCapture.setCameraSelector(useCaseCameraFacing)
                videoCapture = builderForVideoCapture.build()
                // On a bind failure, return@Runnable leaves the listener, which skips the torch
                // and zoom setup.
                val camera = try {
                    // Unbind use cases before rebinding
                    cameraX.unbindAll()
                    cameraX.bindToLifecycle(
                        this,
                        useCaseCameraFacing,
                        preview,
                        videoCapture
                    )
                } catch (e: Exception) {
                    Log.e("TAG", "Use case binding failed", e)
                    return@Runnable
                }
                val lifecycleCamera = camera as LifecycleCamera
                // The torch has no auto setting, so both On and Auto light it. For example, Auto
                // gives enableTorch(true).
                val useFlash = (flashMode == FlashMode.On || flashMode == FlashMode.Auto)
                try {
                    // Video recording lights the scene with the torch instead of a flash
                    lifecycleCamera.getCameraControl().enableTorch(useFlash)
                } catch (e: Exception) {
                    Log.e("TAG", "Use case binding failed", e)
                    return@Runnable
                }

                // A zoom setup failure is only logged; the bound camera keeps working without
                // touch handling.
                try {
                    findViewById<PreviewView>(R.id.viewPreview).also {
                        setupPinchZoom(this, it, camera)
                    }
                } catch (e: Exception) {
                    Log.e("TAG", "Use case binding failed", e)
                }
            }, ContextCompat.getMainExecutor(this))
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivCapture -> {
                if (captureMode == Mode.Picture) {
                    // Returns without capturing if Picture mode has not finished binding yet.
                    val imageCapture = this.imageCapture ?: return
                    val photoFile = createOutputFile(FileType.IMAGE)
                    val outputOptions =
                        ImageCapture.OutputFileOptions.Builder(photoFile)
                            .build()
                    // Stays 0 unless the overlay path below runs. The flag and this value go to
                    // the callback so that brightness can be handled after the capture.
                    var originalBrightness = 0f
                    // If using the front lens with flash turned on and the camera has no flash unit,
                    // the screen is lit up white to brighten the subject.
                    var isBrightnessMakeUpRequired = false

                    // Only front camera plus flash On triggers the overlay. A null cameraInfo (use
                    // case not yet attached) is treated the same as having no flash unit.
                    if (flashMode == FlashMode.On && cameraFacing == CameraFacing.Front) {
                        val camera = imageCapture.camera
                        val cameraInfo = camera?.cameraInfoInternal
                        if (cameraInfo == null || !cameraInfo.hasFlashUnit()) {
                            findViewById<FrameLayout>(R.id.frameFlash).also {
                                it.visibility = View.VISIBLE
                            }
                            // Saves the window's current brightness, then forces it to the maximum
                            // of 1f. setAttributes is needed for the change to apply.
                            val layoutParams = window.getAttributes()
                            originalBrightness = layoutParams.screenBrightness
                            layoutParams.screenBrightness = 1f
                            window.setAttributes(layoutParams)
                            // White converts to H=0, S=0, V=1. Multiplying V by 1 leaves it at 1,
                            // so the overlay color converts back to opaque white.
                            val hsv = FloatArray(3)
                            Color.colorToHSV(Color.WHITE, hsv)
                            hsv[2] *= 1f
                            val sheetsColor = Color.HSVToColor(hsv)
                            findViewById<FrameLayout>(R.id.frameFlash)
                                .setBackgroundColor(sheetsColor)
                            isBrightnessMakeUpRequired = true
                        }
                    }

                    // The picture is written to photoFile, and the callback runs on the main
                    // thread. The flag and brightness are passed as the values they have at this
                    // point, boxed in Ref objects.
                    imageCapture.takePicture(
                        outputOptions,
                        ContextCompat.getMainExecutor(this),
                        ImageCaptureCallback(this, Ref.BooleanRef().apply { element = isBrightnessMakeUpRequired }, Ref.FloatRef().apply { element = originalBrightness }, photoFile)
                    )
                } else {
                    val videoCapture = videoCapture ?: return
                    val videoFile = createOutputFile(FileType.VIDEO)
                    // Set before recording starts so that the other click branches already ignore
                    // input.
                    isRecording = true
                    findViewById<ImageView>(R.id.ivToggleImageOrVideoMode).also {
                        it.isEnabled = false
                    }
                    findViewById<ImageView>(R.id.ivCapture).also {
                        it.visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.ivStopVideo).also {
                        it.visibility = View.VISIBLE
                    }
                    val videoCaptureOptions = VideoCapture
                        .OutputFileOptions.Builder(videoFile)
                        .build()
                    // Records into videoFile. The callback receives the same file and runs on the
                    // main thread.
                    videoCapture.startRecording(
                        videoCaptureOptions,
                        ContextCompat.getMainExecutor(this),
                        VideoCaptureCallback(this, videoFile)
                    )
                    findViewById<ImageView>(R.id.ivToggleCamera).also {
                        it.visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.ivFlash).also {
                        it.visibility = View.GONE
                    }
                    // Clears any earlier countdown first. cancelVideoTimer hides the label, so the
                    // label is shown again after the call.
                    cancelVideoTimer()
                    findViewById<TextView>(R.id.tvRemainingVideoTime).also {
                        it.visibility = View.VISIBLE
                    }

                    // Emits 0 at once and then one tick per second. take(60) stops after 60 ticks,
                    // values 0 to 59, about 59 seconds in. Ticks are timed on the io scheduler and
                    // delivered on the main thread.
                    io.reactivex.Observable.interval(
                        0,
                        1,
                        TimeUnit.SECONDS
                    )
                        .take(60)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(CountdownObserver(this))
                }
            }
            R.id.ivToggleCamera -> {
                if (isRecording) {
                    return
                }
                // Flips the facing, shows a toast naming the new side, and rebinds with that lens.
                cameraFacing = when (cameraFacing) {
                    CameraFacing.Front -> {
                        CameraFacing.Back
                    }
                    CameraFacing.Back -> {
                        CameraFacing.Front
                    }
                }
                when (cameraFacing) {
                    CameraFacing.Front -> {
                        AppUtils.showToast(this, getString(R.string.switched_to_front_camera))
                    }
                    CameraFacing.Back -> {
                        AppUtils.showToast(this, getString(R.string.switched_to_back_camera))
                    }
                }

                bindCameraUseCases()
            }
            R.id.ivToggleImageOrVideoMode -> {
                if (isRecording) {
                    return
                }
                // Switching mode swaps the icons, resets the flash to Off, and rebinds. The rebind
                // builds the use case for the other mode.
                if (captureMode == Mode.Picture) {
                    captureMode = Mode.Video
                    findViewById<ImageView>(R.id.ivToggleImageOrVideoMode).setImageResource(R.drawable.ic_photo)
                    findViewById<ImageView>(R.id.ivCapture).setImageResource(R.drawable.capture_video_bg)
                } else {
                    captureMode = Mode.Picture
                    findViewById<ImageView>(R.id.ivToggleImageOrVideoMode).setImageResource(R.drawable.ic_video)
                    findViewById<ImageView>(R.id.ivCapture).setImageResource(R.drawable.capture_image_bg)
                }
                applyFlashMode(FlashMode.Off)
                bindCameraUseCases()
            }
            R.id.ivFlash -> {
                if (isRecording) {
                    return
                }
                // Picture mode cycles Off to On to Auto and back to Off. Video mode only toggles
                // between Off and On, and a leftover Auto becomes Off.
                val selectedFlashMode = if (captureMode == Mode.Picture) {
                    when (flashMode) {
                        FlashMode.On -> FlashMode.Auto
                        FlashMode.Off -> FlashMode.On
                        FlashMode.Auto -> FlashMode.Off
                    }
                } else {
                    when (flashMode) {
                        FlashMode.On -> FlashMode.Off
                        FlashMode.Off -> FlashMode.On
                        FlashMode.Auto -> FlashMode.Off
                    }
                }
                flashMode = selectedFlashMode
                applyFlashMode(selectedFlashMode)

                bindCameraUseCases()
            }

            R.id.ivStopVideo -> {
                // Has no effect unless a recording was started from this activity.
                if (isRecording) {
                    videoCapture?.stopRecording()
                }
            }
        }
    }

    companion object {
        /**
         * Derives the extension from the given name or path, wraps the result in SendableMedia
         * under the "param_media_data_to_send" extra, returns RESULT_OK and finishes the activity.
         */
        fun returnMediaResult(activity: CameraXActivity, fileType: FileType, nameOrAbsPath: String) {

            // Extension including the dot, or empty when there is none
            val extensionData = with(nameOrAbsPath.lastIndexOf(".").takeIf { it > nameOrAbsPath.lastIndexOf('/') } ?: -1) {
                // For "IMG_1.jpeg", lastIndexOf gives 5 and the substring is ".jpeg".
                if (this == -1) {
                    ""
                } else {
                    // A dot before the last slash does not count. For "/dir.v2/IMG", the dot is at
                    // 4 and the last slash at 7, so the result is "". A trailing dot, as in
                    // "IMG.", gives ".".
                    nameOrAbsPath.substring(startIndex = this)
                }
            }

            val intent = Intent().apply {
                putExtra("param_media_data_to_send", SendableMedia(nameOrAbsPath, extensionData, fileType))
            }

            with(activity) {
                // The result is set before finish so that it is delivered to the caller.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        /**
         * Feeds the preview's touches to a FocusTouchListener that holds a ScaleGestureDetector
         * driving ZoomScaleListener. Each rebind replaces the previous touch listener with one
         * bound to the new Camera.
         */
        fun setupPinchZoom(activity: CameraXActivity, viewPreview: PreviewView, camera: Camera) {
            val zoomSeekBarListener = ZoomScaleListener(camera)
            val scaleGestureDetector =
                ScaleGestureDetector(activity.baseContext, zoomSeekBarListener)
            viewPreview.setOnTouchListener(
                FocusTouchListener(
                    activity,
                    scaleGestureDetector,
                    camera
                )
            )
        }

        /**
         * Builds an explicit intent for starting this activity.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, CameraXActivity::class.java)
        }
    }

    /**
     * Shuts down the executor and disposes any countdown that is still running.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        timerDisposable?.dispose()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_camerax
    }
}
