/*
 * Adapter that shows chat messages carrying tasks as daily-plan rows. Every row uses the same
 * layout and holder. Binding reads the message's task for the title, status label and overdue
 * flag, and each tap is forwarded to the given listener.
 */
package app.dashboard.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.task.getStatusLabel
import app.chat.task.isOverdue
import app.search.BaseViewHolder
import app.ui.listener.ItemClickListener
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.Task2Status

class TaskListAdapter(private val context: Context, private val messages: ArrayList<ChatMessage>,
                      private val listener: ItemClickListener) : RecyclerView.Adapter<BaseViewHolder>() {

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_daily_plan, parent, false))
    }

    inner class TaskViewHolder(itemView: View) : BaseViewHolder(itemView) {

        init {
            // Passes the holder's position at the time of the click, not the position it was bound
            // at.
            itemView.setOnClickListener { v -> listener.onItemClicked(v, adapterPosition) }
        }

        override fun bind(pos: Int) {
            val task = messages[pos].messageTask
            // Messages without a task are not bound at all.
            task?.let {
                // Open and ReOpen tasks get the sky-blue marker; every other status gets pink.
                if (it.status == Task2Status.Open || it.status == Task2Status.ReOpen) {
                    itemView.findViewById<View>(R.id.view).background = context.getDrawable(R.color.colorLabelSkyBlue)
                } else {
                    itemView.findViewById<View>(R.id.view).background = context.getDrawable(R.color.colorDailyPlanPink)
                }
                itemView.findViewById<TextView>(R.id.tvPriority).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvTaskTitle).text = it.title
                itemView.findViewById<TextView>(R.id.tvStatus).text = getStatusLabel(context, it.status)
                itemView.findViewById<TextView>(R.id.tvOverdue).visibility = if (isOverdue(it.status, it.startTs, it.endTs)) View.VISIBLE else View.GONE
                // The divider is hidden only on the last row; with 3 items, position 2 has no
                // divider.
                itemView.findViewById<View>(R.id.divider).visibility = if (pos != itemCount - 1) View.VISIBLE else View.GONE
            }
        }
    }
}
