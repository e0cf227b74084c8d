/*
 * Checks whether a logout response succeeded and, only then, clears the local session: config, API
 * clients, scheduled work, the AppStartReceiver alarm, the logged-in flag and the preferences. The
 * result is false on any failure and otherwise whatever clearPreferences returns.
 */
package app.connection

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.work.WorkManager

import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.receiver.AppStartReceiver
import app.api.response.ApiResponse
import app.config.UserConfigManager
import app.network.ApiServiceProvider
import app.chat.data.DataManager

import io.reactivex.functions.Function

import retrofit2.Response

class LogoutResponseMapper(private val dataManager: DataManager) : Function<Any, Boolean> {

    override fun apply(o: Any): Boolean {
        val response = o as Response<*>
        // A non-200 code gives a null body and so false. For example, a 401 returns false and
        // clears nothing, and so does a 200 whose body is null or not successful.
        val body = if (response.code() == 200) {
            response.body() as ApiResponse<*>?
        } else {
            null
        }
        val status = body?.isSuccess ?: false
        return if (status) {
            UserConfigManager.clearConfig()
            ApiServiceProvider.networkApi = null
            ApiServiceProvider.fileUploadApi = null
            ApplicationLoader.networkProcessorRunning = false
            // Errors while cancelling the work or the alarm are swallowed, so the logged-in flag
            // and the preferences below are still cleared.
            try {
                WorkManager.getInstance(ApplicationLoader.appContext).cancelAllWork()
                val alarmManager = ApplicationLoader.appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent(ApplicationLoader.appContext, AppStartReceiver::class.java)
                // cancel only finds the alarm if this PendingIntent matches the scheduled one:
                // same receiver intent, request code 0 and flags.
                val pending = PendingIntent.getBroadcast(ApplicationLoader.appContext,0,intent,PendingIntent.FLAG_IMMUTABLE)
                alarmManager.cancel(pending)
            } catch (ignore: Throwable) {
            }
            dataManager.setLoggedIn(false)
            LogoutManager.clearPreferences(dataManager)
        } else {
            false
        }
    }
}
