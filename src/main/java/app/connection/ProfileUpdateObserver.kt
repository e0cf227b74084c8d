/*
 * Publishes a stored contact's jid with its original image URL, or an empty string if the URL is
 * null, to pairSubject. Contacts absent from the database are ignored.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.ContactDetail
import app.util.Logger

/**
 * creating a DisposableObserver which publishes the updated profile image of a stored contact
 */
class ProfileUpdateObserver : SilentDisposableObserver<Any>() {
    public override fun onNext(o: Any) {
        val contact = o as ContactDetail
        Logger.debug("ConnectionManager", "onProfileUpdated() -> fetched contact")
        if (contact.isExistInDB()) {
            if (AppEvents.pairSubject.hasObservers()) {
                AppEvents.pairSubject.onNext(Pair(contact.jid, contact.imageOriginalUrl ?: ""))
            } else if (AppEvents.readySubject.hasObservers()) {
                AppEvents.postReadyFlag()
            }
        }
    }
}
