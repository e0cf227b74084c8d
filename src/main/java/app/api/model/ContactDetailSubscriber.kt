package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

/**
 * Hands the group's stored contact to the member list screen.
 */
class ContactDetailSubscriber(val presenter: MemberSearchPresenter, basePresenter: BasePresenter<*>) : BaseObserver<ContactDetail>(basePresenter) {
    override fun onNext(contactDetail: ContactDetail) {
        presenter.view.showContact(contactDetail)
    }
}
