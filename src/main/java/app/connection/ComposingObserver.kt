/*
 * For each value it receives, which must be a Boolean, it emits the message's jid on
 * composingJidSubject if that subject has observers, and otherwise posts the ready flag if
 * readySubject has observers.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.ChatMessage

class ComposingObserver(private val message: ChatMessage) : SilentDisposableObserver<Any>() {

    override fun onNext(o: Any) {
        val result = o as Boolean
        if (AppEvents.composingJidSubject.hasObservers()) {
            val key = message.msgToOrFromJid
            AppEvents.composingJidSubject.onNext(key)
        } else if (AppEvents.readySubject.hasObservers()) {
            AppEvents.postReadyFlag()
        }
    }

}
