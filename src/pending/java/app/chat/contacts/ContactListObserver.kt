package app.chat.contacts

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactListObserver(
    val presenter: ContactListPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ArrayList<ContactDetail>>(basePresenter) {

    /**
     * The list goes to the view unchanged.
     */
    override fun onNext(t: ArrayList<ContactDetail>) {
        presenter.view.showContacts(t)
    }
}
