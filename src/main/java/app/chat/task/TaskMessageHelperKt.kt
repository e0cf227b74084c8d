/*
 * Shared helpers for showing and preparing task messages in chat. The predicate functions read a
 * task's status and timestamps, plus the signed-in user's settings in UserConfigManager and
 * ConnectionManager, to decide whether a task is deleted, overdue, complete or involves the
 * current user. buildTaskChatPayloads copies one task per selected member into request objects.
 * The binding functions choose a background drawable and build a styled creator/assignee line for
 * a TextView. isOverdue and buildTaskChatPayloads both shift the device clock by
 * ConnectionManager.configExpiryMillis when configExpiryValid is set, so overdue checks and new
 * task timestamps use the same adjusted clock.
 */
package app.chat.task

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.chat.notify.isBlank
import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.selection.model.SelectedMember
import app.tasks.CreateTask2Req
import app.util.AppUtils
import app.webview.TypefaceSpan
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.Task2Status
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * One formatter is shared by every caller, and its locale is fixed when the file is first loaded,
 * which is why the constant-locale lint warning is suppressed. SimpleDateFormat keeps mutable
 * state, so this instance should not be used from several threads at once.
 */
@SuppressLint("ConstantLocale")
val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())

/**
 * Returns fixed English labels rather than string resources, unlike setStatusText below. Any
 * status outside the five listed falls back to the enum's own toString.
 */
fun getStatusLabel(context: Context, status: Task2Status): String = when (status) {
    Task2Status.Deleted ->  "Deleted"
    Task2Status.Open ->  "Open"
    Task2Status.ReOpen ->  "Reopened"
    Task2Status.Completed ->  "Completed"
    Task2Status.InProgress ->  "In progress"
    else -> status.toString()
}

/**
 * For a thread reply the status is read from its parent message, and only when that parent is a
 * TASK2 message. For any other message, only a TASK2 message counts. Any exception while reading
 * these fields is treated as not deleted, so callers always get a boolean.
 */
fun isDeletedTask(chatMessage: ChatMessage): Boolean {
    return try {
        val task = if (chatMessage.isThread) {
            if (chatMessage.parentMessage != null && chatMessage.parentMessage.messageType == MessageType.TASK2) {
                chatMessage.parentMessage.messageTask
            } else {
                null
            }
        } else {
            if (chatMessage.messageTypeEnum == MessageType.TASK2) {
                chatMessage.messageTask
            } else {
                null
            }
        }

        task != null && task.status == Task2Status.Deleted
    } catch (e: Exception) {
        false
    }
}

/**
 * Compares both jids with the signed-in user's jid. A null task makes both sides null, so it
 * yields false unless UserConfigManager.jid is itself null.
 */
fun isCurrentUserInvolved(task: MessageTask?): Boolean {
    return task?.creatorJid == UserConfigManager.jid || task?.assigneeJid == UserConfigManager.jid
}

/**
 * Completed and deleted tasks are never overdue. Otherwise the device clock, shifted by
 * configExpiryMillis when configExpiryValid is set, must pass endTs plus offsetMillis. For
 * example, with endTs 10,000 and offset 2,000 the task is overdue only once the adjusted time
 * exceeds 12,000.
 */
fun isOverdue(task2Status: Task2Status, endTs: Long, offsetMillis: Long): Boolean {
    if (task2Status ==Task2Status.Completed || task2Status ==Task2Status.Deleted) return false
    var currentTime = System.currentTimeMillis()
    if (ConnectionManager.configExpiryValid) {
        currentTime += ConnectionManager.configExpiryMillis
    }
    return currentTime > endTs + offsetMillis
}

// True when both fall on the same calendar day (year and day of year)
fun isSameDay(a: Calendar, b: Calendar): Boolean =
    a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

// True for a completed task without a timestamp or one completed at least the configured number of days ago
fun isRecentlyCompleted(task: MessageTask?): Boolean {
    if (task == null || task.status != Task2Status.Completed) return false
    val createdAt = task.chatMessageTimestamp
    // A timestamp of zero or below skips the age check, so such a completed task still returns
    // true.
    if (createdAt>0) {
        val currentTime = System.currentTimeMillis()
        // Integer division truncates to whole days: 36 hours elapsed gives 1, so a day counts only
        // once it has fully passed.
        val diffInDays = (currentTime - createdAt) / (1000 * 60 * 60 * 24)

        // The day count is compared against UserConfigManager.sessionTimeoutMinutes as it stands,
        // and any smaller age returns false.
        if (diffInDays < UserConfigManager.sessionTimeoutMinutes) {
            return false
        }
    }
    return true
}

fun isTask2Enabled(): Boolean {
    return UserConfigManager.todoEnabled && UserConfigManager.refreshMode == 2
}

/**
 * Returns false for a null task. Each of the five text fields must pass the isBlank check imported
 * from app.chat.notify, and both timestamps must be positive, so a startTs or endTs of 0 marks the
 * task incomplete.
 */
