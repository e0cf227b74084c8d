package app.api.model

import io.reactivex.Observable

/**
 * Local favorite store for group chats; FavoriteResponseMapper keys both calls by the group jid.
 */
interface FavoriteDataSource {
    fun addFavorite(jid: String): Observable<Boolean>

    fun removeFavorite(jid: String): Observable<Boolean>
}
