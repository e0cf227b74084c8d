/*
 * Toggles a category section from its drop-down, only when the category's item list is non-empty;
 * a null list throws.
 */
package app.draravo.adapter.listener

import android.view.View
import app.util.Logger

class DropDownClickListener(private val holder : DraravoNotifMngrAdapter.CategoryViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        Logger.info("DraravoNotifMngrAdapter", "ibDraravoNFMDropDown click tapped")
        if(holder.category.items!!.size > 0) holder.toggleCategory(holder)
    }
}
