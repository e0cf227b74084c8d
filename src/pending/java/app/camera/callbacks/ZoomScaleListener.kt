package app.camera.callbacks

import android.view.ScaleGestureDetector
import w.d.b.r1

class ZoomScaleListener(private val camera: r1) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val zoomState = camera.b().g()
        // With no zoom state yet, the ratio falls back to 0. A ratio of 2.0 with a scale factor of
        // 1.1 asks for 2.2.
        val currentZoomRatio: Float = zoomState.d()?.a() ?: 0F
        val delta = detector.scaleFactor
        camera.e().b(currentZoomRatio * delta)
        return true
    }
}
