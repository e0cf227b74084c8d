/*
 * Shows a received contact detail on the dashboard view only when that contact already exists in
 * the database; other contacts are dropped silently.
 */
package app.dashboard

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactDetailObserver(
    private val presenter: DashboardPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {
    override fun onNext(value: Any) {
        val contact = value as ContactDetail
        if (contact.isExistInDB()) presenter.view.showContact(contact)
    }
}
