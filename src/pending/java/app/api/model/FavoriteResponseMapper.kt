package app.api.model

import app.xmpp.XmppConnectionManager
import app.xmpp.iq.StatusIQ
import io.reactivex.Observable
import io.reactivex.functions.Function

class FavoriteResponseMapper(
    @JvmField val presenter: GroupChatPresenter,
    @JvmField val addToFavorite: Boolean
) : Function<XmppConnectionManager.Result<*>, Observable<Boolean>> {

    override fun apply(response: XmppConnectionManager.Result<*>): Observable<Boolean> {
        // A failed result maps to false and leaves the repository untouched.
        if (response.success) {
            val success = (response.data as StatusIQ?)?.success
            // Throws if a successful Result carries no StatusIQ.
            if (success!!) {
                // The local add or remove is keyed by the view's group jid.
                return if (addToFavorite) {
                    presenter.repository.addFavorite(presenter.view.getGroupJid())
                } else {
                    presenter.repository.removeFavorite(presenter.view.getGroupJid())
                }
            }
        }
        return Observable.just(false)
    }
}
