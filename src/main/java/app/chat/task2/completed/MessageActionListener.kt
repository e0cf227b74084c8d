/*
 * Reacts to taps on the task list screen, working through the Task2ListActivity given at
 * construction. A hashtag opens QuariRoActivity for that hashtag and chat. A task opens a status
 * sheet. A task's status opens the chat thread at that message.
 */
package app.chat.task2.completed

import app.chat.task.isCurrentUserInvolved
import app.chat.task.isRecentlyCompleted
import app.chat.task2.presenter.TaskTabAdapter
import app.config.UserConfigManager
import app.util.AppUtils
import chat.message.task.Task2StatusSheet
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity
import com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class MessageActionListener(
    val activity: Task2ListActivity
) : TaskTabAdapter.OnTaskActionListener {

    override fun onHashtagClick(input: String, jid: String) {
        var hashtag = input
        // Text without a # is ignored.
        if (!hashtag.contains("#")) return

        // Double quotes are stripped, so "#launch" with quotes becomes #launch.
        if (hashtag.contains("\"")) {
            hashtag = hashtag.replace("\"", "")
        }
        activity.startActivity(
            QuariRoActivity.createIntent(
                activity.mContext, jid, hashtag
            )
        )
    }

    override fun onTaskClick(chatMessage: ChatMessage) {
        // The network is checked first, so with no connection only the message is shown.
        if (!AppUtils.isNetworkAvailable(activity.mContext)) {
            val message = activity.getString(R.string.no_internet_connection)
            activity.showMessage(message)
            return
        }

        // Nothing happens if the message has no task, or if the current user is not involved in
        // it.
        chatMessage.messageTask?.let { task ->
            if (!isCurrentUserInvolved(task)) return@let

            val sessionTimeout = isRecentlyCompleted(task)
            // A recently completed task can't be reopened. UserConfigManager.sessionTimeoutMinutes
            // is the format argument of the message shown.
            if (sessionTimeout) {
                val days = UserConfigManager.sessionTimeoutMinutes
                val message = activity.getString(R.string.cant_reopen_post_x_days, days)
                activity.showMessage(message)
                return@let
            }

            val status = task.status
            val bottomSheet = Task2StatusSheet.newInstance(status)
            // The status listener is bound to this message, so a status chosen in the sheet
            // applies to it.
            bottomSheet.statusListener = TaskStatusListener(activity, chatMessage)
            bottomSheet.show(activity.supportFragmentManager, bottomSheet.tag)
        }
    }

    override fun onTaskStatusClick(chatMessage: ChatMessage) {
        // Group messages are titled by the group name, others by the other party's name.
        val name = if (chatMessage.chatTypeEnum == ChatType.GROUP) {
            chatMessage.groupName
        } else chatMessage.msgToOrFromUserName

        // Opens the thread at this message's stanzaId. UserConfigManager.jid!! throws if no jid is
        // set.
        val intent = ThreadActivity.createIntent(
            activity.mContext,
            chatMessage.chatTypeEnum,
            chatMessage.groupTypeEnum,
            chatMessage.msgToOrFromJid,
            name,
            chatMessage.stanzaId,
            "",
            UserConfigManager.jid!!,
            HashMap()
        )
        activity.startActivity(intent)
    }
}
