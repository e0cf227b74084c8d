/*
 * Observer that casts each emitted item to a list of contact details and passes it to the
 * presenter's view. The cast throws if the view is not a ContactsListView.
 */
package app.chat.history.adapter

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactsSubscriber(val presenter: ContactsPresenter, view: BasePresenter<ContactsListView>) : BaseObserver<Any>(view){

    override fun onNext(data: Any) {
        (presenter.view as ContactsListView).showContacts(data as ArrayList<ContactDetail>)
    }
}
