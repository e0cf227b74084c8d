/*
 * Shows the loaded message files on the ChatScreen view and hides the progress indicator. On error
 * it only logs and hides progress, so no files are shown. A view that is not a ChatScreen throws
 * ClassCastException.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.MessageFile

class MessageFilesSubscriber(private val presenter: ThreadPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(messageFiles: Any) {
        (presenter.view as ChatScreen).showFiles(messageFiles as ArrayList<MessageFile>)
        presenter.view.hideProgress()
    }

    override fun onError(e: Throwable) {
        Logger.logError(e)
        (presenter.view as ChatScreen).hideProgress()
    }


}
