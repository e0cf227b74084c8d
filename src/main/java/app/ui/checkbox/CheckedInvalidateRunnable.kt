package app.ui.checkbox

import droidninja.filepicker.views.SmoothCheckBox

/**
 * Sets mTickDrawing and then requests a redraw; postInvalidate may be called from a thread other than the UI
 * thread.
 */
class CheckedInvalidateRunnable(val checkBox: SmoothCheckBox) : Runnable {

    override fun run() {
        checkBox.mTickDrawing = true
        checkBox.postInvalidate()
    }
}
