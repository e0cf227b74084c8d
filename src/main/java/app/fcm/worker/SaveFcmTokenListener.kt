/*
 * Handles a freshly issued Firebase instance-id token by sending it to the server while the user
 * is connected. onSuccess reads the token, builds an FcmTokenRequest from UserConfigManager values
 * and the worker's dataManager, and posts it through doSaveFcmToken on the io scheduler.
 * SaveTokenResponseMapper then turns the reply into a work result and stores the token locally on
 * success.
 */
package app.fcm.worker

import android.util.Log
import app.config.UserConfigManager
import app.api.request.FcmTokenRequest
import app.util.AppUtils
import app.util.Logger
import io.reactivex.Single
import com.norsalor.altmessenger.worker.SyncFcmTokenWorkerRx
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult

internal class SaveFcmTokenListener<TResult>(private val worker: SyncFcmTokenWorkerRx) :
    OnSuccessListener<TResult> {

    /**
     * The listener must be attached to a task whose result is an InstanceIdResult; any other
     * result type makes the cast below throw ClassCastException.
     */
    override fun onSuccess(o: TResult) {
        val fcmToken: String = (o as InstanceIdResult).token
        if (AppUtils.isNotBlank(fcmToken)) {
            Logger.debug(TAG, "saveFcmToken()")
            if (UserConfigManager.connected.not()) {
                Single.just(true).map(SuccessResultMapper)
            } else {
                val tokenRequest = FcmTokenRequest(UserConfigManager.avatarUrl, "Android")
                tokenRequest.jid(UserConfigManager.jid)
                val dataManager = worker.dataManager
                // The Android id is preferred and dataManager.deviceId is used only when it is
                // blank; whichever is chosen becomes the request uuid.
                var unique_id: String? = dataManager.androidId
                if (AppUtils.isNotBlank(unique_id)) {
                    Log.i("DeviceIdentifier", "using android id")
                } else {
                    Log.i("DeviceIdentifier", "using device id")
                    unique_id = dataManager.deviceId
                }
                tokenRequest.uuid(unique_id)
                tokenRequest.token(fcmToken)

                worker.dataManager
                    .doSaveFcmToken((worker.dataManager.versionCode), tokenRequest)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(SaveTokenResponseMapper(worker, fcmToken))
                    .subscribe({ }, { Logger.error(it) }) // the request goes out only when subscribed
            }
        } else {
            Log.i(TAG, "generateAndSaveFcmToken()-> fcmToken not generated")
        }
    }

    companion object {
        private const val TAG: String = "SyncFcmTokenWorkerRx"
    }
}
