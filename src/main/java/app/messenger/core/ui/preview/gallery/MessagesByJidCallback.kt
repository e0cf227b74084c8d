package app.messenger.core.ui.preview.gallery

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

/**
 * All media messages of the pair. The list goes to the view as it is.
 */
class MessagesByJidCallback(val presenter: GalleryPreviewPresenter, view: BasePresenter<*>) : BaseObserver<List<ChatMessage>>(view) {

    override fun onNext(t: List<ChatMessage>) {
        presenter.view.showMessages(t)
    }
}
