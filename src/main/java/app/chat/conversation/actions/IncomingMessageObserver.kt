/*
 * Forwards a composing message's id, text and timestamp to the view's onIncomingMessage. This
 * happens only when the message jid is the presenter's active chat; all other messages are
 * dropped.
 */
package app.chat.conversation.actions

import app.model.ComposingMessage
import app.search.BasePresenter
import app.util.BaseObserver

class IncomingMessageObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ComposingMessage>(basePresenter) {

    override fun onNext(message: ComposingMessage) {
        val messageJid = message.jid
        if (presenter.isActiveChat(messageJid)) {
            presenter.view.onIncomingMessage(
                message.id,
                message.text,
                message.timestamp
            )
        }
    }
}
