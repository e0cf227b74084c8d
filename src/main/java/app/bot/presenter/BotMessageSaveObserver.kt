/*
 * Records and saves one bot message per emission: the item is cast to BotMessage, its stanza id is
 * queued in the presenter's seenIds, and the message is handed to the application as a one-element
 * list. On completion the queued ids are sent as statuses and then cleared, but only while the
 * network is connected; otherwise they stay queued for a later completion. Completion and error
 * both clear the chat view's busy state.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.helper.NetworkUtil
import java.util.ArrayList
import java.util.Calendar

class BotMessageSaveObserver(private val owner:BotPresenter.ButtonCallbackHolder, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        // Any emitted value that is not a BotMessage fails this cast with ClassCastException.
        val botMessage = t as BotMessage
        Logger.debug("TEST","observableCheckIfBotMessageExistAndSaveIntoDB onNext() ->")
        Logger.log(Calendar.getInstance().time.toString())
        Logger.debug(BotPresenter.TAG, botMessage.toString())
        owner.botPresenter.seenIds.add(botMessage.stanzaId)
        val list = ArrayList<BotMessage>()
        list.add(botMessage)
        ApplicationLoader.instance.handleBotMessagesSaved(list)
    }

    override fun onError(t: Throwable) {
        Logger.logException(t)
        Logger.error(BotPresenter.TAG, t.localizedMessage)
        (owner.botPresenter.view as BotChatView).setBusy(false)
    }

    override fun onComplete() {
        // Collected stanza ids are only sent while a connection is available
        if (owner.botPresenter.seenIds.isNotEmpty()) {
            if (NetworkUtil.isConnected()) {
                // A copy is sent, so the clear below does not empty the list being passed on.
                ApplicationLoader.instance.sendBotMessageStatuses(
                    ArrayList<String>(owner.botPresenter.seenIds)
                )
                owner.botPresenter.seenIds.clear()
            }
        }

        (owner.botPresenter.view as BotChatView).setBusy(false)
    }
}
