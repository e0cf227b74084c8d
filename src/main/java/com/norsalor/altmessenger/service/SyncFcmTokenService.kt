/*
 * Makes sure the device's push token is known to the server, running on the IntentService worker
 * thread. onCreate takes a DataManager from the application's dependency graph. onHandleIntent
 * then reads the stored token: if it is blank, it fetches a new token from Firebase Instance ID
 * and posts it to the app's server; otherwise it sends a silent test push to the stored token. The
 * test push result updates the stored saved-on-server timestamp and, for an unregistered or
 * invalid token, deletes the Instance ID. Network calls are subscribed on the IO scheduler, and
 * onHandleIntent does not wait for them.
 */
package com.norsalor.altmessenger.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log
import app.api.request.FcmTokenRequest
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.connection.SilentDisposableObserver
import app.di.component.AppDependencies
import app.di.component.SettingsModule
import app.fcm.SendFcmNotificationRequest
import app.fcm.SendFcmNotificationResponse
import app.messagesync.SaveFcmTokenSubscriber
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.application.ApplicationLoader
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class SyncFcmTokenService : IntentService("SyncFcmToken") {

    lateinit var mContext: Context
    /**
     * Set only in onCreate, and only when the application is an ApplicationLoader with non-null
     * dependencies; otherwise it stays uninitialized, and the access in onHandleIntent throws into
     * that method's catch.
     */
    lateinit var dataManager: DataManager

    companion object {
        private val TAG: String by lazy { "${SyncFcmTokenService::class.java.simpleName}" }
    }

    override fun onCreate() {
        super.onCreate()
        mContext = applicationContext
        try {
            var appDependencies: AppDependencies? = null
            val appContext = mContext
            // With any other Application class, appDependencies stays null and no SettingsModule
            // is built.
            if (appContext is ApplicationLoader) {
                appDependencies = appContext.appDependencies
            }
            if (appDependencies != null) {
                // A new SettingsModule component is built from the app dependencies each time the
                // service is created, and its settings object serves as the DataManager.
                val settingsModule = SettingsModule.builder().dependencies(appDependencies).build()
                dataManager = settingsModule.dependencies.settings
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        try {
            val fcmToken = dataManager.fcmToken
            Logger.d(TAG, "FcmToken-> $fcmToken")

            // A blank stored token leads to requesting a new one from Firebase; a present token is
            // checked instead by a silent push to it.
            if (AppUtils.isBlank(fcmToken)) {
                generateAndSaveFcmToken()
            } else {
                sendSilentNotification(fcmToken)
            }
        } catch (exp: Exception) {
            // Errors are silently ignored
        }
    }

    /**
     * Builds the request from the single token and handles the response on the IO thread; the
     * outcome only changes DataManager state and never reaches the caller.
     */
    fun sendSilentNotification(fcmToken: String) {
        Logger.d(TAG, "sendSilentNotification()")
        val sendFcmNotificationRequest = SendFcmNotificationRequest(fcmToken)
        dataManager.doSendFcmNotification(
            "https://fcm.googleapis.com/fcm/send", "key=YOUR_FCM_SERVER_KEY",
            sendFcmNotificationRequest
        )
            .toObservable()
            .subscribeOn(Schedulers.io())
            .subscribe(object : SilentDisposableObserver<Response<*>>() {

                override fun onNext(t: Response<*>) {
                    Logger.d(TAG, "sendSilentNotification() -> onNext()")
                    // Only a 200 response with a body is parsed; any other response leaves the
                    // saved timestamp unchanged.
                    if (t.isSuccessful && t.code() == 200 && t.body() != null) {
                        val sendFcmNotificationResponse = t.body()!! as SendFcmNotificationResponse
                        // Success is checked before failure, so a body reporting both counts as
                        // success, and a body reporting neither changes nothing.
                        when {
                            (sendFcmNotificationResponse.getSuccess() == 1) -> {
                                Logger.d(
                                    TAG,
                                    "sendSilentNotification() -> Success"
                                )
                                val timeMillis = System.currentTimeMillis()
                                // The stored time is moved forward by the config expiry when
                                // ConnectionManager marks it valid: with an expiry of 3,600,000 ms
                                // at time T, T + 3,600,000 is saved; otherwise T itself is saved.
                                return dataManager.setFcmTokenSavedOnServerTs(
                                    if (ConnectionManager.isConfigExpiryValid) timeMillis + ConnectionManager.configExpiryMillis else timeMillis
                                )
                            }
                            (sendFcmNotificationResponse.getFailure() == 1) -> {
                                Logger.d(
                                    TAG,
                                    "sendSilentNotification() -> Failed"
                                )
                                // Zero replaces any earlier saved timestamp after a failed push.
                                dataManager.setFcmTokenSavedOnServerTs(0L)
                                var isFcmIdInvalid = false
                                val results = sendFcmNotificationResponse.getResults()
                                if (results != null && results.isNotEmpty()) {
                                    // Only the first result is inspected, since the request
                                    // carried one token.
                                    val resultsObject = results[0]
                                    val error = resultsObject.getError()
                                    // Only these two errors, in any letter case, mark the token as
                                    // unusable; other errors leave the Instance ID in place.
                                    if (error.equals("NotRegistered", ignoreCase = true) || error.equals("InvalidRegistration", ignoreCase = true)) {
                                        isFcmIdInvalid = true
                                    }
                                }
                                if (isFcmIdInvalid) {
                                    try {
                                        // deleteInstanceId is a blocking Firebase call; it runs
                                        // here on the IO thread because there is no observeOn
                                        // after subscribeOn.
                                        FirebaseInstanceId.getInstance().deleteInstanceId()
                                    } catch (e: Exception) {
                                        Logger.logException(e)
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Requests the current Instance ID token asynchronously, and the listener runs on the main
     * thread. saveFcmToken therefore starts there, possibly after onHandleIntent has returned. No
     * failure listener is attached, so a failed fetch sends nothing.
     */
    fun generateAndSaveFcmToken() {
        Logger.d(TAG, "generateAndSaveFcmToken()")
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD,
                object : OnSuccessListener<InstanceIdResult> {
                    override fun onSuccess(instanceIdResult: InstanceIdResult) {
                        val fcmToken = instanceIdResult.token
                        // A blank token is only logged and is not sent.
                        if (AppUtils.isNotBlank(fcmToken))
                            saveFcmToken(fcmToken)
                        else Log.i(
                            TAG,
                            "generateAndSaveFcmToken()-> fcmToken not generated"
                        )
                    }
                })
    }

    /**
     * Save fcm token on the server
     */
    fun saveFcmToken(fcmToken: String?) {
        Logger.d(TAG, "saveFcmToken()")

        // Nothing is sent unless UserConfigManager reports a connection, since the request carries
        // its username and jid.
        if (UserConfigManager.isConnected) {
            val fcmTokenRequest = FcmTokenRequest(UserConfigManager.username, "Android")
            fcmTokenRequest.jid(UserConfigManager.jid)

            val dataManager = this.dataManager
            // The Android ID is the preferred device identifier, and the device ID is used only
            // when the Android ID is blank.
            var uuid = dataManager.androidId
            if (AppUtils.isNotBlank(uuid)) {
                Log.i("DeviceIdentifier", "using android id")
            } else {
                Log.i("DeviceIdentifier", "using device id")
                uuid = dataManager.deviceId
            }
            fcmTokenRequest.uuid(uuid)

            fcmTokenRequest.token(fcmToken)
            // The app version code is sent with the request, and SaveFcmTokenSubscriber receives
            // this service and the token to handle the result.
            dataManager.doSaveFcmToken(dataManager.versionCode, fcmTokenRequest)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(SaveFcmTokenSubscriber(this, fcmToken))
        }
    }
}
