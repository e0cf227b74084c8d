/*
 * Routes each non-empty batch of chat messages. While a chat or thread screen is showing, the
 * batch is pushed to a message subject; otherwise only the ready flag is posted.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import app.util.Logger

/**
 * creating a DisposableObserver which forwards chat messages to an open chat screen,
 * otherwise it signals the ready subject
 */
class ChatMessageListObserver(private val index: Int) : SilentDisposableObserver<Any>() {
    public override fun onNext(o: Any) {
        val list = o as ArrayList<ChatMessage>
        // An empty list takes neither branch.
        if (!list.isEmpty()) {
            Logger.warn("ConnectionManager", ThreadActivity.isInForeground.toString() + " -- " + index)
            if (ChatActivity.chatWindowOpen || ThreadActivity.isInForeground) {
                // One message goes to pendingChatMessageSubject and two or more go as a list, so
                // each subject gets a single shape.
                if (list.size == 1) {
                    AppEvents.pendingChatMessageSubject.onNext(list.get(0))
                } else {
                    AppEvents.chatMessageListSubject.onNext(list)
                }
            } else {
                if (AppEvents.readySubject.hasObservers()) {
                    AppEvents.postReadyFlag()
                }
            }
        }
    }
}
