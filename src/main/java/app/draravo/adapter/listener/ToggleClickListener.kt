/*
 * Calls the holder's onTagClicked for types 0 and 1; any other type ignores the tap.
 */
package app.draravo.adapter.listener

import android.view.View

class ToggleClickListener(val type : Int, val holder: DraravoHorizontalAdapter.AutomatchViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            0, 1 -> holder.onTagClicked()
        }
    }
}
