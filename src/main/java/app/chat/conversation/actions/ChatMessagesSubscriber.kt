/*
 * Places a batch of loaded chat messages into the thread view. Each message's file is marked as
 * waiting and the unread-strip flag is applied, then the messages listed by id are dropped.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.FileStatus

class ChatMessagesSubscriber(private val presenter: ChatPresenter, private val removeUnreadStrip: Boolean, private val chatMessages: ArrayList<Long>, view: BasePresenter<*>) : BaseObserver<ArrayList<ChatMessage>>(view) {
    override fun onNext(objects: ArrayList<ChatMessage>) {
        // Every message is added before the id-listed messages are removed; with an empty batch
        // only the removal happens.
        for (message in objects) {
            val messageFile = message.messageFile
            // set message file status
            messageFile.fileStatus = FileStatus.WAITING
            message.removeUnreadStrip = removeUnreadStrip
            (presenter.view as ThreadView).addChatMessage(message)
        }
        (presenter.view as ThreadView).removeMessagesById(chatMessages)
    }

}
