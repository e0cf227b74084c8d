/*
 * Appends a message list emitted by the presenter's stream to the ChatScreen.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

class ListMessagesObserver(
    private val presenter: ThreadPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onNext(objects: Any) {
        val arrayList = objects as ArrayList<ChatMessage>
        // An empty list is dropped, so this observer calls addMessages only with at least one
        // message.
        if (arrayList.isNotEmpty()) {
            (presenter.view as ChatScreen).addMessages(arrayList)
        }
    }
}
