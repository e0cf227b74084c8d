/*
 * Adds each streamed (ContactDetail, Int) pair to a caller-supplied list and hands that list to
 * the presenter's view when the stream completes.
 */
package app.search.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactSubscriber(val presenter: ContactPresenter, val results: ArrayList<Pair<ContactDetail, Int>>,
                        basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {


    override fun onNext(obj: Any) {
        val pair = obj as Pair<ContactDetail, Int>
        val contactDetail = pair.first
        // Contacts missing from the database or not active are dropped and never reach the view.
        if (contactDetail.isExistInDB() && contactDetail.isActive) {
            results.add(pair)
        }

    }

    override fun onComplete() {
        presenter.view.onContactCounts(results)

    }
}
