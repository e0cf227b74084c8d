/*
 * Observer that ends the share flow: when the saved ids arrive, it flushes pending chat messages
 * through the connection manager if one exists, then reports share success; the ids themselves are
 * unused.
 */
package app.forward

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import java.util.ArrayList

class ShareCompleteObserver(private val presenter: ForwardPresenter, view: BasePresenter<*>) :
    BaseObserver<ArrayList<Long>>(view) {

    override fun onNext(chatMessages: ArrayList<Long>) {
        if (ApplicationLoader.connectionManager != null) {
            ApplicationLoader.connectionManager.flushChatMessages()
        }
        presenter.view.onShareSuccess()
    }
}
