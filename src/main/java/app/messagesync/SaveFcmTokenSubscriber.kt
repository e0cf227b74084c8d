package app.messagesync

import android.util.Log
import app.api.response.ApiResponse
import app.connection.SilentDisposableObserver
import com.norsalor.altmessenger.service.SyncFcmTokenService
import retrofit2.Response

/**
 * Handles the reply to SyncFcmTokenService's save-token request. The token is stored locally only
 * when the server reports success, as SaveTokenResponseMapper does for the worker.
 */
class SaveFcmTokenSubscriber(
    private val service: SyncFcmTokenService,
    private val fcmToken: String?
) : SilentDisposableObserver<Response<*>>() {

    override fun onNext(response: Response<*>) {
        val body = response.body() as ApiResponse<*>?
        if (body != null && body.isSuccess) {
            Log.i(TAG, "onNext() -> fcm token saved on server")
            service.dataManager.fcmToken = fcmToken
        }
    }

    companion object {
        private const val TAG = "SyncFcmTokenService"
    }
}
