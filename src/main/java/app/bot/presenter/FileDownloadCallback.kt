/*
 * Stores the download result on the message and re-renders the message in the bot chat view. It
 * then saves the message through DataManager on the IO scheduler, without observing the outcome.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.BotMessage
import io.reactivex.schedulers.Schedulers

internal class FileDownloadCallback(private val presenter: BotPresenter, private val message: BotMessage, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        val fileDownloaded = t as Boolean
        message.setFileDownloaded(fileDownloaded)
        (presenter.view as BotChatView).addMessage(message)
        presenter.dataManagerObj.updateMessage(message).subscribeOn(Schedulers.io()).subscribe()
    }

}
