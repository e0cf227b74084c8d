/*
 * Pulls new chat messages from the server one page at a time, starting after a stored stanza id,
 * and gathers them for a listener. startSync resets the shared stanza-id set and message list and
 * raises syncInProgress. fetchNewMessages sends one request, maps it through FetchResponseMapper
 * and, in onNext, collects unseen messages. It also starts side syncs for deletions, history
 * clears and abuse marks. It then either reports to the listener or stores the new last stanza id
 * and calls itself. The helper sync methods update stored messages and post an AppEvents notice,
 * falling back to the ready flag.
 */
package app.messagesync

import app.chat.data.DataManager
import app.chat.fetch.ReqFetchNewChatMessages
import app.config.UserConfigManager
import app.connection.AppEvents
import app.connection.ObservableHelper
import app.connection.SilentDisposableObserver
import app.util.AppUtils
import app.util.Logger
import app.util2.TextHelpers
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse
import io.reactivex.Observable

object ChatMessageManager : ObservableHelper() {

    private const val TAG = "ChatMessageManager"
    
    /**
     * The list passed on success is this object's own syncedMessages, not a copy, and it is
     * cleared at the next startSync.
     */
    interface SyncListener {
        fun onSyncResult(success: Boolean, chatMessages: ArrayList<ChatMessage>)
    }

    /**
     * Holds the stanza ids already collected in the current sync, so messages repeated across
     * pages are added once.
     */
    private val syncedStanzaIds = HashSet<String>()
    /**
     * Holds the messages collected over all pages of the current sync, in arrival order.
     */
    private val syncedMessages = ArrayList<ChatMessage>()
    /**
     * Set by startSync. Every listener call inside fetchNewMessages clears it first, and
     * onComplete also clears it.
     */
    @JvmField
    var syncInProgress = false

    /**
     * Starts syncing new messages unless a sync is already running.
     */
    fun startSync(dataManager: DataManager, listener: SyncListener) {
        if (syncInProgress) {
            Logger.debug(
                TAG,
                TextHelpers.newBuilderFromString("msgSyncingIsAlreadyInProgress: ")
                    .append(syncInProgress)
                    .toString()
            )
            // Reports failure with an empty list and leaves the running sync's flag and collected
            // state untouched.
            listener.onSyncResult(false, ArrayList())
            return
        }

        // Clearing before raising the flag gives each sync a fresh duplicate filter and result
        // list.
        syncedStanzaIds.clear()
        syncedMessages.clear()
        syncInProgress = true
        fetchNewMessages(dataManager, listener)
    }

