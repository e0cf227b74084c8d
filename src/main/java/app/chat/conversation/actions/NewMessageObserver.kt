package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.AppUtils
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

class NewMessageObserver(private val presenter: ChatPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter){
    override fun onNext(t: Any) {
        val chatMessage = t as ChatMessage
        val chatJid = chatMessage.msgToOrFromJid
        // Messages without a stanza id, and messages for any chat other than the active one, are
        // dropped.
        if (!AppUtils.isBlank(chatMessage.stanzaId)) {
            if(presenter.isActiveChat(chatJid)){
                // A thread reply with status 9 has its thread's row (unread count, repliers'
                // icons) loaded again as the reply is added to the view.
                if(chatMessage.isThread && chatMessage.messageStatus == 9 && chatMessage.parentStanzaId != null){
                    val parentStanzas = ArrayList<String>()
                    parentStanzas.add(chatMessage.parentStanzaId)
                    presenter.loadMessagesByStanzaIds(parentStanzas)
                }
                (presenter.view as ThreadView).onNewMessage(chatMessage)
            }
        }
    }
}
