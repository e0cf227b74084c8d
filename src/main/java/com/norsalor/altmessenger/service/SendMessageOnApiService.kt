/*
 * An IntentService that takes a message stanza id from each intent, loads that message, and queues
 * it for re-stamping and storing. If ConnectionManager reports a valid config expiry, sending
 * starts at once. Otherwise a config-lite request goes out first, and its result is handled by
 * ServerTimeObserver, which receives the service. sendNextMessage takes messages from the queue
 * one at a time, guarded by isSending, and hands each stored result to GroupSyncObserver. All
 * streams deliver their results on the main thread.
 */
package com.norsalor.altmessenger.service

import android.app.IntentService
import android.content.Intent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.config.UserConfigManager
import app.connection.SilentDisposableObserver
import app.connection.ConnectionManager
import app.chat.data.DataManager
import app.di.component.SettingsModule
import app.config.lite.ConfigLiteReq
import app.core.main.sync.GroupSyncObserver
import app.messagesync.ServerTimeObserver
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.helper.NetworkUtil
import java.util.concurrent.ConcurrentLinkedQueue

class SendMessageOnApiService : IntentService("SendMessageOnApiService") {

    lateinit var dataManager: DataManager
    /**
     * A thread-safe queue, because intents are handled on the worker thread while observer
     * callbacks run on the main thread.
     */
    private val messageQueue: ConcurrentLinkedQueue<ChatMessage>
    var currentMessage: ChatMessage? = null
    /**
     * While true, further calls to sendNextMessage return at once, so only one message is in
     * flight.
     */
    var isSending: Boolean = false

    fun sendNextMessage() {
        if (isSending) return
        if (messageQueue.isEmpty()) return
        isSending = true
        currentMessage = messageQueue.poll()
        Logger.d("SendMessageOnApiService", "updateTimestampAsPerServerTimestamp()")
        val sendMessage = currentMessage
        // poll can return null if the queue was emptied meanwhile; the flag is cleared and the
        // retry returns at the empty check.
        if (sendMessage == null) {
            isSending = false
            sendNextMessage()
        } else {
            val currentTime = System.currentTimeMillis()
            // With a valid expiry the stamp is now plus configExpiryMillis, for example 1000 + 250
            // gives 1250; otherwise it is the device time.
            sendMessage.setTimeStamp(if (ConnectionManager.isConfigExpiryValid) currentTime + ConnectionManager.configExpiryMillis else currentTime)
            subscribeWithObserver(
                dataManager.updateStoredMessage(sendMessage),
                GroupSyncObserver(this)
            )
        }
    }

    fun <T> subscribeWithObserver(
        observable: Observable<T>,
        observer: SilentDisposableObserver<T>
    ) {
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun onCreate() {
        super.onCreate()
        // If the application cast or lookup throws, the error is logged and dataManager is left
        // unset.
        val component = try {
            (application as ApplicationLoader).appDependencies
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
        component?.let { SettingsModule.builder().dependencies(it).build().getDataManager() }?.let {
            dataManager = it
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        Logger.d("SendMessageOnApiService", "onHandleIntent()")
        // Ignores a null intent, no network, or a blank stanza_id.
        if (intent == null) return
        if (!NetworkUtil.isConnected()) {
            Logger.d("SendMessageOnApiService", "Not connected to internet")
            return
        }
        val stanzaId = intent.getStringExtra("stanza_id")
        if (AppUtils.isBlank(stanzaId)) {
            return
        }
        Logger.d("SendMessageOnApiService", "onHandleIntent()-> StanzaId: $stanzaId")
        subscribeWithObserver(
            dataManager.getMessageByStanzaId(stanzaId!!),
            object : SilentDisposableObserver<ChatMessage>() {
                override fun onNext(message: ChatMessage) {
                    // Only messages that exist in the database and are not already queued (by
                    // equals) are added.
                    if (message.isExistInDB && !messageQueue.contains(message))
                        messageQueue.add(message)
                    // A valid expiry sends at once; otherwise a config-lite request with the
                    // version, user id and domain (null becomes an empty string) is sent first.
                    if (ConnectionManager.isConfigExpiryValid) {
                        sendNextMessage()
                    } else {
                        val version = dataManager.versionCode
                        val username = UserConfigManager.userid
                        val domain = UserConfigManager.domainName
                        val application = 1
                        val request = ConfigLiteReq(
                            appVersion = version,
                            userId = username ?: "",
                            domain = domain ?: ""
                        )
                        subscribeWithObserver(
                            dataManager.doFetchConfigLite(dataManager.versionCode, request),
                            ServerTimeObserver(this@SendMessageOnApiService)
                        )
                    }
                }
            }
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        isSending = false
        // The queue is created in init because it is declared without an initializer.
        messageQueue = ConcurrentLinkedQueue()
    }
}
