/*
 * Turns a locally stored contact into the contact to emit. With no network it emits the local
 * contact unchanged; otherwise it loads the vCard for the jid and passes the result through two
 * more switchMap steps.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.helper.NetworkUtil
import io.reactivex.Observable
import io.reactivex.functions.Function

class ContactLookupMapper(val contactManager: ContactVCardSync,val jid: String) : Function<Any, Observable<ContactDetail>> {
        override fun apply(t: Any): Observable<ContactDetail> {
            val localContact = t as ContactDetail
            if (!NetworkUtil.isConnected())
                return Observable.just(localContact)
            return Observable.fromCallable(VCardLoader(contactManager,jid))
                    .switchMap(ContactFetchMapper(contactManager,jid))
                    .switchMap(ContactVCardMapper(contactManager))
        }
}
