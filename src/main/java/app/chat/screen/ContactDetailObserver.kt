/*
 * Reloads the contact detail with the flag false for each value, which must be a ContactDetail or
 * the cast throws.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactDetailObserver(private val presenter: ThreadPresenter, basePresenter: BasePresenter<*>) :
    BaseObserver<Any>(basePresenter) {
    override fun onNext(value: Any) {
        value as ContactDetail
        presenter.loadContactDetail(false)
    }
}
