/*
 * Casts the emitted value to an ArrayList of ContactDetail and passes it to showContacts; onError
 * is not overridden here.
 */
package app.ui.selectindividual

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactListSubscriber(private val presenter: SelectIndividualPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    @Override
    override fun onNext(value: Any) {
        val contacts = value as ArrayList<ContactDetail>
        presenter.view.showContacts(contacts)
    }
}
