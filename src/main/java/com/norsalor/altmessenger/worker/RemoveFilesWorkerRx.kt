/*
 * A background worker that deletes leftover local media files: it needs write permission, builds a
 * DataManager, stops when the app is in the foreground, walks the app's media folder for files and
 * hands the list to DataManager.deleteZombieFiles. The foundFiles list is shared between
 * createWork and the recursive collectFiles, so it is reset before each scan. When there is no
 * permission or nothing is found, the worker waits 30 minutes before reporting success.
 */
package com.norsalor.altmessenger.worker

import android.Manifest
import android.content.Context
import android.os.Environment
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import com.norsalor.altmessenger.application.ApplicationLoader
import app.chat.data.DataManager
import app.di.component.AppDependencies
import app.di.component.SettingsModule
import app.config.ForegroundDetector
import app.util.AppUtils
import app.util.Logger
import java.io.File
import java.util.concurrent.TimeUnit

class RemoveFilesWorkerRx(val appContext: Context, params: WorkerParameters): RxWorker(appContext, params) {
    /**
     * List zombie local files
     */
    var foundFiles: ArrayList<File> = arrayListOf()
    lateinit var dataManager: DataManager

    override fun createWork(): Single<ListenableWorker.Result> {
        Logger.d("Worker", "-------------------------------------")
        Logger.d("Worker", "RemoveFilesWorkerRx -> started...")
        if (!AppUtils.hasPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("Worker", "Not have permission")
            return createDelayedSuccess()
        }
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
            return Single.just(true).map { ListenableWorker.Result.failure() }
        }

        // While the app is in the foreground the worker returns success at once without scanning.
        if (ForegroundDetector.getInstance().isForeground()) {
            return Single.just(true).map { ListenableWorker.Result.success() }
        }

        foundFiles = arrayListOf<File>()
        // Internal app storage is scanned when external storage is writable
        val downloadPath: String =
            try {
                if (Environment.getExternalStorageDirectory().canWrite()) {
                    "/data/data/com.norsalor.altmessenger/files/.Alt Messenger"
                } else {
                    Environment.getExternalStorageDirectory().toString() + "/" + ".Alt Messenger"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Environment.getExternalStorageDirectory().toString() + "/" + ".Alt Messenger"
            }

        collectFiles(File(downloadPath))

        return if (!foundFiles.isNullOrEmpty()) {
            // The deletion result itself is dropped; any emitted value maps to success.
            dataManager.deleteZombieFiles(foundFiles).map { ListenableWorker.Result.success() }
        } else {
            createDelayedSuccess()
        }
    }

    /**
     * Emits success only after a 30-minute timer, so the work stays running for that time.
     */
    fun createDelayedSuccess(): Single<ListenableWorker.Result>{
        return Single.just(true)
            .delay(30, TimeUnit.MINUTES)
            .map { ListenableWorker.Result.success() }
    }

    /**
     * Collect zombie local files
     */
    fun collectFiles(root: File): Boolean {
        Logger.d("Worker", "root ${root.absolutePath}")
        // listFiles returns null for a non-directory or unreadable path, which ends this branch
        // with false; results of nested calls are ignored.
        val files = root.listFiles() ?: return false

        for (file in files) {
            if (file.isDirectory) {
                Logger.v("Worker", "------------------------")
                Logger.v("Worker", "Dir: ${file.absoluteFile}")
                collectFiles(file)
            } else {
                Log.d("Worker", "File: ${file.absoluteFile}")
                // The check is a substring test on the whole path, so it also skips files inside
                // any directory whose name contains .nomedia.
                if (!file.absoluteFile.absolutePath.contains(".nomedia"))
                    foundFiles.add(file.absoluteFile)

            }
        }
        return true
    }
}
