package app.camera.callbacks

import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.view.PreviewView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.camera.CameraXActivity
import w.d.b.n2
import w.d.b.r1
import w.d.b.z1
import w.d.d.w_2

class FocusTouchListener(
    private val activity: CameraXActivity,
    private val scaleDetector: ScaleGestureDetector,
    private val camera: r1
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Every event goes to the scale detector first, so a pinch zoom and a tap to focus can
        // share this view.
        scaleDetector.onTouchEvent(event)

        if (event.action == MotionEvent.ACTION_UP) {
            val factory = activity.findViewById<PreviewView>(R.id.viewPreview).meteringPointFactory
            val previewFactory = factory as w_2
            // These are the view's own x and y positions, not the touch location carried by the
            // event.
            val coords = floatArrayOf(view.x, view.y)
            // map the coordinates through the preview transform, or use the default point if there is none
            val mapped: PointF = synchronized(previewFactory) {
                val matrix: Matrix? = previewFactory.c
                if (matrix == null) {
                    w_2.d
                } else {
                    matrix.mapPoints(coords)
                    PointF(coords[0], coords[1])
                }
            }
            val tapPoint = n2(mapped.x, mapped.y, 0.15F, factory.a)
            camera.e().h(z1(z1.a(tapPoint)))
        }
        // Always consumes the event, so the view gets no other touch handling.
        return true
    }

}
