/*
 * Ends the search chain: a result list hides the progress and is shown; an error is logged, hides
 * the progress and shows a generic message from the presenter's context.
 */
package app.appreciate.details

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R

class GroupSearchSubscriber(private val presenter:GroupSearchPresenter,basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter){
    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.view.hideProgress()
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onNext(t: Any) {
        val items=t as ArrayList<AppreciatedUserDetails>
        presenter.view.hideProgress()
        presenter.view.showSearchResults(items)
    }
}
