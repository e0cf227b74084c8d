/*
 * Binds chat history rows for a RecyclerView and tracks which rows are selected for multi-select.
 * Each row holder passes its clicks and long clicks, with the adapter position, to itemListener,
 * which decides when to toggle selection. toggleSelection, clearSelection and the two getters work
 * on one SparseBooleanArray keyed by position, and bind reads that array to show the selection
 * icon. Selection is stored by position, not by item. While searchActive is true and searchQuery
 * is not empty, the first case-insensitive match in the name gets a background highlight.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.chathistory

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.history.ChatHistory
import app.search.BaseViewHolder
import app.ui.listener.ItemTouchListener
import app.util.AppUtils
import com.norsalor.altmessenger.R
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

/**
 * One row per ChatHistory. Used by the chats tab (with long-click selection) and by search
 * results, where searchActive highlights searchQuery in the name.
 */
class ChatHistoryAdapter(private val context: Context,
                         val messages: ArrayList<ChatHistory>,
                         private val typeface: Typeface?
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * While this is null, clicks and long clicks on rows do nothing.
     */
    var itemListener: ItemTouchListener? = null
    var searchActive = false
    /**
     * Changing this or searchActive does not redraw rows that are already bound; the adapter must
     * be notified afterwards.
     */
    var searchQuery: String? = null

    /**
     * Only true values are ever stored, because toggling off deletes the key, so size() equals the
     * number of selected rows.
     */
    private val selectedItems = SparseBooleanArray()

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_history, parent, false)
        return ChatHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Toggling position 3 twice first adds the key and then removes it; notifyItemChanged redraws
     * only that row so its icon updates.
     */
    fun toggleSelection(position: Int) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position)
        } else {
            selectedItems.put(position, true)
        }
        notifyItemChanged(position)
    }

    fun clearSelection() {
        selectedItems.clear()
        // Any row may have been showing the icon, so every row is redrawn.
        notifyDataSetChanged()
    }

    fun getSelectedCount(): Int {
        return selectedItems.size()
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so selecting 5 and then 2 returns [2,
     * 5].
     */
    fun getSelectedPositions(): List<Int> {
        val positions = ArrayList<Int>(selectedItems.size())
        for (i in 0 until selectedItems.size()) {
            positions.add(selectedItems.keyAt(i))
        }
        return positions
    }

    private inner class ChatHistoryViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
        private val layout: View = itemView.findViewById(R.id.layoutParent)
        private val textDrawable: ImageView = itemView.findViewById(R.id.ivTextDrawable)
        private val circleImage: CircleImageView = itemView.findViewById(R.id.ivCircularImage)
        private val name: TextView = itemView.findViewById(R.id.tvName)
        private val message: TextView = itemView.findViewById(R.id.tvMessage)
        private val time: TextView = itemView.findViewById(R.id.tvTime)
        private val unreadCount: TextView = itemView.findViewById(R.id.tvUnreadCount)
        private val selectedIcon: ImageView = itemView.findViewById(R.id.ivSelectedIcon)

        init {
            layout.setOnClickListener(this)
            layout.setOnLongClickListener(this)
        }

        override fun onClick(view: View) {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being removed,
            // and that value is passed on unchanged.
            itemListener?.onItemClicked(view, adapterPosition)
        }

        override fun onLongClick(view: View): Boolean {
            itemListener?.onItemLongClicked(view, adapterPosition)
            // Returning true consumes the long press, so a plain click does not fire after it.
            return true
        }

        override fun bind(position: Int) {
            val chatHistory = messages[position]
            AppUtils.setAvatarWithSize(textDrawable, chatHistory.colorCode, chatHistory.name, circleImage, chatHistory.imageOriginalUrl, chatHistory.chatType, typeface)
            setHighlightedText(name, chatHistory.name)

            // While someone is typing, the typing text stands in for the last message.
            if (chatHistory.typing) {
                message.text = chatHistory.typingMessage
            } else if (chatHistory.deletedForEveryone == 1) {
                // Only a flag value of exactly 1 counts as deleted, and the stored text is then
                // hidden.
                message.setText(R.string.message_deleted_for_everyone)
            } else {
                message.text = chatHistory.text
            }

            // Holders are reused, so a zero or negative timestamp must clear the label, or the
            // previous row's time would stay.
            if (chatHistory.timestamp > 0) {
                time.text = AppUtils.formatDateLabel(chatHistory.timestamp)
            } else {
                time.text = ""
            }

            if (chatHistory.unreadMessageCount > 0) {
                unreadCount.visibility = View.VISIBLE
                unreadCount.text = chatHistory.unreadMessageCount.toString()
            } else {
                // GONE rather than INVISIBLE, so a row with no unread messages keeps no empty
                // badge space.
                unreadCount.visibility = View.GONE
            }

            // Looks up the position being bound, so a reused holder shows the icon only when that
            // position is selected.
            selectedIcon.visibility = if (selectedItems.get(position, false)) View.VISIBLE else View.GONE
        }

        private fun setHighlightedText(view: TextView, text: String?) {
            val query = searchQuery
            // Without a query, or when the name is null, the plain text is shown with no span.
            if (!searchActive || text == null || query.isNullOrEmpty()) {
                view.text = text
                return
            }
            val spannable = SpannableString(text)
            // Only the first match is highlighted: for the name "Anna Banana" and the query "an",
            // start is 0 and the span covers characters 0 to 2.
            val start = text.indexOf(query, ignoreCase = true)
            if (start >= 0) {
                spannable.setSpan(BackgroundColorSpan(ContextCompat.getColor(context, R.color.searchedTextReceiver)), start, start + query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // When nothing matches, the span-free SpannableString is still set, so the name
            // appears without a highlight.
            view.text = spannable
        }
    }
}
