package app.camera.callbacks

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.FocusMeteringAction
import androidx.camera.view.PreviewView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.camera.CameraXActivity

class FocusTouchListener(
    private val activity: CameraXActivity,
    private val scaleDetector: ScaleGestureDetector,
    private val camera: Camera
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Every event goes to the scale detector first, so a pinch zoom and a tap to focus can
        // share this view.
        scaleDetector.onTouchEvent(event)

        if (event.action == MotionEvent.ACTION_UP) {
            val factory = activity.findViewById<PreviewView>(R.id.viewPreview).meteringPointFactory
            // These are the touch location carried by the event, relative to the view.
            // map the coordinates through the preview transform, or use the default point if there is none
            val tapPoint = factory.createPoint(event.x, event.y)
            camera.cameraControl.startFocusAndMetering(FocusMeteringAction.Builder(tapPoint).build())
        }
        // Always consumes the event, so the view gets no other touch handling.
        return true
    }

}
