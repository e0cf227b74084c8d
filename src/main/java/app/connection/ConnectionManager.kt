/*
 * Keeps one XMPP connection per app process and drives what happens around it: signing in,
 * syncing, and turning incoming packets into stored messages, notifications and status updates. A
 * config-lite request comes first and supplies the certificate key and change hashes. A retrying
 * connect loop then brings the socket up. Once connected, available presence, getConfigOptionList,
 * fetchConfig, fetchChatHistory, the DND, groups and favorites IQs and the new-message API sync
 * run in that order, and onFetchingNewMessagesDone ends the chain by sending pending delivery
 * statuses. Incoming packets arrive through the PacketReceiver.PacketListener callbacks and go to
 * DataManager. Results reach the UI through the AppEvents subjects or through notifications. The
 * state these steps share is connection, connectionState, presenceType, liteConfig and the
 * config-lite counters, and restart resets most of it before starting the chain again.
 */
package app.connection

import android.os.Build
import android.text.TextUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.axmpp.SingleConnection
import com.norsalor.altmessenger.axmpp.iq.Type
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageStatus
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.PacketSource
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse
import com.norsalor.altmessenger.models.config.AppUpdateConfig
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaFileData
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoUIMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoViewTypeEnum
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.hints.element.NoStoreHint
import org.jivesoftware.smackx.ping.PingFailedListener
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.stringprep.XmppStringprepException
import retrofit2.Response
import app.api.model.ReqGetGroupHash
import app.api.response.ApiResponse
import app.connection.BotMessageObserver
import app.chat.data.DataManager
import app.chat.listeners.FileUploadMapper
import app.chat.notify.NotificationHelper
import app.config.ForegroundDetector
import app.config.UserConfigManager
import app.config.lite.ConfigLiteReq
import app.config.lite.ConfigLiteRes
import app.config2.ReqConfig
import app.config2.ResConfig
import app.messagesync.ChatMessageManager
import app.messagesync.GroupSyncMapper
import app.messagesync.HashCalculator
import app.messagesync.HashResponseMapper
import app.model.ComposingMessage
import app.util.BotMessageNotifier
import app.util.BotNotificationObserver
import app.util.AppUtils
import app.util.FilePaths
import app.util.FileUtil
import app.util.Logger
import app.xmpp.extension.ComposingExtension
import app.xmpp.iq.DeviceConfigIQ
import app.xmpp.iq.DndInfoRequest
import app.xmpp.iq.FavoriteListIq
import app.xmpp.iq.MessageRecordRequest
import app.xmpp.iq.PresenceSetIq
import app.xmpp.iq.StanzaIds
import app.xmpp.iq.UserGroupInfoIq

/**
 * The constructor is private, so the companion's getInstance must create the object. The manager
 * also listens for packets through PacketReceiver.PacketListener and for ping failures, and it
 * hands read, delivery, send and contact work to helper objects that hold a reference back to it.
 */
class ConnectionManager private constructor(val dataManager: DataManager) : ObservableHelper(), PacketReceiver.PacketListener, PingFailedListener {
    /**
     * Goes up by one for each config-lite request actually sent, and fetchConfigLiteThenConnect
     * compares it with 5 before sending another.
     */
    var configLiteRetryCount: Int = 0
    @JvmField
    var connection: XMPPTCPConnection? = null
    var authenticated = false
    var chatEventDispatcher: PacketReceiver? = null
    /**
     * Holds the disposable of the current connect interval loop, stored in that loop's
     * onSubscribe. It is disposed before a new loop starts, when the user turns out not to be
     * logged in, and at the start of each config-lite fetch.
     */
    var connectSubscription: Disposable? = null
    /**
     * Wall-clock milliseconds of the last connect attempt that got past the guards in connect;
     * restart sets it to 0.
     */
    var lastConnectAttempt: Long = 0
    /**
     * Set to true when an unavailable presence is requested and cleared again once any presence
     * stanza is actually sent.
     */
    var sentUnavailable = false
    /**
     * Together with the socket's own isConnected flag this decides isConnected. While it is
     * CONNECTING, each connect tick returns without starting another attempt.
     */
    var connectionState: SingleConnection.State? = SingleConnection.State.NONE
    var configLiteSubscription: Disposable? = null
    /**
     * The last presence this client sent. Other users' presence changes are ignored unless this is
     * available, and an unavailable request is dropped when this is already unavailable.
     */
    var presenceType: Presence.Type? = Presence.Type.unavailable
    val listeners = CopyOnWriteArrayList<ConnectionStateListener>()
    /**
     * Set to true when a config-lite request starts and set to false on its result, on its error,
     * or when the retry limit stops it.
     */
    var configLiteInProgress: Boolean = false
    val singleConnection: SingleConnection
    var statusHelper: ReadStatusSender
    var messageSender: SendPacketManager
    val contactHelper: ContactVCardSync
    var foregroundDetector: ForegroundDetector
    val foregroundListener: ForegroundDetector.Listener
    /**
     * The body of the last successful config-lite response. It is cleared at the start of each
     * fetch, getConfigOptionList compares stored times against it, and fetchConfig saves its
     * hashes once the matching config section has been applied.
     */
    var liteConfig: ConfigLiteRes? = null

    interface ConnectionStateListener {
        fun onConnectionStateChanged(state: SingleConnection.State)
    }

    fun isConnected(): Boolean {
        // The connection counts only if both agree: the recorded state must be CONNECTED and the
        // socket must report itself connected, and a null socket counts as disconnected.
        return connectionState == SingleConnection.State.CONNECTED && connection?.isConnected ?: false
    }

    /**
     * The guard runs after SingleConnection has already been fetched, so a second construction
     * throws but may already have touched that singleton. getInstance assigns instance only after
     * this block finishes, so the first construction passes the guard.
     */
    init {
        this.connectionState = SingleConnection.State.NONE
        this.presenceType = Presence.Type.unavailable
        this.singleConnection = SingleConnection.getInstance(
                app.connection.ConnectionStateListener(this))
        this.foregroundListener = ForegroundListener(this)
        if (instance != null) {
            throw RuntimeException(
                    "Use getInstance() method to get the single mInstance of this class.")
        }
        // Connectivity changes, skipping the current value.
        subscribeConsumer(
                AppEvents.connectivitySubject.skip(1),
                NetworkChangeObserver(
                        this))

        // XMPP not-connected events, skipping the current value.
        Logger.debug("ConnectionManager", "addXMPPNotConnectedListener()")
        // Both subjects are subscribed with skip(1), so only changes that happen after
        // construction reach the observers, not the value current at subscription.
        subscribeConsumer(
                AppEvents.refreshSubject.skip(1),
                NotConnectedObserver(
                        this))

        // Each helper receives this manager as well as the DataManager, and later reaches the
        // socket and connection checks through it, so these must be built after the fields above.
        this.statusHelper = ReadStatusSender(this, this.dataManager)
        messageSender = SendPacketManager(this, this.dataManager)
        contactHelper = ContactVCardSync(this, this.dataManager)
        foregroundDetector = ForegroundDetector.getInstance()
        // Registers for foreground and background changes. No unregister appears in this class, so
        // the listener stays for the life of the singleton.
        foregroundDetector.listeners.add(this.foregroundListener)
    }

    /**
     * If a screen is subscribed to live chat messages, the message goes to that screen. Otherwise
     * the user gets a notification through notifyChatMessage, which still checks whether the
     * contact is muted.
     */
    fun dispatchChatMessage(chatMessage: ChatMessage) {
        val chatMessageSubject = AppEvents.chatMessageSubject
        if (chatMessageSubject.hasObservers()) {
            chatMessageSubject.onNext(chatMessage)
        } else {
            notifyChatMessage(chatMessage)
        }
    }

