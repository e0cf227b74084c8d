/*
 * Turns the reply to a favorite IQ into the next local data step. If the IQ succeeded and the
 * returned request is enabled, it continues with removeContact when isAdd is true and with
 * deleteContact otherwise, both on the view's conversation jid. In all other cases it emits false.
 */
package app.userprofile.presenter

import app.connection.ConnectionManager
import app.xmpp.iq.FavoriteRequest
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class FavoriteSwitchMapper(private val presenter: UserProfilePresenter, private val isAdd: Boolean) : Function<Any, Observable<Boolean>> {
    override fun apply(o: Any): Observable<Boolean> {
        val response = o as ConnectionManager.IqResponse<*>
        if (response.successfullyExecuted) {
            val favoriteRequest = response.result as FavoriteRequest?
            val isSuccess = favoriteRequest?.enabled!!

            if (isSuccess) {
                return if (isAdd) {
                    presenter.dataManager.removeContact(presenter.view.conversationJid)
                } else {
                    presenter.dataManager.deleteContact(presenter.view.conversationJid)
                }
            }
        }
        return Observable.just(false)
    }
}
