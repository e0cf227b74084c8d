/*
 * Narrows a message list to the messages of the thread the presenter has open.
 */
package app.chat.screen

import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage

class ThreadFilterMapper<T, R>(
    private val presenter: ThreadPresenter
) : Function<Any, Any> {

    override fun apply(response: Any): Any {
        response as ArrayList<ChatMessage>
        return ArrayList<ChatMessage>().apply {
            for (msg in response) {
                // A message is kept only if it is a thread message and isSameThread accepts its
                // jid and parent stanza id. Order is preserved and the input list is not changed.
                if (!msg.isThread) continue
                if (presenter.isSameThread(msg.msgToOrFromJid, msg.parentStanzaId)) {
                    this.add(msg)
                }
            }
        }
    }
}
