package app.api.model

import app.connection.ConnectionManager.IqResponse
import app.xmpp.iq.FavoriteRequest
import io.reactivex.Observable
import io.reactivex.functions.Function

class FavoriteResponseMapper(
    @JvmField val presenter: GroupSettingsPresenter,
    @JvmField val addToFavorite: Boolean
) : Function<IqResponse<*>, Observable<Boolean>> {

    override fun apply(response: IqResponse<*>): Observable<Boolean> {
        // A failed result maps to false and leaves the repository untouched.
        if (response.successfullyExecuted) {
            val success = (response.result as FavoriteRequest?)?.enabled
            // Throws if a successful IqResponse carries no FavoriteRequest.
            if (success!!) {
                // The local add or remove is keyed by the view's group jid; in the contact store
                // removeContact inserts the favorite row and deleteContact deletes it.
                return if (addToFavorite) {
                    presenter.dataManager.removeContact(presenter.view.getJid())
                } else {
                    presenter.dataManager.deleteContact(presenter.view.getJid())
                }
            }
        }
        return Observable.just(false)
    }
}
