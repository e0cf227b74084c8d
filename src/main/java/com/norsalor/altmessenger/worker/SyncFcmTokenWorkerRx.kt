/*
 * A background worker that checks the stored FCM token when the app is not in the foreground. A
 * blank token starts an asynchronous Firebase instance-ID request whose success goes to
 * SaveFcmTokenListener, and the worker reports failure after 45 seconds; a present token is
 * wrapped in a SendFcmNotificationRequest and sent through DataManager on the io scheduler, and
 * SilentNotificationResultMapper turns the response into a Result.
 */
package com.norsalor.altmessenger.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.norsalor.altmessenger.application.ApplicationLoader
import com.google.firebase.iid.FirebaseInstanceId
import app.fcm.SendFcmNotificationRequest
import app.chat.data.DataManager
import app.di.component.AppDependencies
import app.di.component.SettingsModule
import app.fcm.worker.SaveFcmTokenListener
import app.fcm.worker.SilentNotificationResultMapper
import app.config.ForegroundDetector
import app.util.AppUtils
import app.util.Logger
import java.util.concurrent.TimeUnit

class SyncFcmTokenWorkerRx(val appContext: Context, params: WorkerParameters) :
    RxWorker(appContext, params) {
    lateinit var dataManager: DataManager
    override fun createWork(): Single<ListenableWorker.Result> {
        try {
            val applicationDependencies: AppDependencies? =
                (appContext as? ApplicationLoader)?.appDependencies?:null
            if (applicationDependencies != null){
                dataManager = SettingsModule
                    .builder()
                    .dependencies(applicationDependencies)
                    .build()
                    .getDataManager()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // A failure while building the dependencies ends the run with failure.
            return Single.just(true).map { ListenableWorker.Result.failure() }
        }

        if (ForegroundDetector.getInstance().isForeground()) {
            // In the foreground nothing is sent and the run reports success.
            return Single.just(true).map { ListenableWorker.Result.success() }
        }
        val fcmToken = dataManager.getFcmToken()

        try {
            // Only whether the token is empty is logged, never its value.
            Logger.d("SyncFcmTokenWorkerRx", "FcmToken-> " + if (fcmToken.isNullOrEmpty()) "<empty>" else "<hidden>")
            if (AppUtils.isBlank(fcmToken)) {
                Logger.d("SyncFcmTokenWorkerRx", "generateAndSaveFcmToken()")
                FirebaseInstanceId
                    .getInstance()
                    .instanceId
                    .addOnSuccessListener(SaveFcmTokenListener(this))
                // The returned Single does not wait for the Firebase callback; it simply emits
                // failure once 45 seconds pass.
                return Single.just(true).delay(45, TimeUnit.SECONDS)
                    .map { ListenableWorker.Result.failure() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Single.just(true).map { ListenableWorker.Result.failure() }
        }
        // Reached only when the token was checked and is not blank.
        val testRequest = SendFcmNotificationRequest(fcmToken)
        return dataManager
            .doSendFcmNotification("https://fcm.googleapis.com/fcm/send", "key=YOUR_FCM_SERVER_KEY", testRequest)
            .subscribeOn(Schedulers.io())
            .map(SilentNotificationResultMapper(this))

    }

}
