/*
 * Runs as a WorkManager worker that builds a DataManager from the application's dependency
 * component, starts a message sync through ChatMessageManager and blocks until the sync callback
 * fires or sixty seconds pass. The callback records success, notifies about any synced messages
 * and counts down the latch that doWork waits on. The recorded flag then picks success or failure,
 * while a sync already in progress ends the run as success at once.
 */
package com.norsalor.altmessenger.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.chat.data.DataManager
import app.di.component.SettingsModule
import app.messagesync.ChatMessageManager
import app.chat.notify.NotificationHelper
import app.util.Logger
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SyncNewMessagesWorker(
    private val ctx: Context,
    params: WorkerParameters
) : Worker(ctx, params) {

    lateinit var dataManager: DataManager
    /**
     * Written by the sync callback and read after the latch wait; if the wait times out first it
     * stays false, so the result is failure.
     */
    private var lastSyncSuccess: Boolean = false

    private var syncLatch: CountDownLatch? = null

    override fun doWork(): Result {
        /* dependency injection  */
        try {
            // A component is built only when ctx is ApplicationLoader with non-null dependencies;
            // otherwise dataManager stays uninitialized, and reading it at setDataManager throws
            // into the Throwable catch below, giving failure.
            if (ctx is ApplicationLoader) {
                val appComponent = ctx.appDependencies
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
            e.printStackTrace()
            return Result.failure()
        }
        try {
            ApplicationLoader.setDataManager(dataManager)

            Logger.debug(TAG, "Start syncing messages")

            val chatMessageManager = ChatMessageManager
            // Returns success instead of starting a second sync alongside the running one.
            if (ChatMessageManager.syncInProgress) {
                Logger.debug(TAG, "Message syncing  already in progress")
                return Result.success()
            }

            syncLatch = CountDownLatch(1)
            chatMessageManager.startSync(
                dataManager,
                object : ChatMessageManager.SyncListener {
                    override fun onSyncResult(
                        success: Boolean,
                        syncedChatMessages: ArrayList<ChatMessage>
                    ) {
                        Logger.debug(TAG, "onNewMessagesSynced() -> success: $success")
                        lastSyncSuccess = success

                        if (syncedChatMessages.size > 0) {
                            NotificationHelper.notifyIncomingMessages(
                                dataManager,
                                syncedChatMessages
                            )
                        }
                        // Counting down after lastSyncSuccess is set makes that write visible to
                        // the thread waiting in await.
                        syncLatch?.countDown()
                    }
                })

            Logger.debug(TAG, "onNewMessagesSynced() -> waiting for api call to finish")
            syncLatch?.await(60, TimeUnit.SECONDS)
            Logger.debug(TAG, "onNewMessagesSynced() -> returning value")
            return if (lastSyncSuccess) Result.success() else Result.failure()
        } catch (t: Throwable) {
            Logger.error(t)
            return Result.failure()
        }
    }

    companion object {
        private const val TAG = "SyncNewMessagesWorker"
    }
}
