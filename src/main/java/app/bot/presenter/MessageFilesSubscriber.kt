/*
 * Shows a loaded list of message attachments and hides the progress indicator. On failure it logs
 * the exception and only hides progress, leaving the attachment view unchanged.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import com.norsalor.altmessenger.data.entity.MessageFile
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

class MessageFilesSubscriber(private val presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(
    basePresenter
) {
    override fun onNext(t: Any) {
        val fileMessages = t as ArrayList<MessageFile>
        (presenter.view as BotChatView).showAttachments(fileMessages)
        presenter.view.hideProgress()
    }

    override fun onError(throwable: Throwable) {
        Logger.logException(throwable)
        (presenter.view as BotChatView).hideProgress()
    }
}
