/*
 * Routes each bot message from an observed stream to the chat view, after marking help as pending
 * on the presenter. Sent messages are shown directly. Received ones are tracked as a Draravo
 * response, and when their design object has type NEARPLACES they may go to fetchNearbyPlaces
 * instead of being shown. Messages that are neither sent nor received are ignored.
 */
package app.bot.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.enums.SentOrReceived

class BotMessageDisplaySubscriber(private val presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(
    basePresenter
) {
    override fun onNext(t: Any) {
        val message: BotMessage = t as BotMessage
        presenter.helpPending = true
        val TAG: String? = BotPresenter.TAG
        Logger.info(TAG, "BotMessage to be displayed or updated")
        Logger.error(TAG, "BotMessagereceiverjid " + message.getReceiverJid())
        if (message.getSentOrReceivedEnum() == SentOrReceived.SENT) {
            presenter.view.addMessage(message)
        } else if (message.getSentOrReceivedEnum() == SentOrReceived.RECEIVED) {
            presenter.trackEvent("Draravo_Response")
            // Messages addressed to this user take the NEARPLACES detour only while nearbyPlaces
            // is still null, so a message that already carries places is shown at once.
            if (message.getReceiverJid() != null && message.getReceiverJid().equals(presenter.userJid)) {
                if (message.getDesignObject() != null) {
                    val type: String? = message.getDesignObject().type
                    if (type!!.equals("NEARPLACES", ignoreCase = true)) {
                        if (message.getDesignObject().nearbyPlaces == null) {
                            presenter.fetchNearbyPlaces(message)
                            return
                        }
                    }
                }
                presenter.view.addMessage(message)
                // Status values up to 5 only produce a debug log; nothing is sent from here.
                if (message.getMessageStatus() <= 5) {
                    Logger.debug(TAG, "sending delivery status for received bot message")
                }
            } else {
                // For any other receiver, every NEARPLACES message is fetched, whether or not
                // nearbyPlaces is already set.
                if (message.getDesignObject() != null && message.getDesignObject().type!!
                        .equals("NEARPLACES", ignoreCase = true)
                ) {
                    presenter.fetchNearbyPlaces(message)
                    return
                }
                presenter.view.addMessage(message)
            }
        }
    }
}
