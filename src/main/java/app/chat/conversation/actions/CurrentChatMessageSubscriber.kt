/*
 * Delivers one chat message to the thread view only when its peer jid matches the jid of the
 * conversation currently shown.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

class CurrentChatMessageSubscriber(private val presenter: ChatPresenter, private val removeUnreadStrip: Boolean, view: BasePresenter<*>) : BaseObserver<ChatMessage>(view) {
    override fun onNext(chatMessage: ChatMessage) {
        chatMessage.removeUnreadStrip = removeUnreadStrip
        // Messages for other conversations are dropped, but the unread-strip flag is still set on
        // them.
        if (chatMessage.msgToOrFromJid == (presenter.view as ThreadView).getOthersJid()) {
            presenter.view.addChatMessage(chatMessage)
        }
    }

}
