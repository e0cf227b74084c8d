/*
 * Turns a contact list into group-member entries by wrapping MemberListCallable, so the conversion
 * and its colour assignment run only when the stream is subscribed.
 */
package contacts

import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember

class ContactListMapper internal constructor(private val presenter: GroupContactsPresenter) : Function<ArrayList<ContactDetail>, Observable<ArrayList<ResGroupMember>>> {
    override fun apply(value: ArrayList<ContactDetail>): Observable<ArrayList<ResGroupMember>> {

        return Observable.fromCallable(MemberListCallable(value))
    }

}
