/*
 * Handles the result of one message file download and keeps the download chain going. Success
 * refreshes the info for presenter.currentMessage when it is set. Failure logs the error and calls
 * ThreadPresenter.resetDownloadState instead.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

class MessageFileSubscriber(private val presenter: ThreadPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(messageFile0: Any) {

        val message = presenter.currentMessage
        if (message != null) {
            presenter.view.showMessageInfo(message)
        }

        // The next download is scheduled even when currentMessage is null. Only an error stops the
        // chain.
        presenter.scheduleNextDownload(1000)
    }

    override fun onError(e: Throwable) {
        Logger.logError(e)
        ThreadPresenter.resetDownloadState(presenter)
    }
}
