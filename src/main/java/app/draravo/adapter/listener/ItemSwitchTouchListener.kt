/*
 * Reports a released item switch to the manager listener with 0 for checked, 1 for unchecked, plus
 * the category id and row position.
 */
package app.draravo.adapter.listener

import android.view.MotionEvent
import android.view.View
import android.widget.Switch

class ItemSwitchTouchListener(private val holder: DraravoNotifMngrAdapter.CategoryViewHolder) :
    View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            holder.adapter.mngrListener.onSwitchToggled(if ((v as Switch).isChecked) 0 else 1, holder.category.id, holder.adapterPosition)
        }
        return true
    }
}
