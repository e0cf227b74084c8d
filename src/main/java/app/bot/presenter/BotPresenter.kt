/*
 * Drives a bot chat screen by turning user input (typed queries, form answers, uploaded files)
 * into BotMessage records that go through DataManager. Each record is wrapped in an XMPP chat
 * stanza, serialized to XML and posted as a text/xml request body. Replies are saved and pushed to
 * the BotChatView. The same presenter loads history through an XMPP IQ or the local store,
 * downloads media with byte-range resume, saves Glide bitmaps, runs nearby-place searches and
 * posts send/receive log events. The stanzaId ties one message together across storage, logging
 * and download tracking. dataManagerObj and conversationId are lateinit and must be assigned, and
 * a view attached, before most methods run.
 */
package app.bot.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import android.util.Base64OutputStream
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.DraravoFormStatusCode
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoNearbyPlaces
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequest
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequestWithContent
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequestWithOriginator
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoDynamicCardsTypeEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.DraravoLogSentOrReceived
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.DraravoRequestFileBase64
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.DraravoRequestFileUpload
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.DraravoSentFileTypeEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqDraravoLocTracking
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqLogDraravoEvent
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoFileUploadBase64
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoMessage
import com.google.gson.Gson
import app.api.response.ApiResponse
import app.chat.bot.view.BotChatView
import app.chat.data.DataManager
import app.chat.listeners.TagClickSpan.TagInfo
import app.connection.AppEvents
import app.connection.ConnectionManager
import app.config.UserConfigManager
import app.search.BasePresenter
import app.util.AppUtils
import app.util.Analytics
import app.util.FileUtil
import app.util.FilePaths
import app.util.Logger
import app.util.BaseObserver
import app.xmpp.extension.InfoExtension
import app.xmpp.extension.NoCopyHint
import app.xmpp.extension.NoStoreHint
import app.xmpp.extension.PrivateCarbonHint
import app.xmpp.iq.GetDraravoMessagesRequest
import chat.draravo.nearby.NearbyContext
import chat.draravo.nearby.NearbyPlacesUpdater
import chat.message.task.ChatParams
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.AbstractJid
import org.jxmpp.jid.impl.DomainAndResourcepartJid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.impl.LocalDomainAndResourcepartJid
import org.jxmpp.jid.parts.Domainpart
import org.jxmpp.jid.parts.Resourcepart
import org.jxmpp.stringprep.XmppStringprepException
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.TimeUnit

/**
 * Holds per-screen state: who is talking to whom, one-shot flags for help and location tracking,
 * and running download subscriptions. Network and database work goes through subscribeAsync or the
 * inherited disposables, and results are written back to the view.
 */
class BotPresenter(var context: Context) : BasePresenter<BotChatView>() {
    /**
     * Becomes true the first time a tracking request is actually issued, so hitLocTrackingAPI
     * sends at most one request per presenter instance, even if that request fails.
     */
    private var locTrackingSent = false
    var senderName: String? = null
    /**
     * The local part of this value becomes the sender address in getFullJid. An incoming message
     * counts as addressed to this user when its receiverJid equals userJid.
     */
    var userJid: String? = null
    /**
     * Outgoing messages are addressed to this jid. Sent-message events for any other receiver are
     * ignored by whenMessageHasBeenSentToTheServer.
     */
    var receiverJid: String? = null
    var receiverName: String? = null
    var draravoName: String? = null
    var draravoJid: String? = null

    /**
     * Accessing this before it is assigned throws UninitializedPropertyAccessException.
     * createOutgoingMessage, loadBotHistoryAfter and loadMessagesAfter all read it.
     */
    lateinit var conversationId: String
    /**
     * Almost every method reaches storage, HTTP or logging through this object, so it must be
     * assigned before the first call, including the event logging in sendXmppMessage.
     */
    lateinit var dataManagerObj: DataManager
    /**
     * Holds the most recent bitmap delivered to loadBitmap. Each new load overwrites it before its
     * save task runs.
     */
    var bitmap: Bitmap? = null
    val gson = Gson()
    val compositeDisposable = CompositeDisposable()
    /**
     * Starts true and is cleared by sendInitialHelp before anything is sent, so the help request
     * is attempted at most once unless something else sets it back.
     */
    var helpPending = true
    /**
     * Maps a message's stanzaId to its running network download so toggleDownload can cancel it. A
     * new download for the same stanzaId replaces the older entry.
     */
    val downloadDisposables = HashMap<String, Disposable>()
    var seenIds = HashSet<String>()

    /**
     * Subscribes to three app-wide event subjects as soon as the presenter is built. Each
     * subscriber gets this presenter twice: once as the owner and once as the target it calls back
     * into.
     */
    init {
        subscribeAsync(
            AppEvents.connectivitySubject,
            ConnectivityStatusSubscriber(this, this),
        )
        subscribeAsync(
            AppEvents.connectionStateSubject,
            ConnectionStateSubscriber(this, this),
        )
        subscribeAsync(
            AppEvents.botMessageSubject,
            BotMessageDisplaySubscriber(this, this),
        )
    }

    /**
     * Logs a receive event whose expiry stamp is the current time, shifted by configExpiryMillis
     * when hasConfigExpiry is set. For example, with now = 1,000,000 and an offset of 60,000, the
     * stamp is 1,060,000. canRetry picks the event type: REC_VOICE with response code "200" and
     * the given isFirstHit, or REC with no response code and isFirstHit forced to false. The flow
     * text is passed in the resultMessage slot. The calls in sendXmppMessage all pass false here.
     */
    fun logReceivedMessage(
        stanzaId: String?,
        flow: String?,
        canRetry: Boolean,
        isFirstHit: Boolean?,
    ) {
        if (canRetry) {
            val now = System.currentTimeMillis()
            logDraravoEvent(
                DraravoLogSentOrReceived.REC_VOICE,
                stanzaId,
                null,
                null,
                null,
                if (ConnectionManager.hasConfigExpiry) now + ConnectionManager.configExpiryMillis else now,
                "200",
                "EC200",
                flow,
                isFirstHit,
            )
        } else {
            val now = System.currentTimeMillis()
            logDraravoEvent(
                DraravoLogSentOrReceived.REC,
                stanzaId,
                null,
                null,
                null,
                if (ConnectionManager.hasConfigExpiry) now + ConnectionManager.configExpiryMillis else now,
                null,
                "EC200",
                flow,
                false,
            )
        }
    }

    /**
     * Sends plain text, or a reply when replyDataId is non-empty, by delegating to sendQuery with
     * no share content.
     */
    fun sendTextQuery(text: String, replyDataId: String?, frequency: String?) {
        sendQuery(text, replyDataId, null)
    }

    /**
     * Gives sendXmppMessage its usual defaults: retry on, so a failed send is marked failed and a
     * successful one moves to status 5, and no carbon, no-copy or no-store hints.
     */
    fun sendBotMessageWithDefaults(
        message: BotMessage,
        shouldRetry: Boolean = true,
        isFirstHit: Boolean = false,
        shouldSendNoCopyExtension: Boolean = false,
        shouldSendNoStoreHint: Boolean = false,
        isApiHit: Boolean = false,
    ) {
        sendXmppMessage(
            message,
            shouldRetry,
            isFirstHit,
            shouldSendNoCopyExtension,
            shouldSendNoStoreHint,
            isApiHit,
        )
    }

