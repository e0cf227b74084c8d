/*
 * After the update emits, adds the message given to the constructor (not the emitted one) to the
 * bot chat view and sends it with the presenter's defaults. An error is logged and the presenter
 * shows its error.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.BotMessage

internal class MessageUpdateCallback(private val presenter: BotPresenter, private val message: BotMessage, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        val message = t as BotMessage
        (presenter.view as BotChatView).addMessage(this.message)
        presenter.sendBotMessageWithDefaults(this.message)
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.showError()
    }

}
