/*
 * Finishes a message fetch. On a response it releases the presenter's update subscription, records
 * the minimum timestamp and last stanza id, and sends read status if the IQ succeeded. It then
 * tells the view that messages arrived. Success and error both stop the refresh indicator.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse

class FetchMessagesObserver(private val presenter: ChatPresenter, basePresenter: BasePresenter<*>): BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val resp = t as FetchMsgsOnIQResponse
        presenter.disposeUpdate()
        // A zero or negative minTimestamp leaves the view's current minimum as it is.
        if(resp.minTimestamp > 0)
            (presenter.view as ThreadView).setMinTimestamp(resp.minTimestamp)
        presenter.activeChatJid = resp.lastMsgStanzaId
        if (resp.iqSuccess) presenter.sendReadStatus()
        (presenter.view as ThreadView).onMessagesFetched()
        (presenter.view as ThreadView).stopRefreshing()
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.disposeUpdate()
        (presenter.view as ThreadView).stopRefreshing()
    }

}
