/*
 * Receives the result of a contact fetch, casts it to a list of ContactDetail and passes it to the
 * presenter's view for display.
 */
package app.selection.group

import com.norsalor.altmessenger.data.entity.ContactDetail
import app.search.BasePresenter
import app.util.BaseObserver

class GroupContactsObserver(val presenter: GroupPresenter, view: BasePresenter<*>) :
  BaseObserver<Any>(view) {
  override fun onNext(t: Any) {
    val contacts = t as ArrayList<ContactDetail>
    presenter.view.showContacts(contacts)
  }
}
