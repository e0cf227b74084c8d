/*
 * Reports the outcome of adding or removing a favorite. On true it shows the matching toast and
 * sets the view's favorite state to isAdd. False changes nothing visible, and an error shows a
 * generic toast.
 */
package app.userprofile.presenter

import com.norsalor.altmessenger.R
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

internal class FavoriteObserver(private val presenter: UserProfilePresenter, private val isAdd: Boolean, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.error(e)
        presenter.view.showToast(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onNext(o: Any) {
        val status = o as Boolean
        if (status) {
            if (isAdd) {
                presenter.view.showToast(presenter.context.getString(R.string.added_to_favorite))
            } else {
                presenter.view.showToast(presenter.context.getString(R.string.removed_from_favorite))
            }
            // The second argument is passed as true on every success.
            presenter.view.setFavoriteState(isAdd,true)
        }
    }
}
