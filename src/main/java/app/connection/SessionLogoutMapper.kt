/*
 * Ends the push and XMPP sessions once preferences were cleared. It deletes the Firebase instance
 * ID, makes sure a ConnectionManager singleton exists, and returns that singleton's logout stream.
 * A false input skips all of this and emits true.
 */
package app.connection

import app.chat.data.DataManager
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper

class SessionLogoutMapper(private val dataManager: DataManager) : ObservableMapper<Boolean, Observable<Boolean>> {
    override fun apply(preferencesCleared: Boolean): Observable<Boolean> {
        var logout = Observable.just(true);
        if(preferencesCleared) {
            FirebaseInstanceId.getInstance().deleteInstanceId()
            if (ConnectionManager.instance == null) {
                // Double-checked locking on the class stops two threads from each creating their
                // own instance.
                synchronized(ConnectionManager::class.java) {
                    if (ConnectionManager.instance == null) {
                        ConnectionManager.instance = ConnectionManager.getInstance(dataManager)
                    }
                }
            }
            logout = ConnectionManager.instance!!.singleConnection.logoutObservable()
        }
        return logout
    }
}
