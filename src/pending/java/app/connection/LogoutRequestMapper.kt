package app.connection

import android.util.Log
import app.util.AppUtils
import app.chat.data.DataManager
import profile.model.LogoutRequest
import io.reactivex.functions.Function

class LogoutRequestMapper(private val dataManager: DataManager) : Function<Any, Any> {

    override fun apply(o: Any): Any {
        val _closeFromUser = o as Boolean
        val request = LogoutRequest()
        // Uses the Android id when it is non-blank. Otherwise it falls back to deviceId.
        var deviceId = dataManager.androidId
        if (AppUtils.isNotBlank(deviceId)) {
            Log.i("DeviceIdentifier", "using android id")
        } else {
            Log.i("DeviceIdentifier", "using device id")
            deviceId = dataManager.deviceId
        }
        request.deviceId = deviceId
        request.fcmToken = dataManager.fcmToken
        request.jID = dataManager.jid
        // The stored password is sent as the request token.
        request.token = dataManager.password
        return dataManager.doLogout(dataManager.versionCode, request)
    }


}
