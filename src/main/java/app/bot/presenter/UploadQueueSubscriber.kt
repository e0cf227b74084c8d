/*
 * Receives the stored Draravo messages one by one from the chain in DraravoResponseSubscriber. It
 * records each stanza id in the presenter's seenIds and posts the message on AppEvents. When the
 * stream completes, it reports the collected ids through sendBotMessageStatuses, so seenIds must
 * be emptied before each chain starts.
 */
package app.bot.presenter

import app.connection.AppEvents
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.helper.NetworkUtil

class UploadQueueSubscriber(private val responseSubscriber: DraravoResponseSubscriber, basePresenter: BasePresenter<*>) : BaseObserver<Any>(
    basePresenter
) {
    override fun onNext(t: Any) {
        val message: BotMessage = t as BotMessage
        val TAG: String? = BotPresenter.TAG
        Logger.info(TAG, "onNext() ->")
        Logger.info(TAG, message.toString())
        responseSubscriber.presenter.seenIds.add(message.getStanzaId())
        val appEvents: AppEvents = AppEvents.instance
        // Without observers on botMessageSubject the message is not posted, though its id is still
        // recorded.
        if (AppEvents.botMessageSubject.hasObservers()) {
            appEvents.postBotMessage(message)
        }
    }

    override fun onError(throwable: Throwable) {
        Logger.logException(throwable)
        Logger.error(BotPresenter.Companion.TAG, throwable.getLocalizedMessage())
        responseSubscriber.presenter.view.setBusy(false)
    }

    override fun onComplete() {
        if (!responseSubscriber.presenter.seenIds.isEmpty()) {
            // When offline, nothing is sent, and the ids stay in seenIds until the next response
            // clears them; the list passed on is a copy.
            if (!NetworkUtil.isConnected()) {
                return
            }
            ApplicationLoader.instance.sendBotMessageStatuses(ArrayList<String>(responseSubscriber.presenter.seenIds))
        }
    }
}
