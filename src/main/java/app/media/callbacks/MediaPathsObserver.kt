/*
 * Casts each emitted value to a list of strings and passes it to the media view's file-path
 * display. Error and completion handling are inherited from BaseObserver.
 */
package app.media.callbacks

import app.media.view.MediaView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.ui.media.presenter.MediaPresenter

class MediaPathsObserver(
    val presenter: MediaPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    @Suppress("UNCHECKED_CAST")
    override fun onNext(t: Any) {

        val list = t as ArrayList<String>
        (presenter.view as MediaView).showFilePaths(list)
    }

}
