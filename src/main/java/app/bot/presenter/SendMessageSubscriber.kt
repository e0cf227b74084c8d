/*
 * Handles the database insert of an outgoing bot message. A positive row id means it was saved, so
 * showEmptyChat is called, the message is added to the view and sendBotMessageWithDefaults sends
 * it.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.BotMessage

class SendMessageSubscriber(private val presenter: BotPresenter, private val message: BotMessage, basePresenter: BasePresenter<*>) : BaseObserver<Any>(
    basePresenter
) {
    override fun onNext(t: Any) {
        val insertId: Long = (t as Number).toLong()
        var TAG = BotPresenter.TAG
        if (insertId > 0) {
            Logger.debug(TAG, "sendMessageViewAPIandUpdateUI() Message Saved successfully into db")
            presenter.view.showEmptyChat()
            (presenter.view as BotChatView).addMessage(this.message)
            presenter.sendBotMessageWithDefaults(message)
        } else {
            // A zero or negative id shows an error and clears busy; nothing is sent.
            presenter.showError()
            presenter.view.setBusy(false)
        }
    }

    override fun onError(throwable: Throwable) {
        // A failed insert only clears busy and logs; unlike the zero-id case, no error is shown.
        Logger.logException(throwable)
        var TAG = BotPresenter.TAG
        (presenter.view as BotChatView).setBusy(false)
        Logger.error(TAG, throwable.getLocalizedMessage())
    }
}
