/*
 * When a BotMessage is emitted, adds the holder's sentBotMessage to the bot chat view through the
 * holder's presenter. The emitted message itself is not the one added.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.BotMessage

internal class MessageButtonCallback(private val parent: BotPresenter.ButtonCallbackHolder, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val messageFound = t as BotMessage
        (parent.botPresenter.view as BotChatView).addMessage(parent.sentBotMessage)
    }
}
