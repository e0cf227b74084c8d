/*
 * Turns a release on the notification switch into a preference change. A checked switch opens the
 * activity's duration sheet, whose ActionSelectListener gets this listener and the state. An
 * unchecked switch goes straight to the presenter.
 */
package app.chat.draravo.listeners

import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import app.util.Logger
import com.norsalor.altmessenger.ui.chat.draravo.DraravoNotifMngrActivity

class NotifSwitchTouchListener(val activity : DraravoNotifMngrActivity) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Checked maps to 0 and unchecked to 1.
        val isActive: Int = if ((v as Switch).isChecked) 0 else 1
        if (event.action == MotionEvent.ACTION_UP) {
            if (isActive == 0) {
                Logger.debug(DraravoNotifMngrActivity::class.java.simpleName, "onTouch called")
                val bottomSheetFragment = activity.createDurationSheet()
                bottomSheetFragment.listener = ActionSelectListener(this, isActive)
                Logger.debug(DraravoNotifMngrActivity::class.java.simpleName, "showBottomSheet")
                bottomSheetFragment.show(activity.supportFragmentManager, bottomSheetFragment.tag)
            } else {
                // No duration sheet is shown on this path, so the second argument is null.
                activity.presenter.updateNotificationPreference(isActive, null)
            }
        }
        // Consuming every event keeps the Switch from toggling itself, so isChecked above still
        // holds the state from before the tap.
        return true
    }
}
