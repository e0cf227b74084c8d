/*
 * Filters incoming chat messages for the open conversation. A message with no stanzaId, or one for
 * another chat, is ignored. A thread reply that is not the last thread message only marks the
 * thread read on the server and is not shown. Any other message is shown in the view after read
 * status is sent.
 */
package app.chat.conversation.actions

import android.text.TextUtils
import app.util.Logger
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.base.BaseActivity

/**
 * Receives posted chat messages
 */
class MessageReceivedObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ChatMessage>(basePresenter) {

    override fun onNext(message: ChatMessage) {
        Logger.debug(ChatPresenter.TAG, "onMessageReceived()")
        // A null or empty stanzaId stops handling here.
        if (!TextUtils.isEmpty(message.stanzaId)) {
            if (presenter.isActiveChat(message.msgToOrFromJid)) {
                // Such a reply never reaches addMessage; only the thread read mark may be sent.
                if (message.isThread && !message.isLastThreadMessage) {
                    Logger.verbose(ChatPresenter.TAG, "sendThreadReadStatus()")
                    // The thread read mark is skipped while chat info is missing or the app is in
                    // the background; getChatName() must then be non-null, or the !! throws.
                    if (!presenter.isChatInfoMissing() && !BaseActivity.appInBackground) {
                        ApplicationLoader.connectionManager
                            .statusHelper
                            .markThreadRead(presenter.view.getChatName()!!)
                    }
                } else {
                    // Read status is sent before the message is added to the view.
                    presenter.sendReadStatus()
                    presenter.view.addMessage(message)
                    // a thread's row: its unread count and repliers' icons are loaded for it
                    if (message.isThread) presenter.loadMessagesByStanzaIds(arrayListOf(message.parentStanzaId))
                }
            }
        }
    }
}
