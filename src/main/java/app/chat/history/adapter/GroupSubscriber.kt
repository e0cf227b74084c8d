/*
 * Observer that casts each emitted item to a contact-detail list and passes it to the presenter's
 * ContactsView.
 */
package app.chat.history.adapter

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class GroupSubscriber(val presenter: GroupPresenter, view: BasePresenter<ContactsView>) : BaseObserver<Any>(view){

    override fun onNext(t: Any) {
        (presenter.view as ContactsView).showContacts(t as ArrayList<ContactDetail>)
    }
}
