/*
 * Handles message-and-count pairs of the kind MessageCountFunction emits. A stored message is
 * shown with its count after clearing its selection. An unstored message, or any stream error,
 * shows the empty state.
 */
package app.chat.messageinfo

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage

class MessageInfoSubscriber(private val presenter: MessageInfoPresenter, basePresenter: BasePresenter<*>)
    : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.e(e)
        presenter.view.showEmpty()
    }

    override fun onNext(t: Any) {
        // Unchecked casts: an item that is not a Pair of ChatMessage and Int throws
        // ClassCastException.
        val pair = t as Pair<*, *>
        val message = pair.first as ChatMessage
        if (message.isExistInDB) {
            message.setSelected(false)
            presenter.view.showMessage(message, pair.second as Int)
        } else {
            presenter.view.showEmpty()
        }
    }
}
