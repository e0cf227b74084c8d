/*
 * Receives a single fetched contact, casts it to ContactDetail and passes it to the members view
 * for display.
 */
package app.selection.member

import com.norsalor.altmessenger.data.entity.ContactDetail
import app.search.BasePresenter
import app.util.BaseObserver

class ContactObserver(val presenter: MembersPresenter, view: BasePresenter<*>) : BaseObserver<Any>(view) {
  override fun onNext(t: Any) {
    val contact = t as ContactDetail
    presenter.view.showContact(contact)

  }
}
