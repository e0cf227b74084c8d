/*
 * RecyclerView adapter listing recent groups on the home screen from the presenter's triples of
 * chat, count and member count. Every row is a GroupViewHolder that binds avatar, name and the
 * member and task labels, and forwards clicks on the avatar or the whole row to the
 * ItemClickListener with the row's adapter position.
 */
package app.dashboard.home

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.history.ChatHistory
import app.config.UserConfigManager
import app.search.BaseViewHolder
import app.ui.listener.ItemClickListener
import app.util.AppUtils
import com.norsalor.altmessenger.R

class RecentGroupsAdapter(
    private val context: Context,
    private val list: ArrayList<Triple<ChatHistory, Long, Int>>,
    private val iconTypeface: Typeface,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(
                R.layout.item_recent_groups_on_home,
                parent,
                false
            )
        return GroupViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder creates only GroupViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class GroupViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

        private val iconView = itemView.findViewById<ImageView>(R.id.ivTextDrawable)
        private val avatarView = itemView.findViewById<ImageView>(R.id.ivCircularImage)
        private val nameView = itemView.findViewById<TextView>(R.id.tvName)
        private val membersView = itemView.findViewById<TextView>(R.id.tvMembersCount)
        private val tasksView = itemView.findViewById<TextView>(R.id.tvTasksCount)
        private val layoutParent = itemView.findViewById<View>(R.id.layoutParent)
        private val divider = itemView.findViewById<View>(R.id.divider)

        override fun onClick(v: View) {
            // adapterPosition is read when clicked, not when bound.
            listener.onItemClicked(v, adapterPosition)
        }

        override fun bind(position: Int) {
            // The Long second element, filled by the presenter from getMessageCountByChat, is
            // shown as the tasks count; the Int third is the member count.
            val (chatHistory, tasksCount, membersCount) = list[position]
            val name = chatHistory.name
            val imageUrl = chatHistory.imageOriginalUrl
            val chatType = chatHistory.chatType
            AppUtils.setAvatarWithSize(
                iconView, chatHistory.colorCode, name, avatarView, imageUrl, chatType, iconTypeface
            )

            // The current user's own chat is labelled with the you string instead of its name.
            if (chatHistory.jid == UserConfigManager.jid) {
                nameView.text = nameView.context.getString(R.string.you)
            } else {
                nameView.text = chatHistory.name
            }
            // Alpha and divider visibility are set on every bind because recycled rows keep
            // earlier values.
            layoutParent.alpha = 1f

            avatarView.setOnClickListener(this)
            layoutParent.setOnClickListener(this)

            membersView.text = context.getString(R.string.n_members, membersCount)
            tasksView.text = context.getString(R.string.n_tasks, String.format("%d", tasksCount))
            // Only the last row hides its divider; with three items that is position 2.
            if (position == itemCount - 1) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        }
    }
}
