/*
 * Shows one message on the ChatScreen after setting its remove-unread-strip flag to the
 * markReadOnUI value passed in, for example by FetchLatestObserver.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

class SingleMessageObserver(
    private val presenter: ThreadPresenter,
    private val markReadOnUI: Boolean,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onNext(objects: Any) {
        // The emission must be a ChatMessage, otherwise the cast throws.
        val messageInfo = objects as ChatMessage
        messageInfo.setRemoveUnreadStrip(markReadOnUI)
        (presenter.view as ChatScreen).showMessageInfo(messageInfo)
    }
}
