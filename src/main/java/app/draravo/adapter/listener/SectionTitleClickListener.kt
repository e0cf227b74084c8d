/*
 * Toggles a category section when its title is tapped, without the non-empty check the drop-down
 * listener makes.
 */
package app.draravo.adapter.listener

import android.view.View
import app.util.Logger

class SectionTitleClickListener(private val holder : DraravoNotifMngrAdapter.CategoryViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        Logger.info("DraravoNotifMngrAdapter", "tvDraravoNFMS click tapped")
        holder.toggleCategory(holder)
    }
}
