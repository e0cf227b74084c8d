/*
 * Rx observer, tied to a base presenter, that shows each emitted contact through the contact list
 * presenter's view.
 */
package app.chat.contacts

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactClickObserver(
    val presenter: ContactListPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        // Each emitted item must be a ContactDetail, or this cast throws.
        presenter.view.showContact(t as ContactDetail)
    }

}
