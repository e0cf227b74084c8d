/*
 * Carries out a status change picked in the status sheet for one chat message. It checks the
 * network first, then resolves the chat partner, then asks the fragment's presenter to update the
 * task status. It shows progress before the update starts, and completion reaches the presenter
 * through a ChatMessageSaveListener.
 */
package app.chat.task2.presenter

import app.chat.notify.TaskStatusPresenter
import chat.message.task.Task2StatusSheet
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.Task2Status
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment

class Task2StatusListener(
    private val fragment: Task2Fragment,
    private val chatMessage: ChatMessage
) : Task2StatusSheet.OnStatusChangedListener {

    override fun onStatusChanged(newTaskStatus: Task2Status) {
        if (!AppUtils.isNetworkAvailable(fragment.requireContext())) {
            fragment.showMessage(fragment.getString(R.string.no_internet_connection))
            return
        }

        val toOrFromJid = chatMessage.msgToOrFromJid
        // Group messages use the group name and other chats use the other user's name, as in
        // Task2ActionListener.
        val oppositeUserName = if (chatMessage.chatTypeEnum == ChatType.GROUP) {
            chatMessage.groupName
        } else {
            chatMessage.msgToOrFromUserName
        }
        val presenter = fragment.presenter
        val chatType = chatMessage.chatTypeEnum
        val groupType = chatMessage.groupTypeEnum
        val parentMsgStanzaId = chatMessage.stanzaId
        // If the jid or name is blank, nothing happens and no progress is shown.
        if (!AppUtils.isBlank(toOrFromJid) && !AppUtils.isBlank(oppositeUserName)) {
            presenter.view.showProgress()
            // Created lazily on the first status change
            if (presenter.taskStatusPresenter == null) {
                presenter.taskStatusPresenter = TaskStatusPresenter(ChatMessageSaveListener(presenter))
            }
            // The update is tied to the parent message by its stanzaId, and an empty string is
            // passed as the eighth argument.
            presenter.taskStatusPresenter?.updateTaskStatus(
                presenter.context,
                presenter.dataManager,
                toOrFromJid,
                oppositeUserName,
                chatType,
                groupType,
                parentMsgStanzaId,
                "",
                newTaskStatus
            )
        }
    }
}
