/*
 * Receives the (message text, ChatMessage) pair from PollDetailsStatusPresenter.fetchPollDetails.
 * It hides progress on every outcome, including errors, which are only logged.
 */
package app.chat.task.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.MessageType

class PollUpdateObserver(val presenter: PollDetailsStatusPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.error(e)
        presenter.view.hideProgress()
    }

    override fun onNext(result: Any) {
        @Suppress("UNCHECKED_CAST")
        val pollDetails = result as Pair<String, ChatMessage>
        presenter.view.hideProgress()
        // A stored message is shown after its type is forced to POLL_MESSAGE. Otherwise, the
        // paired text, whether a server or generic error, is shown.
        if(pollDetails.second.isExistInDB) {
            pollDetails.second.messageType = MessageType.POLL_MESSAGE.`val`
            presenter.view.showChatMessage(pollDetails.second)
        } else {
            presenter.view.showError(pollDetails.first)
        }
    }

}
