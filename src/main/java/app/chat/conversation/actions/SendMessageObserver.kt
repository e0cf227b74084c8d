/*
 * Completes a send. The progress indicator is hidden on both success and error. A failed HTTP
 * parse shows its message, and a successful one asks the presenter to refresh the poll for the
 * sent message. Errors are only logged.
 */
package app.chat.conversation.actions

import app.chat.notify.HttpErrorMessages
import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import retrofit2.Response

class SendMessageObserver(private val presenter: ChatPresenter, private val chatMessage: ChatMessage, basePresenter: BasePresenter<*>): BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val response = t as Response<*>
        (presenter.view as ThreadView).hideProgress()
        val isSuccessful = HttpErrorMessages.parseResponse(presenter.context,response,false)
        if(!isSuccessful.first){
            (presenter.view as ThreadView).showMessage(isSuccessful.second)
        }else {
            presenter.refreshPoll(chatMessage)
        }
    }
    override fun onError(e: Throwable) {
        Logger.logException(e)
        (presenter.view as ThreadView).hideProgress()
    }

}