fun isTaskDataComplete(task: MessageTask?): Boolean {
    if (task == null) return false;

    return !task.title.isBlank()
            && !task.assigneeJid.isBlank()
            && !task.assigneeName.isBlank()
            && !task.creatorJid.isBlank()
            && !task.creatorName.isBlank()
            && task.startTs > 0
            && task.endTs > 0
}

/**
 * Builds one CreateTask2Req per selected member, in list order, and an empty list returns an empty
 * list. Each request comes from a separate copy of messageTask with its own new task id, the
 * member as assignee and a fresh creation timestamp, so these assignments never touch messageTask
 * itself. UserConfigManager.domainName and userid must be set, because the non-null assertions
 * throw otherwise.
 */
fun buildTaskChatPayloads(
    messageTask: MessageTask,
    selectedMembers: ArrayList<SelectedMember>
): ArrayList<CreateTask2Req> {
    val payloads = ArrayList<CreateTask2Req>()
    val mapper = Gson()

    selectedMembers.forEach { mc ->
        val assigneeJid = mc.jid
        val assigneeName = mc.name

        // A member picked through a group becomes a GROUP request addressed to that group.
        // Otherwise the chat is one-to-one, and the assignee's own jid and name fill the group
        // fields.
        val selectedGroup = mc.selectedGroup
        val chatType: ChatType
        val groupJid: String?
        val groupName: String?
        if (selectedGroup != null) {
            chatType = ChatType.GROUP
            groupJid = selectedGroup.jid
            groupName = selectedGroup.name
        } else {
            chatType = ChatType.ONE_TO_ONE
            val groupType = GroupType.NONE
            groupJid = assigneeJid
            groupName = assigneeName
        }

        //clone
        val json = mapper.toJson(messageTask)
        // Serializing to JSON and back gives a deep copy, so changing the id and assignee on one
        // copy cannot leak into the copies made for other members or into messageTask.
        val clone = mapper.fromJson(json, MessageTask::class.java)

        clone.taskUIID = AppUtils.generateUuid()
        clone.assigneeJid = assigneeJid
        clone.assigneeName = assigneeName
        // Uses the same clock adjustment as isOverdue, so the stored timestamp follows the
        // adjusted time.
        var currentTimestamp = System.currentTimeMillis()
        if (ConnectionManager.configExpiryValid) {
            currentTimestamp += ConnectionManager.configExpiryMillis
        }
        clone.chatMessageTimestamp = currentTimestamp

        val req = CreateTask2Req(UserConfigManager.domainName!!, UserConfigManager.userid!!)

        //payload
        req.taskId = clone.taskUIID
        req.creatorName = clone.creatorName
        req.creatorId = AppUtils.getUsername(clone.creatorJid)
        req.assigneeName = assigneeName
        req.assigneeId = AppUtils.getUsername(assigneeJid)
        // The chat type is sent as the string form of its val code.
        req.chatTypeAsString = chatType.`val`.toString()

        // The group jid and the URL-encoded group name are filled only for GROUP requests;
        // one-to-one requests leave them at CreateTask2Req's defaults.
        if (chatType == ChatType.GROUP ) {
            req.groupJid = groupJid
            req.groupName = AppUtils.urlEncode(groupName)
        }

        req.title = clone.title
        req.desc = clone.description
        // endTs is divided by the milliseconds in a day, truncated and sent as text, so an endTs
        // of 172,800,000 gives 2.
        req.expiredInDays = (clone.endTs / (24*60*60*1000)).toInt().toString()
        payloads.add(req)
    }
    return payloads
}


/**
 * Shows the my_task text when both names equal the localized you string, which is what
 * bindTaskCreatorAndAssignee passes when the current user is both creator and assignee. Otherwise
 * it formats both names into task_user_name_assinged_to_user_name and colors each name black. It
 * adds the typeface span only when a typeface is given.
 */
fun setCreatorAssigneeText(tvTaskCreatorAndAssignee: TextView, creatorName: String, assigneeName: String, typeface: Typeface?) {
    val ctx = tvTaskCreatorAndAssignee.context ?: return
    val youText = tvTaskCreatorAndAssignee.context.getString(R.string.you)

    if (creatorName==assigneeName && creatorName==youText){
        val myTaskText = ctx.getString(R.string.my_task)
        val spannable = SpannableString(myTaskText)
        spannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    ctx,
                    android.R.color.black
                )
            ),
            0, spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (typeface!=null){
            spannable.setSpan(
                TypefaceSpan(typeface),
                0, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvTaskCreatorAndAssignee.text =spannable

    }else{
        val fullText = ctx.getString(
            R.string.task_user_name_assinged_to_user_name,
            creatorName,
            assigneeName
        )

        val spannable = SpannableString(fullText)

        // The creator span starts at the first match of the creator's name in the formatted text.
        val creatorStart = fullText.indexOf(creatorName)
        val creatorEnd = creatorStart + creatorName.length
        spannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    ctx,
                    android.R.color.black
                )
            ),
            creatorStart, creatorEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        if (typeface!=null){
            spannable.setSpan(
                TypefaceSpan(typeface),
                creatorStart, creatorEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // lastIndexOf is used for the assignee so that, when both names are the same text, the
        // second occurrence is styled instead of the creator's again.
        val assigneeStart = fullText.lastIndexOf(assigneeName)
        val assigneeEnd = assigneeStart + assigneeName.length
        spannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    ctx,
                    android.R.color.black
                )
            ),
            assigneeStart, assigneeEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (typeface!=null){
            spannable.setSpan(
                TypefaceSpan(typeface),
                assigneeStart, assigneeEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvTaskCreatorAndAssignee.text = spannable
    }

}


