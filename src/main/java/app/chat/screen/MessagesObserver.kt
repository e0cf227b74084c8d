/*
 * Logs each emitted message list and passes it to the ChatScreen's updateMessages.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage

class MessagesObserver(
    private val presenter: ThreadPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onNext(objects: Any) {
        val arrayList = objects as ArrayList<ChatMessage>
        // Unlike ListMessagesObserver there is no emptiness check, so an empty list still reaches
        // updateMessages.
        Logger.info(ThreadPresenter.TAG, arrayList.toString())
        (presenter.view as ChatScreen).updateMessages(arrayList)
    }
}
