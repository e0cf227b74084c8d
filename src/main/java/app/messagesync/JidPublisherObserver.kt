/*
 * For a true result, publishes the jid to composingJidSubject if it has observers, otherwise posts
 * the ready flag. False results are ignored.
 */
package app.messagesync

import app.connection.AppEvents
import app.connection.SilentDisposableObserver

class JidPublisherObserver : SilentDisposableObserver<Pair<Boolean, String>>() {

    override fun onNext(result: Pair<Boolean, String>) {
        if (result.first) {
            if (AppEvents.composingJidSubject.hasObservers()) {
                AppEvents.composingJidSubject.onNext(result.second)

            } else if (AppEvents.readySubject.hasObservers()) {
                AppEvents.postReadyFlag()
            }
        }
    }
}
