/*
 * Provides an RxWorker that, while the app is in the background, builds a DataManager from the
 * application's dependency component, passes it to ApplicationLoader and then emits success. In
 * the foreground it emits success at once without touching dependencies.
 */
package com.norsalor.altmessenger.worker

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.config.ForegroundDetector
import app.chat.data.DataManager
import app.di.component.SettingsModule
import app.util.Logger
import com.norsalor.altmessenger.application.ApplicationLoader
import io.reactivex.Single
import java.util.Objects

class XMPPWorkerRx(
    private val appContext: Context, params: WorkerParameters
) : RxWorker(appContext, params) {

    lateinit var dataManager: DataManager

    override fun createWork(): Single<Result> {
        Logger.debug("Worker", "-------------------------------------")
        Logger.debug("Worker", "XMPPWorkerRx -> started...")
        // A foreground run still reports success, so WorkManager treats the work as done rather
        // than retrying it.
        if (ForegroundDetector.getInstance().isForeground) {
            Logger.debug("Worker", "App is not in background! STOP")
            return Single.just(false)
                .map { Result.success() }
        }

        /*
            DI
         */
        try {
            if (appContext is ApplicationLoader) {
                val appComponent = appContext.appDependencies
                if (appComponent != null) {
                    val builder = SettingsModule.builder()
                    builder.dependencies = appComponent
                    val component = builder.build()
                    dataManager = Objects.requireNonNull(
                        component.dataManager,
                        "Cannot return null from a non-@Nullable component method"
                    )
                }
            }
        } catch (e: Exception) {
            // Exceptions here are only printed, so execution continues to setDataManager.
            e.printStackTrace()
        }
        ApplicationLoader.setDataManager(dataManager)
        // The emitted boolean is discarded; map yields Result.success() whatever it holds.
        return Single.just(true)
            .map {
                Result.success()
            }
    }
}
