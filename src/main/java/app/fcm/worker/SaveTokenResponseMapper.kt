/*
 * Maps the server's reply to a token save into a WorkManager result: success, after storing the
 * sent token in dataManager.fcmToken, only when a body is present and reports isSuccess; retry
 * otherwise.
 */
package app.fcm.worker

import android.util.Log
import androidx.work.ListenableWorker
import app.api.response.ApiResponse
import io.reactivex.functions.Function
import com.norsalor.altmessenger.worker.SyncFcmTokenWorkerRx
import retrofit2.Response

internal class SaveTokenResponseMapper(
    private val worker: SyncFcmTokenWorkerRx,
    private val fcmToken: String
) : Function<Any, Any> {

    override
    fun apply(o: Any): Any {
        val response = (o as Response<ApiResponse<*>?>)
        val result: ListenableWorker.Result
        // Retrofit gives a null body for non-2xx replies, so a 500 response falls to retry.
        val body = response.body()
        if (body != null && body.isSuccess) {
            Log.i(TAG, "onNext() -> fcm token saved on server")
            worker.dataManager.fcmToken = (fcmToken)
            result = ListenableWorker.Result.success()
        } else {
            result = ListenableWorker.Result.retry()
        }
        return result
    }

    companion object {

        private const val TAG = "SyncFcmTokenWorkerRx"
    }
}
