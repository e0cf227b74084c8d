package app.ui.checkbox

import android.view.View

import droidninja.filepicker.views.SmoothCheckBox

class ToggleClickListener(val checkBox: SmoothCheckBox) : View.OnClickListener {

    override fun onClick(view: View) {
        checkBox.toggle()
        // mTickDrawing and mDrewDistance are reset after toggling and before mChecked chooses between
        // startCheckedAnimation() and startUnCheckedAnimation().
        checkBox.mTickDrawing = false
        checkBox.mDrewDistance = 0F
        if (checkBox.mChecked) {
            checkBox.startCheckedAnimation()
        } else {
            checkBox.startUnCheckedAnimation()
        }
    }
}