    /**
     * Fetches the messages after the last known stanza id and keeps fetching
     * until the server reports no newer last stanza id.
     */
    fun fetchNewMessages(dataManager: DataManager, listener: SyncListener) {
        // last message stanzaId will be stored here
        var inputLastMsgStanzaId: String? = null

        val stanzaIdsForPullMessageAfter = dataManager.stanzaIdsForPullMessageAfter

        // Only the first stored id is used. An empty list or a blank first entry leaves the id
        // null, and the check below ends the sync.
        if (!stanzaIdsForPullMessageAfter.isEmpty()) {
            val temp = stanzaIdsForPullMessageAfter[0]
            if (!temp.isBlank()) {
                inputLastMsgStanzaId = temp
            }
        }

        if (AppUtils.isBlank(inputLastMsgStanzaId)) {
            Logger.debug(TAG, "inputLastMsgStanzaId is empty")
            syncInProgress = false
            listener.onSyncResult(false, ArrayList())
            return
        }

        val domain = UserConfigManager.domainName
        val username = UserConfigManager.userid

        // No request can be built without a domain or user id, so the sync ends as a failure.
        if (domain == null || username == null) {
            syncInProgress = false
            listener.onSyncResult(false, ArrayList())
            return
        }

        val fetchNewMessagesRequest = ReqFetchNewChatMessages(
            domain,
            username,
            inputLastMsgStanzaId!!
        )

        // FetchResponseMapper turns the HTTP response into a FetchMsgsOnIQResponse, saving parsed
        // messages when there are any.
        val observable = dataManager.doFetchNewMessagesOverApi(
            dataManager.versionCode,
            fetchNewMessagesRequest
        ).switchMap(FetchResponseMapper(dataManager))

        subscribeConsumer(observable, object : SilentDisposableObserver<FetchMsgsOnIQResponse>() {

            // Any error ends the sync as a failure with an empty list, so messages gathered on
            // earlier pages are not reported.
            override fun onError(e: Throwable) {
                Logger.logException(e)
                Logger.info(TAG, e.message)
                Logger.logException(e)

                syncInProgress = false
                listener.onSyncResult(false, ArrayList())
            }

            override fun onComplete() {
                syncInProgress = false
            }

            override fun onNext(fetchMsgsOnIQResponse: FetchMsgsOnIQResponse) {
                Logger.debug(TAG, "syncNewMessages() -> onNext()")
                // iqSuccess is false when the mapper saw a non-200 or bodiless response. That path
                // reports failure but still passes the messages gathered so far.
                if (fetchMsgsOnIQResponse.iqSuccess) {

                    Logger.debug(TAG, "syncNewMessages() -> onNext() ->  success")

                    val groupJidList = ArrayList<String>()

                    val chatMessages = fetchMsgsOnIQResponse.chatMessages
                    if (chatMessages != null) {
                        for (chatMessage in chatMessages) {
                            val stanzaId = chatMessage.stanzaId
                            // The input id is the message the previous request started after, so
                            // it is skipped along with ids seen earlier in this sync. For example,
                            // a page [A, B] fetched after A adds only B.
                            if (stanzaId != inputLastMsgStanzaId &&
                                !syncedStanzaIds.contains(stanzaId)) {
                                syncedStanzaIds.add(stanzaId)
                                syncedMessages.add(chatMessage)
                            }

                            // Attachment messages are checked even when skipped as duplicates, so
                            // the same jid can be listed more than once.
                            if (AppUtils.isAttachmentType(chatMessage.messageTypeEnum)) {
                                val groupJid = chatMessage.msgToOrFromJid
                                groupJidList.add(groupJid)
                            }
                        }
                    }

                    // publish the updated group details
                    if (groupJidList.size > 0) {
                        // Each jid is emitted separately and GroupHashMapper maps it to a (flag,
                        // jid) pair for JidPublisherObserver.
                        val observable = Observable.just(groupJidList)
                            .flatMapIterable(IdentityListMapper)
                            .switchMap(GroupHashMapper(dataManager))

                        subscribeConsumer(
                            observable = observable,
                            observer = JidPublisherObserver()
                        )
                    }

                    // The four side syncs below run on their own subscriptions and are not awaited
                    // before the paging decision.
                    val deletedForMeMsgsStanzaIds = fetchMsgsOnIQResponse.deletedForMeMsgsStanzaIds
                    if (deletedForMeMsgsStanzaIds != null) {
                        syncMessagesByStanzaIds(dataManager, deletedForMeMsgsStanzaIds)
                    }

                    val deletedForEveryoneMsgsStanzaIds =
                        fetchMsgsOnIQResponse.deletedForEveryoneMsgsStanzaIds
                    if (deletedForEveryoneMsgsStanzaIds != null) {
                        syncMessagesByStanzaIdsFlagged(dataManager, deletedForEveryoneMsgsStanzaIds)
                    }

                    val deleteChatHistoryMap = fetchMsgsOnIQResponse.deleteChatHistoryJidStanzaIdMap
                    if (deleteChatHistoryMap != null) {
                        syncMessagesFromMap(dataManager, deleteChatHistoryMap)
                    }

                    val msgsMarkedAsAbuse = fetchMsgsOnIQResponse.msgsMarkedAsAbuseStanzaIds
                    if (msgsMarkedAsAbuse != null) {
                        syncMessagesFromList(dataManager, msgsMarkedAsAbuse)
                    }

                    // Paging stops when the server returns no last id or the same id that was
                    // sent. For example, sending A and getting C stores C and fetches again after
                    // C, while sending C and getting C reports success.
                    if (AppUtils.isNotBlank(fetchMsgsOnIQResponse.lastMsgStanzaId)) {
                        val newStanzaId = fetchMsgsOnIQResponse.lastMsgStanzaId
                        if (newStanzaId == inputLastMsgStanzaId) {
                            syncInProgress = false
                            listener.onSyncResult(true, syncedMessages)
                        } else {
                            // sync is still in progress, fetch new updates
                            val stanzaIds = ArrayList<String>()
                            stanzaIds.add(newStanzaId!!)
                            dataManager.setStanzaIdsForPullMessageAfter(stanzaIds)
                            // The next page is requested from inside onNext, while the shared set
                            // and list keep accumulating across pages.
                            fetchNewMessages(dataManager, listener)
                        }
                    } else {
                        syncInProgress = false
                        listener.onSyncResult(true, syncedMessages)
                    }
                } else {
                    syncInProgress = false
                    listener.onSyncResult(false, syncedMessages)
                }
            }
        })
    }

