/*
 * Turns the Boolean result of a favorite toggle into feedback on the view. isFavorite is the state
 * that was requested: it picks the added or removed text and is passed on to setFavorite.
 */
package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R

class FavoriteObserver(
    @JvmField val presenter: GroupSettingsPresenter,
    @JvmField val isFavorite: Boolean,
    basePresenter: BasePresenter<*>
) : BaseObserver<Boolean>(basePresenter) {

    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onNext(t: Boolean) {
        // A false result changes nothing on the view and shows no message.
        if (t) {
            if (isFavorite) {
                presenter.view.showError(presenter.context.getString(R.string.added_to_favorite))
            } else {
                presenter.view.showError(presenter.context.getString(R.string.removed_from_favorite))
            }
            presenter.view.setFavorite(isFavorite, true)
        }
    }
}
