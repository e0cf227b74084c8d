/*
 * Observes a ChatExtraInfo save and only logs each emitted value; nothing reaches the view.
 */
package app.chat.conversation.actions

import app.connection.SilentDisposableObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatExtraInfo

class ChatExtraInfoObserver : SilentDisposableObserver<ChatExtraInfo>() {

    override fun onNext(chatExtraInfo: ChatExtraInfo) {
        Logger.info(ChatPresenter.TAG, "saveChatExtraInfo() -> successfully Saved Chat extra info")
    }
}
