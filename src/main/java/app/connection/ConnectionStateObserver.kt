/*
 * Publishes a fixed connection state to AppEvents.connectionStateSubject when the observed Boolean
 * stream emits or fails. The Boolean itself is ignored, and an error is logged before the same
 * state is published.
 */
package app.connection

import app.util.Logger
import com.norsalor.altmessenger.axmpp.SingleConnection

class ConnectionStateObserver(private val state: SingleConnection.State): SilentDisposableObserver<Boolean>() {
    override fun onNext(t: Boolean) {
        val subject = AppEvents.connectionStateSubject
        // only publish while someone is listening
        if (subject.hasObservers()) {
            subject.onNext(state)
        }
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        val subject = AppEvents.connectionStateSubject
        if (subject.hasObservers()) {
            subject.onNext(state)
        }
    }
}
