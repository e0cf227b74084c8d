/*
 * Observer that hands each emitted contact detail straight to the profile presenter's view, with
 * no filtering or caching.
 */
package app.profile.update

import app.util.BaseObserver
import app.search.BasePresenter
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactDetailSubscriber(val presenter: ProfilePresenter, basePresenter: BasePresenter<*>) : BaseObserver<ContactDetail>(basePresenter) {
    override fun onNext(contactDetail: ContactDetail) {
        presenter.view.showContactDetail(contactDetail)
    }
}
