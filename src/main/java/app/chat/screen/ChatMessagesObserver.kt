/*
 * Re-shows a batch of messages emitted as an ArrayList<ChatMessage>: each is reset to a waiting
 * file status, given the markReadOnUI flag and shown on the ChatScreen, after which the temporary
 * ids passed at construction are removed from the screen.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.FileStatus

class ChatMessagesObserver(
    private val presenter: ThreadPresenter,
    private val markReadOnUI: Boolean,
    private val tempMessageIds: ArrayList<Long?>?,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onNext(objects: Any) {
        // Unchecked cast: a non-list emission throws here, while a list of another element type
        // fails only when an element is read.
        val failedMessages = objects as ArrayList<ChatMessage>
        // Removal happens only after every message is shown; an empty list skips the loop and
        // still removes the temporary ids.
        for (failedMessage in failedMessages) {
            failedMessage.messageFile.fileStatus = FileStatus.WAITING
            failedMessage.setRemoveUnreadStrip(markReadOnUI)
            (presenter.view as ChatScreen).showMessageInfo(failedMessage)
        }
        (presenter.view as ChatScreen).removeMessagesById(tempMessageIds)
    }
}
