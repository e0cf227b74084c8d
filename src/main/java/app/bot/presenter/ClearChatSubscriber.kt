/*
 * Shows the empty-chat state on each emission from a clear-chat operation; the Boolean result is
 * cast but not consulted.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.search.BasePresenter
import app.util.BaseObserver

class ClearChatSubscriber(private val presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(
    basePresenter
) {
    override fun onNext(value: Any) {
        val cleared: Boolean = value as Boolean
        (presenter.view as BotChatView).showEmptyChat()
    }
}
