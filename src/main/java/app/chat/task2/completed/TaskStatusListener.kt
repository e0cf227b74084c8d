/*
 * Sends the status picked in Task2StatusSheet for one chat message through the activity's
 * presenter. If the network is down, it shows a no-connection message and stops. Otherwise it
 * takes the jid and a name from the message: the group name for group chats, else the user name. A
 * TaskStatusPresenter wrapping a ChatSaveCallback is created on first use and kept in the
 * presenter's task field for reuse.
 */
package app.chat.task2.completed

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.Task2Status
import com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity
import app.util.AppUtils
import chat.message.task.Task2StatusSheet
import app.chat.notify.TaskStatusPresenter

/**
 * Listener that sends a new status for the task of a chat message.
 */
class TaskStatusListener(
    private val activity: Task2ListActivity,
    private val message: ChatMessage
) : Task2StatusSheet.OnStatusChangedListener {

    override fun onStatusChanged(newTaskStatus: Task2Status) {
        if (!AppUtils.isNetworkAvailable(activity.mContext)) {
            activity.showMessage(activity.getString(R.string.no_internet_connection))
            return
        }

        val jid = message.msgToOrFromJid
        val name = if (message.chatTypeEnum == ChatType.GROUP) message.groupName else message.msgToOrFromUserName

        val presenter = activity.presenter
        val chatType = message.chatTypeEnum
        val groupType = message.groupTypeEnum
        val stanzaId = message.stanzaId

        // The update needs both the other party's jid and name
        if (!AppUtils.isBlank(jid) && !AppUtils.isBlank(name)) {
            // Progress is shown only when the update is sent; a blank jid or name ends the call
            // without any feedback.
            presenter.view.showProgress()
            if (presenter.task == null) {
                presenter.task = TaskStatusPresenter(ChatSaveCallback(presenter))
            }
            presenter.task?.updateTaskStatus(
                presenter.context,
                presenter.dataManager,
                jid,
                name,
                chatType,
                groupType,
                stanzaId,
                "",
                newTaskStatus
            )
        }
    }
}
