/*
 * Casts the emitted value to a list of bot messages, runs the presenter's refreshFileStatuses on
 * it, then passes that same list to the view's appendMessages, so statuses are refreshed before
 * the view receives the messages.
 */
package app.bot.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.BotMessage

internal class AboveMessagesCallback(private val presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val messages = t as List<BotMessage>
        Logger.debug(BotPresenter.TAG, "loadMessagesAbove() -> checkDifferentStatusForDifferentMessageTypes()")
        presenter.refreshFileStatuses(messages)
        presenter.view.appendMessages(messages)
    }
}
