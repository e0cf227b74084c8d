/*
 * Stores each emitted value, cast to ContactDetail, in the presenter's contactDetail field; a
 * value of any other type throws ClassCastException.
 */
package app.group.create

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactDetailCacheObserver(private val presenter: CreateGroupPresenter,
                                 basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(value: Any) {
        presenter.contactDetail = value as ContactDetail
    }

}
