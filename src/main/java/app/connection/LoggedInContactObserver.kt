/*
 * Handles the logged-in user's own ContactDetail. It stores the name, looks the user up by id when
 * empCode is blank, and in every path ends by starting the lite config fetch on the same
 * ConnectionManager.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.ContactDetail
import app.util.AppUtils
import app.util.Logger
import app.config.UserConfigManager
import search.request.UserIdsRequest

class LoggedInContactObserver(private val connectionManager: ConnectionManager) : SilentDisposableObserver<Any>() {


    override fun onError(e: Throwable) {
        Logger.logException(e)
        Logger.debug("ConnectionManager", "fetchLoggedInUserContact()->onError()")
        // An error still starts the config fetch, so setup goes on without the contact detail.
        ConnectionManager.startFetchingConfigLite(connectionManager)
    }

    override fun onNext(o: Any) {
        val detail = o as ContactDetail
        Logger.debug(
            "ConnectionManager", "fetchLoggedInUserContact()->onNext()"
        )
        // Name and nickname change only when both jid and name are non-blank; otherwise the code
        // goes straight to the config fetch.
        if( AppUtils.isNotBlank(detail.jid) && AppUtils.isNotBlank(detail.name)){
            with(connectionManager) {
                dataManager.setUserName(detail.name)
                UserConfigManager.nickname = detail.name
                if( AppUtils.isBlank(detail.empCode)){
                    val jid = detail.jid
                    val request =
                        UserIdsRequest(UserConfigManager.username, UserConfigManager.domain, AppUtils.getUsername(
                            jid
                        ))
                    // If upstream emits again before an inner stream finishes, switchMap drops
                    // that earlier inner stream.
                    val observable = dataManager.doFetchContactsOnIds(dataManager.versionCode, request)
                        .switchMap(ContactResponseMapper(this))
                        .switchMap(ContactActivationMapper(this))
                    subscribeConsumer(observable, ContactDetailObserver())
                }
            }
        }
        ConnectionManager.startFetchingConfigLite(connectionManager)
    }
}
