/*
 * Forwards each emitted contact list to the presenter's view. A value that is not an ArrayList
 * throws ClassCastException at the cast.
 */
package app.search.contacts

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactsObserver(private val presenter: ContactsPresenter,
                       view: BasePresenter<ContactsView>) : BaseObserver<Any>(view) {

    override fun onNext(contacts: Any) {
        contacts as ArrayList<ContactDetail>
        presenter.view.showContacts(contacts)
    }
}
