/*
 * Handles the server reply to a submitted bot form message. A successful reply with a body copies
 * the acknowledgement text and status code onto the message, re-renders it and saves it. Other
 * replies and errors pass the message to markFormRetry, with the HTTP status message or an empty
 * string.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.util.BaseObserver
import app.util.Logger
import app.search.BasePresenter
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoMessage
import retrofit2.Response

internal class FormSubmitCallback(private val presenter: BotPresenter, private val message: BotMessage, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        val response = t as Response<ResponseDraravoMessage>
        if (response.isSuccessful && response.body() != null) {
            message.formAckMessage = response.body()!!.message
            // A missing code counts as 0, and only 0 marks the message as submitted. For example,
            // a code of 1 leaves it unsubmitted, but it is still re-rendered and saved.
            message.formStatusCode = response.body()!!.formStatusCode ?: 0
            message.setSubmitted(message.formStatusCode == 0)

            (presenter.view as BotChatView).addMessage(message)

            if (message.isSubmitted()) {
                presenter.view.updateMessage(message, 2000L)
            }

            presenter.saveBotMessage(message)
        } else {
            Logger.error(BotPresenter.TAG, "responseResponseDraravoMessage is not successful")
            presenter.markFormRetry(message, response.message())
        }
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        Logger.error(BotPresenter.TAG, "Error hi aa gaya \uD83D\uDE2B")
        Logger.error(BotPresenter.TAG, e.localizedMessage)
        presenter.markFormRetry(message, "")
    }


}
