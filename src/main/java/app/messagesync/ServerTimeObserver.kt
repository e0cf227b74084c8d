/*
 * Reads the server time from a config response before sending continues. Whether the response is
 * used or not, sendNextMessage is called afterwards.
 */
package app.messagesync

import app.connection.ConnectionManager
import app.connection.SilentDisposableObserver
import app.config.lite.ConfigLiteRes
import app.util.Logger
import com.norsalor.altmessenger.service.SendMessageOnApiService
import retrofit2.Response

/**
 * Observer on server time
 */
internal class ServerTimeObserver(private val service: SendMessageOnApiService) : SilentDisposableObserver<Response<ConfigLiteRes>>() {
    override fun onError(e: Throwable) {
        Logger.e(e)
        service.sendNextMessage()
    }

    override fun onNext(t: Response<ConfigLiteRes>) {
        if (t.isSuccessful && t.body() != null && t.body()!!.isEc200()) {
            val expiryAt: Long = t.body()!!.getServerTime()
            if (expiryAt > 0) {
                // Stores the offset from the device clock. For example, if the server reports
                // 1,000,500 ms while the device reads 1,000,000, the stored value is 500.
                ConnectionManager.configExpiryMillis = expiryAt - System.currentTimeMillis()
                ConnectionManager.configExpiryValid = true
            }
        }
        // Runs on every path, including a failed response, so sending is never blocked on this
        // call.
        service.sendNextMessage()
    }
}
