/*
 * Logs a success line under ThreadPresenter's tag for each saved chat extra info, and ignores the
 * value. Errors are left to SilentDisposableObserver.
 */
package app.chat.screen

import app.connection.SilentDisposableObserver
import app.util.Logger

class ChatExtraInfoSubscriber : SilentDisposableObserver<Any>() {

    override fun onNext(obj: Any) {
        Logger.logInfo(ThreadPresenter.TAG, "saveChatExtraInfo() -> successfully Saved Chat extra info")
    }

}
