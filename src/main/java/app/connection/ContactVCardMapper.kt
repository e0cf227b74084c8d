package app.connection

import com.norsalor.altmessenger.data.entity.ContactDetail
import app.util.AppUtils
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * saves the contact if it has a jid, otherwise passes it on
 */
class ContactVCardMapper(private val manager: ContactVCardSync) : Function<ContactDetail, Observable<ContactDetail>> {
    override fun apply(profileDetail: ContactDetail): Observable<ContactDetail> {
        // Only contacts with a non-blank jid are saved. Others pass through without touching the
        // database.
        return if (AppUtils.isNotBlank(profileDetail.jid)) manager.dataManager.saveContactDetail(profileDetail) else Observable.just(profileDetail)
    }
}
