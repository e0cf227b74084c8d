/*
 * Handles the result of saving a bot message: whatever the numeric insert result is, it adds the
 * message to the chat view and then starts uploadFormFile for it.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.BotMessage

class BotMessageSavedSubscriber(
    private val presenter: BotPresenter,
    private val message: BotMessage,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val inserted: Boolean = (t as Number).toLong() > 0
        (presenter.view as BotChatView).addMessage(message)
        presenter.uploadFormFile(message)
    }
}
