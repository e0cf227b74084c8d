/*
 * Pinch-to-zoom: each scale event multiplies the camera's current zoom ratio by the gesture's
 * scale factor, so ratio 2.0 with factor 1.1 requests 2.2.
 */
package app.camera.callbacks

import android.view.ScaleGestureDetector
import androidx.camera.core.Camera

class ZoomScaleListener(private val camera: Camera) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val zoomState = camera.cameraInfo.zoomState
        val currentZoomRatio: Float = zoomState.value?.zoomRatio ?: 0F
        val delta = detector.scaleFactor
        camera.cameraControl.setZoomRatio(currentZoomRatio * delta)
        return true
    }
}
