/*
 * Logs each emitted contact detail and shows it on the profile view only when its id is set and
 * positive. Any other detail is dropped without notice.
 */
package app.userprofile.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ContactDetail

internal class ContactDetailObserver(private val presenter: UserProfilePresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(o: Any) {
        val contactDetail = o as ContactDetail
        Logger.info("UserProfilePresenter",contactDetail.toString())
        if (contactDetail.id != null && contactDetail.id > 0)
        presenter.view.showContactDetail(contactDetail)
    }
}
