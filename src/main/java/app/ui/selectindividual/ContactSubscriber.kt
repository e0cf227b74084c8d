/*
 * Casts each emitted value to ContactDetail and shows it through showContact; onError is not
 * overridden here.
 */
package app.ui.selectindividual

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactSubscriber(private val presenter: SelectIndividualPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    @Override
    override fun onNext(value: Any) {
        val contactDetail = value as ContactDetail
        presenter.view.showContact(contactDetail)
    }
}
