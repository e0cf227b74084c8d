/*
 * Handles one file download result. On success it re-adds the presenter's current download message
 * to the view, if there is one, and calls scheduleNextDownload(1000). On error it resets the
 * download state instead.
 */
package app.chat.conversation.actions

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.MessageFile

class MessageFileObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<MessageFile>(basePresenter) {

    /**
     * An error schedules no further download; only resetDownloadState runs.
     */
    override fun onError(e: Throwable) {
        Logger.error(throwable = e)
        presenter.resetDownloadState()
    }

    override fun onNext(file: MessageFile) {
        presenter.currentDownloadMessage?.let {
            presenter.view.addMessage(it)
        }
        presenter.scheduleNextDownload(1000)
    }
}
