package app.messenger.core.ui.preview.gallery

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

/**
 * Thread messages: the parent and its replies. The list goes to the view as it is.
 */
class ChatMessageCallback(val presenter: GalleryPreviewPresenter, view: BasePresenter<*>) : BaseObserver<List<ChatMessage>>(view) {

    override fun onNext(t: List<ChatMessage>) {
        presenter.view.showMessages(t)
    }
}
