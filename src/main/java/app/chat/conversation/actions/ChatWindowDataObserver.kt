/*
 * Forwards each emitted ChatWindowMessageData to the thread view for display. An emission of any
 * other type makes the cast throw inside onNext.
 */
package app.chat.conversation.actions

import app.chat.listeners.ChatWindowMessageData
import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver

class ChatWindowDataObserver(private val presenter: ChatPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val messageData = t as ChatWindowMessageData
        (presenter.view as ThreadView).showChatWindowData(messageData)
    }
}
