/*
 * Handles taps in a news row: type 0 toggles the expanded state through the view-more-or-less
 * text, and types 1 and 2 open the item's link.
 */
package app.draravo.adapter.listener

import android.view.View
import android.widget.TextView
import com.norsalor.altmessenger.R

class NewsClickListener(val type : Int, val holder: DraravoTableAdapter.NewsViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                holder.adapter.toggleExpanded(holder.itemView.findViewById<TextView>(R.id.tvDraravoNewsViewMoreOrLess))
            }
            1, 2 -> holder.openLink()
        }
    }
}
