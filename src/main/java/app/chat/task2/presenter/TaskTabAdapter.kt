/*
 * Binds chat messages that carry tasks into RecyclerView cards. Each card shows a date header, an
 * overdue badge, the status, the creator and assignee, the task title with tappable hashtags and
 * search highlighting, and either the group name or an individually-assigned label. The adapter
 * holds the caller's messages list by reference: onBindViewHolder reads it by position, and
 * updateMessages diffs a new list against it through MessageDiffCallback before refilling it in
 * place. The searching flag, searchedText and listener are read at bind time, so changes to them
 * reach only rows bound afterwards.
 */
package app.chat.task2.presenter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat.listeners.TagClickSpan
import app.chat.notify.isBlank
import app.chat.task.bindTaskCreatorAndAssignee
import app.chat.task.isOverdue
import app.chat.task.setStatusText
import app.util.AppUtils
import app.webview.TypefaceSpan
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.Task2Status
import com.norsalor.altmessenger.widgit.ClickPreventableTextView
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * messages is not copied, so the clear and addAll in updateMessages also change the list the
 * caller passed in.
 */
class TaskTabAdapter(
    private val context: Context,
    val messages: ArrayList<ChatMessage>,

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * A tag must follow a newline, a space, a U+0002 character or the start of the text, and the
     * match includes that separator; in "fix #bug now" it matches " #bug" over indexes 3 to 8.
     */
    private val pattern = "(\n| |${'\u0002'}|^)#[\\w\\d]*\\b" + "(?!#)"
    private val hashtagPattern = Pattern.compile(pattern)
    /**
     * Loaded once in init and shared by the creator and assignee binding and every hashtag span.
     */
    private val typeface: Typeface?
    var searchedText: String = ""
    /**
     * When true, each bind highlights matches of searchedText in the title and, for group chats,
     * in the group name.
     */
    var searching = false

    /**
     * Read when a row is bound, both for the click listeners and for each hashtag span.
     */
    var listener: OnTaskActionListener? = null

    interface OnTaskActionListener {
        fun onTaskClick(message: ChatMessage)
        fun onTaskStatusClick(message: ChatMessage)
        fun onHashtagClick(hashtag: String, jidOrGroupUUID: String)
    }

    init {
        // From API 26 the framework can load font resources directly; below that, ResourcesCompat
        // does the loading.
        typeface = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.resources.getFont(R.font.open_sans_semibold)
        } else {
            ResourcesCompat.getFont(context, R.font.open_sans_semibold)
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * onCreateViewHolder only creates TaskViewHolder, so this check passes for every holder this
     * adapter makes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is TaskViewHolder) {
            val message = messages[position]
            // Messages without a task only get their date, texts and click listeners cleared.
            val task = message.messageTask ?: run {
                holder.dateLabel.visibility = View.GONE
                holder.overdueView.visibility = View.GONE
                holder.taskStatusView.text = ""
                holder.taskTitle.text = ""
                holder.card.setOnClickListener(null)
                holder.statusLayout.setOnClickListener(null)
                holder.taskTitle.setOnClickListener(null)
                return
            }

            //date label
            if (AppUtils.isNotBlank(message.displayDate)) {
                // The header shows only when the date differs from the previous item's date; if
                // positions 4 and 5 share a date, only row 4 shows it.
                val previous = if (messages != null && position > 0 && position < messages.size) messages.get(position - 1) else null
                if (previous != null && message.displayDate == previous.displayDate) {
                    holder.dateLabel.visibility = View.GONE
                } else {
                    holder.dateLabel.text = message.displayDate
                    holder.dateLabel.visibility = View.VISIBLE
                }
            } else {
                holder.dateLabel.visibility = View.GONE
            }

            //overdue
            val taskStatus: Task2Status = task.status
            // The badge depends only on the status and the task's start and end timestamps, as
            // judged by the shared helper.
            if (isOverdue(taskStatus, task.getStartTs(), task.getEndTs())) {
                holder.overdueView.visibility = View.VISIBLE
            } else {
                holder.overdueView.visibility = View.GONE
            }

            // task status text
            setStatusText(holder.taskStatusView, task.status)

            //creators, assignees
            bindTaskCreatorAndAssignee(task, holder.creatorAssigneeLayout, holder.creatorAssigneeText, typeface)

            //task title
            val spannableTitle = SpannableString(task.title)
            // The matcher runs over the raw title, and the spans go on a SpannableString of the
            // same text, so the match indexes line up.
            val matcherTitle = hashtagPattern.matcher(task.title)
            val jid: String? = message.msgToOrFromJid

            if (searching) {
                // Pattern.quote makes the query match literally and CASE_INSENSITIVE ignores case,
                // so "a.b" highlights only "a.b" and "task" highlights "TASK".
                val spannablePattern = Pattern.compile(Pattern.quote(searchedText), Pattern.CASE_INSENSITIVE)
                val m = spannablePattern.matcher(spannableTitle)
                while (m.find()) {
                    spannableTitle.setSpan(
                        BackgroundColorSpan(ContextCompat.getColor(context, R.color.searchedTextReceiver)),
                        m.start(),
                        m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // Hashtag spans are added after the search highlight, so a tag can carry both a
            // background and its own click, colour, size and font spans.
            while (matcherTitle.find()) {
                val start = matcherTitle.start()
                val end = matcherTitle.end()
                val hashtag = matcherTitle.group()
                // The span receives the matched text with its leading separator, plus the chat's
                // jid, along with the listener as it is at this moment.
                spannableTitle.setSpan(TagClickSpan(hashtag, listener, jid!!), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableTitle.setSpan(ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableTitle.setSpan(RelativeSizeSpan(1.02f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableTitle.setSpan(TypefaceSpan(typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Without LinkMovementMethod, taps on the clickable tag spans would not reach them.
            holder.taskTitle.movementMethod = LinkMovementMethod.getInstance()
            holder.taskTitle.text = spannableTitle


            //group, individually text
            if (message.chatTypeEnum == ChatType.GROUP) {
                val groupName: String = message.groupName
                val textToSpan = holder.groupNameView
                val searchedWord: String = searchedText
                if (searching) {
                    // The highlight colour is resolved through the view's own context here, not
                    // the adapter's.
                    val ctx = textToSpan.context
                    if (ctx != null && !groupName.isBlank()) {
                        if (searchedWord.isBlank()) {
                            textToSpan.text = groupName
                        } else {
                            val spannableStr = SpannableString(groupName)
                            val spannablePattern = Pattern.compile(Pattern.quote(searchedWord), Pattern.CASE_INSENSITIVE)
                            val m: Matcher = spannablePattern.matcher(spannableStr)
                            while (m.find()) {
                                spannableStr.setSpan(
                                    BackgroundColorSpan(ContextCompat.getColor(ctx, R.color.searchedTextReceiver)),
                                    m.start(),
                                    m.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            textToSpan.text = spannableStr
                        }
                    }
                } else {
                    textToSpan.text = groupName
                }
                holder.groupNameView.visibility = View.VISIBLE
                holder.assignedIndividuallyView.visibility = View.GONE
            } else {
                holder.groupNameView.visibility = View.GONE
                holder.assignedIndividuallyView.visibility = View.VISIBLE
            }

            // The local copy gives a stable non-null reference; the codes 0, 1 and 2 tell the
            // card, the status area and the title apart.
            val taskListener = listener
            if (taskListener != null) {
                holder.card.setOnClickListener(ChatMessageClickListener(0, taskListener, holder, message))
                holder.statusLayout.setOnClickListener(ChatMessageClickListener(1, taskListener, holder, message))
                holder.taskTitle.setOnClickListener(ChatMessageClickListener(2, taskListener, holder, message))
            }

        }

    }

    /**
     * There is a single view type, so every row inflates the same task layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_task2_tab, parent, false)
        return TaskViewHolder(view)
    }

    fun updateMessages(list: ArrayList<ChatMessage>) {
        // The diff is computed before the clear, because the callback's oldList is this same
        // messages object and must still hold the old items.
        val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(MessageDiffCallback(messages, list))
        messages.clear()
        messages.addAll(list)
        // Sends the computed inserts, removes, moves and changes to the RecyclerView, so only
        // affected rows rebind.
        result.dispatchUpdatesTo(this)
    }

    /**
     * Looks up each row's views once, when the row is inflated, so later binds reuse these
     * references instead of searching the layout again.
     */
    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateLabel: TextView = itemView.findViewById(R.id.tvLabel)
        val card = itemView.findViewById<CardView>(R.id.cardView)
        val creatorAssigneeLayout = itemView.findViewById<ConstraintLayout>(R.id.layoutTaskCreatorAndAssigneeBg)
        val creatorAssigneeText = itemView.findViewById<TextView>(R.id.tvTaskCreatorAndAssignee)
        val taskTitle: ClickPreventableTextView = itemView.findViewById(R.id.tvTaskTitle)
        val groupNameView = itemView.findViewById<TextView>(R.id.tvGroupName)
        val assignedIndividuallyView = itemView.findViewById<TextView>(R.id.tvAssignedIndividually)
        val statusLayout = itemView.findViewById<LinearLayout>(R.id.layoutStatus)
        val taskStatusView = itemView.findViewById<TextView>(R.id.tvTaskStatus)
        val overdueView = itemView.findViewById<TextView>(R.id.tvOverdue)


    }

    /**
     * DiffUtill for recycler view
     */
    class MessageDiffCallback(val oldList: ArrayList<ChatMessage>, val newList: ArrayList<ChatMessage>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Two rows are the same item when both tasks share a taskUIID; if either side has no task,
         * the messages themselves must be equal.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldTask: MessageTask? = oldList[oldItemPosition].messageTask
            val newTask: MessageTask? = newList[newItemPosition].messageTask
            if (oldTask == null || newTask == null) return oldList[oldItemPosition] == newList[newItemPosition]
            return oldTask.taskUIID == newTask.taskUIID
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Contents match only when both the messages and their task objects are equal, so a
            // task edit on an otherwise equal message still rebinds the row.
            return oldList[oldItemPosition] == newList[newItemPosition] && oldList[oldItemPosition].messageTask == newList[newItemPosition].messageTask
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // With no payload, a changed row is bound again in full through onBindViewHolder.
            return null
        }

    }


}
