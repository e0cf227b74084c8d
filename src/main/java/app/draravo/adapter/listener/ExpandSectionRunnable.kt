/*
 * Replaces the category's section list with a fresh DraravoNotifMngrItemAdapter built with a null
 * first argument, then marks the category as not expanded.
 */
package app.draravo.adapter.listener

import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R

class ExpandSectionRunnable(private val holder : DraravoNotifMngrAdapter.CategoryViewHolder) : Runnable {
    override fun run() {
        holder.view.findViewById<RecyclerView>(R.id.rvDraravoNFMSection).adapter = DraravoNotifMngrItemAdapter(null, holder.adapter.mngrListener, holder.category.id, holder.adapterPosition)
        holder.category.expanded = false
    }
}
