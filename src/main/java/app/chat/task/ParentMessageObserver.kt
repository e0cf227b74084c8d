/*
 * Reacts to a loaded ChatMessage. If its parentExtensionMessage is a ParentMessage, it loads that
 * parent's task by stanzaId and hands the result to TaskStatusObserver, along with the message's
 * chat type. Any other extension is ignored, so the view then gets no status callback.
 */
package app.chat.task

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ParentMessage

class ParentMessageObserver(private val presenter: MessageTaskPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(chatMessage: Any) {
        chatMessage as ChatMessage
        Logger.d("CreateOrUpdateTask", "getParentMessageAndUpdateTaskStatus()->onNext()")
        val extensionMessage = chatMessage.parentExtensionMessage
        if (extensionMessage is ParentMessage) {
            val parentMessage = extensionMessage
            val chatType = chatMessage.chatTypeEnum
            // Load the task of the parent message and report its status
            Logger.d("CreateOrUpdateTask", "updateTaskStatus()")
            presenter.subscribeAsync(
                presenter.dataManager.getMessageTask(parentMessage.stanzaId),
                TaskStatusObserver(presenter, chatType, parentMessage, presenter)
            )
        }
    }

}