/**
 * Does nothing if the assignee jid is null or the view has no context. Names that belong to the
 * current user are replaced by the you string. The background and text then follow three cases: a
 * self-assigned task, a task assigned to the current user, and every other task. creatorName and
 * assigneeName must be non-null here, as the non-null assertions throw otherwise.
 */
fun bindTaskCreatorAndAssignee(messageTask: MessageTask, layoutTaskCreatorAndAssigneeBg: ConstraintLayout,
                               tvTaskCreatorAndAssignee: TextView, typeface: Typeface?) {

    val assigneeJid = messageTask.assigneeJid
    if (assigneeJid == null) return

    val ctx = tvTaskCreatorAndAssignee.context ?: return

    var creatorName = messageTask.creatorName
    if (messageTask.creatorJid == UserConfigManager.jid) {
        creatorName = tvTaskCreatorAndAssignee.context.getString(R.string.you)
    }

    var taskAssingeName = messageTask.assigneeName

    if (messageTask.assigneeJid == UserConfigManager.jid) {
        taskAssingeName = tvTaskCreatorAndAssignee.context.getString(R.string.you)
    }

    // When creator and assignee are the same person, only the current user gets the my_task
    // background and label. Someone else's self-assigned task shows both names on the to_other
    // background.
    if (messageTask.assigneeJid == messageTask.creatorJid) {
        if (messageTask.creatorJid == UserConfigManager.jid) {
            layoutTaskCreatorAndAssigneeBg.setBackgroundResource(R.drawable.shape_task2_assignee_name_bg_my_task)
            val tvContextText = tvTaskCreatorAndAssignee.context
            if (tvContextText != null) {
                val myTaskText = ctx.getString(R.string.my_task)
                val spannable = SpannableString(myTaskText)
                spannable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            tvContextText,
                            android.R.color.black
                        )
                    ),
                    0, spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (typeface!=null){
                    spannable.setSpan(
                        TypefaceSpan(typeface),
                        0, spannable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                tvTaskCreatorAndAssignee.text =spannable
            }

        } else {
            layoutTaskCreatorAndAssigneeBg.setBackgroundResource(R.drawable.shape_task2_assignee_name_bg_to_other)

            setCreatorAssigneeText(tvTaskCreatorAndAssignee, creatorName!!, taskAssingeName!!,typeface )
        }
        return
    }

    // Tasks that someone else assigned to the current user get the to_me background.
    if (messageTask.assigneeJid == UserConfigManager.jid) {
        layoutTaskCreatorAndAssigneeBg.setBackgroundResource(R.drawable.shape_task2_assignee_name_bg_to_me)
        setCreatorAssigneeText(tvTaskCreatorAndAssignee, creatorName!!, taskAssingeName!!,typeface )
        return
    }

    //set else color
    layoutTaskCreatorAndAssigneeBg.setBackgroundResource(R.drawable.shape_task2_assignee_name_bg_to_other)
    setCreatorAssigneeText(tvTaskCreatorAndAssignee, creatorName!!, taskAssingeName!!,typeface )
}

/**
 * SimpleDateFormat.format reads the Long as epoch milliseconds through the shared dateFormat, and
 * the result fills task_due_by_date.
 */
fun setDueDateText(textView: TextView, timeTs: Long) {
    val formatted = dateFormat.format(timeTs)
    textView.text = textView.context.getString(R.string.task_due_by_date, formatted)
}

/**
 * Unlike getStatusLabel, this reads localized resources. Any other status clears the text, so the
 * view does not keep an earlier status.
 */
fun setStatusText(textView: TextView, status: Task2Status) {
    val ctx = textView.context ?: return
    when (status) {
        Task2Status.Open -> textView.text = ctx.getString(R.string.task2_open)
        Task2Status.InProgress -> textView.text = ctx.getString(R.string.task2_inprogress)
        Task2Status.Completed -> textView.text = ctx.getString(R.string.task2_completed)
        Task2Status.ReOpen -> textView.text = ctx.getString(R.string.task2_reopen)
        Task2Status.Deleted -> textView.text = ctx.getString(R.string.task2_deleted)
        else -> textView.text = ""
    }
}
