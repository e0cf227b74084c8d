/*
 * Handles a new message for the open thread by sending a read receipt and then showing it, using
 * the same checks as ThreadMessageFilter.
 */
package app.chat.screen

import android.text.TextUtils
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

class ThreadMessageObserver(
    private val presenter: ThreadPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onNext(objects: Any) {
        val chatMessage = objects as ChatMessage
        if (!TextUtils.isEmpty(chatMessage.getStanzaId()) && chatMessage.isThread)
            if (presenter.isSameThread(
                    chatMessage.msgToOrFromJid,
                    chatMessage.getParentStanzaId()
                )
            ) {
                // The receipt is sent before the message is shown. Messages with an empty stanza
                // id, without the thread flag or from another thread get neither.
                presenter.sendReadReceipt()
                presenter.view.showMessageInfo(chatMessage)
            }
    }
}
