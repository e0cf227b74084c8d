package app.connection

import com.norsalor.altmessenger.data.entity.ContactDetail
import app.util.AppUtils
import app.config.UserConfigManager
import search.request.UserIdsRequest
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * if the given contact has no jid, the contact of the given jid is fetched from the server,
 * otherwise the contact is passed on
 */
class ContactFetchMapper(private val manager: ContactVCardSync, private val jid: String?) : Function<ContactDetail, Observable<ContactDetail>> {
    /**
     * A contact with a non-blank jid is emitted unchanged.
     */
    override fun apply(contact: ContactDetail): Observable<ContactDetail> {
        if (AppUtils.isBlank(contact.jid)) {
            // The request pairs the user's own username and domain with the username taken from
            // the constructor's jid, not from the contact.
            val request: UserIdsRequest = UserIdsRequest(UserConfigManager.username,
                    UserConfigManager.domain, AppUtils.getUsername(jid))
            //since the contact has no jid, fetching the contact from server
            return manager.dataManager.doFetchContactsOnIds(manager.dataManager.getRequestHeader(), request).switchMap(VCardContactResponseMapper(manager))
        }
        return Observable.just(contact)
    }
}
