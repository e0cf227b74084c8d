/*
 * RxJava mapper for contact details. A detail with a non-blank jid is swapped for the data
 * manager's save stream. A blank jid re-emits the same detail without saving it.
 */
package app.connection

import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.Observable
import io.reactivex.functions.Function

class ContactActivationMapper(private val manager: ConnectionManager)
    : Function<ContactDetail, Observable<ContactDetail>> {

    override fun apply(contactDetail: ContactDetail)
            : Observable<ContactDetail> {

        return if (AppUtils.isNotBlank(contactDetail.jid)) {
            // save this user into database
            manager.dataManager.saveContactDetail(contactDetail)

        } else {
            Observable.just(contactDetail)
        }
    }
}
