/*
 * Turns an IQ response into a Boolean stream. A successful UserGroupInfoIq that carries contacts
 * is handed to the data manager's saveContacts stream. Every other case just emits the success
 * flag, so a success without contacts still emits true.
 */
package app.connection

import app.xmpp.iq.UserGroupInfoIq
import io.reactivex.Observable
import io.reactivex.functions.Function

class ContactResponseHandler(private val manager: ConnectionManager)
    : Function<ConnectionManager.IqResponse<*>, Observable<Boolean>> {

    override fun apply(iqResponse: ConnectionManager.IqResponse<*>): Observable<Boolean> {
        val success = iqResponse.successfullyExecuted

        if (success) {
            val response = iqResponse.result as UserGroupInfoIq?

            if (response?.contacts != null) {
                return manager.dataManager.saveContacts(
                    response.contacts
                )
            }
        }

        return Observable.just(success)
    }
}
