/*
 * Delivers the merged contact list to the view. For request type 0, an empty list shows the
 * empty-contacts state instead. Any other type passes even an empty list to showContacts.
 */
package app.search.contacts

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class FrequentContactsObserver(private val presenter: ContactsPresenter,
                               private val requestType: Int,
                               view: BasePresenter<ContactsView>) : BaseObserver<Any>(view) {

    override fun onNext(combinedContactList: Any) {
        combinedContactList as ArrayList<ContactDetail>
        if (requestType == 0 && combinedContactList.isEmpty()) {
            presenter.view.showEmptyContacts()
        } else {
            presenter.view.showContacts(combinedContactList)
        }
    }
}