    /**
     * Brings each message's downloaded flag back in line with the disk and starts place lookups
     * that are still missing. Messages without a design object are checked only if they carry UI
     * cards. Media-like design types keep the flag only if it was already true, the path is
     * non-empty and the file still exists, so deleting the file clears it. NEARPLACES messages
     * with no nearbyPlaces or empty results trigger fetchNearbyPlaces.
     */
    fun refreshFileStatuses(botMessages: List<BotMessage>) {
        for (botMessage in botMessages) {
            if (botMessage.designObject == null) {
                // Messages with neither a design object nor a card list carry no file state, so
                // they are skipped untouched.
                if (botMessage.uiMessage == null || botMessage.uiMessage.cardsList == null) {
                    continue
                }
                val cardsItems = botMessage.uiMessage.cardsList!!
                for (cardsItem in cardsItems) {
                    if (cardsItem.typeEnum === DraravoDynamicCardsTypeEnum.WISH) {
                        // A wish card must carry its wish object
                        cardsItem.wishObj!!
                    }
                }
                // An empty path means nothing was saved, so the flag is cleared even if it had
                // been set.
                if (TextUtils.isEmpty(botMessage.downloadedFilePath)) {
                    botMessage.setIsFileDownloaded(false)
                } else {
                    val fileAbsolutePath = botMessage.downloadedFilePath
                    botMessage.setIsFileDownloaded(
                        botMessage.isFileDownloaded() && !TextUtils.isEmpty(
                            fileAbsolutePath,
                        ) && File(fileAbsolutePath).exists(),
                    )
                }
                continue
            }
            // A design object with a null type throws here and stops processing of every later
            // message in the list.
            val designType = botMessage.designObject.type!!
            // Prefix matching means suffixed variants, such as a MEDIA type with an extra
            // qualifier, get the same file check.
            if (designType.startsWith("MEDIA") ||
                designType.startsWith("TEASER") ||
                designType.startsWith("BIRTHDAY_WISH") ||
                designType.startsWith("JOINING_ANNIVERSARY")
            ) {
                if (TextUtils.isEmpty(botMessage.downloadedFilePath)) {
                    botMessage.setIsFileDownloaded(false)
                } else {
                    val fileAbsolutePath = botMessage.downloadedFilePath
                    botMessage.setIsFileDownloaded(
                        botMessage.isFileDownloaded() && !TextUtils.isEmpty(
                            fileAbsolutePath,
                        ) && File(fileAbsolutePath).exists(),
                    )
                }
            } else if (designType.startsWith("NEARPLACES")) {
                // The lookup runs when the places object is absent or holds no results. A
                // non-empty cached result list is kept as is.
                var fetchNearbyPlacesFromTheAPI = false
                if (botMessage.designObject.nearbyPlaces != null) {
                    val nearbyPlaces: DraravoNearbyPlaces = botMessage.designObject.nearbyPlaces!!
                    val results = nearbyPlaces.results
                    if (results == null || results.isEmpty()) {
                        fetchNearbyPlacesFromTheAPI = true
                    }
                } else {
                    fetchNearbyPlacesFromTheAPI = true
                }
                if (fetchNearbyPlacesFromTheAPI) {
                    fetchNearbyPlaces(botMessage)
                }
            }
        }
    }

    /**
     * Builds a ReqLogDraravoEvent from the arguments and posts it to the fixed instrumentation
     * endpoint. The result goes to IgnoreResponseCallback and nothing is returned to the caller,
     * so logging never blocks or changes the send flow. Callers put different data in the same
     * slots: sendXmppMessage passes the bot-side id as yourJid and the server timestamp as
     * expiryTimestamp on success.
     */
    fun logDraravoEvent(
        sentOrReceivedEnum: DraravoLogSentOrReceived,
        stanzaId: String?,
        yourJid: String?,
        label_name: String?,
        timeStamp: Long?,
        expiryTimestamp: Long?,
        responseCode: String?,
        resultCode: String?,
        resultMessage: String? = null,
        isFirstHit: Boolean? = null,
    ) {
        val reqLogDraravoEvent = ReqLogDraravoEvent(
            dataManagerObj,
            sentOrReceivedEnum,
            stanzaId,
            yourJid,
            label_name,
            timeStamp,
            expiryTimestamp,
            responseCode,
            resultCode,
            resultMessage,
            isFirstHit,
        )
        subscribeAsync(
            dataManagerObj.logDraravoEvent(
                "https://instrument-api.example/production/instrument",
                reqLogDraravoEvent,
            ),
            IgnoreResponseCallback(this, this),
        )
    }

    /**
     * Sets status -1 and writes it on the io scheduler without waiting. The view is refreshed at
     * once, so the screen can show the failure before the database write finishes. The write's
     * disposable joins the presenter's disposables.
     */
    fun markAsFailed(message: BotMessage) {
        view.setBusy(false)
        message.messageStatus = -1
        val disposable =
            dataManagerObj.updateMessage(message)
                .subscribeOn(Schedulers.io())
                .subscribe()
        disposables.add(disposable)
        view.addMessage(message)
    }

    /**
     * Ignores a null or blank tag and a tag that points at the current user's own jid. Otherwise
     * it opens a one-to-one chat with the tag key as the jid and the tag value as the display
     * name.
     */
    @SuppressLint("CheckResult")
    fun openChat(info: TagInfo?) {
        if (info == null || AppUtils.isBlank(info.key)) {
            return
        }

        if (info.key == UserConfigManager.jid) {
            return
        }

        val chatParams = ChatParams(ChatType.ONE_TO_ONE, GroupType.NONE, info.key, info.value, "#ee4180", null)
        view.startIntent(ChatActivity.IntentFactory.createIntent(context, chatParams), false)
    }

    /**
     * Creates a SENT message from this device's full jid to receiverJid in the current
     * conversation. It gets a fresh UUID stanzaId and status 1. Its timestamp uses the same
     * expiry-shifted clock as the log events. getFullJid can throw XmppStringprepException, which
     * propagates to the caller.
     */
    fun createOutgoingMessage(): BotMessage {
        val message = BotMessage(
            SentOrReceived.SENT.getVal(),
            getFullJid().toString(),
            receiverJid,
            conversationId,
        )
        message.senderName = senderName
        message.receiverName = receiverName
        val now = System.currentTimeMillis()
        message.timeStamp =
            if (ConnectionManager.hasConfigExpiry) now + ConnectionManager.configExpiryMillis else now
        message.messageStatus = 1
        message.stanzaId = AppUtils.generateUuid()
        return message
    }

    /**
     * Shows progress, then asks the server for messages older than the given id through a
     * GetDraravoMessagesRequest IQ. MessageListMapper turns the reply into the list that onNext
     * appends.
     */
    fun loadBotHistory(stanzaId: String?) {
        view.showProgress()

        var botStanzaId = stanzaId ?: ""
        // Everything from the first "draravo" onward is dropped, so "abc123jinie45" becomes
        // "abc123". An id that starts with "draravo" becomes "". A null id is sent as "".
        if (botStanzaId.contains("draravo")) {
            botStanzaId = botStanzaId.substring(0, botStanzaId.indexOf("draravo"))
        }
        // The progress indicator is hidden again before this offline return.
        if (isOffline) {
            view.hideProgress()
            return
        }

        // The IQ goes out on the shared application connection with a 60000 ms (60 s) timeout
        // passed to IqSendCallable.
        val connectionManager = ApplicationLoader.connectionManager
        val getBotMessagesIq = GetDraravoMessagesRequest(botStanzaId)

        val fetchBotMessagesMessagesFlowable =
            Observable.fromCallable(
                IqSendCallable(
                    connectionManager,
                    getBotMessagesIq,
                    60000L,
                ),
            )

        // fromCallable emits only once, so switchMap here just chains the mapper's observable
        // after the IQ result.
        val singleSubscribeable = fetchBotMessagesMessagesFlowable.switchMap(
            MessageListMapper(this),
        )
        subscribeAsync(
            singleSubscribeable,
            object : BaseObserver<Any>(this@BotPresenter) {
                // On failure the user sees the generic error, and attachments are hidden the same
                // way as on success. The progress indicator is not touched in this observer.
                override fun onError(e: Throwable) {
                    Logger.error(e)
                    Logger.error(e)
                    showError()
                    view.hideAttachments()
                }

                override fun onNext(`object`: Any) {
                    // This relies on MessageListMapper emitting a List<BotMessage>. The generic
                    // cast is unchecked, so a wrong element type would only fail later, when an
                    // element is used.
                    val messages = `object` as List<BotMessage>
                    view.appendMessages(messages)
                    for (message in messages) {
                        if (message.sentOrReceivedEnum === SentOrReceived.RECEIVED &&
                            message.designObject != null
                        ) {
                            val designType = message.designObject.type!!
                            // This is a case-insensitive whole-string match, so "nearplaces"
                            // qualifies but "NEARPLACES_X" does not. Only received messages whose
                            // places were never filled in are looked up.
                            if (designType.equals(
                                    "NEARPLACES",
                                    ignoreCase = true,
                                ) &&
                                message.designObject.nearbyPlaces == null
                            ) {
                                Logger.debug(TAG, "Going to fetch nearby places details")
                                fetchNearbyPlaces(message) // go and fetch the nearby places details
                            }
                        }
                    }
                    view.hideAttachments()
                }
            },
        )
    }

