/*
 * On a successful history fetch it marks the last message synced and stamps all four read and
 * delivered sync markers with the response's maxTimestamp. It then posts the ready flag if anyone
 * is listening, stores the newest stanza id as the pull-after point, and moves on to
 * fetchDndGroupsAndFavorites. An error, or a response with iqSuccess false, logs the user out
 * instead.
 */
package app.connection

import app.config.UserConfigManager
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse

/**
 * Observer for `fetchChatHistory` call
 */
class FetchHistoryObserver(val connectionManager: ConnectionManager) : SimpleObserver<Any>() {

    /**
     * Any stream error, including a failed cast in onNext, ends the session through logout.
     */
    override fun onError(e: Throwable) {
        Logger.logException(e);

        Logger.debug("ConnectionManager", "fetchChatHistory()->onError()");
        connectionManager.logout();
    }

    override fun onNext(t: Any) {

        val response = t as FetchMsgsOnIQResponse;
        Logger.d("ConnectionManager", "fetchChatHistory()->onNext()");
        val status = response.iqSuccess;
        if (status) {
            UserConfigManager.soundEnabled = true;
            connectionManager.dataManager.setLastMessageSynced(true);
            // maxTimestamp and lastMsgStanzaId are the fields HistoryResponseMapper fills from the
            // newest message that has a stanza id.
            connectionManager.dataManager.setReadStatusLastSyncedForTs(response.maxTimestamp);
            connectionManager.dataManager.setThreadReadStatusLastSyncedForTs(response.maxTimestamp);
            connectionManager.dataManager.setDeliveredStatusLastSyncedForTs(response.maxTimestamp);
            connectionManager.dataManager.setMyReadStatusLastSyncedForTs(response.maxTimestamp);

            val event = AppEvents;
            // The ready flag is posted only when readySubject has subscribers.
            if (AppEvents.readySubject.hasObservers()) {
                event.postReadyFlag();
            }

            // store last pull id
            if (AppUtils.isNotBlank(response.lastMsgStanzaId)) {
                // The stored list is replaced with a single id, not appended to.
                val stanzaIds = ArrayList<String>()
                stanzaIds.add(response.lastMsgStanzaId!!)
                connectionManager.dataManager.setStanzaIdsForPullMessageAfter(stanzaIds)
            }

            // Loading DND groups and favorites runs only after history has synced successfully.
            connectionManager.fetchDndGroupsAndFavorites()
        } else {
            connectionManager.logout()
        }
    }
}
