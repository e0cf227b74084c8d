/*
 * Receives the result of a media-processing step. On success it hides progress and passes the
 * emitted list, cast to Long ids, to the view's showSelectedIds. On error it logs the throwable,
 * hides progress and shows the empty state.
 */
package app.media.preview

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.MessageFile

/**
 * Observer for the [Callable] receiving the processed list of media files
 */
class MediaResultObserver(
    val owner: MediaPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onError(e: Throwable) {

        Logger.logError(e)

        owner.view.hideProgress()
        owner.view.showEmptyState()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onNext(t: Any) {

        val list = t as ArrayList<Long>
        owner.view.hideProgress()
        (owner.view as MediaView).showSelectedIds(list)
    }

}
