/*
 * Lists selected task assignees in a RecyclerView with a copy row fixed at position 0, so adapter
 * position n shows items[n-1]. Each assignee row shows the name, or the localized "you" string for
 * the current user's jid. It also shows an avatar and, when enabled, the member's selected group.
 * Clicks on close and copy icons go through small listener classes to AssigneeActionListener,
 * which performs the removal or copy. The adapter never changes items itself, so callers must
 * update the list and notify it.
 */
package app.chat.task

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.UserConfigManager
import app.selection.model.SelectedMember
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.ChatType
import de.hdodenhof.circleimageview.CircleImageView

class AssigneeAdapter(
    context: Context,
    val showCopy: Boolean, val items: ArrayList<SelectedMember>,
    val showAssigneeDesc: Boolean, val listener: AssigneeActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The font is loaded once per adapter; Resources.getFont needs API 26, so older devices use
     * the ResourcesCompat fallback.
     */
    var typeface: Typeface? = if (Build.VERSION.SDK_INT >= 26)
        context.resources.getFont(R.font.open_sans_semibold)
    else ResourcesCompat.getFont(context, R.font.open_sans_semibold)

    interface AssigneeActionListener {
        /**
         * Called when the close icon is clicked for an assignee.
         */
        fun onAssigneeRemoved(assignee: SelectedMember)

        /**
         * Called when the copy icon is clicked.
         */
        fun onCopyClicked()
    }

    class AssigneeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tvAssigneeName)
        val desc: TextView = itemView.findViewById(R.id.tvAssigneeDesc)
        val closeIcon: ImageView = itemView.findViewById(R.id.ivClose)
        val avatarText: ImageView = itemView.findViewById(R.id.ivTextDrawable)
        val avatarImage: CircleImageView = itemView.findViewById(R.id.ivCircularImage)
    }

    class CopyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val copyIcon: ImageView = itemView.findViewById(R.id.ivCopy)
    }

    override fun getItemCount(): Int {
        // One extra slot for the copy row: three assignees give four rows.
        return items.size.plus(1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AssigneeViewHolder) {
            // Shifted by one because position 0 is the copy row, so position 1 maps to items[0].
            val item = items[position.minus(1)]
            if (UserConfigManager.jid == item.jid) holder.name.text =
                holder.name.context.getString(R.string.you)
            else holder.name.text = item.name
            // Members without a color code get a fixed default color.
            AppUtils.setAvatarWithSize(
                holder.avatarText, item.colorCode ?: "#ee4180",
                item.name, holder.avatarImage, item.imageUrl, ChatType.ONE_TO_ONE, typeface
            )
            // Reset before each bind because holders are recycled; a row that once showed a group
            // would otherwise keep it.
            holder.desc.visibility = View.GONE
            if (showAssigneeDesc) item.selectedGroup?.let {
                holder.desc.visibility = View.VISIBLE
                holder.desc.text = "(${it.name})"
            }
            holder.closeIcon.setOnClickListener(RemoveAssigneeClickListener(this, item))
        } else if (holder is CopyViewHolder) {
            // When copying is off, the click listener is removed and the icon is dimmed to half
            // opacity rather than hidden.
            if (showCopy) {
                holder.copyIcon.alpha = 1.0F
                holder.copyIcon.setOnClickListener(CopyClickListener(this))
            } else {
                holder.copyIcon.setOnClickListener(null)
                holder.copyIcon.alpha = 0.5F
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) CopyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_copy_task_icon, parent, false)
        ) else AssigneeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selected_task_assignee, parent, false)
        )
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is type 1, the copy row, and every other position is type 2, an assignee row,
        // matching onCreateViewHolder.
        if (0 == position) return 1
        return 2
    }
}
