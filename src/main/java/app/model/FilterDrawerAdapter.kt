/*
 * Renders the list of selectable chats from Task2DrawerData and reports taps through an
 * OnItemSelectListener registered with setCallBack. Each row shows the name and a check or
 * empty-circle icon chosen from `selected`. A section header is drawn where the chat type changes
 * from the row above, so items are expected to be grouped by chatType. The adapter never changes
 * `selected` itself; the listener receives the position and item, and the icon only changes once
 * some code flips the flag and notifies the adapter.
 */
package app.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.ChatType

class FilterDrawerAdapter(
    private val context: Context,
    private val items: ArrayList<Task2DrawerData>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setCallBack is called; taps before then do nothing because of the safe
     * call.
     */
    private var callback: OnItemSelectListener? = null

    fun setCallBack(callback: OnItemSelectListener) {
        this.callback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_task2_filter_drawer, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, p: Int) {
        if (holder is ItemViewHolder) {
            // The first row has no predecessor, so previousItem is null there.
            val previousItem = if (p > 0){
                items[p - 1]
            }else {
                null
            }

            val item = items[p]
            // For types [GROUP, GROUP, other], headers appear on rows 0 and 2. Both branches set
            // visibility because holders are recycled, and a reused view would otherwise keep the
            // last row's header.
            if (p == 0 || (previousItem != null && previousItem.chatType != item.chatType)) {
                holder.label.visibility = View.VISIBLE
                // Any type other than GROUP gets the individual label.
                if (item.chatType == ChatType.GROUP) {
                    holder.label.text = context.getString(R.string.group_s)
                } else {
                    holder.label.text = context.getString(R.string.individual_s)
                }
            } else {
                holder.label.visibility = View.GONE
            }

            // Only the last row hides its divider.
            if (p == items.size - 1) {
                holder.divider.visibility = View.GONE
            } else {
                holder.divider.visibility = View.VISIBLE
            }

            holder.groupName.text = item.name

            val selected = if (item.selected) R.drawable.ic_share_check else R.drawable.ic_unselected_circle
            holder.selectIcon.setImageResource(selected)

            // The listener captures the position as it was at bind time and passes it with the
            // current items[p].
            holder.rootView.setOnClickListener {
                callback?.onItemSelected(p, items[p])
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnItemSelectListener {
        fun onItemSelected(position: Int, data: Task2DrawerData)
    }

    internal class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val label: TextView = rootView.findViewById(R.id.tvLabel)
        val groupName: TextView = rootView.findViewById(R.id.tvGroupName)
        val selectIcon: ImageView = rootView.findViewById(R.id.ivSelect)
        val divider: View = rootView.findViewById(R.id.divider)
    }
}
