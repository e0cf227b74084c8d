/*
 * Handles the finished save of a still photo. Once the file is written, the screen-flash state is
 * undone if flashFlag is set: the brightness held in the ref is put back on the window and the
 * flash frame is hidden. The photo's absolute path then goes to CameraXActivity.returnMediaResult
 * as an IMAGE.
 */
package app.camera.callbacks

import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.ui.camera.CameraXActivity
import kotlin.jvm.internal.Ref
import java.io.File

class ImageCaptureCallback(
    val activity: CameraXActivity,
    private val flashFlag: Ref.BooleanRef,
    private val brightness: Ref.FloatRef,
    private val photoFile: File
) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // The refs are read when the save completes, so the activity's values at that moment are
        // used, not the values from when the callback was built.
        if (flashFlag.element) {
            val layoutParams: WindowManager.LayoutParams = activity.window.attributes
            layoutParams.screenBrightness = brightness.element
            activity.window.attributes = layoutParams
            val imgFlash: FrameLayout = activity.findViewById(R.id.frameFlash)
            imgFlash.visibility = View.GONE
        }
        CameraXActivity.returnMediaResult(
            activity,
            FileType.IMAGE,
            photoFile.absolutePath
        )
    }

    override fun onError(exception: ImageCaptureException) {
    }
}