    /**
     * Looks up stored messages for the ids and saves them with both flags false. The affected
     * group jids it gets back are then posted.
     */
    fun syncMessagesByStanzaIds(
        dataManager: DataManager,
        stanzaIds: ArrayList<String>
    ) {
        // An empty input returns early, so no lookup or event is issued. The other helpers below
        // do the same.
        if (stanzaIds.isEmpty()) {
            return
        }

        val observable = dataManager.getMessagesForStanzaIds(stanzaIds)
            .switchMap {
                dataManager.saveMessagesAndGetIds(
                    it,
                    false,
                    false
                )
            }

        subscribeConsumer(observable, object : SilentDisposableObserver<ArrayList<String>>() {
            override fun onNext(affectedGroups: ArrayList<String>) {
                // The group list goes to groupJidSubject when it has observers; otherwise only the
                // ready flag is posted. With neither observed, nothing is sent.
                if (AppEvents.groupJidSubject.hasObservers()) {
                    AppEvents.postGroupJidList(affectedGroups)
                } else if (AppEvents.readySubject.hasObservers()) {
                    AppEvents.postReadyFlag()
                }
            }
        })
    }

    /**
     * Works like syncMessagesByStanzaIds, except the first save flag is true and results go to
     * jidListSubject.
     */
    fun syncMessagesByStanzaIdsFlagged(
        dataManager: DataManager,
        stanzaIds: ArrayList<String>
    ) {
        if (stanzaIds.isEmpty()) {
            return
        }

        val observable = dataManager.getMessagesForStanzaIds(stanzaIds)
            .switchMap {
                dataManager.saveMessagesAndGetIds(
                    it,
                    true,
                    false
                )
            }

        subscribeConsumer(observable, object : SilentDisposableObserver<ArrayList<String>>() {
            override fun onNext(affectedGroups: ArrayList<String>) {
                if (AppEvents.jidListSubject.hasObservers()) {
                    AppEvents.postJidList(affectedGroups)
                } else if (AppEvents.readySubject.hasObservers()) {
                    AppEvents.postReadyFlag()
                }
            }
        })
    }

    /**
     * Passes the jid-to-stanza-id map to updateTaggedMessages and only signals readiness; the
     * Boolean value itself is ignored.
     */
    fun syncMessagesFromMap(dataManager: DataManager, inputMap: HashMap<String, String>) {
        if (inputMap.isEmpty()) {
            return
        }

        val observable = dataManager.updateTaggedMessages(inputMap)

        subscribeConsumer(observable, object : SilentDisposableObserver<Boolean>() {
            override fun onNext(o: Boolean) {
                if (AppEvents.readySubject.hasObservers()) {
                    AppEvents.postReadyFlag()
                }
            }
        })
    }

    /**
     * Loads stored messages for the abuse-marked items and posts them as one batch, or the ready
     * flag when no batch observer exists.
     */
    fun syncMessagesFromList(
        dataManager: DataManager,
        inputList: ArrayList<FetchMsgsOnIQResponse.MessagesMarkedAsAbuse>
    ) {
        if (inputList.isEmpty()) {
            return
        }

        val observable = dataManager.getMessagesForFetchItems(inputList)
        subscribeConsumer(observable, object : SilentDisposableObserver<ArrayList<ChatMessage>>() {
            override fun onNext(messages: ArrayList<ChatMessage>) {
                if (AppEvents.chatMessageBatchSubject.hasObservers()) {
                    AppEvents.postChatMessageBatch(messages)
                } else if (AppEvents.readySubject.hasObservers()) {
                    AppEvents.postReadyFlag()
                }
            }
        })
    }
}
