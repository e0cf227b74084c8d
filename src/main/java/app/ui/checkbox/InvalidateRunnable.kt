/*
 * A Runnable that asks the given checkbox to redraw, and can be run from any thread.
 */
package app.ui.checkbox

import droidninja.filepicker.views.SmoothCheckBox

class InvalidateRunnable(val checkBox: SmoothCheckBox) : Runnable {

    override fun run() {
        checkBox.postInvalidate()
    }
}