    /**
     * A null id does nothing. Otherwise the row is deleted through the bot message controller, and
     * the result is not reported to the view.
     */
    fun deleteMessageById(id: Long?) {
        if (id == null) {
            return
        }
        val messageId = id
        val botMessageController = dataManagerObj.botMessageController
        val disposable =
            botMessageController.deleteMessageById(messageId).subscribe()
        disposables.add(disposable)
    }

    /**
     * Analytics events are sent only for a user with a non-blank username, together with the login
     * status.
     */
    fun trackEvent(eventType: String) {
        if (AppUtils.isNotBlank(UserConfigManager.username)) {
            Analytics.logEvent(
                context,
                eventType,
                UserConfigManager.loginStatus.toString(),
                UserConfigManager.username,
            )
        }
    }

    /**
     * Picks one of three request shapes. A non-empty replayDataId makes a reply request with reply
     * = true. Otherwise, non-null shareContent makes a content request. Otherwise a plain request
     * is built. An empty replayDataId string falls through to the later branches. Text and jid are
     * set after the branch, so every shape carries them. The serialized JSON is the stanza body,
     * and the text becomes the history label.
     */
    fun sendQuery(text: String, replayDataId: String?, shareContent: String?) {
        trackEvent("Draravo_Query")
        val message = createOutgoingMessage()
        val request: DraravoRequest
        if (!TextUtils.isEmpty(replayDataId)) {
            Logger.info(TAG, "Replay data id is not null :$replayDataId")
            val originator = DraravoRequestWithOriginator(getSessionId())
            request = originator
            originator.replayDataId = replayDataId
            originator.reply = true
        } else if (shareContent != null) {
            Logger.info(TAG, "Content to share :$shareContent")
            request = DraravoRequestWithContent(shareContent, getSessionId())
        } else {
            request = DraravoRequest(getSessionId())
        }
        request.text = text
        request.jabberId = UserConfigManager.jid
        message.botJson = gson.toJson(request)
        Logger.debug(TAG, "Sending -> \n" + message.botJson)
        message.labelForChatHistory = text
        // The insert observable is handed on and is only subscribed when sendMessageAndUpdateUi
        // finds the network connected.
        val subscribeable = dataManagerObj.insertMessage(message)
        sendMessageAndUpdateUi(subscribeable, message)
    }

