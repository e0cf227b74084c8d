/*
 * Casts each emitted value to a list of chat messages and hands it to the media view's
 * chat-message display. Error and completion handling are inherited from BaseObserver.
 */
package app.media.callbacks

import app.media.view.MediaView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.media.presenter.MediaPresenter

class ChatMessagesObserver(
    val presenter: MediaPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    @Suppress("UNCHECKED_CAST")
    override fun onNext(t: Any) {

        // The value must really be an ArrayList, because the next line casts it again and throws
        // for any other List.
        val list = t as List<ChatMessage>
        (presenter.view as MediaView).showChatMessages(list as ArrayList)
    }

}