    /**
     * Takes bot messages that were just saved and queues any media marked for auto-download,
     * either a URL or inline base64 data. It then either posts the messages to an open bot screen
     * or shows a notification, and in both cases sends status IQs for the stored stanza ids. An
     * empty list returns before anything happens.
     */
    fun handleBotMessagesSaved(list: ArrayList<BotMessage>) {
        Logger.debug("ConnectionManager", "onBotMessageSaved()")
        if (list.isEmpty()) {
            return
        }
        // Concurrent queues, because the download methods drain them one poll at a time and hand
        // what is left to later steps.
        val urlsToDownload = ConcurrentLinkedQueue<Pair<BotMessage, String>>()
        val draravoDataToDownload = ConcurrentLinkedQueue<Pair<BotMessage, DraravoMediaFileData>>()  // base64 file data

        // Messages whose media download has been queued are left out of the immediate post to the
        // bot screen. Their stanza ids still count toward the status IQ.
        val skipNotify = LinkedHashSet<BotMessage>()
        for (message in list) {
            Logger.verbose("ConnectionManager",  message.toString())
            // A message holds either dynamic UI JSON with a list of views, any of which may be
            // MEDIA, or a design JSON with at most one media item. The downloaded flag is checked
            // only in the design branch.
            if (message.uiMessageJson != null) {
                val draravoUIMessage =
                        Gson().fromJson(message.uiMessageJson, DraravoUIMessage::class.java)
                val draravoViews = draravoUIMessage.views
                if (draravoViews != null) {
                    for (draravoView in draravoViews) {
                        if (draravoView.typeEnum == DraravoViewTypeEnum.MEDIA) {
                            val media = draravoView.mediaObj
                            Logger.verbose("ConnectionManager", media.toString())
                            if (media != null && media.autoDownload){

                                if(media.url != null) {
                                    var url = media.url!!
                                    // A tracked URL gets the current user's name added as a query
                                    // parameter, so ".../a.png" becomes ".../a.png?userId="
                                    // followed by the username. Appending "?" assumes the URL has
                                    // no query yet.
                                    if (media.shouldTrack) {
                                        url = url + "?userId=" +
                                                AppUtils.getUsername(this.dataManager.getCurrentUserJid())
                                    }
                                    // A URL that fails validation is dropped. The message is then
                                    // not added to skipNotify and is posted to the screen straight
                                    // away.
                                    if (AppUtils.isValidUrl(url)) {
                                        Logger.verbose("ConnectionManager", "valid url and added")
                                        urlsToDownload.add(Pair(message, url))
                                        skipNotify.add(message)
                                    }
                                }else if(media.fileData != null){
                                    draravoDataToDownload.add(Pair(message, media.fileData!!))   // base64 file data
                                    skipNotify.add(message)
                                }
                            }
                        }
                    }
                }
            } else {

                val textDesign = Gson().fromJson(message.designJson, DraravoText_Design::class.java)
                var media: DraravoMediaItem? = null
                if (textDesign != null) {
                    media = textDesign.draravoMedia
                }
                // Auto-download happens only if the file is not yet marked downloaded, the design
                // has a media item, and autoDownload is set. Every other case falls through to the
                // log line.
                if (!message.isFileDownloaded() && media != null && media.autoDownload){

                    if(media.url != null) {
                        var url = media.url
                        if (media.shouldTrack) {
                            url = url + "?userId=" +
                                    AppUtils.getUsername(this.dataManager.getCurrentUserJid())
                        }
                        if (AppUtils.isValidUrl(url)) {
                            Logger.verbose("ConnectionManager", "valid url and added")
                            urlsToDownload.add(Pair(message, url!!))
                            skipNotify.add(message)
                        }
                    }else if(media.fileData != null){
                        draravoDataToDownload.add(Pair(message, media.fileData!!))   // base64 file data
                        skipNotify.add(message)
                    }
                } else {
                    Logger.info("TEST", "Already downloaded")
                }
            }
        }
        if (!urlsToDownload.isEmpty()) {
            Logger.verbose("ConnectionManager", urlsToDownload.toString())
            downloadBotMessageFiles(urlsToDownload)
        }

        if (!draravoDataToDownload.isEmpty()) {
            Logger.info("Base64 ConnectionManager", urlsToDownload.toString())
            downloadDraravoMediaFiles(draravoDataToDownload)
        }

        // A set, so duplicate stanza ids in the list produce one status entry each.
        val sentStanzaIds = HashSet<String>()
        // With the bot screen open, every message already in the database adds its stanza id.
        // Messages not waiting on a download are also posted to the screen if anyone observes the
        // subject.
        if (BotActivity.isActive) {
            for (chatMessage in list) {
                if (chatMessage.isExistInDB) {
                    sentStanzaIds.add(chatMessage.stanzaId)
                    if (skipNotify.contains(chatMessage)) {
                        continue
                    }
                    if (AppEvents.botMessageSubject.hasObservers()) {
                        AppEvents.postBotMessage(chatMessage)
                    }
                }
            }
            if (!sentStanzaIds.isEmpty()) sendBotMessageStatuses(ArrayList(sentStanzaIds))

        } else if (!UserConfigManager.notificationsEnabled) {
            var index = 0
            for (chatMessage in list) {
                if(chatMessage.isExistInDB) {
                    sentStanzaIds.add(chatMessage.stanzaId)
                    // index counts every item in the list, stored or not, so a notification
                    // appears only if the first item is stored, was received rather than sent, and
                    // a domain name is set. Later messages add only their stanza ids.
                    if (index == 0) {
                        val botMessageNotifier = BotMessageNotifier(ApplicationLoader.appContext, this.dataManager)
                        if (chatMessage.sentOrReceivedEnum != SentOrReceived.SENT) {
                            Logger.debug(BotMessageNotifier.logTag, "inside show bot message " + "notification")
                            if (!AppUtils.isBlank(UserConfigManager.domainName)) {
                                try {
                                    // Notification channels exist from Android 8.0 (API 26), so
                                    // the deletion is guarded by SDK level. Any exception it
                                    // throws is swallowed so that the notification still goes out.
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        botMessageNotifier.notificationManager.deleteNotificationChannel(
                                                botMessageNotifier.context.getString(R.string.default_notification_channel_id))
                                    }
                                } catch (e: Exception) {
                                }
                                // Emits a single true on the io scheduler, so the notifier
                                // observer does its work off the caller's thread.
                                Observable.just<Boolean>(true).subscribeOn(Schedulers.io()).subscribe(
                                        BotNotificationObserver(
                                                botMessageNotifier, chatMessage))
                            }
                        }
                    }
                }
                index++
            }
            // The status IQ and the logoutSubject emission both happen only if at least one list
            // item was found in the database.
            if (!sentStanzaIds.isEmpty()) {
                sendBotMessageStatuses(ArrayList(sentStanzaIds))
                val logoutSubject = AppEvents.logoutSubject
                if (logoutSubject.hasObservers()) {
                    logoutSubject.onNext(true)
                }
            }
        }
    }

    /**
     * When already synced, history is not fetched here. DND, groups and favorites are refreshed if
     * the minimum interval has passed, and otherwise the app goes straight to the new-message API.
     */
    fun fetchChatHistory() {
        if (this.isDisconnected()) return
        if (!this.dataManager.isLastMessageSynced) {
            Logger.debug("ConnectionManager", "fetchChatHistory()")
            val messageRecordRequest = MessageRecordRequest()
            val observable = Observable.fromCallable(object : Callable<IqResponse<*>> {
                override fun call(): IqResponse<*> {
                    try {
                        val stanzaCollector = connection!!.createStanzaCollectorAndSend(messageRecordRequest)
                        // Waits up to 120000 ms, two minutes, for the history reply, twice as long
                        // as the 60000 ms used by the other IQs in this class.
                        val result = stanzaCollector.nextResultOrThrow<IQ>(120000L)
                        // Only a result-type reply of the request's own class counts as success.
                        // Error replies, null and mismatched classes fall through to the failure
                        // response.
                        if (result != null && result.type == IQ.Type.result && result is MessageRecordRequest) {
                            return IqResponse<Any>(true, result)
                        }
                    } catch (e: SmackException.NotConnectedException) {
                        Logger.error(e)
                        this@ConnectionManager.restart()
                    } catch (e: SmackException.NoResponseException) {
                        Logger.error(e)
                        this@ConnectionManager.restart()
                    } catch (throwable: Throwable) {
                        Logger.error(throwable)
                    }

                    return IqResponse<Any>(false)
                }
            }).switchMap(HistoryResponseMapper(this))
            subscribeConsumer(
                observable,
                FetchHistoryObserver(this)
            )
        } else {
            if (this.dataManager.isMinIntervalPassed) {
                fetchDndGroupsAndFavorites()
            } else {
                fetchNewMessagesOverApi()
            }
        }
    }

    /**
     * @param successful success flag
     */
    fun onFetchingNewMessagesDone(successful: Boolean) {
        // The ready flag goes to readySubject if it has observers, and otherwise to the
        // pending-message channel. Delivery statuses are then sent whether or not the sync
        // succeeded.
        Logger.debug("ConnectionManager", "onFetchingNewMessagesDone() -> success? $successful")
        val readySubject = AppEvents.readySubject
        if (readySubject.hasObservers()) {
            readySubject.onNext(true)
        } else if (AppEvents.pendingChatMessageSubject.hasObservers()) {
            AppEvents.postReadyFlag()
        }

        Logger.debug("ConnectionManager", "sendAllDeliveryStatusAfterConnection()")
        subscribeConsumer(
            statusHelper.sendDeliveryStatuses(),
            SendDeliveryStatusObserver(
                this
            )
        )
    }

    /**
     * Logs out of the current connection and then resets the connection fields whether the logout
     * emits or fails. Both paths call fetchConfigLiteThenConnect with the history flag false, so
     * this starts the whole sign-in chain again.
     */
    fun restart() {
        Logger.debug("ConnectionManager", "restart()")
        subscribeConsumer(
                singleConnection.logoutObservable(),
                object : SilentDisposableObserver<Boolean>() {
                    override fun onError(e: Throwable) {
                        Logger.error(e)
                        Logger.debug("ConnectionManager", "restart() -> onError()")
                        connection = null
                        connectionState = SingleConnection.State.DISCONNECTED
                        presenceType = Presence.Type.unavailable
                        lastConnectAttempt = 0
                        authenticated = false
                        fetchConfigLiteThenConnect(false)
                    }

                    override fun onNext(aBoolean: Boolean) {
                        Logger.debug("ConnectionManager", "restart() -> onNext()")
                        connection = null
                        connectionState = SingleConnection.State.DISCONNECTED
                        presenceType = Presence.Type.unavailable
                        lastConnectAttempt = 0
                        authenticated = false
                        fetchConfigLiteThenConnect()
                    }
                })
    }

    /**
     * Builds a StanzaIds IQ stamped with the current wall-clock time. When disconnected it does
     * nothing, so the statuses are not queued for later.
     */
    fun sendBotMessageStatuses(stanzaIds: ArrayList<String>) {
        val statusHelper = this.statusHelper
        val statusIqReq = StanzaIds(stanzaIds, System.currentTimeMillis())
        // The check goes through statusHelper's own manager reference, which is this instance,
        // before the socket is dereferenced with !!.
        if (statusHelper.connectionManager.isConnected()) {
            statusHelper.subscribeTo(
                Observable.fromCallable(
                    ContactListFetchCallable(
                        statusHelper.connectionManager.connection!!,
                        statusIqReq
                    )
                ).switchMap(RosterListMapper(statusHelper)), EmptyBooleanObserver()
            )
        }
    }

    /**
     * A reconnect starts if needed, but pending messages are loaded and sent anyway after a 50 ms
     * delay. Loading runs on the io scheduler and the result is observed on the main thread.
     */
    fun flushChatMessages() {
        if (this.isDisconnected()) {
            Logger.debug("ConnectionManager", "sendChatMessage() -> Not Connected, not able to send message")
            fetchConfigLiteThenConnect()
        }
        val sendPacketManager = this.messageSender
        Observable.just(true).delay(50, TimeUnit.MILLISECONDS)
                .switchMap(DataLoadMapper(
                        sendPacketManager))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        PendingMessageObserver(sendPacketManager))
    }

    /**
     * @param chatType     - Group or chat
     * @param othersJid    - Group or chat user jid the composing state is sent to.
     * @param isComposing  - Composing or not
     * @return - True if connected, otherwise false.
     */
    @Throws(InterruptedException::class, SmackException.NotConnectedException::class, XmppStringprepException::class)
    fun sendComposing(chatType: ChatType, othersJid: String, isComposing: Boolean): Boolean {
        // Returns true whenever connected, even when the inner check skips sending. Any exception
        // from JID parsing or sending reaches the caller, as the throws list declares.
        if (isConnected()) {
            val sendPacketManager = this.messageSender
            if (!sendPacketManager.connectionManager.isDisconnected()) {
                val jid: EntityBareJid = JidCreate.entityBareFrom(othersJid)
                val message = Message(jid)
                // Group targets need the groupchat type. One-to-one targets keep the default type
                // of a new Message.
                if (chatType == ChatType.GROUP) {
                    message.type = Message.Type.groupchat
                }
                message.setSubject(null)
                message.setBody(null)
                // The stanza has no subject or body, only the composing extension with the current
                // nickname. The no-store hint asks the server not to keep this transient state in
                // its archives.
                message.addExtension(ComposingExtension(isComposing, UserConfigManager.nickname))
                NoStoreHint.set(message)
                sendPacketManager.connectionManager.connection!!.sendStanza(message)
            }
            return true
        }
        Logger.debug("ConnectionManager", "sendComposing() -> Not Connected, not able to send message")
        return false
    }

    /**
     * @param presenceTypeToSend Type of Presence
     * @param isInternalMessage  Whether this presence is for internal purpose or not. Set this boolean to true while
     * sending Unavailable Presence just before disconnection so that we won't wait
     * for the setting presence by IQ request and also won't initiate syncing again.
     */
    fun sendPresence(presenceTypeToSend: Presence.Type, isInternalMessage: Boolean) {
        Logger.debug("ConnectionManager", "sendPresence()")
        // Asking for unavailable while already unavailable is a no-op, so repeated disconnect
        // paths do not send duplicate stanzas.
        if (this.presenceType == Presence.Type.unavailable && presenceTypeToSend == Presence.Type.unavailable) return
        // Marks a requested unavailable presence until a stanza actually goes out. If the socket
        // is down, the flag stays set.
        sentUnavailable = presenceTypeToSend == Presence.Type.unavailable
        try {
            if (isConnected()) {
                val xmppConnection = this.messageSender.connectionManager.connection
                val sent = if (xmppConnection == null) {
                    false
                } else {
                    xmppConnection.sendStanza(Presence(presenceTypeToSend))
                    true
                }
                if (sent) {
                    Logger.debug("ConnectionManager", "sent Presence " + presenceTypeToSend)
                    this.presenceType = presenceTypeToSend
                    sentUnavailable = false
                    // Only an external available presence starts the presence IQ and a config-lite
                    // fetch with the history flag true. This is how a fresh connection moves on to
                    // config and message sync.
                    if (!isInternalMessage && presenceTypeToSend == Presence.Type.available) {
                        setPresenceByIq()
                        fetchConfigLiteThenConnect(true)
                    }
                }
            }
        } catch (e: SmackException.NotConnectedException) {
            Logger.debug("ConnectionManager", "sendPresence() -> " + e.message)
            this.presenceType = Presence.Type.unavailable
            this.restart()
        }

    }

    /**
     * Saves the read status in the database first, then sends it through FetchStepMapper.
     * ReadStatusObserver receives the status and conversation id for its follow-up work.
     */
    fun sendReadStatus(conversationId: String, othersJid: String, chatType: ChatType, status: Int, stanzaId: String?) {
        val statusHelper = this.statusHelper
        statusHelper.subscribeTo(statusHelper.dataManager.updateReadStatus(conversationId, othersJid, chatType,
                status, stanzaId).switchMap(FetchStepMapper(
                statusHelper)), ReadStatusObserver(
                statusHelper, status, conversationId))
    }

    /**
     * Sends the presence-setting IQ with a 60-second timeout. The subscription runs on the io
     * scheduler and is not tracked through subscribeConsumer.
     */
    fun setPresenceByIq() {
        Logger.debug("ConnectionManager", "setPresenceByIQ()")
        val presenceSetIq = PresenceSetIq()
        Observable.fromCallable(object : Callable<IqResponse<*>> {
            override fun call(): IqResponse<*> {
                try {
                    val stanzaCollector = connection!!.createStanzaCollectorAndSend(presenceSetIq)
                    val result = stanzaCollector.nextResultOrThrow<IQ>(60000L)
                    if (result != null && result.type == IQ.Type.result && result is PresenceSetIq) {
                        return IqResponse<Any>(true, result)
                    }
                } catch (e: SmackException.NotConnectedException) {
                    Logger.error(e)
                    this@ConnectionManager.restart()
                } catch (e: SmackException.NoResponseException) {
                    Logger.error(e)
                    this@ConnectionManager.restart()
                } catch (throwable: Throwable) {
                    Logger.error(throwable)
                }

                return IqResponse<Any>(false)
            }
        }).map(ConnectionExtractor).subscribeOn(Schedulers.io()).subscribe(PresenceObserver())
    }

    /**
     * Looks up the contact for the message's JID and shows a notification unless that contact is
     * muted. If the lookup errors, no notification is shown.
     */
    fun notifyChatMessage(chatMessage: ChatMessage) {
        // Show a notification only if the contact isn't muted.
        subscribeConsumer(
                this.dataManager.getContactObservable(chatMessage.msgToOrFromJid).map { contactDetail ->
                    contactDetail.isMute
                },
                object : SilentDisposableObserver<Boolean>() {
                    override fun onNext(muted: Boolean) {
                        if (!muted) {
                            NotificationHelper.showMessageNotification(
                                    this@ConnectionManager.dataManager, chatMessage, 0)
                        }
                    }
                })

    }

    /**
     * Downloads the head of the queue and passes the rest to FileDownloadObserver together with
     * the current pair and the destination path. An empty queue returns at once.
     */
    fun downloadBotMessageFiles(pairsToDownload: ConcurrentLinkedQueue<Pair<BotMessage, String>>) {
        val pair = pairsToDownload.poll()
        if (pair != null) {
            val url = pair.second
            // Creates the media directory on first use. mkdirs also creates any missing parent
            // directories.
            val dir = FilePaths.mediaDir
            val dirFile = File(dir)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }

            // The saved file's name comes from the URL's extension and its file type. A range
            // request happens only when a file already exists at the built path and is longer than
            // 0 bytes.
            val fileExtension = FileUtil.getFileExtension(url)
            val fileName = FileUtil.buildFileName(
                    FileUtil.getFileType(fileExtension), fileExtension)

            val destinationPath = dir + File.separator + fileName
            val file = File(destinationPath)
            val fileSize = if (file.exists()) file.length() else 0L
            // An existing file adds a range header, for example "bytes=500-" for a 500-byte file.
            val observable = if (fileSize > 0L) {
                this.dataManager.downloadFile(pair.second,
                        "bytes=$fileSize-", UserConfigManager.userid)
            } else {
                this.dataManager.downloadFile(pair.second, UserConfigManager.userid)
            }

            subscribeConsumer(observable.switchMap(FileUploadMapper(file)).switchMap(
                Function<Int, Observable<*>> { percentage ->
                    Logger.verbose("ConnectionManager", "downloadBotMessage percentage - $percentage")
                    // At 100 the message is marked downloaded, with status NONE and progress reset
                    // to 0. Any other value stores that percentage with status IN_PROGRESS. The
                    // path is written on every step and each step persists the message.
                    if (percentage == 100) {
                        pair.first.progressPercentage =0 // completed

                        pair.first.setIsFileDownloaded(true)
                        pair.first.fileStatus = FileStatus.NONE
                    } else {
                        pair.first.progressPercentage =percentage
                        pair.first.fileStatus = FileStatus.IN_PROGRESS
                    }
                    pair.first.downloadedFilePath = destinationPath
                    dataManager.updateMessage(pair.first)
                }), FileDownloadObserver(
                this, pair, destinationPath, pairsToDownload))
        }
    }

    /**
     * Saves inline base64 media for bot messages. Each queued item gets its own subscription, and
     * the queue is drained recursively, so recursion depth equals queue length.
     */
    fun downloadDraravoMediaFiles(dataToDownload: ConcurrentLinkedQueue<Pair<BotMessage, DraravoMediaFileData>>) {
        // Each call saves the head of the queue and passes the rest to the next call.
        val pair = dataToDownload.poll()

        if (pair != null) {
            val draravoMediaFileData = pair.second
            // Filled with the saved file's path by the callable.
            val filePath = Ref.ObjectRef<String?>()
            filePath.element = ""

            // MediaFileSaver gets the file data and the shared reference, and its Boolean result
            // says whether the file was written.
            subscribeConsumer(Observable.fromCallable(MediaFileSaver(
                    draravoMediaFileData, filePath)),
                    object : SilentDisposableObserver<Boolean>() {
                        override fun onNext(result: Boolean) {
                            Logger.info("MARLOW", "t = $result")
                            // Only a successful save marks the message downloaded and stores the
                            // path. A false result leaves the message as it was.
                            if (result) {
                                pair.first.progressPercentage = 0


                                pair.first.setIsFileDownloaded(true)
                                pair.first.fileStatus = FileStatus.NONE
                                pair.first.downloadedFilePath = filePath.element

                                subscribeConsumer(dataManager.updateMessage(pair.first), MessageUpdateObserver(this@ConnectionManager))
                            }
                        }
                    })
            // The recursion runs right after subscribing and does not wait for this save, so each
            // save is subscribed before the one after it and they may finish in any order.
            downloadDraravoMediaFiles(dataToDownload)
        }
    }

    /**
     * Wraps one stanza id in a one-element list, so single statuses go through the same path as
     * batches.
     */
    fun sendStatusForStanza(stanzaId: String, status: Int) {
        val stanzaIds = ArrayList<String>(1)
        stanzaIds.add(stanzaId)
        sendStatusForStanzas(stanzaIds, status)
    }

    fun sendStatusForStanzas(list: ArrayList<String>, status: Int) {
        // An empty list returns before touching the database.
        if (list.isEmpty()) return
        // Loads the messages for these stanza ids with the given status value, and
        // ChatMessageListObserver receives the same status.
        subscribeConsumer(this.dataManager.getMessagesByIds(list, status), ChatMessageListObserver(status))
    }

    fun isDisconnected(): Boolean {
        return !this.isConnected()
    }

    /**
     * Read receipts from others map to the READ status value. Thread read receipts use the raw
     * value 7 and this client's own reads also use READ.
     */
    override fun onReadMessageReceived(stanzaIdList: ArrayList<String>) {
        Logger.debug("ConnectionManager", "onReadMessageReceived()")
        sendStatusForStanzas(stanzaIdList, MessageStatus.READ.getVal())
    }

    /**
     * Bot packets without a stanza id are ignored. Otherwise the existence check picks an empty
     * list for known ids or unparsable packets, or inserts the parsed messages. Only a non-empty
     * saved list reaches handleBotMessagesSaved.
     */
    override fun onMessage(message: Message, packetSource: PacketSource) {
        Logger.info("ConnectionManager", "onBotMessageReceived()")
        val stanzaId = message.stanzaId
        if (stanzaId != null) {
            // deleteMessagesByJid is called with the stanza id, and its Boolean result is read as
            // whether the message already exists. A true result stops the message from being
            // parsed or saved again.
            subscribeConsumer(this.dataManager.deleteMessagesByJid(stanzaId).switchMap(
                Function<Boolean, Observable<ArrayList<BotMessage>>> { exist ->
                    val observable: Observable<ArrayList<BotMessage>>
                    if (exist) {
                        Logger.info("ConnectionManager", "Bot message already exists")
                        observable = Observable.just(ArrayList())
                    } else {
                        val botMessageList = BotMessageParser.parseMessage(message)
                        if (botMessageList == null || botMessageList.isEmpty()) {
                            Logger.debug("ConnectionManager", "onBotMessageReceived()-> list is empty")
                            observable = Observable.just(ArrayList())
                        } else {
                            observable = dataManager.insertBotMessages(botMessageList)
                        }
                    }
                    observable
                }), object : SilentDisposableObserver<ArrayList<BotMessage>>() {
                override fun onNext(list: ArrayList<BotMessage>) {
                    if (!list.isEmpty()) {
                        handleBotMessagesSaved(list)
                    }
                }
            })
        }
    }

    /**
     * Someone else's presence matters here only if this client is available, the app is in the
     * foreground, and the chat with that JID is the open window. Only then is the JID sent to
     * readStanzaSubject.
     */
    override fun onPresenceChanged(presenceType: Presence.Type, jid: String, from: String) {
        Logger.debug("ConnectionManager", "onPresenceReceived()")
        Logger.debug("ConnectionManager", "presenceType: $presenceType, jid: $jid")
        if (this.presenceType != Presence.Type.available) {
            Logger.debug("ConnectionManager", "My current presence type is not available")
            return
        }
        if (jid == UserConfigManager.jid) {
            Logger.debug("ConnectionManager", "My own presence " + presenceType)
            return
        }
        val detector = ForegroundDetector.getInstance()
        if (detector.isInForeground && ChatActivity.isChatWindowOpen && AppUtils.isNotBlank(
                        ChatActivity.activeChatId) && ChatActivity.activeChatId == jid) {
            val readStanzaSubject = AppEvents.readStanzaSubject
            if (readStanzaSubject.hasObservers()) {
                readStanzaSubject.onNext(jid)
            }
        }
    }

    /**
     * Starting to type emits the full composing message. Stopping emits only the sender's JID on a
     * separate subject, which is not null-checked.
     */
    override fun onComposingMessageReceived(receivedComposingMessage: ComposingMessage) {
        Logger.debug("ConnectionManager",
                "onComposingMessageReceived() -> jid: " + receivedComposingMessage.jid + ", isComposing: " + receivedComposingMessage.isComposing)
        if (receivedComposingMessage.isComposing) AppEvents.composingMessageSubject.onNext(receivedComposingMessage)
        else AppEvents.stopComposingJidSubject.onNext(receivedComposingMessage.jid!!)

    }

    override fun onThreadReadMessageReceived(stanzaIdList: ArrayList<String>) {
        Logger.debug("ConnectionManager", "onThreadReadMessageReceived()")
        sendStatusForStanzas(stanzaIdList, 7)
    }

    override fun onMyReadMessageReceived(stanzaIdList: ArrayList<String>) {
        Logger.debug("ConnectionManager", "onMyReadMessageReceived()")
        sendStatusForStanzas(stanzaIdList, MessageStatus.READ.getVal())
    }

    /**
     * Re-reads the changed contact through getContactObservable, which goes through the contact
     * helper, and lets ProfileUpdateObserver handle the result.
     */
    override fun onProfileChanged(jid: String) {
        Logger.debug("ConnectionManager", "onProfileUpdated() -> jid: $jid")
        subscribeConsumer(getContactObservable(jid), ProfileUpdateObserver())
    }

    override fun onDeliveryMessageReceived(stanzaIdList: ArrayList<String>) {
        Logger.debug("ConnectionManager", "onDeliveryMessageReceived()")
        sendStatusForStanzas(stanzaIdList, MessageStatus.DELIVERED.getVal())
    }

    /**
     * Converts the packet and sends it down one of four paths. Group attachment-type messages
     * start a group sync. Delete events and abuse events update existing messages. Everything else
     * is saved and then shown, notified or only flagged. A packet that cannot be converted is
     * dropped with a log line.
     */
    override fun onChatMessage(message: Message, packetSource: PacketSource) {
        Logger.debug("ConnectionManager", "onChatMessageReceived()")
        val chatMessage = toChatMessage(
                UserConfigManager.domainName!!, UserConfigManager.jid!!, packetSource,
                message) ?: run {
            Logger.debug("ConnectionManager", "Chat message is null")
            return
        }

        // Group messages of an attachment type start a group sync. The server's group hash and the
        // local group info are zipped through HashCalculator, and GroupSyncMapper decides what to
        // fetch.
        if (chatMessage.chatTypeEnum == ChatType.GROUP && AppUtils.isAttachmentType(
                        chatMessage.messageTypeEnum)) {
            Logger.debug("ConnectionManager", "handleGroupInfoEventMessage()")
            Logger.debug("ConnectionManager", "text: " + chatMessage.text)
            val groupJid = chatMessage.msgToOrFromJid
            // Any exception while building the sync chain, and a blank JID, both give
            // Observable.just(false), so the observer always receives a result.
            val groupInfoObservable: Observable<Boolean> = try {
                if (AppUtils.isBlank(UserConfigManager.jid)) {
                    Observable.just(false)
                } else {
                    val versionCode = dataManager.versionCode
                    val groupId = AppUtils.getUsername(groupJid)
                    Observable.zip(
                            dataManager.doFetchGroupHash(versionCode, ReqGetGroupHash(UserConfigManager.jid!!, groupId))
                                    .map(HashResponseMapper),
                            dataManager.getGroupInfo(groupJid), HashCalculator)
                            .switchMap(GroupSyncMapper(dataManager, groupJid))
                }
            } catch (e: Exception) {
                Observable.just(false)
            }
            subscribeConsumer(groupInfoObservable, ComposingObserver(chatMessage))
            // System group messages stop after the group sync. Messages from other groups go on to
            // the delete, abuse and save checks below.
            if (chatMessage.groupTypeEnum == GroupType.SYSTEM) {
                return
            }
        }

        // Delete events carry their targets in the body. Stanza ids are comma-separated for single
        // deletes and delete-for-everyone, and key-value pairs for delete-all. Each kind goes to
        // its own sync call, and other delete types are ignored.
        if (AppUtils.isDeleteEventType(chatMessage.messageTypeEnum)) {
            val msgType = chatMessage.messageTypeEnum
            val msgBody = chatMessage.text

            Logger.debug("ConnectionManager", "handleDeleteEventMessage()")
            when (msgType) {
                MessageType.EVENT_DELETE_MSG -> ChatMessageManager.syncMessagesByStanzaIds(this.dataManager,
                        splitAndTrim(msgBody)
                )
                MessageType.EVENT_DELETE_ALL -> ChatMessageManager.syncMessagesFromMap(this.dataManager,
                        AppUtils.parseKeyValuePairs(msgBody))
                MessageType.EVENT_DELETE_FOR_EVERY_ONE -> ChatMessageManager.syncMessagesByStanzaIdsFlagged(this.dataManager,
                        splitAndTrim(msgBody)
                )
                else -> {
                }
            }
        } else if (chatMessage.messageTypeEnum == MessageType.EVENT_ABUSE) {
            val applicableUserJid = chatMessage.msgSentByUserJid
            val applicableUserName = chatMessage.msgToOrFromUserName
            val applicableMessageSid = chatMessage.text
            val messageIds = splitAndTrim(applicableMessageSid)
            val messagesMarkedAsAbuse = FetchMsgsOnIQResponse.MessagesMarkedAsAbuse(applicableUserJid, applicableUserName, messageIds)
            Logger.info("ConnectionManager", "handleMarkAbuseEventMessage()")
            val messagesMarkedAsAbuseList = ArrayList<FetchMsgsOnIQResponse.MessagesMarkedAsAbuse>()
            messagesMarkedAsAbuseList.add(messagesMarkedAsAbuse)
            ChatMessageManager.syncMessagesFromList(this.dataManager, messagesMarkedAsAbuseList)
        } else {
            // Saves the message first. Everything after this happens only if the saved copy
            // reports that it exists in the database.
            subscribeConsumer(this.dataManager.saveChatMessage(chatMessage),
                    object : SilentDisposableObserver<ChatMessage>() {
                        override fun onNext(message: ChatMessage) {
                            if (message.isExistInDB) {
                                // Delivered stanza ids are broadcast only for the two TASK2
                                // message types, and only if something observes that subject.
                                if (AppEvents.deliveredStanzaSubject.hasObservers() && (message.getMessageTypeEnum() == MessageType.TASK2 || message.getMessageTypeEnum() == MessageType.INFO_TASK2)) {
                                    AppEvents.postDeliveredStanzaId(message.stanzaId)
                                }

                                var sendDeliveryStatusAfterConnection = false
                                // For a received message, the JID's user part "-101", a delete
                                // event type, or an attachment type all make validSID or the
                                // attachment check true, and then no delivery status is sent. Any
                                // other received message, such as plain text from a user, sends
                                // all pending delivery statuses. Sent messages never do.
                                if (message.getSentOrReceivedEnum() == SentOrReceived.RECEIVED) {
                                    val jid = message.msgToOrFromJid
                                    val messageType = message.getMessageTypeEnum()
                                    var validSID = false
                                    if (!TextUtils.isEmpty(jid)) {
                                        val sid = AppUtils.getUsername(jid)
                                        if (!TextUtils.isEmpty(sid) && sid == "-101") validSID = true
                                        else if (messageType == MessageType.EVENT_DELETE_MSG || messageType == MessageType.EVENT_DELETE_FOR_EVERY_ONE || messageType == MessageType.EVENT_DELETE_ALL)
                                            validSID = true

                                    }
                                    sendDeliveryStatusAfterConnection = if (validSID || AppUtils.isAttachmentType(
                                                    message.getMessageTypeEnum())) {
                                        false // Message type is not supported for sending
                                        // delivery status after connection..
                                    } else {
                                        true
                                    }
                                }

                                if (sendDeliveryStatusAfterConnection) {
                                    // Send all pending delivery statuses.
                                    val stanzaStatuses = statusHelper.sendDeliveryStatuses()
                                    statusHelper.subscribeTo<Boolean>(
                                            stanzaStatuses, BooleanCompletionObserver())
                                }

                                val detector = ForegroundDetector.getInstance()
                                // True unless the app is in the foreground with this message's chat or thread open.
                                val isBackground = detector.isInBackground || if (ThreadActivity.isInForeground && message.isThread) {
                                            !AppUtils.isNotBlank(
                                                    ThreadActivity.activeThreadId) || ThreadActivity.activeThreadId != message.msgToOrFromJid || ThreadActivity.currentThreadId != message.parentStanzaId
                                        }
                                        else
                                        {
                                            !ChatActivity.isChatWindowOpen || !AppUtils.isNotBlank(
                                                    ChatActivity.activeChatId) || ChatActivity.activeChatId != message.msgToOrFromJid
                                        }
                                        // When the matching chat or thread is visible, the message
                                        // goes straight to the screen. The last message of a
                                        // thread is first saved again through updateStoredMessage,
                                        // and MessageSaveObserver handles it after that.
                                        if (!isBackground) {
                                            // The last message of an open thread is stored,
                                            // then dispatched.
                                            if(message.isLastThreadMessage)
                                            {
                                                subscribeConsumer(dataManager.updateStoredMessage(message), MessageSaveObserver(
                                                        this@ConnectionManager, message))
                                            }
                                            else
                                            {
                                                dispatchChatMessage(message)
                                            }


                                        } else if (AppEvents.pendingChatMessageSubject.hasObservers()) {
                                            // While BotActivity is active, only the ready
                                            // flag is posted, without a notification.
                                            if (BotActivity.isActive) {
                                                AppEvents.postReadyFlag()
                                            } else if (sendDeliveryStatusAfterConnection) {
                                                AppEvents.postReadyFlag() //show New Message label
                                                notifyChatMessage(message)
                                            }
                                        } else if (sendDeliveryStatusAfterConnection) {
                                            notifyChatMessage(message)
                                        }
                            }
                        }
                    })
        }
    }

    /**
     * Splits a comma separated text into trimmed parts; blank or unparsable text gives an empty list.
     */
    private fun splitAndTrim(text: String?): ArrayList<String> {
        if (AppUtils.isNotBlank(text)) {
            try {
                // Empty entries survive trimming: the text "a, ,b" becomes ["a", "", "b"].
                return text!!.split(",").mapTo(ArrayList()) { it.trim() }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        return ArrayList()
    }

    /**
     * Starts a polling loop that tries to connect until the socket is up, the user is logged out,
     * or the tick limit is reached. Calling it again disposes the previous loop first, so only one
     * loop runs at a time.
     */
    fun connect(certKey: String) {
        Logger.debug("ConnectionManager", "connect()")
        disposeQuietly(connectSubscription)
        // Observable.interval(1, 5, SECONDS).take(36) ticks first after 1 s and then every 5 s.
        // The 36th and last tick comes at 1 + 35 × 5 = 176 s, after which the loop ends even if it
        // never connected.
        subscribeResult(Observable.interval(1, 5, TimeUnit.SECONDS).take(36), object : SilentObserver<Long>() {
            override fun onNext(aLong: Long) {
                Logger.debug("ConnectionManager", "connect()->onNext()")

                // A logged-out user is handed to ApplicationLoader, and the loop disposes itself
                // so no further attempts are made.
                if (!UserConfigManager.connected) {
                    ApplicationLoader.handleNotLoggedIn(this@ConnectionManager.dataManager)
                    Logger.debug("ConnectionManager", "onNext()->User is not logged in")
                    disposeQuietly(connectSubscription)
                    return
                }

                // Ticks that find a connection attempt in progress, an existing connection, or no
                // network return without doing anything, so the loop just waits for the next tick.
                if (connectionState == SingleConnection.State.CONNECTING) {
                    Logger.debug("ConnectionManager", "onNext()-> Already connecting in progress...")
                    return
                } else if (isConnected()) {
                    Logger.debug("ConnectionManager", "onNext()-> Already connected...")
                    return
                } else if (!NetworkUtil.isConnected()) {
                    Logger.debug("ConnectionManager", "onNext()-> connected to internet")
                    return
                }
                lastConnectAttempt = System.currentTimeMillis()
                // Unknown keys, including the empty key passed after a failed config-lite
                // response, return null. The fixed fallback key is then used instead.
                var certificate: String? = getCertificate(certKey)

                // Fall back to the default certificate.
                if (AppUtils.isBlank(certificate)) {
                    certificate = getCertificate("bca215bc9d04231c9792394d6a4d6ad4")
                }


                Logger.info("ConnectionManager", certificate)
                if (!NetworkUtil.isConnected()) {
                    singleConnection.dispatchState(SingleConnection.State.DISCONNECTED, "Not connected to internet")
                } else {
                    val xmppConnection = singleConnection.connection
                    if (xmppConnection != null && xmppConnection.isConnected) {
                        singleConnection.dispatchState(SingleConnection.State.CONNECTED, "already connected!")
                    } else if (AppUtils.isBlank(UserConfigManager.userid)) {
                        singleConnection.dispatchState(SingleConnection.State.DISCONNECTED, "userid is empty")
                    } else if (AppUtils.isBlank(UserConfigManager.password)) {
                        singleConnection.dispatchState(SingleConnection.State.DISCONNECTED, "password is empty")
                    } else {
                        Logger.debug("SingleConnection", "id: " + UserConfigManager.userid)
                        // A new connection object is created only when SingleConnection has none.
                        // Exceptions from creating it are printed, and the null check below
                        // reports DISCONNECTED.
                        if (singleConnection.connection == null) {
                            try {
                                singleConnection.initConnection(certificate)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (singleConnection.connection != null) {
                            val connectDisposable = singleConnection.disposable
                            // Any earlier connect task that is still running is disposed before a
                            // new one starts, so two tasks never race on the same connection.
                            if (connectDisposable != null && !connectDisposable.isDisposed) {
                                singleConnection.disposable!!.dispose()
                            }
                            singleConnection.dispatchState(SingleConnection.State.CONNECTING, "Connecting...")
                            // The blocking connect runs in ConnectTask on the io scheduler.
                            // ConnectionObserver receives the outcome, and the CONNECTING state
                            // dispatched just before makes later ticks wait.
                            Observable.fromCallable(ConnectTask(singleConnection)).subscribeOn(Schedulers.io())
                                    .subscribe(ConnectionObserver(singleConnection))
                        } else {
                            singleConnection.dispatchState(SingleConnection.State.DISCONNECTED, "Not able to initialize connection")
                        }
                    }
                }
            }

            // Storing the disposable here lets later calls and the logged-out branch stop this
            // loop.
            override fun onSubscribe(d: Disposable) {
                connectSubscription = d
            }
        })
    }

    /**
     * Requests the config sections listed in options2 and applies each one present in the reply.
     * Every path then ends in fetchChatHistory, whether the options are empty, user data is
     * missing, the request fails, or it succeeds.
     */
    fun fetchConfig(options2: ArrayList<String>) {
        Logger.debug("ConnectionManager", "fetchConfig()")
        if (options2.isEmpty()) {
            fetchChatHistory()
            return
        }
        val request = DeviceConfigIQ(this.dataManager.languageCode)
        request.appVersion = this.dataManager.versionCode
        request.options = if (options2.isEmpty()) "" else TextUtils.join(",", options2)
        // Without a domain or user id the config request is skipped and history fetching still
        // runs.
        if (UserConfigManager.domainName == null || UserConfigManager.userid == null) {
            fetchChatHistory()
        } else {
            subscribeConsumer(this.dataManager.doFetchConfig(this.dataManager.versionCode, ReqConfig(this.dataManager.versionCode, this.dataManager.languageCode, if (options2.isEmpty()) "" else TextUtils.join(",", options2))),
            object : SilentDisposableObserver<Response<*>>() {
                override fun onError(e: Throwable) {
                    Logger.error(e)
                    Logger.verbose("ConnectionManager", "fetchConfig()->onError()")
                    fetchChatHistory()
                }

                override fun onNext(response: Response<*>) {
                    Logger.verbose("ConnectionManager", "fetchConfig()->onNext()")
                    val responseData: ResConfig? = null
                    val result: Triple<Boolean, String, ResConfig?>
                    if (response.isSuccessful && response.body() != null) {
                        val apiResponse = response.body() as ApiResponse<*>
                        // A failed API response counts as success when it is session-expired and
                        // carries data. The code is then "EC302" instead of "Ok", and the third
                        // element holds the data as ResConfig.
                        result = if (apiResponse.isFailed && !apiResponse.isSessionExpired()) {
                            Triple(false, apiResponse.messageOrDefault("Constants.SOMETHING_WENT_WRONG"), null)
                        } else {
                            if (apiResponse.responseData == null) {
                                Triple(false,
                                    apiResponse.messageOrDefault("Constants.SOMETHING_WENT_WRONG"), null)
                            } else {
                                val code = if (apiResponse.isSessionExpired()) "EC302" else "Ok"
                                Triple(true, code,
                                    (response.body()!! as ApiResponse<*>).responseData as ResConfig?)
                            }
                        }
                    } else {
                        result = Triple(false, response.code().toString(), responseData)
                    }
                    // An unsuccessful result skips every section and goes straight to history
                    // fetching.
                    if (result.first) {
                        val config = result.third
                        Logger.info("ConnectionManager",
                                config.toString() + "\n\n" + config?.toAppSettings())
                        if (config != null) {
                            val appUpdateConfig: AppUpdateConfig? = config.toAppUpdateConfig()
                            // A config without an update section clears any stored update config.
                            // Otherwise the update config is stamped with the app's version code
                            // and stored, the lite hash is recorded, and observers are notified.
                            if (appUpdateConfig == null) {
                                dataManager.appPreferences.clearAppUpdateConfig()
                            } else {
                                appUpdateConfig.versionCode =
                                        this@ConnectionManager.dataManager.versionCode
                                this@ConnectionManager.dataManager.appPreferences.setAppUpdateConfig(
                                        appUpdateConfig)
                                if (liteConfig != null) {
                                    UserConfigManager.lastSyncTime =
                                            liteConfig!!.getUpdate()
                                    this@ConnectionManager.dataManager.setAppUpdateHash(liteConfig!!.getUpdate())
                                }
                                val appUpdateSubject = AppEvents.appUpdateSubject
                                if (appUpdateSubject.hasObservers()) {
                                    appUpdateSubject.onNext(appUpdateConfig)
                                }
                            }


                            val eventNotificationConfig = config.toEventNotificationConfig()
                            // The event-notification section is applied, with its hash recorded
                            // and observers notified, only when sound is enabled.
                            if (eventNotificationConfig != null && UserConfigManager.soundEnabled) {
                                if (liteConfig != null) {
                                    UserConfigManager.lastUpdateTime =
                                            liteConfig!!.getEventNotification()
                                    this@ConnectionManager.dataManager.setEventNotificationHash(liteConfig!!.getEventNotification())
                                }
                                val eventNotificationSubject = AppEvents.messageEventSubject
                                if (eventNotificationSubject.hasObservers()) {
                                    eventNotificationSubject.onNext(eventNotificationConfig)
                                }
                            }


                            val settings = config.toAppSettings()
                            if (settings != null) {
                                // Only the first placeholder found is replaced, checked in the
                                // order FIRST_NAME, FULL_NAME, FAMILY_NAME. The family name is the
                                // last space-separated word, so a nickname of "A B C" yields "C".
                                if (AppUtils.isNotBlank(settings.botWelcomeMessage)) {
                                    var welcomeMessage = settings.botWelcomeMessage
                                    if (welcomeMessage.indexOf("##FIRST_NAME##") > -1) {

                                        val firstName = AppUtils.getFirstName(UserConfigManager.nickname)
                                        welcomeMessage = welcomeMessage.replace("##FIRST_NAME##", firstName)
                                    } else if (welcomeMessage.indexOf("##FULL_NAME##") > -1) {
                                        welcomeMessage = welcomeMessage.replace("##FULL_NAME##", UserConfigManager.nickname!!)
                                    } else if (welcomeMessage.indexOf("##FAMILY_NAME##") > -1) {
                                        val userNick = UserConfigManager.nickname
                                        var familyName = ""
                                        if (!TextUtils.isEmpty(userNick)) {
                                            val split = Pattern.compile(" ").split(userNick)
                                            familyName = split[split.size - 1].trim { it <= ' ' }
                                        }
                                        welcomeMessage = welcomeMessage.replace("##FAMILY_NAME##", familyName)
                                    }
                                    settings.botWelcomeMessage = welcomeMessage
                                    // A changed welcome text is saved as the status message and
                                    // all stored bot messages are deleted. An unchanged text
                                    // leaves them alone.
                                    if (welcomeMessage != UserConfigManager.statusMessage) {
                                        UserConfigManager.statusMessage = welcomeMessage
                                        subscribeConsumer(dataManager.deleteAllBotMessages(), BooleanObserver())
                                    }
                                }
                                Logger.verbose("Config", Gson().toJson(settings.muteEnabled))
                                dataManager.setDomainConfig(settings)
                                UserConfigManager.loadUserConfig()
                                if (liteConfig != null) {
                                    UserConfigManager.lastConfigTime =
                                            liteConfig!!.getDomainConfig()
                                    this@ConnectionManager.dataManager.setDomainConfigHash(liteConfig!!.getDomainConfig())
                                }
                                // When intelligence is disabled, the pending-sync check is started
                                // and BooleanSubscriber handles its result.
                                if (!settings.intelligenceEnabled) {
                                    subscribeConsumer(dataManager.isSyncPending(), BooleanSubscriber())
                                }
                                val domainConfigSubject = AppEvents.secondaryEventSubject
                                if (domainConfigSubject.hasObservers()) {
                                    domainConfigSubject.onNext(settings)
                                }
                            }



                            val userConfig = config.toExternalSharingConfig()
                            if (userConfig != null) {
                                dataManager.appPreferences.setUserConfig(userConfig)
                                UserConfigManager.getLocalConfig()
                                if (liteConfig != null) {
                                    UserConfigManager.lastPollTime =
                                            liteConfig!!.getUserConfig()
                                    this@ConnectionManager.dataManager.appPreferences.setUserConfigHash(liteConfig!!.getUserConfig())
                                }
                            }
                            // Recording the current version means getConfigOptionList stops asking
                            // for all four sections on later runs and compares lite timestamps
                            // instead.
                            this@ConnectionManager.dataManager.setConfigAlreadyCalledForVersion(
                                    Integer.parseInt(this@ConnectionManager.dataManager.versionCode))
                            fetchChatHistory()
                        }
                    } else {
                        fetchChatHistory()
                    }
                }
            })
        }
    }

    /**
     * A failed server ping logs out and reconnects through restart.
     */
    override fun pingFailed() {
        Logger.verbose("ConnectionManager", "pingFailed()")
        this.restart()
    }

    /**
     * Requests config-lite, stores its result, and then either continues fetching over the live
     * connection or starts the connect loop and the config fetch. The default false is used by
     * restart, and true by an available presence.
     */
    fun fetchConfigLiteThenConnect(
        isNeedToFetchChatHistoryOrNewMessages: Boolean = false
    ) {
        Logger.debug("ConnectionManager", "fetchConfigLiteThenConnect()")
        Logger.debug("ConnectionManager",
            "fetchConfigLiteThenConnect() -> configLiteCallInProgress: " + configLiteInProgress)
        if (!UserConfigManager.connected) return

        // Without a user id or password neither config/lite nor the XMPP connection is started.
        if (AppUtils.isBlank(UserConfigManager.userid) ||
            AppUtils.isBlank(UserConfigManager.password)
        ) {
            return
        }
        configLiteInProgress = true
        liteConfig = null
        disposeQuietly(connectSubscription)
        // The limit is checked after the in-progress flag is set, the lite config is cleared and
        // the connect loop is disposed. Counter values 0 to 5 let a request through, so at most
        // six requests go out until the counter is reset. A call made with the counter at 6 or
        // more returns here with no request, starting the connect loop if disconnected.
        if (configLiteRetryCount > 5) {
            configLiteInProgress = false
            if (isDisconnected()) {
                connect("")
            }
            return
        }
        configLiteRetryCount++
        val configLite = ConfigLiteReq(
            appVersion = this.dataManager.versionCode,
            userId = UserConfigManager.userid!!,
            domain = UserConfigManager.domainName ?: ""
        )
        // The response is delayed by one second before the observer sees it.
        // configLiteSubscription keeps the disposable.
        subscribeResult(this.dataManager.doFetchConfigLite(this.dataManager.versionCode,
            configLite).delay(1, TimeUnit.SECONDS),
            object : SilentObserver<Response<ConfigLiteRes>>() {

                override fun onSubscribe(d: Disposable) {
                    configLiteSubscription = d
                }

                // On a network or parse error, a disconnected client falls back to connecting with
                // the fixed certificate key.
                override fun onError(e: Throwable) {
                    Logger.error(e)
                    Logger.verbose("ConnectionManager", "fetchConfigLiteThenConnect()->onError()")
                    configLiteInProgress = false
                    if (isDisconnected()) {
                        connect("bca215bc9d04231c9792394d6a4d6ad4")
                    }
                }

                override fun onNext(response: Response<ConfigLiteRes>) {
                    Logger.debug("ConnectionManager", "fetchConfigLiteThenConnect()->onNext()")
                    configLiteInProgress = false
                    var certCm5Key = ""
                    // Only a successful HTTP response whose body passes isEc200 fills liteConfig
                    // and the clock offset. Otherwise certCm5Key stays empty.
                    if (response.isSuccessful && response.body() != null && (response.body() as ConfigLiteRes).isEc200()) {
                        val configLiteRes = response.body() as ConfigLiteRes?
                        if (configLiteRes != null) {
                            liteConfig = configLiteRes
                            val xmppServerTimeMillis = configLiteRes.getServerTime()
                            // The offset is server time minus local time. A server time of
                            // 1,000,500 with a local time of 1,000,000 gives 500 ms, and a
                            // non-positive server time leaves the earlier values as they were.
                            if (xmppServerTimeMillis > 0) {
                                configExpiryMillis =
                                    xmppServerTimeMillis - System.currentTimeMillis()
                                configExpiryValid = true
                            }

                            // A blank certificate key in the response falls back to the fixed
                            // default key.
                            certCm5Key = if (AppUtils.isBlank(configLiteRes.getCertMd5())) {
                                "bca215bc9d04231c9792394d6a4d6ad4"
                            } else {
                                configLiteRes.getCertMd5()!!
                            }
                        }
                    }
                    // When the call asked for data sync and the socket is already up, option-based
                    // fetching starts right away. In every other case the connect loop starts and
                    // the config fetch runs alongside it.
                    if (isConnected() && isNeedToFetchChatHistoryOrNewMessages) {
                        startFetchingConfigLite(this@ConnectionManager)
                    } else {
                        this@ConnectionManager.connect(certCm5Key)
                        val optionList = getConfigOptionList()
                        Logger.debug("ConnectionManager",
                            "Options: " + (if (optionList.isEmpty()) "" else TextUtils.join(",", optionList)))
                        // Once synced, config is fetched only for a FORCE update dialog, which
                        // asks for app_update alone, or when some option changed. An unsynced
                        // client always calls fetchConfig, which goes straight to history when the
                        // option list is empty.
                        if (dataManager.isLastMessageSynced) {
                            if (dataManager.getLastShowAddDialogType() == Type.FORCE) {
                                val op = ArrayList<String>()
                                op.add("app_update")
                                this@ConnectionManager.fetchConfig(op)
                            } else if (optionList.isNotEmpty()) {
                                Logger.info("ConnectionManager", "optionList is not empty")
                                this@ConnectionManager.fetchConfig(optionList)
                            }
                        } else {
                            this@ConnectionManager.fetchConfig(optionList)
                        }
                    }
                }
            })
    }

    /**
     * Runs the DND, group and favorites IQs and zips their three Boolean results. When all three
     * succeed it records the time for the minimum-interval check, and the new-message sync starts
     * after any emitted result.
     */
    fun fetchDndGroupsAndFavorites() {
        Logger.debug("ConnectionManager", "fetchDndGroupsAndFavorites()")
        // DND (Do Not Disturb)
        val dndInfoRequest = DndInfoRequest()
        val dndInfoObservable = Observable.fromCallable(object : Callable<IqResponse<*>> {
            override fun call(): IqResponse<*> {
                try {
                    val stanzaCollector = connection!!.createStanzaCollectorAndSend(dndInfoRequest)
                    val result = stanzaCollector.nextResultOrThrow<IQ>(60000L)
                    if (result != null && result.type == IQ.Type.result && result is DndInfoRequest) {
                        return IqResponse<Any>(true, result)
                    }
                } catch (e: SmackException.NotConnectedException) {
                    Logger.error(e)
                    this@ConnectionManager.restart()
                } catch (e: SmackException.NoResponseException) {
                    Logger.error(e)
                    this@ConnectionManager.restart()
                } catch (throwable: Throwable) {
                    Logger.error(throwable)
                }

                return IqResponse<Any>(false)
            }
        }).map { response ->
            if (response.successfullyExecuted) {
                val dndInfo = response.result as DndInfoRequest?
                dataManager.isDndActive = dndInfo?.enabled!!
                UserConfigManager.notificationsEnabled = dataManager.isDndActive
            }
            response.successfullyExecuted
        }
        //Groups
        val userGroupInfoIq = UserGroupInfoIq()
        val userGroupInfoObservable: Observable<Boolean> = Observable.fromCallable(object : Callable<IqResponse<*>> {
            override fun call(): IqResponse<*> {
                try {
                    val stanzaCollector = connection!!.createStanzaCollectorAndSend(userGroupInfoIq)
                    val result = stanzaCollector.nextResultOrThrow<IQ>(60000L)
                    if (result != null && result.type == IQ.Type.result && result is UserGroupInfoIq) {
                        return IqResponse<Any>(true, result)
                    }
                } catch (e: SmackException.NotConnectedException) {
                    Logger.error(e)
                    this@ConnectionManager.restart()
                } catch (e: SmackException.NoResponseException) {
                    Logger.error(e)
                    this@ConnectionManager.restart()
                } catch (throwable: Throwable) {
                    Logger.error(throwable)
                }

                return IqResponse<Any>(false)
            }
        }).switchMap(ContactResponseHandler(this))
        // Combined result will be given after completion of all the observables either success or failure
        subscribeConsumer(
            Observable.zip(dndInfoObservable, userGroupInfoObservable, favoritesSyncSingle(), Function3<Boolean, Boolean, Boolean, Int> { dndSynced, groupsSynced, favoritesSynced ->
                var counter = 0
                if (dndSynced) {
                    Logger.debug("ConnectionManager", "Dnd synced")
                    counter++
                }
                if (groupsSynced) {
                    Logger.debug("ConnectionManager", "Groups synced")
                    this@ConnectionManager.dataManager.appPreferences.setGroupsSynced(true)
                    counter++
                }
                if (favoritesSynced) {
                    Logger.debug("ConnectionManager", "Favorites synced")
                    counter++
                }
                counter
            }),
            object : SilentDisposableObserver<Int>() {
                override fun onError(e: Throwable) {
                    Logger.error(e)
                    Logger.verbose("ConnectionManager", "fetchDndGroupsAndFavorites()->onError()")
                }

                override fun onNext(counter: Int) {
                    Logger.debug("ConnectionManager", "fetchDndGroupsAndFavorites()->onNext()")
                    // Only a count of 3 updates the interval timestamp, so the next call retries
                    // all three sooner after any partial failure.
                    if (counter == 3) {
                        this@ConnectionManager.dataManager.setMinPassed15(System.currentTimeMillis())
                    }
                    // New-message sync runs after any zipped result. An error from any source ends
                    // in onError, and then no sync is started.
                    fetchNewMessagesOverApi()
                }
            })
    }

    /**
     * Sends the favorites IQ and, when the reply has a JID list, passes that list to
     * deleteContacts and uses the Boolean it emits. Other outcomes emit the IQ's own success flag.
     */
    fun favoritesSyncSingle(): Observable<Boolean> {
        val userFavoriteListIq = FavoriteListIq()
        return Observable.fromCallable(object : Callable<IqResponse<*>> {
            override fun call(): IqResponse<*> {
                try {
                    val stanzaCollector = connection!!.createStanzaCollectorAndSend(
                            userFavoriteListIq)
                    val result = stanzaCollector.nextResultOrThrow<IQ>(60000L)
                    if (result != null && result.type == IQ.Type.result && result is FavoriteListIq) {
                        return IqResponse<Any>(true, result)
                    }
                } catch (e: SmackException.NotConnectedException) {
                    Logger.error(e)
                    this@ConnectionManager.restart()
                } catch (e: SmackException.NoResponseException) {
                    Logger.error(e)
                    this@ConnectionManager.restart()
                } catch (throwable: Throwable) {
                    Logger.error(throwable)
                }

                return IqResponse<Any>(false)
            }
        })
                .switchMap(Function<IqResponse<*>, Observable<Boolean>> { wrappedResponse ->
                    val result = wrappedResponse.successfullyExecuted
                    if (result) {
                        val favoriteListIq = wrappedResponse.result as FavoriteListIq?
                        if (favoriteListIq != null) {
                            val jids = favoriteListIq.jids
                            if (jids != null) {
                                return@Function dataManager.deleteContacts(jids)
                            }
                        }
                    }
                    Observable.just(result)
                })
    }

    /**
     * Nothing happens without a domain or a logged-in user. If a sync is already running, the done
     * step is reported right away with false instead of starting a second sync.
     */
    fun fetchNewMessagesOverApi() {
        if (AppUtils.isBlank(UserConfigManager.domainName) || !UserConfigManager.connected) {
            return
        }
        if (ChatMessageManager.syncInProgress) {
            onFetchingNewMessagesDone(false)
            return
        }
        Logger.info("ConnectionManager", "fetchNewMsgsOverAPI()")
        ChatMessageManager.startSync(dataManager, object : ChatMessageManager.SyncListener {
            override fun onSyncResult(
                success: Boolean, chatMessageList: ArrayList<ChatMessage>
            ) {
                onFetchingNewMessagesDone(success)
            }
        })
    }

    /**
     * Reads the contact for the JID and sends it through ContactLookupMapper with the contact
     * helper.
     */
    fun getContactObservable(jid: String): Observable<ContactDetail> {
        val contactHelper = this.contactHelper
        return contactHelper.dataManager.getContactObservable(jid).switchMap(ContactLookupMapper(contactHelper, jid))
    }

    /**
     * When the recorded config version differs from the current version, all four options are
     * requested. Otherwise an option is added only when its stored time is older than liteConfig's
     * value, for example lastConfigTime 10 against a domain-config value of 12 adds
     * "domain_config". With no liteConfig the list is empty.
     */
    fun getConfigOptionList(): ArrayList<String> {
        Logger.debug("ConnectionManager", "getConfigOptionList()")
        val configAlreadyCalledForVersion =
            this.dataManager.appPreferences.getConfigAlreadyCalledForVersion()
        val optionList = ArrayList<String>()
        if (configAlreadyCalledForVersion != this.dataManager.versionCode.toInt()) {
            optionList.add("app_update")
            optionList.add("domain_config")
            optionList.add("event_notification")
            optionList.add("user_config")
        } else {
            if (liteConfig != null) {
                if (UserConfigManager.lastSyncTime < liteConfig!!.getUpdate()) {
                    optionList.add("app_update")
                }
                if (UserConfigManager.lastConfigTime < liteConfig!!.getDomainConfig()) {
                    optionList.add("domain_config")
                }
                if (UserConfigManager.lastUpdateTime < liteConfig!!.getEventNotification()
                ) {
                    optionList.add("event_notification")
                }
                if (UserConfigManager.lastPollTime < liteConfig!!.getUserConfig()
                ) {
                    optionList.add("user_config")
                }
            }
        }
        return optionList
    }

    fun logout() {
        subscribeConsumer(singleConnection.logoutObservable(), LogoutObserver())
    }

    /**
     * Wraps one IQ round trip. The flag says whether a result-type reply of the expected class
     * arrived, and the result holds that reply.
     */
    class IqResponse<T>
    /**
     * @param successfullyExecuted - Flag used to determine whether the IQ execution was successful or not
     * @param result               - If executed successfully then result would not be null otherwise returned result should be null.
     */
    constructor(val successfullyExecuted: Boolean, val result: T? = null) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IqResponse<*>) return false

            if (successfullyExecuted != other.successfullyExecuted) return false
            return if (result != other.result) false else true

        }

        /**
         * Combines the flag and the result's hash. A successful response with a null result hashes
         * to 31 × 1 + 0 = 31.
         */
        override fun hashCode(): Int {
            var result1 = if (successfullyExecuted) 1 else 0
            result1 = 31 * result1 + (result?.hashCode() ?: 0)
            return result1
        }

        override fun toString(): String {
            return "IQResponse(successfullyExecuted=" + successfullyExecuted + ", result=" + result + ")"
        }

    }

    companion object {
        @Volatile
        @JvmField
        var instance: ConnectionManager? = null

        /**
         * Holds the server-minus-local clock offset in milliseconds, and stays -1 until a
         * config-lite reply gives a positive server time.
         */
        @JvmField
        var configExpiryMillis: Long = -1L

        /**
         * Becomes true the first time a positive server time is seen. This class never sets it
         * back to false.
         */
        @JvmField
        var configExpiryValid = false

        // Names Kotlin callers use for the server clock offset above.
        val isConfigExpiryValid: Boolean
            get() = configExpiryValid
        val hasConfigExpiry: Boolean
            get() = configExpiryValid
        val serverTimeOffset: Long
            get() = configExpiryMillis

        /**
         * Double-checked locking over the volatile field creates at most one instance. The
         * dataManager passed on later calls is ignored once an instance exists.
         */
        @JvmStatic
        fun getInstance(dataManager: DataManager): ConnectionManager {
            return instance ?: synchronized(this) {
                instance ?: ConnectionManager(dataManager).also { instance = it }
            }
        }

        /**
         * Returns the pinned server certificate for the given certificate key, or null if the key is unknown.
         */
        private fun getCertificate(key: String): String? {
            // The map is rebuilt on every call and holds exactly two entries, so any other key
            // returns null.
            val certificates = HashMap<String, String>()
            certificates["9fa02e9c543c3e52e0c7af0a1d98a871"] =
                    "CERTPLAIN:308206c8308205b0a00302010202100af0441db323709e66bc75880641c192300d06092a864886f70d01010b0500304d310b300906035504061302555331153013060355040a130c446967694365727420496e63312730250603550403131e446967694365727420534841322053656375726520536572766572204341301e170d3138303630343030303030305a170d3230303732343132303030305a308181310b300906035504061302494e3110300e0603550408130748617279616e613110300e0603550407130747757267616f6e3131302f060355040a132850656f706c655374726f6e672048522053657276696365732050726976617465204c696d69746564311b301906035504030c122a2e70656f706c657374726f6e672e636f6d30820122300d06092a864886f70d01010105000382010f003082010a0282010100afa5102b153524a0be7932be3f6a421425e86033dccb5fedb9c79f1d14319ec6897e16c329da6952acf3455c79d2ce44009200976b0547a7f8c0c52360ce82907d7d700e2c3e6491a565908667e1d8ad9a9b8965fcc8279aa75738414dd50e67034569a8acfef9afebee3de0867d06ba708616427ee31a1fecbc835a783a9c9035784adc809456e3854b0bff7c311b748e3d6be84298c065df22a23f50667adcdf10120e3ca46d68b5c5b6d163f92e4d9dc8fb9d0feb9d53c0a9e2ed0da24633c90c01d43d6fff0be95faf5d744b54ac6630964974ffbf7028afab383b1595b1aafb566445a0bcd53faaad4b7704afc18f79679496ef85b0b7740e9b366d6df10203010001a382036d30820369301f0603551d230418301680140f80611c823161d52f28e78d4638b42ce1c6d9e2301d0603551d0e04160414b683981e3cfc6d32280f73ef0b28645dd769fe84302f0603551d110428302682122a2e70656f706c657374726f6e672e636f6d821070656f706c657374726f6e672e636f6d300e0603551d0f0101ff0404030205a0301d0603551d250416301406082b0601050507030106082b06010505070302306b0603551d1f04643062302fa02da02b8629687474703a2f2f63726c332e64696769636572742e636f6d2f737363612d736861322d67362e63726c302fa02da02b8629687474703a2f2f63726c342e64696769636572742e636f6d2f737363612d736861322d67362e63726c304c0603551d2004453043303706096086480186fd6c0101302a302806082b06010505070201161c68747470733a2f2f7777772e64696769636572742e636f6d2f4350533008060667810c010202307c06082b060105050701010470306e302406082b060105050730018618687474703a2f2f6f6373702e64696769636572742e636f6d304606082b06010505073002863a687474703a2f2f636163657274732e64696769636572742e636f6d2f44696769436572745348413253656375726553657276657243412e637274300c0603551d130101ff040230003082017e060a2b06010401d6790204020482016e0482016a0168007600a4b90990b418581487bb13a2cc67700a3c359804f91bdfb8e377cd0ec80ddc1000000163ca8dcff000000403004730450220219536085a5050d2c167f812ba3367d48c19e5fb3f35a6e319512f2444a20072022100a186d583c588802e23bf2009628d099d8993f8cbc5b2a89c04ebe8a040a04a460077008775bfe7597cf88c43995fbdf36eff568d475636ff4ab560c1b4eaff5ea0830f00000163ca8dd0b20000040300483046022100acc5cf8d4e4342aa37268e1ea67d888ad22b48054995846221aecf773c55c2a7022100ccbd0a87d1292d6f472a3019ec9dea86e84e7437fd74546b98161f1a857c35df007500bbd9dfbc1f8a71b593942397aa927b473857950aab52e81a909664368e1ed18500000163ca8dd0be000004030046304402200b564b732ce37ef58d9492730a17d28d515543e0f6aac0f621d25346657dfff802204388bea4e310ef6b501ed47e2db09393a4aafa65c809ed4f7078e180e4f1d4af300d06092a864886f70d01010b05000382010100ce6373cdb1801b8234888c3e90f50b86702b42961ddf6a559ac7a2f7aa9e7978c9bf933aef6dc22cfeaead7a8dabe87a2c876a0194e8055b3dc3926e5f0803f85d310416160626883242e4030e17781e44d9860a8638a40ecd5e1f4cd8c7c7d81d64f3fe43bda3f1124b5be113c87e53c11bb2aacfdde2f9bdbcdc2c712870b4132f917a2f27f29cc157a36ad1a928ddfcbbd99283077c6693103b961108aa84e8df6ef04174aa7c8c467ffd44a320747b961c0690afc4f08f2d09b14fdbfa2f01a8496374fc2ebefec4af0ae479e811ff0c9a128bb6a903957e2d147fa8898337f6b3253e147bdb29a750492a43c02f2d7801ef0f27020bb7fa73803ef2bd2b"
            certificates["bca215bc9d04231c9792394d6a4d6ad4"] =
                    "CERTPLAIN:308206c1308205a9a00302010202100e9eb82805606bfd317db8f3b4ec8884300d06092a864886f70d01010b0500304d310b300906035504061302555331153013060355040a130c446967694365727420496e63312730250603550403131e446967694365727420534841322053656375726520536572766572204341301e170d3230303731343030303030305a170d3232303831323132303030305a307b310b300906035504061302494e3110300e0603550408130748617279616e613111300f06035504071308477572756772616d312a3028060355040a132150656f706c655374726f6e6720546563686e6f6c6f6769657320507674204c7464311b301906035504030c122a2e70656f706c657374726f6e672e636f6d30820122300d06092a864886f70d01010105000382010f003082010a0282010100e3263449468e95e1e2e6bb97e267f981cfe1a945f274bb7aea65795050aa71589b66c2ebbf3214a353b5c3af16bbb6f26416e6c5873976165f841df806b35edef36b3b2e764be8c743aca61bec8d68921c898f0b51184ee8a0e023b82ce62fa1703d7fffd36aa6a1d64120db4a236742425e6991def38865c1faa900319cce042b779fdab3d7d92d206531d7ef9636a7fba190bef10ef9d63c1f37ca8265099f8da8bb6e8af73c53ea3c6f756b8e5c4274b02fc081aeec001ea64172701e80a96966c9e0dafa0bb4c27fddb41a7feb06f88cc814cf648947794550344a40ea19f0547a5df93a9a77660358f071c5c7b87abb7eaf27fe52ed025cfb7eba3f10570203010001a382036d30820369301f0603551d230418301680140f80611c823161d52f28e78d4638b42ce1c6d9e2301d0603551d0e041604146d0b9b0b68b52a417ab6edf9086cb0cb3a170530302f0603551d110428302682122a2e70656f706c657374726f6e672e636f6d821070656f706c657374726f6e672e636f6d300e0603551d0f0101ff0404030205a0301d0603551d250416301406082b0601050507030106082b06010505070302306b0603551d1f04643062302fa02da02b8629687474703a2f2f63726c332e64696769636572742e636f6d2f737363612d736861322d67362e63726c302fa02da02b8629687474703a2f2f63726c342e64696769636572742e636f6d2f737363612d736861322d67362e63726c304c0603551d2004453043303706096086480186fd6c0101302a302806082b06010505070201161c68747470733a2f2f7777772e64696769636572742e636f6d2f4350533008060667810c010202307c06082b060105050701010470306e302406082b060105050730018618687474703a2f2f6f6373702e64696769636572742e636f6d304606082b06010505073002863a687474703a2f2f636163657274732e64696769636572742e636f6d2f44696769436572745348413253656375726553657276657243412e637274300c0603551d130101ff040230003082017e060a2b06010401d6790204020482016e0482016a016800760046a555eb75fa912030b5a28969f4f37d112c4174befd49b885abf2fc70fe6d47000001734bdee4ed0000040300473045022100f461ee877a30323ec7276716327241d8542b8ad9e9d19cb84fac60b650a7ccd50220798d784ba4642f8041458c3c34092f41a40c84621b9dacf1be6a156fdbc240490076002245450759552456963fa12ff1f76d86e0232663adc04b7f5dc6835c6ee20f02000001734bdee4c1000004030047304502201941da00f4b188640a4209f35fde7c7d2f31241d9fe93c9bb802b5f917d2ccce022100ea13f17422f82044fee8abc0bc78b2ec286fd7d33682ecf4d99d1090ade8167b00760051a3b0f5fd01799c566db837788f0ca47acc1b27cbf79e88429a0dfed48b05e5000001734bdee5110000040300473045022100cc9b3ad4fa5ce1a7b82b46e7a3f00278c9d3cef0d2f07570547a0144adbb2377022036e420ed22bf7921329ba02d73f2d0f841807b30cab43aee8664169fc09c50d4300d06092a864886f70d01010b050003820101007416ec853862aeeef7d76b01ad7ad8831c3531aa15faaae921f835b4e2157793232c3cd15d7e93829bd4b781059b9e7f7b01891b593787c4da60c8ed3055ffe0c479dc0f5f14e0f9f268dd042cc239d19f32c34296a786cfc79203591338736137b07a2c6ff0ac01491ddb2993597316e02b704c3cfa92549d21e9df26616f73be074d25cd18abf52cb7dfddfd3ccd9b0dc27f6a75ce784436e5c91adf2c5a043262ae7fb49fdf916e310778f0fa70b90ac21782fb58268047de7ec98d405b03a84853c50bf24fd88bf86e313b1e57f3eec9a2205ef4f28d06f53b743fd77f552929d57a8127aab09d84eafb20597cd940e26cc7c833d6e41e41e311e81609f2"
            return if (certificates.containsKey(key)) certificates[key] else null
        }

        @JvmStatic
        fun startFetchingConfigLite(connectionManager: ConnectionManager) {
            Logger.debug("ConnectionManager", "startFetchingDataBasedOnConfigLite()")
            val options = connectionManager.getConfigOptionList()
            Logger.debug("ConnectionManager",
                    "Options: " + (if (options.isEmpty()) "" else TextUtils.join(",", options)))
            if (connectionManager.dataManager.isLastMessageSynced) {
                if (connectionManager.dataManager.getLastShowAddDialogType() == Type.FORCE) {
                    val op = ArrayList<String>()
                    op.add("app_update")
                    connectionManager.fetchConfig(op)
                } else if (!options.isEmpty()) {
                    Logger.info("ConnectionManager", "optionList is not empty")
                    connectionManager.fetchConfig(options)
                } else {
                    // The DND, groups and favorites refresh needs both the elapsed interval and a
                    // live socket, because its IQs dereference the connection directly.
                    if (connectionManager.dataManager.isMinIntervalPassed && connectionManager.isConnected()) {
                        Logger.info("ConnectionManager",
                                "15Minutes passed and is connected, fetching dnd, groups, fav")
                        connectionManager.fetchDndGroupsAndFavorites()
                        return
                    }
                    connectionManager.fetchNewMessagesOverApi()
                }
            } else {
                connectionManager.fetchConfig(options)
            }
        }

        @JvmStatic
        fun notifyBotMessage(connectionManager: ConnectionManager, chatMessage: BotMessage) {
            val botMessageSubject = AppEvents.botMessageSubject
            if (botMessageSubject.hasObservers()) {
                AppEvents.postBotMessage(chatMessage)
            }
        }
    }
}
