/*
 * Drives the chat row of one bot message through a file download, fed by the percentage stream
 * from FileDownloadSource. Each progress value is written onto the message, and the message is
 * re-added to the view. An error resets the message, while completion marks it downloaded,
 * persists it with updateBotMessage and then re-adds it.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.util.Logger
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.enums.FileStatus
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DownloadProgressObserver(private val presenter: BotPresenter, private val message: BotMessage) : Observer<Any?> {
    override fun onSubscribe(d: Disposable) {
        // The subscription is held twice: in the shared composite and under the message's stanza
        // id, so a single download can be found by its message.
        presenter.compositeDisposable.add(d)
        presenter.downloadDisposables.put(message.getStanzaId(), d)
    }

    override fun onNext(value: Any) {
        val progressPercentage: Int = (value as Number).toInt()
        Logger.info("ADownload", "" + progressPercentage)
        message.setProgressPercentage(progressPercentage)
        (presenter.view as BotChatView).addMessage(message)
    }

    override fun onError(e: Throwable) {
        Logger.info("ADownload", "Error: " + e.message)
        e.printStackTrace()
        presenter.showError()
        // Resetting to NONE and 0 shows the file as not downloading; a size mismatch in
        // FileDownloadSource also ends here, as a Download canceled error.
        message.setFileStatus(FileStatus.NONE)
        message.setProgressPercentage(0)
        presenter.view.addMessage(message)
    }

    override fun onComplete() {
        Logger.info("ADownload", "onComplete")
        message.setFileStatus(FileStatus.NONE)
        message.setProgressPercentage(0)
        message.setIsFileDownloaded(true)
        val observer: Disposable = presenter.dataManagerObj.updateBotMessage(message)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ saved ->
                Logger.info(BotPresenter.TAG, "Updated...")
                presenter.view.addMessage(message)
            },
                Consumer<Any> { throwable: Any ->
                    (throwable as Throwable).printStackTrace()
                    message.setFileStatus(FileStatus.NONE)
                    message.setProgressPercentage(0)
                    (presenter.view as BotChatView).addMessage(message)
                })
        presenter.disposables.add(observer)
    }
}
