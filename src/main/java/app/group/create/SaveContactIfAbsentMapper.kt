/*
 * When the incoming flag is true, returns the presenter's save observable for the given detail;
 * when it is false, emits a default-constructed ContactDetail without saving.
 */
package app.group.create

import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.Observable
import io.reactivex.functions.Function

class SaveContactIfAbsentMapper(private val presenter: CreateGroupPresenter, private val detail: ContactDetail) : Function<Any, Observable<ContactDetail>> {
    override fun apply(value: Any): Observable<ContactDetail> {
        val isInDb = value as Boolean
        return if (isInDb) {
            presenter.preferences.saveContactDetail(detail)
        } else Observable.just(ContactDetail())
    }
}
