/*
 * Turns a logout trigger into the logout call. It fills a LogoutRequest from the device id, FCM
 * token, jid and password that DataManager holds, then returns the observable from doLogout.
 */
package app.connection

import android.util.Log
import app.util.AppUtils
import app.chat.data.DataManager
import profile.model.LogoutRequest
import io.reactivex.Observable
import io.reactivex.functions.Function

class LogoutRequestMapper(private val dataManager: DataManager) : Function<Any, Observable<out Any>> {

    override fun apply(o: Any): Observable<out Any> {
        val _closeFromUser = o as Boolean
        val request = LogoutRequest()
        var deviceId = dataManager.androidId
        // The Android id is used when it is not blank; otherwise deviceId is used, with no blank
        // check of its own.
        if (AppUtils.isNotBlank(deviceId)) {
            Log.i("DeviceIdentifier", "using android id")
        } else {
            Log.i("DeviceIdentifier", "using device id")
            deviceId = dataManager.deviceId
        }
        request.setDeviceId(deviceId)
        request.setFcmToken(dataManager.fcmToken)
        request.setJID(dataManager.jid)
        request.setToken(dataManager.password)
        return dataManager.doLogout(dataManager.versionCode, request)
    }


}
