/*
 * Handles the server reply to a task update. A failed result shows the error text. On success, the
 * original task gets the member as assignee and the returned hash, and is attached to the parent
 * message. A thread info message listing the changed items is then sent through
 * presenter.sendMessage. Errors are mapped to a timeout, no-connection or generic toast.
 */
package app.chat.task

import chat.message.task.ChatMessageFactory
import app.search.BasePresenter
import app.selection.model.SelectedMember
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.Task2Status
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Response

class UpdateTaskObserver(private val presenter: MessageTaskPresenter,
                         private val member: SelectedMember,
                         private val messageTaskOriginal: MessageTask,
                         private val parentMessage: ParentMessage,
                         private val updatedItems: ArrayList<String>,
                         basePresenter: BasePresenter<*>?) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        t as Response<*>
        val successMsgHashTriple = MessageTaskPresenter.toResultTriple(presenter, t)
        presenter.view.hideProgress()
        if (!successMsgHashTriple.first!!) {
            presenter.view.showToast(successMsgHashTriple.second)
        } else {
            // The assignee always stays the member, even when the message below is sent to the
            // member's group.
            val assigneeJid = member.jid
            val assigneeName = member.name

            var jid = member.jid
            var name = member.name
            val group = member.selectedGroup
            var chatType: ChatType
            var groupType: GroupType
            // A selected group sends the info message to the group chat; otherwise it goes to the
            // member as a one-to-one chat.
            if (group != null) {
                chatType = ChatType.GROUP
                groupType = group.groupType
                jid = group.jid
                name = group.name
            } else {
                chatType = ChatType.ONE_TO_ONE
                groupType = GroupType.NONE
            }
            messageTaskOriginal.assigneeJid = assigneeJid
            messageTaskOriginal.assigneeName = assigneeName
            // This is 0 when toResultTriple found no task data in the reply.
            messageTaskOriginal.hash = successMsgHashTriple.third!!
            parentMessage.extensionMessage = messageTaskOriginal
            val updatedMessage = ChatMessageFactory.instance.createThreadMessage(jid, name, chatType, groupType, parentMessage, true)
            if (updatedMessage != null) {
                val updatedItemsBuilder = StringBuilder()
                // Joins the items with commas and puts "and" before the last one. For example,
                // [title, due date, assignee] becomes "title, due date and assignee", [a, b]
                // becomes "a and b", one item stands alone and an empty list gives "".
                for (i in 0 until updatedItems.size) {
                    if (i > 0) {
                        if (i == updatedItems.size - 1) {
                            updatedItemsBuilder.append(" and ")
                        } else {
                            updatedItemsBuilder.append(", ")
                        }
                        updatedItemsBuilder.append(updatedItems[i])
                    } else {
                        updatedItemsBuilder.append(updatedItems[i])
                    }
                }
                val updatedItemsText = updatedItemsBuilder.toString()
                // For a task with Deleted status the items are appended without "updated task",
                // giving "You <items>".
                if (messageTaskOriginal.status == Task2Status.Deleted) {
                    updatedMessage.text = "You $updatedItemsText"
                } else {
                    updatedMessage.text = "You updated task $updatedItemsText"
                }
                updatedMessage.messageType = MessageType.INFO_TASK2.`val`
                presenter.sendMessage(updatedMessage)
            }
        }
    }

    override fun onError(throwable: Throwable) {
        Logger.logException(throwable)
        presenter.view.hideProgress()
        val message: String
        val context = presenter.context
        // SocketTimeoutException must be checked before IOException because it is a subclass of
        // it. ConnectException and UnknownHostException are also IOExceptions, and they map to the
        // same no-connection text.
        message = when (throwable) {
            is SocketTimeoutException -> {
                context.getString(R.string.http_error_connection_timeout)
            }
            is ConnectException, is UnknownHostException -> {
                context.getString(R.string.no_internet_connection)
            }
            is IOException -> {
                context.getString(R.string.no_internet_connection)
            }
            else -> {
                context.getString(R.string.something_went_wrong)
            }
        }
        presenter.view.showToast(message)
    }

}
