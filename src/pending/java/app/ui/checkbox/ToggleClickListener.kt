package app.ui.checkbox

import android.view.View

import droidninja.filepicker.views.SmoothCheckBox

class ToggleClickListener(val checkBox: SmoothCheckBox) : View.OnClickListener {

    override fun onClick(view: View) {
        checkBox.toggle()
        // H and w are reset after toggling and before G chooses between d() and e().
        checkBox.H = false
        checkBox.w = 0F
        if (checkBox.G) {
            checkBox.d()
        } else {
            checkBox.e()
        }
    }
}
