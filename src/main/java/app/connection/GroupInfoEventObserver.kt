package app.connection

import com.norsalor.altmessenger.data.entity.ChatMessage

/**
 * Gets the result of the group hash sync started by a group event message. When the group was
 * updated, its jid is published like JidPublisherObserver does after a message sync.
 */
class GroupInfoEventObserver(private val chatMessage: ChatMessage) : SilentDisposableObserver<Boolean>() {

    override fun onNext(updated: Boolean) {
        if (updated) {
            val groupJid = chatMessage.msgToOrFromJid
            if (groupJid != null && AppEvents.composingJidSubject.hasObservers()) {
                AppEvents.composingJidSubject.onNext(groupJid)
            } else if (AppEvents.readySubject.hasObservers()) {
                AppEvents.postReadyFlag()
            }
        }
    }
}
