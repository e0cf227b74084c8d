/*
 * Shows at most the first three pending tasks, each with title, creator, optional group, date and
 * an overdue label. The divider under the last visible row is hidden. A tap on a row is reported
 * to the ItemClickListener with that row's position.
 */
package app.draravo.adapter.listener

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import app.ui.listener.ItemClickListener
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoPendingTaskNotificationItem

class DraravoPendingTaskAdapter(
    val list: ArrayList<DraravoPendingTaskNotificationItem>,
    val listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // Caps the rows at three. For example, 5 tasks show 3 rows and 2 tasks show 2.
        return if (list.size <= 3) list.size else 3
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as BaseViewHolder
        vh.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.draravo_pending_task_list_item, parent, false)
        return PendingTaskViewHolder(v)
    }

    inner class PendingTaskViewHolder(val view: View) :
        BaseViewHolder(view) {
        override fun bind(position: Int) {
            val item = list[position]
            view.findViewById<TextView>(R.id.tvPendingTaskListItemTitle).text = item.name
            view.findViewById<TextView>(R.id.tvDraravoPendingTaskListItemAssignedBy).text =
                item.creator
            // A null or empty group name hides the group row. The text is also cleared so a
            // recycled view does not keep the previous task's group.
            if (TextUtils.isEmpty(item.groupName)) {
                view.findViewById<LinearLayout>(R.id.viewGroupInfo).visibility = View.GONE
                view.findViewById<TextView>(R.id.tvDraravoPendingTaskListItemGroup).text = ""
            } else {
                view.findViewById<LinearLayout>(R.id.viewGroupInfo).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvDraravoPendingTaskListItemGroup).text =
                    item.groupName
            }
            view.findViewById<TextView>(R.id.tvDraravoPendingTaskListItemDate).text = item.date
            // The overdue label is set in both branches, so a recycled row never keeps a stale
            // visibility.
            if (item.isOverdue) {
                view.findViewById<TextView>(R.id.tvDraravoPendingTaskListItemOverdue).visibility =
                    View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.tvDraravoPendingTaskListItemOverdue).visibility =
                    View.GONE
            }

            // only the first three tasks are shown; the last shown row has no divider
            if (list.size > 3) {
                // With more than three tasks, itemCount is 3, so row 2 loses its divider. With
                // fewer, the last list row does, for example row 1 of 2.
                if (position == itemCount - 1) {
                    view.findViewById<View>(R.id.strokeDraravoPendingTaskListItem).visibility =
                        View.GONE
                } else {
                    view.findViewById<View>(R.id.strokeDraravoPendingTaskListItem).visibility =
                        View.VISIBLE
                }
            } else {
                if (position == list.size - 1) {
                    view.findViewById<View>(R.id.strokeDraravoPendingTaskListItem).visibility =
                        View.GONE
                } else {
                    view.findViewById<View>(R.id.strokeDraravoPendingTaskListItem).visibility =
                        View.VISIBLE
                }
            }
            view.findViewById<ConstraintLayout>(R.id.layoutDraravoPendingTaskListItem)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // `position` is the value captured when the row was bound, and it is
                        // passed with the clicked row view.
                        listener.onItemClicked(v!!, position)
                    }
                })
        }
    }
}
