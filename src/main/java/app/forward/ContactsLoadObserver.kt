/*
 * Observer for a list of saved ids: on success it hides progress and hands the ids to the view; on
 * error it logs and shows the empty state.
 */
package app.forward

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

class ContactsLoadObserver(private val presenter: ForwardPresenter, view: BasePresenter<*>) :
    BaseObserver<ArrayList<Long>>(view) {

    override fun onError(t: Throwable) {
        Logger.logError(t)
        presenter.view.hideProgress()
        presenter.view.showEmptyState()
    }

    override fun onNext(forwardContacts: ArrayList<Long>) {
        presenter.view.hideProgress()
        presenter.view.showContactIds(forwardContacts)
    }
}
