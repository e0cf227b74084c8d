/*
 * Handles the result of a media-file query for a MediaPresenter. On success it hides progress and
 * shows the emitted MessageFile list; on error it logs the throwable, hides progress and shows the
 * error state.
 */
package app.media.preview

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.MessageFile

class MediaObserver(val view: MediaPresenter, presenter: BasePresenter<*>) : BaseObserver<Any>(presenter) {

    override fun onError(e: Throwable) {
        Logger.logError(e)
        view.view.hideProgress()
        view.view.showError()
    }

    override fun onNext(t: Any) {
        t as ArrayList<MessageFile>

        view.view.hideProgress()
        view.view.showMessageFiles(t)
    }

}
