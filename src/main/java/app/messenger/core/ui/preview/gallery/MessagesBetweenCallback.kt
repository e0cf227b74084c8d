package app.messenger.core.ui.preview.gallery

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

/**
 * Messages of the pair between the given message and the latest. The list goes to the view as it is.
 */
class MessagesBetweenCallback(val presenter: GalleryPreviewPresenter, view: BasePresenter<*>) : BaseObserver<List<ChatMessage>>(view) {

    override fun onNext(t: List<ChatMessage>) {
        presenter.view.showMessages(t)
    }
}
