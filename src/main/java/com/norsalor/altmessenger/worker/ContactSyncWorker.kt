/*
 * A background RxWorker that, when its context is the ApplicationLoader, builds a DataManager from
 * the application's dependencies through SettingsModule; on both the normal path and an exception
 * it completes with a failure Result.
 */
package com.norsalor.altmessenger.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import com.norsalor.altmessenger.application.ApplicationLoader
import app.chat.data.DataManager
import app.di.component.AppDependencies
import app.di.component.SettingsModule
import app.util.Logger

class ContactSyncWorker(val appContext: Context, parameters: WorkerParameters): RxWorker(appContext, parameters) {

    override fun createWork(): Single<ListenableWorker.Result> {
        Logger.d("ContactSyncWorker", "-------------------------------------")
        Logger.d("ContactSyncWorker", "createWork()")
        try {
            val applicationDependencies: AppDependencies? =
                (appContext as? ApplicationLoader)?.appDependencies?:null
            var dataManager: DataManager? = null
            if (applicationDependencies != null){
                dataManager = SettingsModule
                    .builder()
                    .dependencies(applicationDependencies)
                    .build()
                    .getDataManager()
            }

        } catch (e: Exception) {
           e.printStackTrace()
            Logger.e("ContactSyncWorker", "Error->${e.message}")
            // Exceptions thrown while building the dependencies are logged and turned into a
            // failure Result instead of escaping createWork.
            return Single.just(true).map { ListenableWorker.Result.failure() }
        }
        return Single.just(true).map { ListenableWorker.Result.failure() }
    }

}
