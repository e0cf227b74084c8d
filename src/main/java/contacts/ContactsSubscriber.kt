/*
 * Receives converted group members, logs their count and hands them to the view; failures are
 * logged and shown as an error.
 */
package contacts

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.disposables.Disposable
import com.norsalor.altmessenger.data.entity.ResGroupMember

internal class ContactsSubscriber(private val presenter: GroupContactsPresenter, basePresenter: BasePresenter<*>) : BaseObserver<ArrayList<ResGroupMember>>(basePresenter) {

    override fun onSubscribe(d: Disposable) {
        basePresenter.disposables.add(d)
        // The subscription is kept both in the shared disposables and as the presenter's current
        // one.
        presenter.disposable = d
    }

    override fun onNext(value: ArrayList<ResGroupMember>) {
        Logger.info("Contacts fetched", value.size.toString())
        presenter.view.showContacts(value)
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.view.showError()
    }

}
