/*
 * Handles the server reply to a task deletion. A failed result shows the server or HTTP error text
 * and dismisses the dialog. On success, the returned hash is stored on the cloned task, which is
 * attached to the parent message. A thread info message "You deleted this task" is then sent
 * through presenter.sendMessage, whose RefreshObserver later closes the screen. Network errors
 * dismiss the dialog and show the generic error toast.
 */
package app.chat.task

import chat.message.task.ChatMessageFactory
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import retrofit2.Response

class DeleteTaskObserver(private val presenter: MessageTaskPresenter,
                         private val clonedMessageTask: MessageTask,
                         private val parentMessage: ParentMessage,
                         private val jid: String,
                         private val name: String,
                         private val chatType: ChatType,
                         private val groupType: GroupType,
                         basePresenter: BasePresenter<*>?) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        t as Response<*>
        val successMsgHashTriple = MessageTaskPresenter.toResultTriple(presenter, t)
        // Progress is hidden before the result is checked, so it is already off while the info
        // message is being sent.
        presenter.view.hideProgress()
        if (!successMsgHashTriple.first!!) {
            presenter.view.showToast(successMsgHashTriple.second)
            presenter.view.dismissDialog()
        } else {
            // toResultTriple starts the hash at 0L, so this is 0 when the reply carried no
            // CreateOrUpdateTask2Res.
            clonedMessageTask.hash = successMsgHashTriple.third!!
            parentMessage.extensionMessage = clonedMessageTask
            val threadMessage = ChatMessageFactory.instance.createThreadMessage(jid, name, chatType, groupType, parentMessage, true)
            // When the factory returns null, nothing is sent and the screen stays open without any
            // message.
            if (threadMessage != null) {
                threadMessage.text = "You deleted this task"
                threadMessage.messageType = MessageType.INFO_TASK2.`val`
                presenter.sendMessage(threadMessage)
            }
        }
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.view.dismissDialog()
        presenter.view.hideProgress()
        presenter.view.showToast(presenter.context.getString(R.string.something_went_wrong))
    }

}
