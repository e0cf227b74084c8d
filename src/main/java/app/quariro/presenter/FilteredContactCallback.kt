/*
 * Shows a looked-up contact at its list position through the presenter's view, but only when
 * isExistInDB is true; other contacts are skipped.
 */
package app.quariro.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class FilteredContactCallback(private val presenter: QuariRoPresenter, private val position: Int, mvpPresenter: BasePresenter<*>) : BaseObserver<Any>(mvpPresenter) {

    override fun onNext(t: Any) {
        val contact = t as ContactDetail;
        if (contact.isExistInDB) {
            presenter.view.showContactPosition(contact, position)
        }
    }
}
