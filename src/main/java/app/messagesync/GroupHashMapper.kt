/*
 * Produces a Boolean for one group jid and pairs it with that jid. It zips the server's group
 * hash, mapped by HashResponseMapper, with the locally stored group info through HashCalculator.
 * GroupSyncMapper then turns that into the Boolean. A blank user jid yields false, and so does an
 * exception thrown while building the chain.
 */
package app.messagesync

import app.api.model.ReqGetGroupHash
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.util.AppUtils
import io.reactivex.Observable
import io.reactivex.functions.Function

class GroupHashMapper(
    private val dataManager: DataManager
) : Function<String, Observable<Pair<Boolean, String>>> {

    override fun apply(groupJid: String): Observable<Pair<Boolean, String>> {

        val observable = try {
            if (AppUtils.isBlank(UserConfigManager.jid)) {
                Observable.just(false)
            } else {
                Observable.zip(
                    dataManager.doFetchGroupHash(
                        dataManager.versionCode,
                        ReqGetGroupHash(
                            UserConfigManager.jid!!,
                            AppUtils.getUsername(groupJid)
                        )
                    ).map(HashResponseMapper),
                    dataManager.getGroupInfo(groupJid),
                    HashCalculator
                ).switchMap(GroupSyncMapper(dataManager, groupJid))
            }
        } catch (e: Exception) {
            // Catches only exceptions thrown while assembling the observables; errors emitted
            // later travel down the stream instead.
            Observable.just(false)
        }

        // Every branch ends as a (Boolean, groupJid) pair.
        return observable.map(PairWithJidMapper(groupJid))
    }
}