    /**
     * Serializes the message to a stanza, logs a SENT event, and posts the XML with the app
     * version code. The reply is then checked in stages. A missing body or a failed flag logs REC
     * with the HTTP code and, with retry, marks the message failed. Success with retry sets status
     * 5. The payload must then have an id, a timestamp and non-empty data. Each missing part is
     * logged through logReceivedMessage and stops there. A complete payload is stored under its id
     * and released to the UI at a paced rate.
     */
    fun sendXmppMessage(
        message: BotMessage,
        retry: Boolean,
        isFirstHit: Boolean,
        shouldSendNoCopyExtension: Boolean,
        shouldSendNoStoreHint: Boolean,
        isApiHit: Boolean,
    ) {
        // Only exceptions thrown while building and starting the request land in the catch below.
        // That includes an invalid receiver jid. They mark the message failed even when retry is
        // false.
        try {
            val stringifiedXMLMessage = buildXMLMessage(
                message,
                isFirstHit,
                shouldSendNoCopyExtension,
                shouldSendNoStoreHint,
            )
            Logger.verbose(TAG, "StringifiedXMLMessage = \n $stringifiedXMLMessage")
            // An empty string means the message had no stanzaId. It returns with no log event, no
            // failure mark and no busy reset.
            if (TextUtils.isEmpty(stringifiedXMLMessage)) {
                return
            }
            val stanzaId = message.stanzaId
            val dateSentFromUser = message.timeStamp
            logDraravoEvent(
                DraravoLogSentOrReceived.SENT,
                stanzaId,
                null,
                message.labelForChatHistory,
                dateSentFromUser,
                null,
                null,
                null,
                null,
                isApiHit,
            )
            // The XML travels as the raw body with a text/xml media type rather than over the XMPP
            // connection.
            val `object` = stringifiedXMLMessage.toRequestBody(
                "text/xml".toMediaType(),
            )
            val subscribeable = dataManagerObj.sendBotMessage(dataManagerObj.versionCode, `object`)
            val sentMessage = message
            subscribeAsync(
                subscribeable,
                object : BaseObserver<Any>(this@BotPresenter), ButtonCallbackHolder {
                    // Implementing ButtonCallbackHolder lets MessageButtonCallback receive both
                    // the presenter and the exact message that was sent.
                    override val botPresenter: BotPresenter get() = this@BotPresenter
                    override val sentBotMessage: BotMessage get() = sentMessage

                    override fun onError(e: Throwable) {
                        Logger.error(e)
                        Logger.debug(TAG, "Error AFTER API \n $e")
                        val dateSentFromUser = message.timeStamp
                        val stanzaId = message.stanzaId
                        logDraravoEvent(
                            DraravoLogSentOrReceived.SENT,
                            stanzaId,
                            null,
                            null,
                            dateSentFromUser,
                            null,
                            "N/A",
                            "N/A",
                            e.message,
                            isApiHit,
                        )
                        // Without retry, for example from sendIfConnected, a failed send leaves
                        // the message status as it was.
                        if (retry) {
                            markAsFailed(message)
                        }
                    }

                    override fun onNext(`object`: Any) {
                        @Suppress("UNCHECKED_CAST")
                        val response = `object` as Response<ApiResponse<ResponseDraravoMessage?>>
                        // Retrofit returns a null body for unsuccessful HTTP codes, so error
                        // statuses end up in this branch with their code logged.
                        val myResponse = response.body()
                        if (myResponse == null) {
                            Logger.debug(TAG, "MyResponse = null")
                            val stanzaId = message.stanzaId
                            val dateSentFromUser = message.timeStamp
                            val now = System.currentTimeMillis()
                            val dateRcvdFromServer = if (ConnectionManager.hasConfigExpiry) {
                                now + ConnectionManager.configExpiryMillis
                            } else {
                                now
                            }
                            logDraravoEvent(
                                DraravoLogSentOrReceived.REC,
                                stanzaId,
                                null,
                                null,
                                dateSentFromUser,
                                dateRcvdFromServer,
                                response.code().toString(),
                                "N/A",
                                "MyResponse is null",
                                isApiHit,
                            )
                            if (retry) {
                                markAsFailed(message)
                            }
                        } else {
                            if (myResponse.isFailed) {
                                Logger.debug(TAG, "MyResponse IS NOT EC200")
                                Logger.verbose(TAG, "Response code = ${myResponse.message}")
                                // Both branches log the same REC event. They differ only in the
                                // result message: the whole Response description when the server
                                // sent a message, and a fixed note when it did not.
                                if (myResponse.message != null) {
                                    val stanzaId = message.stanzaId
                                    val dateSentFromUser = message.timeStamp
                                    val now = System.currentTimeMillis()
                                    val dateRcvdFromServer = if (ConnectionManager.hasConfigExpiry) {
                                        now + ConnectionManager.configExpiryMillis
                                    } else {
                                        now
                                    }
                                    logDraravoEvent(
                                        DraravoLogSentOrReceived.REC,
                                        stanzaId,
                                        null,
                                        null,
                                        dateSentFromUser,
                                        dateRcvdFromServer,
                                        response.code().toString(),
                                        "N/A",
                                        response.toString(),
                                        isApiHit,
                                    )
                                } else {
                                    val stanzaId = message.stanzaId
                                    val dateSentFromUser = message.timeStamp
                                    val now = System.currentTimeMillis()
                                    val dateRcvdFromServer = if (ConnectionManager.hasConfigExpiry) {
                                        now + ConnectionManager.configExpiryMillis
                                    } else {
                                        now
                                    }
                                    logDraravoEvent(
                                        DraravoLogSentOrReceived.REC,
                                        stanzaId,
                                        null,
                                        null,
                                        dateSentFromUser,
                                        dateRcvdFromServer,
                                        response.code().toString(),
                                        "N/A",
                                        "No message object found",
                                        isApiHit,
                                    )
                                }
                                if (retry) {
                                    markAsFailed(message)
                                }
                            } else {
                                // Status 5 is written only for retried sends. Sends without retry
                                // never had a failure mark to clear, and their status is left
                                // alone.
                                if (retry) {
                                    message.messageStatus = 5
                                    message.isDownloadInProgress = false
                                    subscribeAsync(
                                        dataManagerObj.updateMessage(message),
                                        MessageButtonCallback(this, this@BotPresenter),
                                    )
                                }
                                val resDraravo = myResponse.responseData
                                // The checks run in order and stop at the first missing piece. For
                                // example, a payload with an id but no timestamp is logged as
                                // "timeStamp == null" and nothing is saved.
                                if (resDraravo == null) {
                                    Logger.debug(TAG, "resDraravo == null")
                                    logReceivedMessage(
                                        message.stanzaId,
                                        "resJinnie == null",
                                        false,
                                        isApiHit,
                                    )
                                } else if (TextUtils.isEmpty(resDraravo.id)) {
                                    Logger.debug(TAG, "id is null")
                                    logReceivedMessage(
                                        message.stanzaId,
                                        "id == null",
                                        false,
                                        isApiHit,
                                    )
                                } else if (resDraravo.timeStamp == null) {
                                    Logger.debug(TAG, "timeStamp is null")
                                    logReceivedMessage(
                                        message.stanzaId,
                                        "timeStamp == null",
                                        false,
                                        isApiHit,
                                    )
                                } else if (resDraravo.data == null ||
                                    TextUtils.isEmpty(resDraravo.data.toString())
                                ) {
                                    logReceivedMessage(
                                        message.stanzaId,
                                        "data == null",
                                        false,
                                        isApiHit,
                                    )
                                    Logger.debug(TAG, "data is null")
                                } else {
                                    // The !! assertions restate the checks above. By this point
                                    // id, timeStamp and data are known to be present.
                                    val jid = resDraravo.id!!
                                    val timeStamp = resDraravo.timeStamp!!
                                    // The data object is serialized back to JSON text. This text
                                    // feeds both the mapper and the FEEDBACK check below.
                                    val dataJson = Gson().toJson(resDraravo.data!!)
                                    logDraravoEvent(
                                        DraravoLogSentOrReceived.REC,
                                        message.stanzaId,
                                        jid,
                                        null,
                                        message.timeStamp,
                                        timeStamp,
                                        "200",
                                        "EC200",
                                        null,
                                        isApiHit,
                                    )
                                    Logger.verbose(TAG, "JSON = \n $dataJson")

                                    // Stored messages under the server id are deleted first.
                                    // ExistingMessageMapper then runs on the delete's result, so
                                    // the replacement never coexists with the old rows.
                                    val subscribeable =
                                        dataManagerObj.deleteMessagesByJid(jid).switchMap(
                                            ExistingMessageMapper(
                                                this,
                                                resDraravo,
                                                dataJson,
                                                timeStamp,
                                                jid,
                                            ),
                                        )

                                    val containsFeedback = dataJson.contains("FEEDBACK")
                                    // The delay applies when the JSON text has no "FEEDBACK"
                                    // anywhere. Each item is paired with one interval tick, so
                                    // with 1000 ms, three items come out at about 1 s, 2 s and 3
                                    // s. A response containing FEEDBACK uses 0 instead.
                                    val readyInDelay: Long = if (containsFeedback) 0 else 1000
                                    // flatMapIterable emits the elements of the iterable that
                                    // ListIdentityMapper returns for each list. Each element is
                                    // zipped with one tick and then combined by
                                    // MessageZipFunction.
                                    val newMessageSubscriber = subscribeable.flatMapIterable(
                                        ListIdentityMapper,
                                    )
                                        .zipWith(
                                            Observable.interval(
                                                readyInDelay,
                                                TimeUnit.MILLISECONDS,
                                            ),
                                            MessageZipFunction,
                                        )
                                    subscribeAsync(
                                        newMessageSubscriber,
                                        BotMessageSaveObserver(
                                            this,
                                            this@BotPresenter,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                },
            )
        } catch (e: Exception) {
            // Logs the failure, clears the busy state and marks the message failed regardless of
            // the retry flag.
            Logger.debug(TAG, "Exception while getXMPPMessageXMPString")
            Logger.debug(TAG, e.localizedMessage)
            view.setBusy(false)
            markAsFailed(message)
        }
    }

    /**
     * Does nothing when offline. The send never retries, so a failure does not mark the message
     * failed. isFirstHit is reused for the carbon, no-copy and no-store flags: true adds all three
     * extensions and false adds none.
     */
    fun sendIfConnected(message: BotMessage, isFirstHit: Boolean, isApiHit: Boolean) {
        if (NetworkUtil.isConnected()) {
            sendXmppMessage(message, false, isFirstHit, isFirstHit, isFirstHit, isApiHit)
        }
    }

    /**
     * Answers a form with "Yes" or "No" as a reply request. The same word serves as text,
     * originator and history label. A missing replay id is sent as an empty string. A null design
     * shows an error and clears the busy state without sending.
     */
    fun sendFormResponse(design: DraravoText_Design?, submit: Boolean) {
        trackEvent("Draravo_Query")
        if (design != null) {
            val response = if (submit) "Yes" else "No"
            val message = createOutgoingMessage()
            val request = DraravoRequestWithOriginator(getSessionId())
            request.jabberId = UserConfigManager.jid
            request.botReplyOriginator = response
            request.reply = true
            request.replayDataId = if (design.getReplayDataId() != null) design.getReplayDataId() else ""
            request.text = response
            message.botJson = gson.toJson(request)
            Logger.info(TAG, "SENDING -> " + message.botJson)
            message.labelForChatHistory = response
            sendMessageAndUpdateUi(dataManagerObj.insertMessage(message), message)
        } else {
            view.showError("Uh oh! Your query can't be processed. :( ")
            view.setBusy(false)
        }
    }

    /**
     * Shares a bot image with another user by building a FILE chat message in that user's pair
     * conversation, pointing at the local copy. The id must be all digits. It is parsed as a Long
     * and rebuilt, so "007" becomes the jid local part "7". A digit string too long for a Long
     * throws NumberFormatException. The contact lookup decides whether a message is written or
     * user_not_found is shown.
     */
    fun shareImageWithUser(
        idOfUser: String?,
        fileName: String,
        fileUrl: String,
        botMessage: BotMessage,
    ) {
        trackEvent("Bot_Share_Media")
        if (TextUtils.isEmpty(idOfUser) || !TextUtils.isDigitsOnly(idOfUser)) {
            showError()
        } else {
            // The !! is safe from the check above: an empty or null id never reaches this branch.
            val userId = idOfUser!!.toLong()
            view.showProgress()
            subscribeAsync(
                dataManagerObj.getContactDetail(
                    userId.toString() + "@" + UserConfigManager.domainName,
                ),
                object : BaseObserver<Any>(this@BotPresenter) {
                    override fun onError(e: Throwable) {
                        Logger.error(e)
                        view.hideProgress()
                        showError()
                    }

                    override fun onNext(`object`: Any) {
                        val userDetails = `object` as ContactDetail
                        view.hideProgress()
                        if (userDetails.canReply) {
                            val currentUserJid = userJid
                            val displayName = userDetails.name
                            val name = AppUtils.getBeforeSlash(userDetails.jid)
                            val pairing = AppUtils.formatPairNames(currentUserJid, name)
                            // The chat message goes from this user to the contact, and its
                            // conversation key is the formatted pair of both names.
                            val message =
                                ChatMessage(SentOrReceived.SENT.getVal(), name, displayName, pairing)
                            message.stanzaId = AppUtils.generateUuid()
                            val now = System.currentTimeMillis()
                            message.timeStamp = if (ConnectionManager.hasConfigExpiry) {
                                now + ConnectionManager.configExpiryMillis
                            } else {
                                now
                            }
                            message.messageStatus = 1
                            message.msgSentByUserJid = currentUserJid
                            message.text = "IMAGE"
                            message.messageType = MessageType.FILE.getVal()

                            // Create the image attachment object
                            val messageFile = MessageFile()
                            // The attachment points at the existing file under the app root folder
                            // and is recorded as downloaded and uploaded. The bot URL serves as
                            // both thumbnail and full URL.
                            val fileLocalPath = FilePaths.root + File.separator + fileName
                            messageFile.fileLocalPath = fileLocalPath
                            messageFile.fileDownloaded = 1
                            messageFile.uploaded = 1
                            messageFile.fileThumbnailUrl = fileUrl
                            messageFile.fileUrl = fileUrl
                            messageFile.fileName = fileName
                            messageFile.originalFileName = fileName
                            messageFile.fileExtension =
                                FileUtil.getFileExtension(
                                    fileName,
                                )
                            // The local path ends with fileName, so the extension used for the
                            // file type is the same one stored just above.
                            messageFile.fileType =
                                FileUtil.getFileType(
                                    FileUtil.getFileExtension(fileLocalPath),
                                )
                            val downloadTime = System.currentTimeMillis()
                            messageFile.fileDownloadTimeStamp = if (ConnectionManager.hasConfigExpiry) {
                                downloadTime + ConnectionManager.configExpiryMillis
                            } else {
                                downloadTime
                            }
                            // File.length returns 0 when nothing exists at the path, so a missing
                            // local file is recorded with size 0.
                            messageFile.sizeInBytes = File(fileLocalPath).length()
                            message.extensionMessage = messageFile

                            // Insert generated message into the table and open chat
                            subscribeAsync(
                                dataManagerObj.insertMessageId(message),
                                OpenChatCallback(
                                    this@BotPresenter,
                                    userDetails,
                                    this@BotPresenter,
                                ),
                            )
                        } else {
                            val errorMsg = context.getString(R.string.user_not_found)
                            view.showError(errorMsg)
                        }
                        // Runs whether or not the contact could receive the message, so the bot
                        // card is marked submitted and redrawn in both cases.
                        botMessage.setIsSubmitted(true)
                        val disposable =
                            dataManagerObj.updateMessage(botMessage)
                                .subscribeOn(Schedulers.io())
                                .subscribe()
                        disposables.add(disposable)
                        view.addMessage(botMessage)
                    }
                },
            )
        }
    }

    /**
     * Shows the generic something_went_wrong string. Several error paths use it as their
     * user-facing message.
     */
    fun showError() {
        val errorMsg = context.resources.getString(R.string.something_went_wrong)
        view.showError(errorMsg)
    }

    fun saveBotMessage(botMessage: BotMessage) {
        // Insert-or-replace: a new message (a chosen place's sent/received pair) has no row to update yet.
        val disposable = dataManagerObj.insertBotMessages(arrayListOf(botMessage)).subscribe()
        disposables.add(disposable)
    }

    /**
     * Reads the downloaded form file into memory as one Base64 string and uploads it with the user
     * name, org id, form response id and extension. On success it sends the returned content back
     * to the bot as a file request and sends that with retry on. Any other outcome marks the
     * message failed (-1), saves it and redraws it. The extension includes the dot, so
     * "report.pdf" gives ".pdf", and a path without a dot gives "".
     */
    fun uploadFormFile(botMessage: BotMessage) {
        val downloadedFilePath = botMessage.downloadedFilePath
        val indexOfDot = downloadedFilePath.lastIndexOf(".")
        val extension = if (indexOfDot == -1) "" else downloadedFilePath.substring(indexOfDot)

        // Subscribe to a Observable which will return as Base64 encoded file string
        val subscribeable =
            Observable.fromCallable { // Return file as base64
                val file = File(botMessage.downloadedFilePath)
                ByteArrayOutputStream().use { byteOutputStream ->
                    Base64OutputStream(
                        byteOutputStream,
                        Base64.NO_WRAP,
                    ).use { base64OutputStream ->
                        FileInputStream(file).use { fileInputStream ->
                            fileInputStream.copyTo(base64OutputStream)
                        }
                    }
                    // This runs after the inner use block has closed the Base64 stream. Closing
                    // writes the final padding bytes, so converting any earlier would cut off the
                    // tail of the encoding.
                    byteOutputStream.toString()
                }
            }.switchMap { base64Str ->
                val manager = dataManagerObj
                val appVersion = dataManagerObj.versionCode
                val userName = AppUtils.getUsername(dataManagerObj.currentUserJid)
                val orgId = dataManagerObj.orgId
                val formResponseId = botMessage.submittedFormStr
                val draravoRequestFileBase64 = DraravoRequestFileBase64(
                    userName,
                    orgId,
                    base64Str,
                    extension,
                    formResponseId,
                )
                manager.apiService.uploadDraravoFileBase64(appVersion, draravoRequestFileBase64)
            }

        subscribeAsync(
            subscribeable,
            object : BaseObserver<Any>(this@BotPresenter) {
                override fun onNext(`object`: Any) {
                    @Suppress("UNCHECKED_CAST")
                    val response =
                        `object` as Response<ApiResponse<ResponseDraravoFileUploadBase64?>>
                    // Only an HTTP success whose body also reports success counts. For example, a
                    // 200 with a failed body still falls through to the failure marking below.
                    if (response.isSuccessful) {
                        val myResponse = response.body()
                        if (myResponse != null && myResponse.isSuccess) {
                            // Get the file URL
                            val responseData = myResponse.responseData
                            // A SENT_PDF design is reported as PDF. Every other design type is
                            // reported as DOC.
                            val fileType =
                                if (botMessage.designType ==
                                    "SENT_PDF"
                                ) {
                                    DraravoSentFileTypeEnum.PDF.value
                                } else {
                                    DraravoSentFileTypeEnum.DOC.value
                                }
                            // On success responseData must be present, because its content is read
                            // with !!.
                            val draravoRequestFileUpload: DraravoRequest =
                                DraravoRequestFileUpload(
                                    responseData!!
                                        .content,
                                    fileType,
                                    getSessionId(),
                                )
                            draravoRequestFileUpload.text = botMessage.labelForChatHistory
                            draravoRequestFileUpload.jabberId = dataManagerObj.jid
                            // Send this file URL back to Draravo
                            val json = gson.toJson(draravoRequestFileUpload)
                            botMessage.botJson = json
                            botMessage.messageStatus = 1
                            view.addMessage(botMessage)
                            botMessage.isDownloadInProgress = false
                            // Status 1 is shown before sending. The retry default then moves the
                            // message to 5 or -1 depending on how the send ends.
                            sendBotMessageWithDefaults(botMessage, true)
                            return
                        }
                    }
                    // Reached for any HTTP or body failure. saveBotMessage inserts or replaces, so
                    // the failed state is stored whether or not a row already exists.
                    botMessage.messageStatus = -1
                    botMessage.isDownloadInProgress = false
                    saveBotMessage(botMessage)
                    view.addMessage(botMessage)
                }
            },
        )
    }

    /**
     * A timestamp of 0 means there is no local reference point, so history comes straight from the
     * server. Otherwise local messages newer than the timestamp are shown. The server is asked
     * only when there are none, for example after a fresh install with an empty database.
     */
    fun loadBotHistoryAfter(mid: String?, timeStamp: Long) {
        if (timeStamp == 0L) {
            loadBotHistory(mid)
            return
        }
        val subscribeable = dataManagerObj.getMessagesSince(conversationId, timeStamp)
        subscribeAsync(
            subscribeable,
            object : BaseObserver<Any>(this@BotPresenter) {
                override fun onNext(`object`: Any) {
                    val messages = `object` as List<BotMessage>
                    if (messages.isEmpty()) {
                        loadBotHistory(mid)
                    } else {
                        view.appendMessages(messages)
                    }
                }
            },
        )
    }

    /**
     * Downloads a file for the message, resuming from a partial file when one exists. A message
     * already IN_PROGRESS is ignored. A download folder that cannot be created shows an error and
     * aborts before the status changes. The network subscription is stored under the stanzaId so
     * toggleDownload can cancel it. The file writing and progress reporting happen in
     * FileDownloadSource and DownloadProgressObserver.
     */
    fun downloadFile(botMessage: BotMessage, url: String, shouldTrack: Boolean) {
        if (botMessage.fileStatus === FileStatus.IN_PROGRESS) return
        val destinationDir = FilePaths.downloads
        val folder = File(destinationDir)
        if (!folder.exists()) {
            val success = folder.mkdirs()
            if (!success) {
                showError()
                return
            }
        }

        botMessage.fileStatus = FileStatus.IN_PROGRESS
        botMessage.progressPercentage = 0
        view.addMessage(botMessage)
        val fileExtension = FileUtil.getFileExtension(url)
        val fileType: FileType = FileUtil.getFileType(fileExtension)
        // Reusing the stored path lets an earlier partial file be found, so its length becomes the
        // resume offset. Without a stored path a new name is built from the file type and URL
        // extension.
        var fileAbsolutePath = botMessage.downloadedFilePath
        if (TextUtils.isEmpty(fileAbsolutePath)) {
            val fileName = FileUtil.buildFileName(fileType, fileExtension)
            fileAbsolutePath = "$destinationDir${File.separator}$fileName"
        }
        Logger.info("ADownload", "fileAbsolutePath $fileAbsolutePath")

        val outputFile = File(fileAbsolutePath)
        var bytesDownloaded: Long = 0
        if (outputFile.exists()) {
            Logger.info("ADownload", "Output file already exist")
            Logger.info("ADownload", "length: " + outputFile.length())
            bytesDownloaded = outputFile.length()
        }
        var downloadUrl = url
        // Tracked downloads append the username as a userId query parameter.
        if (shouldTrack) {
            val sb2 = StringBuilder(url)
            sb2.append("?userId=")
                .append(AppUtils.getUsername(dataManagerObj.currentUserJid))
            downloadUrl = sb2.toString()
        }
        Logger.info("ADownload", "download url $downloadUrl")
        val requestFileDownloadRx: Observable<ResponseBody>
        // An existing file of, for example, 40960 bytes sends the Range value "bytes=40960-",
        // asking only for the rest. An empty or missing file requests the whole body.
        if (bytesDownloaded > 0) {
            val bytesRange = "bytes=$bytesDownloaded-"
            requestFileDownloadRx =
                dataManagerObj.downloadFile(downloadUrl, bytesRange, UserConfigManager.username)
        } else {
            requestFileDownloadRx = dataManagerObj.downloadFile(downloadUrl, UserConfigManager.username)
        }
        val downloadFromNetwork = requestFileDownloadRx
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { br ->
                    if (br != null) {
                        Logger.info(TAG, "download()")
                        val source =
                            FileDownloadSource(outputFile, br, botMessage)
                        val downloadFile = Observable.create(source)

                        // The write stage is registered in disposables through doOnSubscribe. It
                        // is not in downloadDisposables, which hold only the network stage.
                        downloadFile
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { d -> disposables.add(d) }
                            .subscribe(
                                DownloadProgressObserver(
                                    this@BotPresenter,
                                    botMessage,
                                ),
                            )
                    } else {
                        Logger.info("ADownload", "responseBody is null")
                    }
                },
                Consumer { throwable ->
                    Logger.debug("ADownload", "Error: " + throwable.message)
                    showError()
                    view.showError("Unable to download the file")
                    Logger.error(throwable)
                    // Resetting to NONE clears the IN_PROGRESS guard so the user can start the
                    // download again.
                    botMessage.fileStatus = FileStatus.NONE
                    botMessage.progressPercentage = 0
                    view.addMessage(botMessage)
                },
            )
        val pendingFileId = botMessage.stanzaId
        downloadDisposables[pendingFileId] = downloadFromNetwork
        disposables.add(downloadFromNetwork)
    }

    /**
     * A download in progress for this message is cancelled and its status reset; otherwise the
     * message's media download is started.
     */
    fun toggleDownload(botMessage: BotMessage) {
        val running = downloadDisposables[botMessage.stanzaId]
        // An entry that exists but is already disposed counts as not running, so a new download
        // starts instead of a cancel.
        if (running != null && !running.isDisposed) {
            running.dispose()
            downloadDisposables.remove(botMessage.stanzaId)
            botMessage.fileStatus = FileStatus.NONE
            botMessage.progressPercentage = 0
            view.addMessage(botMessage)
        } else {
            downloadMedia(botMessage)
        }
    }

    /**
     * Downloads the media named by the "url" key of the first generic element, tracked when the
     * media item asks for it. A message without a design object does nothing. A null genericArray
     * throws at the !!.
     */
    fun downloadMedia(botMessage: BotMessage) {
        val designObject = botMessage.designObject
        if (designObject != null) {
            val genericArray = designObject.genericArray!!
            var url: String? = null
            var shouldTrack = false
            if (genericArray.size > 0) {
                val genericObject = genericArray[0]
                if (genericObject.containsKey("url")) {
                    // A "url" key that is present but null ends the whole method, not just this
                    // lookup.
                    val urlValue = genericObject["url"] ?: return
                    url = urlValue.toString()
                }
            }
            if (designObject.draravoMedia != null) {
                val draravoMedia: DraravoMediaItem = designObject.draravoMedia!!
                if (draravoMedia.shouldTrack) {
                    shouldTrack = designObject.draravoMedia!!.shouldTrack
                }
            }
            // Nothing to download without a media url
            val fileUrl = url ?: return
            downloadFile(botMessage, fileUrl, shouldTrack)
        }
    }

    /**
     * Loads the image through Glide with an auth-aware URL. When the bitmap arrives it is stored
     * in the bitmap field and saved as a new PNG under the images folder on the io scheduler, and
     * the result goes to DownloadPathSaveCallback on the main thread. The save path is fixed
     * before loading starts. A null message throws at the !!, before the load is handed to a
     * target.
     */
    fun loadBitmap(urlEnc: String?, message: BotMessage?, senderOfMessage: String?) {
        val glide = Glide.with(context)
        val requestBuilder = glide.asBitmap()
        val glideUrl = AppUtils.buildAuthGlideUrl(urlEnc)
        requestBuilder.load(glideUrl)
        val savedMessage = message!!
        val savePath = FilePaths.imagesDirectory + File.separator + FileUtil.buildFileName(FileType.IMAGE, ".png")
        requestBuilder.into(
            object : SimpleTarget<Bitmap>(), BitmapSaveTask {
                override val presenter: BotPresenter get() = this@BotPresenter
                override val message: BotMessage get() = savedMessage
                override val path: String get() = savePath

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?,
                ) {
                    bitmap = resource
                    val source = BitmapSaveCallable(this)

                    val subscribeable =
                        Observable.fromCallable(source)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())

                    subscribeable.subscribe(
                        DownloadPathSaveCallback(this, this@BotPresenter),
                    )
                }
            },
        )
    }

    /**
     * Without a known location the message is shown unchanged. Otherwise the user text of the
     * first generic element picks the search. If its last word contains "places", a nearby search
     * runs with that word as the keyword. Otherwise a text search runs with every word but the
     * first. For example, "find coffee shops" searches "coffee shops" and "show nearby places"
     * runs a nearby search for "places". NearbyPlacesUpdater receives the results along with the
     * caption and coordinates.
     */
    fun fetchNearbyPlaces(message: BotMessage?) {
        Logger.verbose(TAG, "fetchNearbyPlacesFor")
        val lastKnowLocation = view.getCurrentLocation()
        if (lastKnowLocation == null) {
            view.showBotMessage(message!!)
        } else {
            val nearbyPlaces = NearbyContext()
            val botMessage = message!!
            val manager = dataManagerObj
            val logTag = "UpdateBotMessageForNearbyLocation"
            Logger.verbose(logTag, "fetchNearbyPlacesForDraravoAndUpdateTheBotMessage")
            val designObjet = botMessage.designObject
            if (designObjet.genericArray != null) {
                val genericArray = designObjet.genericArray!!
                if (genericArray.size > 0) {
                    val genericObject = designObjet.genericArray!![0] as Map<*, *>
                    // A first element with one entry or fewer is treated as having no usable
                    // query, and nothing happens.
                    if (genericObject.size > 1) {
                        val latitude = lastKnowLocation.latitude.toString()
                        val longitude = lastKnowLocation.longitude.toString()
                        // A missing userText becomes the text "null". That gives a text search
                        // with an empty query, because the only word is skipped.
                        val keyWord = genericObject["userText"].toString()

                        val keywordsFromUserSelection =
                            Regex(" ").split(keyWord, 0).dropLastWhile(
                                String::isEmpty,
                            ).toTypedArray()
                        val caption = genericObject["displayText"].toString()
                        Logger.debug(logTag, "keyword   $keyWord")
                        // The split words must not be empty after trailing blanks are dropped,
                        // because last() needs at least one element.
                        val lastWord = keywordsFromUserSelection.last()
                        Logger.debug(logTag, "Last $lastWord")

                        val getBotMessageSubscribeable: Observable<DraravoNearbyPlaces>
                        if ((lastWord.contains("places"))) {
                            val baseURL =
                                "https://maps.googleapis.com/maps/api/place/nearbysearch/json?radius=5000&key=YOUR_PLACES_API_KEY"
                            getBotMessageSubscribeable = manager.doDraravoNearbyPlacesSearch(
                                baseURL,
                                lastWord,
                                "$latitude,$longitude",
                            )
                        } else {
                            val quesStr = StringBuilder()
                            // Index 0 is skipped, and a space is placed only between later words.
                            // For example, ["find", "coffee", "shops"] gives "coffee shops".
                            for ((i, quesDescrip) in keywordsFromUserSelection.withIndex()) {
                                if (i != 0) {
                                    quesStr.append(quesDescrip)
                                    if (i < keywordsFromUserSelection.size - 1) quesStr.append(" ")
                                }
                            }
                            Logger.debug(logTag, "Sb $quesStr")
                            val baseURL =
                                "https://maps.googleapis.com/maps/api/place/textsearch/json?radius=5000&key=YOUR_PLACES_API_KEY"
                            getBotMessageSubscribeable = manager.doDraravoTextSearch(
                                baseURL,
                                quesStr.toString(),
                                "$latitude,$longitude",
                            )
                        }

                        val updater = NearbyPlacesUpdater(
                            nearbyPlaces,
                            latitude,
                            longitude,
                            botMessage,
                            caption,
                            manager,
                        )
                        getBotMessageSubscribeable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(updater)
                    }
                }
            } else {
                // Reached only when genericArray is null. An empty array or a small first element
                // returns silently without this log.
                Logger.debug(
                    "UpdateBotMessageForNearbyLocation",
                    "Unable to fetch lat lng from GenericArray. Exit 0",
                )
            }
        }
    }

    /**
     * Puts the message into the RETRY form state with the server's text, or the generic error when
     * that text is empty. The message is redrawn, then saved through the insert-or-replace path.
     */
    fun markFormRetry(formBotMessage: BotMessage, errorMsgFromServer: String?) {
        if (TextUtils.isEmpty(errorMsgFromServer)) {
            formBotMessage.formAckMessage = context.getString(R.string.something_went_wrong)
        } else {
            formBotMessage.formAckMessage = errorMsgFromServer
        }
        formBotMessage.formStatusCode =
            DraravoFormStatusCode.RETRY.getStatusCode()
        view.addMessage(formBotMessage)
        saveBotMessage(formBotMessage)
    }

    /**
     * Builds the sender address from the username in userJid and the configured domain and
     * resource. A blank username gives a domain-plus-resource jid. A stringprep failure is
     * rethrown with the attempted "local@domain/resource" text as the message and the original
     * exception as the cause.
     */
    fun getFullJid(): Jid {
        val localPart = AppUtils.getUsername(userJid)
        val domainPart = UserConfigManager.domainName
        val resourcePart = UserConfigManager.resource
        val jid: Jid = try {
            if (localPart != null && !localPart.isEmpty()) {
                JidCreate.fullFrom(localPart, domainPart, resourcePart)
            } else {
                // Server only jid
                JidCreate.domainFullFrom(Domainpart.from(domainPart), Resourcepart.from(resourcePart))
            }
        } catch (e: XmppStringprepException) {
            throw XmppStringprepException("$localPart@$domainPart/$resourcePart", e)
        }
        return jid
    }

    /**
     * The send callback as its helpers see it: the presenter and the message being sent.
     */
    interface ButtonCallbackHolder {
        val botPresenter: BotPresenter
        val sentBotMessage: BotMessage
    }

    /**
     * A bitmap save as its helpers see it: the presenter holding the bitmap, the message it
     * belongs to and the file it is written to.
     */
    interface BitmapSaveTask {
        val presenter: BotPresenter
        val message: BotMessage
        val path: String
    }

    /**
     * The session id sent in every bot request is the DataManager's language code.
     */
    fun getSessionId(): String {
        return dataManagerObj.languageCode
    }

    /**
     * Throws NullPointerException when no jid is configured.
     */
    val jabberId: String
        get() = UserConfigManager.jid!!

    /**
     * Returns the stanza XML with a chat-type message to the receiver, the bot JSON as body and
     * this device's full jid as sender. An info extension marked as a bot message carries the sent
     * time. The carbon, no-copy and no-store hints are added only when their flags are set. A null
     * stanzaId yields "", which sendXmppMessage treats as nothing to send.
     */
    fun buildXMLMessage(
        message: BotMessage,
        isFirstHit: Boolean,
        shouldSendNoCopyExtension: Boolean,
        shouldSendNoStoreHint: Boolean,
    ): String {
        val stanzaId = message.stanzaId
        if (stanzaId != null) {
            val receiverJid = message.receiverJid
            // An invalid receiver jid throws XmppStringprepException here. sendXmppMessage's catch
            // turns that into a failed message.
            val jid: EntityBareJid = JidCreate.entityBareFrom(receiverJid)
            val xmppMessage = Message(jid, Message.Type.chat)
            xmppMessage.stanzaId = stanzaId
            val infoExtension = InfoExtension(UserConfigManager.nickname, message.receiverName, MessageType.TEXT)
            infoExtension.chatType = ChatType.BOT_SENT_MSG
            infoExtension.sentTimeMillis = message.timeStamp
            xmppMessage.body = message.botJson
            xmppMessage.from = getFullJid()
            xmppMessage.addExtension(infoExtension)
            if (isFirstHit) {
                xmppMessage.addExtension(PrivateCarbonHint())
            }
            if (shouldSendNoCopyExtension) {
                xmppMessage.addExtension(NoCopyHint())
            }
            if (shouldSendNoStoreHint) {
                xmppMessage.addExtension(NoStoreHint())
            }
            // The cast selects the toXML overload that takes an enclosing namespace, with null
            // passed in.
            return xmppMessage.toXML(null as String?).toString()
        }
        return ""
    }

    /**
     * Reports tracking state once, when tracking is enabled and both username and domain are set.
     * The username must parse as an Int, or NumberFormatException is thrown. With permission, a
     * missing location returns before the one-shot flag is set, so a later call can still report.
     * Without permission the request goes out without coordinates.
     */
    fun hitLocTrackingAPI(hasPermission: Boolean) {
        if (UserConfigManager.locationTrackingEnabled &&
            !AppUtils.isBlank(UserConfigManager.username) &&
            !AppUtils.isBlank(UserConfigManager.domainName)
        ) {
            Logger.verbose("LOC", "hitLocTrackingAPI() hasPermission: $hasPermission")
            val userId = Integer.parseInt(UserConfigManager.username)
            val domainName = UserConfigManager.domainName
            val loginStatus = UserConfigManager.loginStatus
            val tracking = ReqDraravoLocTracking(userId, domainName!!, 0, loginStatus, hasPermission)
            if (hasPermission) {
                val location = view.getCurrentLocation()
                if (location == null) {
                    Logger.verbose("LOC", "hitLocTrackingAPI() Location = null")
                    return
                }
                Logger.verbose("LOC", "hitLocTrackingAPI() Location != null")
                tracking.lat = location.latitude.toString()
                tracking.lng = location.longitude.toString()
            }
            // Location is reported only once per presenter
            if (!locTrackingSent) {
                // The flag is set before the response arrives, so neither a failure nor a later
                // location change leads to a second request.
                locTrackingSent = true
                subscribeAsync(
                    dataManagerObj.draravoLocationTracking("https://location-api.example/location_store", tracking),
                    object : BaseObserver<Any>(this@BotPresenter) {
                        override fun onNext(`object`: Any) {
                            val response = `object` as Response<*>
                            // Success needs both an HTTP success and a body that reports success.
                            // Anything else is only logged as FAILED.
                            if (response.isSuccessful) {
                                val myResponse = response.body() as ApiResponse<*>?
                                if (myResponse != null && myResponse.isSuccess) {
                                    Logger.verbose(TAG, "hitLocTrackingAPI: SUCCESSFUL")
                                    return
                                }
                            }
                            Logger.debug(TAG, "hitLocTrackingAPI: FAILED")
                        }
                    },
                )
            }
        }
    }

    /**
     * Sends "help" once per presenter, with all three hints and as an API hit. helpPending is
     * cleared first, so going offline here drops the help request rather than deferring it. Five
     * seconds later, true is delivered to FlagSetCallback.
     */
    fun sendInitialHelp() {
        if (helpPending) {
            helpPending = false
            val message = createOutgoingMessage()
            val request = DraravoRequest(getSessionId())
            request.text = "help"
            request.jabberId = dataManagerObj.jid
            message.botJson = gson.toJson(request)
            sendIfConnected(message, true, true)
            subscribeAsync(
                Observable.just(true).delay(5L, TimeUnit.SECONDS),
                FlagSetCallback(this, this),
            )
        }
    }

    /**
     * When offline, shows not_connected_to_server and clears the busy state. The given insert
     * observable is then never subscribed by this method. When online, SendMessageSubscriber
     * handles the insert result for the message.
     */
    @SuppressLint("CheckResult")
    fun sendMessageAndUpdateUi(subscribeable: Observable<Long>, message: BotMessage) {
        Logger.verbose(TAG, "sendMessageViewAPIandUpdateUI")
        if (!NetworkUtil.isConnected()) {
            val errorMsg = context.getString(R.string.not_connected_to_server)
            view.showError(errorMsg)
            view.setBusy(false)
        } else {
            subscribeAsync(subscribeable, SendMessageSubscriber(this, message, this))
        }
    }

    val isOffline: Boolean
        get() = !NetworkUtil.isConnected()

    /**
     * Deletes the row. The observer has no overrides, so any result goes to BaseObserver's default
     * handling.
     */
    fun deleteMessage(message: BotMessage) {
        subscribeAsync(
            dataManagerObj.deleteMessage(message),
            object : BaseObserver<Boolean>(this@BotPresenter) {},
        )
    }

    /**
     * Fetches the conversation's messages from lastTimeStamp onward, excluding one stanzaId, and
     * replaces what the view shows with them instead of appending.
     */
    fun loadMessagesAfter(lastTimeStamp: Long, stanzaIdToExclude: String) {
        Logger.info(
            TAG,
            "loadMessagesAfter()->timeStamp: $lastTimeStamp, stanzaIdToExclude: $stanzaIdToExclude",
        )
        subscribeAsync(
            dataManagerObj.getMessagesBetween(lastTimeStamp, conversationId, stanzaIdToExclude),
            object : BaseObserver<Any>(this@BotPresenter) {
                override fun onNext(`object`: Any) {
                    val messages = `object` as List<BotMessage>
                    view.replaceMessages(messages)
                }
            },
        )
    }

    /**
     * EventBus delivers this on the main thread. Only SENT messages to this screen's receiverJid
     * are shown, so events for other conversations are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun whenMessageHasBeenSentToTheServer(message: BotMessage?) {
        if (message == null) {
            return
        }
        if ((message.sentOrReceivedEnum === SentOrReceived.SENT) &&
            (message.receiverJid == receiverJid)
        ) {
            view.addMessage(message)
        }
    }

    /**
     * EventBus delivers this on the main thread. Each message counts as one Draravo_Response
     * event. Messages addressed to this user are shown, except exact NEARPLACES designs, which go
     * through fetchNearbyPlaces first. All other messages are shown as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun whenMessageIsReceivedFromTheServer(list: List<BotMessage>?) {
        if (list != null && list.isNotEmpty()) {
            val size = list.size
            for (i in 0 until size) {
                val message = list[i]
                trackEvent("Draravo_Response")
                if (message.receiverJid != null && (message.receiverJid == userJid)) {
                    if (message.designObject != null &&
                        (message.designObject.type == "NEARPLACES")
                    ) {
                        fetchNearbyPlaces(message)
                    } else {
                        view.addMessage(message)
                        // The conversation is marked only when the list's last message is
                        // addressed to this user and is not NEARPLACES. For example, a three-item
                        // list ending in a NEARPLACES message marks nothing.
                        if (i == list.size - 1) {
                            markConversationRead(conversationId)
                        }
                    }
                } else {
                    view.addMessage(message)
                }
            }
        }
    }

    /**
     * Subscribes to hasPendingMessages on the bot message controller and only logs the Boolean it
     * emits. Nothing in the view changes.
     */
    fun markAllMessagesRead() {
        val allMessagesSent = dataManagerObj.botMessageController.hasPendingMessages()
        subscribeAsync(
            allMessagesSent,
            object : BaseObserver<Any>(
                this@BotPresenter,
            ) {
                override fun onNext(`object`: Any) {
                    val hasRead = `object` as Boolean
                    Logger.verbose(TAG, "All bot messages has been marked read $hasRead")
                }
            },
        )
    }

    /**
     * The parameter shadows the field of the same name. Storage is updated through
     * markMessagesSent for that id, and the outcome is only logged.
     */
    fun markConversationRead(conversationId: String) {
        Logger.info(TAG, "markAlMessagesAsRead")
        val messagesSentSubscribeable = dataManagerObj.markMessagesSent(conversationId)
        subscribeAsync(
            messagesSentSubscribeable,
            object : BaseObserver<Any>(this@BotPresenter) {
                override fun onError(e: Throwable) {
                    Logger.error(e)
                    Logger.error(e)
                }

                override fun onNext(`object`: Any) {
                    val messagesMarkedSent = `object` as Boolean
                    Logger.debug(TAG, "updateBotMessageReadStatus onNext")
                }
            },
        )
    }

    companion object {
        /**
         * The class's simple name, used as the log tag for most messages here.
         */
        val TAG: String = BotPresenter::class.java.simpleName
    }
}
