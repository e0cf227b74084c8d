/*
 * Reloads contact details when the typing notification's jid matches the jid of the open
 * ChatScreen.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver

class SenderTypingObserver(
    private val presenter: ThreadPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onNext(objects: Any) {
        val typingUserJid = objects as String
        val threadScreen = presenter.view as ChatScreen
        // Jids of other chats are ignored; the comparison is exact string equality.
        if (typingUserJid == threadScreen.jid) {
            presenter.loadContactDetail(false)
        }
    }
}
