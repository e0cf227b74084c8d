/*
 * Ends the group fetch chain: a contact list hides the progress and is shown as groups; an error
 * is logged, hides the progress and shows a generic message.
 */
package app.appreciate.model

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R

class GroupListSubscriber(private val presenter:GroupFetchPresenter,basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter){
    override fun onError(e: Throwable) {
         Logger.logException(e)
        presenter.view.hideProgress()
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onNext(t: Any) {
        val items=t as ArrayList<AppreciatedUser>
        presenter.view.hideProgress()
        presenter.view.showGroups(items)
    }
}
