/*
 * Passes each emitted ContactDetail straight to the presenter's view for display; the view must be
 * attached, because the non-null assertion throws otherwise.
 */
package app.group.create

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactDetailDisplayObserver(private val presenter: CreateGroupPresenter,
                                   basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(value: Any) {
        presenter.view!!.showContactDetail(value as ContactDetail)
    }
}
