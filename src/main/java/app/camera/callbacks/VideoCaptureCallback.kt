/*
 * Handles the end of a video recording. Both outcomes clear the activity's isRecording flag. On a
 * successful save, it shows a processing toast and cancels the video timer. It then restores the
 * controls that were changed for recording and returns the file's absolute path to
 * CameraXActivity.returnMediaResult as a VIDEO.
 */
package app.camera.callbacks

import android.view.View
import android.widget.ImageView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.ui.camera.CameraXActivity
import app.util.AppUtils
import androidx.camera.core.VideoCapture
import java.io.File

class VideoCaptureCallback(val activity: CameraXActivity, val videoFile : File) : VideoCapture.OnVideoSavedCallback {
    override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
        activity.isRecording = false
    }

    override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
        activity.isRecording = false
        AppUtils.showToast(activity, activity.getString(R.string.video_taken__processing))
        activity.cancelVideoTimer()
        // Puts the recording-time controls back: the mode toggle is re-enabled, the camera toggle,
        // capture and flash buttons are shown, and the stop button is hidden.
        activity.findViewById<ImageView>(R.id.ivToggleImageOrVideoMode).setEnabled(true)
        activity.findViewById<ImageView>(R.id.ivToggleCamera).visibility = View.VISIBLE
        val chatImgCapture: ImageView = activity.findViewById(R.id.ivCapture)
        chatImgCapture.visibility = View.VISIBLE
        val imgStopVideo: ImageView = activity.findViewById(R.id.ivStopVideo)
        imgStopVideo.visibility = View.GONE
        val imgFlash: ImageView = activity.findViewById(R.id.ivFlash)
        imgFlash.visibility = View.VISIBLE
        CameraXActivity.returnMediaResult(
            activity,
            FileType.VIDEO,
            videoFile.absolutePath
        )
    }
}
