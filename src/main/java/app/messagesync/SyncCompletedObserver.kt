/*
 * Posts a history-cleared event when the result is true and that subject has observers; otherwise
 * it does nothing.
 */
package app.messagesync

import app.connection.AppEvents
import app.connection.SilentDisposableObserver

class SyncCompletedObserver : SilentDisposableObserver<Boolean>() {

    override fun onNext(successful: Boolean) {
        if (successful) {
            if (AppEvents.historyClearedSubject.hasObservers()) {
                AppEvents.postHistoryCleared()
            }
        }
    }

}
