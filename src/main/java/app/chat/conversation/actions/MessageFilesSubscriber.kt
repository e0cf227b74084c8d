/*
 * Shows the loaded message files in the thread view and hides the progress indicator; on failure
 * it logs the exception and hides the indicator, showing no error text.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.MessageFile

class MessageFilesSubscriber(private val presenter: ChatPresenter, view: BasePresenter<*>) : BaseObserver<ArrayList<MessageFile>>(view) {
    override fun onError(e: Throwable) {
        Logger.logException(e)
        (presenter.view as ThreadView).hideProgress()
    }

    override fun onNext(objects: ArrayList<MessageFile>) {
        (presenter.view as ThreadView).showMessageFiles(objects)
        presenter.view.hideProgress()
    }

}
