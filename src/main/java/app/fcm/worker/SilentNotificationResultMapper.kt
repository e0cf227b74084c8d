/*
 * Turns the reply to a silent notification into a work result and updates the timestamp kept
 * through setFcmTokenSavedOnServerTs. A 200 response with a body ends as success whatever its
 * counts, and any other response asks WorkManager to retry. A success count of 1 moves the
 * timestamp ahead. A failure count of 1 clears it and, for an unregistered or invalid token,
 * deletes the Firebase instance id.
 */
package app.fcm.worker

import androidx.work.ListenableWorker
import app.connection.ConnectionManager
import app.fcm.SendFcmNotificationResponse
import app.fcm.SendFcmNotificationResultResponse
import app.util.Logger
import io.reactivex.functions.Function
import com.norsalor.altmessenger.worker.SyncFcmTokenWorkerRx
import com.google.firebase.iid.FirebaseInstanceId
import retrofit2.Response

internal class SilentNotificationResultMapper(private val worker: SyncFcmTokenWorkerRx) :
    Function<Any, ListenableWorker.Result> {

    override fun apply(o: Any): ListenableWorker.Result {
        val t = (o as Response<SendFcmNotificationResponse>)
        return if ((t.isSuccessful) && (t.code() == 200) && t.body() != null) {
            val response = t.body()!!
            val success = response.getSuccess()
            if (success == 1) {
                Logger.debug(TAG, "sendSilentNotification() -> Success")
                worker.dataManager.setFcmTokenSavedOnServerTs(
                    if (ConnectionManager.configExpiryValid) {
                        val exp = System.currentTimeMillis() + ConnectionManager.configExpiryMillis
                        exp
                    } else {
                        val currentTimeMillis = System.currentTimeMillis()
                        currentTimeMillis
                    }
                )
            } else if (response.getFailure() == 1) {
                Logger.debug(TAG, "sendSilentNotification() -> Failed")
                // Zero clears the stored timestamp. Only the first result's error is checked,
                // compared without regard to case.
                worker.dataManager.setFcmTokenSavedOnServerTs(0)
                val results = response.getResults()
                var isTokenExpired = false
                if (results != null && results.isNotEmpty()) {
                    val error = (results.first() as SendFcmNotificationResultResponse).getError()
                    isTokenExpired = (error.equals(
                        "NotRegistered",
                        true
                        ) || error.equals("InvalidRegistration", true))
                }
                if (isTokenExpired) {
                    try {
                        // Deleting the instance id discards the current token; an exception is
                        // logged and the result stays success.
                        FirebaseInstanceId.getInstance().deleteInstanceId()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
            ListenableWorker.Result.success()
        } else {
            ListenableWorker.Result.retry()
        }
    }

    companion object {
        private const val TAG: String = "SyncFcmTokenWorkerRx"
    }
}
