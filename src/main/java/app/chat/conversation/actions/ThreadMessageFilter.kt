/*
 * Keeps only messages of the active chat. As a side effect, it asks the presenter to reload the
 * parent rows of thread replies with status 9.
 */
package app.chat.conversation.actions

import app.util2.TextHelpers
import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function

class ThreadMessageFilter(private val presenter: ChatPresenter): Function<ArrayList<ChatMessage>, ArrayList<ChatMessage>> {

    override fun apply(messages: ArrayList<ChatMessage>): ArrayList<ChatMessage> {
        // Whatever newCheckedList places in the list stays ahead of the kept messages appended
        // below.
        @Suppress("UNCHECKED_CAST") val tempChatMessages = TextHelpers.newCheckedList(messages, "tempChatMessages") as ArrayList<ChatMessage>
        val parentStanzaIds = ArrayList<String>()
        messages.forEach {msg ->
            if(presenter.isActiveChat(msg.msgToOrFromJid)) {
                if(msg.isThread && msg.messageStatus == 9){
                    msg.parentStanzaId?.let {
                        // Each parent id is kept once. For example, two status-9 replies to P and
                        // one to Q give [P, Q].
                        if (!parentStanzaIds.contains(it))
                            parentStanzaIds.add(it)
                    }
                }
                tempChatMessages.add(msg)
            }
        }
        // This is called even when no parent id was collected, so an empty list can reach the
        // presenter.
        presenter.loadMessagesByStanzaIds(parentStanzaIds)
        return tempChatMessages
    }

}
