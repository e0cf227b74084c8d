/*
 * Drives a chat thread screen: it loads a parent message and windows of its replies from
 * DataManager, sends pending and new thread messages, creates tasks, searches members and
 * refreshes contact or group state, pushing each result to the ChatScreen view. Most work is an Rx
 * observable run through subscribeAsync with a BaseObserver that calls back into the view. File
 * downloads share one queue: startDownload picks a local path and enqueues, processDownloadQueue
 * runs one download at a time, and scheduleNextDownload or resetDownloadState clear the guard and
 * pull the next item. onStart registers the app event listeners once and EventBus on every call,
 * and onStop undoes the EventBus part. Most public actions first check isNotReady, so the view
 * must supply jid, name, conversation id, chat type, group type and parent stanza id.
 */
package app.chat.screen

import android.content.Context
import app.search.BasePresenter
import chat.message.task.ChatMessageFactory
import app.chat.listeners.FileUploadMapper
import app.chat.listeners.ThreadWindowMessageData
import app.chat.task.buildTaskChatPayloads
import app.api.model.ReqGetGroupHash
import app.selection.model.SelectedMember
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse
import com.norsalor.altmessenger.ui.base.BaseActivity
import app.config.UserConfigManager
import app.connection.AppEvents
import app.xmpp.iq.GetThreadMessagesRequest
import app.connection.searchMessages
import app.chat.data.DataManager
import app.chat.query.MessageActionsRepository
import app.upload.FileUploadEvent
import app.messagesync.GroupSyncMapper
import app.messagesync.HashCalculator
import app.messagesync.HashResponseMapper
import app.tasks.CreateTask2Req
import app.chat.notify.TaskStatusPresenter
import app.util.BaseObserver
import app.util.AppUtils
import app.util.FileUtil
import app.util.LinkPreviewTask
import app.util.Logger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import kotlin.Pair
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.security.SecureRandom
import java.util.Comparator
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * Holds no thread data of its own beyond the parent message, the download queue state and the
 * paging cursor; everything else is read from the view each time it is needed, so results follow
 * whatever thread the view currently shows.
 */
class ThreadPresenter(val context: Context) : BasePresenter<ChatScreen>() {
    val gson = com.google.gson.Gson()
    /**
     * Must be assigned before onStart, because onStart builds MessageActionsRepository from it and
     * every loader method dereferences it.
     */
    lateinit var dataManager: DataManager
    /**
     * Set by loadParentMessage; buildChatMessage returns null until it is non-null, so thread
     * replies cannot be built before the parent has loaded.
     */
    var parentMessage: ParentMessage? = null
    var threadDisposable: Disposable? = null
    var searchDisposable: Disposable? = null
    var messageSender: MessageActionsRepository? = null
    var pendingDisposable: Disposable? = null
    var sessionHolder: LinkPreviewTask? = null
    val retryLimit = 5L
    val RETRY_LIMIT: Long = 4
    /**
     * Messages waiting to download, in the order they were added; startDownload checks contains
     * first so a message is queued at most once by that path.
     */
    val downloadQueue = ConcurrentLinkedQueue<ChatMessage>()
    var downloadDisposable: Disposable? = null
    /**
     * True from the moment processDownloadQueue polls a message until scheduleNextDownload fires
     * or cancelDownload clears it; while true, further processDownloadQueue calls return at once,
     * which keeps downloads strictly one at a time.
     */
    var downloadInProgress = false
    /**
     * The message whose download is running; progress, completion and error handlers update this
     * message rather than the one captured at start.
     */
    var currentMessage: ChatMessage? = null
    val messageComparator: Comparator<ChatMessage> = MessageTimeComparator
    /**
     * Updated from each previous-messages response with the last stanza id it returned.
     */
    var pageCursor: String? = null
    var pollingTask: TaskStatusPresenter? = null
    /**
     * Guards onStart so the Rx app event subscriptions are added only once per presenter, even
     * though onStart may run many times.
     */
    var listenersRegistered = false

    companion object {
        @JvmField
        val TAG: String = ThreadPresenter::class.java.simpleName

        /**
         * Loads the messages with the given ids from storage and hands them to
         * ChatMessagesObserver, which receives the refresh flag and the original id list.
         */
        @JvmStatic
        fun syncMessages(presenter: ThreadPresenter, list: ArrayList<Long?>?, refresh: Boolean) {
            presenter.subscribeAsync(
                presenter.dataManager.getMessagesByIds(list),
                ChatMessagesObserver(presenter, refresh, list, presenter)
            )
        }

        /**
         * Error path for a download: if there is a current message with a file, its file goes back
         * to the not-downloaded state with zero progress and the view is refreshed; in every case
         * the next queued download is scheduled 100 ms later, which also clears
         * downloadInProgress.
         */
        @JvmStatic
        fun resetDownloadState(presenter: ThreadPresenter) {
            presenter.currentMessage?.let {
                it.messageFile?.let {
                    presenter.currentMessage?.messageFile?.let {
                        it.fileStatus = FileStatus.NONE
                        it.progressPercentage = 0
                        it.fileDownloaded = 0
                    }
                    presenter.view.updateMessageStatus(presenter.currentMessage)
                }
                presenter.scheduleNextDownload(100L)
            } ?: presenter.scheduleNextDownload(100L)
        }
    }


    /**
     * Orders messages by timeStamp ascending; for example stamps 100 and 200 give -1, equal stamps
     * give 0, so sorting with it puts older messages first.
     */
    object MessageTimeComparator : Comparator<ChatMessage> {
        override fun compare(o1: ChatMessage, o2: ChatMessage): Int {
            return if (o1.timeStamp < o2.timeStamp)
                -1
            else if (o1.timeStamp == o2.timeStamp)
                0
            else
                1
        }

    }

    /**
     * Sends a read status for the whole thread, using the parent stanza id, only when the view is
     * ready and the app is in the foreground; background loads leave the thread unread.
     */
    fun sendReadReceipt() {
        if (isNotReady())
            return
        if (!BaseActivity.appInBackground) {
            ApplicationLoader.connectionManager.sendReadStatus(
                view.conversationId(),
                view.jid,
                view.chatType,
                1,
                view.parentStanzaId()
            )
        }

    }

    /**
     * Waits the given delay, then clears downloadInProgress and tries the queue again; this is the
     * only place the guard is cleared after a normal finish or an error.
     */
    fun scheduleNextDownload(delayMillis: Long) {
        subscribeAsync(Observable.just(true)
            .delay(delayMillis, TimeUnit.MILLISECONDS), object : BaseObserver<Any>(this@ThreadPresenter) {
            override fun onNext(o2: Any) {
                downloadInProgress = false
                processDownloadQueue()
            }
        })
    }

    /**
     * Takes the next queued message and streams its file into fileLocalPath. It needs
     * startDownload to have set that path, since both the file and the path are dereferenced with
     * !! here.
     */
    fun processDownloadQueue() {
        if (downloadInProgress) {
            Logger.debug(TAG, "download is in progress")
            return
        }

        if (downloadQueue.isEmpty()) {
            Logger.debug(TAG, "Download Queue is empty")
            return
        }

        // The emptiness check above makes this poll non-null in single-threaded use; the message
        // becomes currentMessage before the request starts.
        val message = downloadQueue.poll()
        currentMessage = message
        downloadInProgress = true

        val messageFile = message!!.messageFile!!
        val fileUrl = messageFile.fileUrl
        val fileLocalPath = messageFile.fileLocalPath

        val file = File(fileLocalPath!!)

        // A non-empty file already at the path makes the request carry a range string built from
        // its length. For example, 4096 bytes gives "bytes=4096-"; a missing or empty file gives
        // no range.
        val fileLength = if (file.exists()) file.length() else 0L


        // Both branches download as the current user id; only the range argument differs.
        val downloadObservable = if (fileLength > 0) {
            val range = "bytes=$fileLength-"
            dataManager.downloadFile(
                fileUrl!!,
                range,
                UserConfigManager.userid
            )
        } else {
            dataManager.downloadFile(
                fileUrl!!,
                UserConfigManager.userid
            )
        }


        // writes the downloaded body into the local file and emits progress
        val responseObservable = downloadObservable.switchMap(FileUploadMapper(file))

        // Each emission is the progress value as an Int, written into the file's
        // progressPercentage.
        subscribeAsync(responseObservable, object : BaseObserver<Any>(this@ThreadPresenter) {
            override fun onSubscribe(d: Disposable) {
                // The disposable is kept both in the shared set and in downloadDisposable so
                // cancelDownload can stop just this download.
                basePresenter.disposables.add(d)
                downloadDisposable = d
            }

            override fun onNext(o: Any) {
                val status = o as Int
                currentMessage?.messageFile?.let {
                    it.progressPercentage = status
                    view.updateMessageStatus(currentMessage)
                }
            }

            // On success the file is marked downloaded with zero progress and saved;
            // MessageFileSubscriber then handles the saved result, and this path returns without
            // scheduling the next download itself. Without a file it schedules the next download
            // after 100 ms.
            override fun onComplete() {
                if (currentMessage?.messageFile != null) {
                    currentMessage?.messageFile?.let {
                        it.fileStatus = FileStatus.NONE
                        it.progressPercentage = 0
                        it.fileDownloaded = 1
                    }

                    subscribeAsync(
                        dataManager.saveMessageFile(currentMessage?.messageFile!!),
                        MessageFileSubscriber(this@ThreadPresenter, this@ThreadPresenter)
                    )
                    return
                }
                scheduleNextDownload(100L)
            }

            // Any failure, including a cancelled range or a write error, resets the current file
            // and moves on to the next queued item.
            override fun onError(e: Throwable) {
                Logger.error(e)
                resetDownloadState(this@ThreadPresenter)
            }
        })
    }

    /**
     * Asks MessageActionsRepository to send the thread message for the conversation; on success
     * the view gets the stanza id together with the retry flag, otherwise the error text. Both
     * outcomes hide the loading indicator.
     */
    fun sendMessage(conversationId: String?, retry: Boolean) {
        if (isNotReady())
            return

        messageSender!!.fetchStanzaString(ApplicationLoader.connectionManager,
            view.chatType!!,
            conversationId!!,
            retry,
            true,
            object : MessageActionsRepository.StringListener {
                override fun onResult(stanzaId: String) {
                    view.hideLoading()
                    view.sendMessageResult(stanzaId, retry)
                }

                override fun showError(message: String) {
                    view.hideLoading()
                    view.showError(message)
                }
            })

    }

    /**
     * Stops the task poller, the message sender and the thread and search streams before the base
     * class disposes the rest; the sender is disposed but kept, so onStart will not create a new
     * one.
     */
    override fun clearDisposables() {
        if (pollingTask != null) {
            pollingTask!!.dispose()
        }
        if (messageSender != null) {
            messageSender!!.dispose()
        }

        if (threadDisposable != null && !threadDisposable!!.isDisposed) {
            threadDisposable!!.dispose()
        }
        if (searchDisposable != null && !searchDisposable!!.isDisposed) {
            searchDisposable!!.dispose()
        }
        super.clearDisposables()
    }

    /**
     * Scans a freshly loaded list of file and voice messages: a file not yet uploaded puts the
     * view into its loading-more state, and a file marked in progress but not downloaded is passed
     * to cancelDownload so its state is reset. Messages without a file are skipped.
     */
    fun resumeInProgressDownloads(chatMessages: List<ChatMessage>) {
        for (chatMessage in chatMessages) {
            if (chatMessage.messageTypeEnum == MessageType.FILE || chatMessage.messageTypeEnum == MessageType.VOICE_RECORDING) {
                val messageFile = chatMessage.messageFile ?: continue
                if (!messageFile.isUploaded) {
                    view.setLoadingMore()
                    continue
                } else if (!messageFile.isFileDownloaded && messageFile.fileStatus == FileStatus.IN_PROGRESS) {
                    cancelDownload(chatMessage)
                }
            }
        }
    }


    /**
     * Stops a running download of this message or removes it from the queue, resetting its file to
     * no status and zero progress. A message that is neither running nor queued is left unchanged.
     * The queue is processed afterwards in every case, so the next item starts if the slot is now
     * free.
     */
    fun cancelDownload(chatMessage: ChatMessage) {
        if (downloadInProgress && currentMessage == chatMessage) {
            if (downloadDisposable != null && !downloadDisposable!!.isDisposed) {
                // Disposing stops the stream, so neither onComplete nor onError runs and the reset
                // below is the only cleanup.
                downloadDisposable!!.dispose()
            }
            chatMessage.messageFile!!.let {
                it.fileStatus = FileStatus.NONE
                it.progressPercentage = 0
                view.updateMessageStatus(chatMessage)

            }
            downloadInProgress = false
        } else if (downloadQueue.contains(chatMessage)) {
            downloadQueue.remove(chatMessage)
            chatMessage.messageFile!!.let {
                it.fileStatus = FileStatus.NONE
                it.progressPercentage = 0
                view.updateMessageStatus(chatMessage)
            }
        }
        processDownloadQueue()
    }

    /**
     * Builds one task request per payload from the task and its selected members, then sends them
     * in order, waiting for each to finish before the next starts. The progress dialog stays up
     * until the whole chain completes or any request fails.
     */
    fun createTask(messageTask: MessageTask, selectedMembers: ArrayList<SelectedMember>) {
        Logger.debug(TAG, "createTask()")
        view.showProgress()

        subscribeAsync(
            Observable.fromCallable(TaskCreateCallable(messageTask, selectedMembers)).flatMapIterable(
                ListPassthrough
            ).concatMap(object : Function<Any?, ObservableSource<out Any>> {
                override fun apply(o: Any): ObservableSource<out Any> {
                    val createTaskRequest = o as CreateTask2Req
                    return dataManager.doCreateTask2V2(
                        dataManager.getCurrentUserJid(),
                        createTaskRequest
                    )
                        .switchMap(ChatResponseMapper(this@ThreadPresenter))
                }

            }), object : BaseObserver<Any>(this@ThreadPresenter) {
                override fun onComplete() {
                    Logger.debug(TAG, "createTask()->onComplete()")
                    view.hideProgress()
                    view.showError("Task(s) created successfully")
                }

                override fun onError(e: Throwable) {
                    Logger.error(e)
                    view.hideProgress()
                }

                // Each response maps to a Pair of success flag and message; only failures are
                // shown, so one failed task does not stop the others.
                override fun onNext(o: Any) {
                    val pair = o as Pair<*, *>
                    if (!(pair.first as Boolean)) {
                        view.showError(pair.second as String)
                    }
                }

            }
        )
    }


    /**
     * Runs payload building inside fromCallable so it happens when the stream is subscribed rather
     * than on the calling thread.
     */
    class TaskCreateCallable(
        val task: MessageTask,
        val list: ArrayList<SelectedMember>
    ) : Callable<Any> {

        override fun call(): Any {
            return buildTaskChatPayloads(task, list)
        }
    }

    /**
     * Passes the built list through as an Iterable so flatMapIterable emits each request on its
     * own.
     */
    object ListPassthrough : Function<Any, Iterable<Any?>> {
        override fun apply(o: Any): Iterable<Any?> {
            val list = o as ArrayList<Any?>
            return list
        }
    }


    /**
     * Splits the messages by messageStatus: below 2 goes to the unsent list, anything else to the
     * sent list. When both lists have entries, all messages are saved, sent ones first, and the
     * resulting id list is posted; when only unsent ones exist they are saved and the loading
     * indicator is hidden; only when every message is already past status 1 does it pass them to
     * the sender.
     */
    fun sendPendingMessages(chatMessages: ArrayList<ChatMessage>, sendToOthersJid: Boolean) {
        // Download state is reset before the list is split, so the stale in-progress state of file
        // messages is cleared whichever branch follows.
        resumeInProgressDownloads(chatMessages)
        val sentMessages = ArrayList<ChatMessage>()
        val unsentMessages = ArrayList<ChatMessage>()
        for (chatMessage in chatMessages) {
            if (chatMessage.messageStatus < 2) {
                unsentMessages.add(chatMessage)
            } else {
                sentMessages.add(chatMessage)
            }
        }
        if (unsentMessages.size > 0 && sentMessages.size > 0) {
            val allMessages = ArrayList<ChatMessage>()
            allMessages.addAll(sentMessages)
            allMessages.addAll(unsentMessages)
            subscribeAsync(dataManager.saveMessagesAndGetIds(allMessages, false, true), object :
                BaseObserver<Any>(this@ThreadPresenter) {
                override fun onNext(o: Any) {
                    val list = o as ArrayList<String>
                    AppEvents.postGroupJidList(list)
                }
            })
        } else if (unsentMessages.size > 0) {
            subscribeAsync(
                dataManager.saveMessagesAndGetIds(unsentMessages, false, true),
                object : BaseObserver<Any>(this@ThreadPresenter) {
                    override fun onNext(o: Any) {
                        AppEvents.postGroupJidList(o as ArrayList<String>)
                        view.hideLoading()
                    }
                }
            )
        } else if (sentMessages.size > 0) {
            // sendToOthersJid chooses loading for the screen's jid only, reported through
            // ErrorStatusCallback, against loading for all, reported through ListStatusCallback.
            if (sendToOthersJid) {
                messageSender!!.loadChatMessages(
                    ApplicationLoader.connectionManager, sentMessages, true, view.jid!!,
                    ErrorStatusCallback(this)
                )
            } else {
                messageSender!!.loadChatMessagesForAll(
                    ApplicationLoader.connectionManager, sentMessages, true,
                    ListStatusCallback(this)
                )
            }

        }
    }

    /**
     * Marks the file in progress at once, so a second tap returns early. It reuses a valid
     * existing local path; otherwise it creates the folder for the message's direction and file
     * type and builds a new file name. A message with no file or file type NONE gets no path and
     * is not queued.
     */
    fun startDownload(chatMessage: ChatMessage) {
        val context = chatMessage.messageFile!!
        if (context.fileStatus == FileStatus.IN_PROGRESS)
            return
        context.fileStatus = FileStatus.IN_PROGRESS
        context.progressPercentage = 0
        var fileLocalPath: String? = null
        val messageFile = chatMessage.messageFile
        if (messageFile != null && messageFile.fileType != FileType.NONE) {
            if (AppUtils.isValidPath(messageFile.fileLocalPath)) {
                fileLocalPath = messageFile.fileLocalPath
            } else {
                val folderPath =
                    FileUtil.getFolderPath(chatMessage.sentOrReceivedEnum, messageFile.fileType!!)
                val file = File(folderPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                fileLocalPath = folderPath + File.separator +
                    FileUtil.newFileName(messageFile.fileType!!, messageFile.fileExtension!!)
            }
        }
        if (fileLocalPath == null) {
            processDownloadQueue()
            return
        }
        // The path is stored before queueing because processDownloadQueue reads it back from the
        // message to open the file and decide the range.
        context.fileLocalPath = fileLocalPath
        view.updateMessageStatus(chatMessage)
        if (!downloadQueue.contains(chatMessage)) {
            downloadQueue.add(chatMessage)
        }
        processDownloadQueue()
    }

    /**
     * Returns null when no parent has loaded or the view is not ready; otherwise builds a reply
     * bound to the parent. Replies to a TASK2 parent are allowed to be self messages.
     */
    fun buildChatMessage(): ChatMessage? {
        var allowSelfMessage = false

        if (parentMessage == null || isNotReady()) {
            return null
        }
        val othersJid: String? = view.jid
        val name = view.name()
        val type = view.chatType
        val groupType = view.groupType
        val parentMessage = parentMessage!!
        if (parentMessage?.messageType == MessageType.TASK2) {
            allowSelfMessage = true
        }
        return ChatMessageFactory.instance.createThreadMessage(
            othersJid!!,
            name,
            type,
            groupType,
            parentMessage,
            allowSelfMessage
        )
    }

    /**
     * Delivered on the main thread by EventBus; only uploads of thread messages that belong to
     * this screen's jid and parent stanza update the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileUploaded(fileUploadStatus: FileUploadEvent) {
        val chatMessage = fileUploadStatus.chatMessage
        if (chatMessage.isThread && isSameThread(
                chatMessage.msgToOrFromJid,
                chatMessage.parentStanzaId
            )
        ) {
            view.updateMessageStatus(chatMessage)
        }
    }

    /**
     * Both values must be non-null and equal to the view's current jid and parent stanza id; a
     * null on either side never matches.
     */
    fun isSameThread(jid: String?, parentStanzaId: String?): Boolean {
        return jid != null && jid == view.jid && parentStanzaId != null && parentStanzaId == view.parentStanzaId()
    }

    /**
     * Shows the stored contact detail first. With refreshStatus, a connected and ready screen then
     * refreshes it: a one-to-one chat asks the live connection for the contact, any other chat
     * type compares the server group hash with local group info and syncs the group.
     */
    fun loadContactDetail(refreshStatus: Boolean) {
        if (isNotReady()) {
            return
        }
        val othersJid = view.jid
        if (othersJid != null) {
            subscribeAsync(
                dataManager.getContactDetail(othersJid),
                object : BaseObserver<Any>(this@ThreadPresenter) {
                    override fun onNext(o: Any) {
                        val contactDetail = o as ContactDetail

                        view.showContactDetail(contactDetail)
                        if (refreshStatus) {
                            val threadPresenter = this@ThreadPresenter
                            if (NetworkUtil.isConnected() && !threadPresenter.isNotReady()) {
                                val chatType = threadPresenter.view.chatType
                                if (chatType != null) {
                                    val jid = threadPresenter.view.jid
                                    if (jid != null) {
                                        if (chatType == ChatType.ONE_TO_ONE) {
                                            if (!ApplicationLoader.connectionManager.isDisconnected()) {
                                                threadPresenter.subscribeAsync(
                                                    ApplicationLoader.connectionManager.getContactObservable(jid),
                                                    ContactDetailObserver(threadPresenter, threadPresenter)
                                                )
                                            }
                                        } else {
                                            val manager = threadPresenter.dataManager
                                            // fetches the group hash and validates the group against it
                                            val groupCheck: Observable<*> = try {
                                                if (AppUtils.isBlank(UserConfigManager.jid)) {
                                                    Observable.just(false)
                                                } else {
                                                    Observable.zip(
                                                        manager.doFetchGroupHash(
                                                            manager.getCurrentUserJid(),
                                                            ReqGetGroupHash(
                                                                UserConfigManager.jid!!,
                                                                AppUtils.getUsername(jid)
                                                            )
                                                        ).map(HashResponseMapper),
                                                        manager.getGroupInfo(jid),
                                                        HashCalculator
                                                    ).switchMap(GroupSyncMapper(manager, jid))
                                                }
                                            } catch (e: Exception) {
                                                Observable.just(false)
                                            }
                                            threadPresenter.subscribeAsync(
                                                groupCheck,
                                                BooleanObserver(threadPresenter)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Loads one page of 20 results starting at offset for the current jid, keeping the disposable
     * so clearDisposables can cancel a running search.
     */
    fun searchMembers(offset: Int, searchText: String) {
        subscribeAsync(
            this.dataManager.searchMessages(
                this.view.jid,
                offset,
                20,
                searchText
            ), object : BaseObserver<Any>(this@ThreadPresenter) {
                override fun onSubscribe(d: Disposable) {
                    basePresenter.disposables.add(d)
                    searchDisposable = d
                }

                override fun onError(e: Throwable) {
                    Logger.error(e)
                    view.setRefreshing(false)
                }

                // Drops the current user from the results and gives each remaining member a random
                // colour code; if nobody is left the refresh indicator is just turned off instead
                // of showing an empty list.
                override fun onNext(o2: Any) {
                    val arrayList = o2 as ArrayList<ResGroupMember>

                    val participants = ArrayList<ResGroupMember>()
                    if (!arrayList.isEmpty()) {
                        val secureRandom = SecureRandom()
                        val userId = UserConfigManager.userid
                        arrayList.forEach {
                            if (it.userId != userId) {
                                it.colorCode = AppUtils.pickRandomString(secureRandom)
                                participants.add(it)
                            }
                        }
                    }
                    if (participants.size > 0) {
                        view.showGroupMembers(participants)
                    } else {
                        view.setRefreshing(false)
                    }
                }

            })

    }

    /**
     * Loads the first window of thread messages around the given time and, once shown, marks the
     * thread read. A failure only stops the refresh indicator.
     */
    fun loadThreadWindow(currentTimeMillis: Long) {
        if (isNotReady()) {
            return
        }
        subscribeAsync(dataManager.getChatInfoByKey(
            view.conversationId(),
            view.parentStanzaId(),
            currentTimeMillis
        ), object : BaseObserver<Any>(this@ThreadPresenter) {
            override fun onError(e: Throwable) {
                Logger.error(e)

                view.hideRefresh()
            }

            override fun onNext(o: Any) {
                val windowData = o as ThreadWindowMessageData
                view.onInitialMessagesLoaded(windowData) // the initial window
                sendReadReceipt()
            }
        })
    }

    /**
     * Loads the next page relative to timestamp; the rounDown flag is passed straight to the data
     * layer to pick the direction. Errors fall to BaseObserver's default handling.
     */
    fun loadMoreThreadMessages(timestamp: Long, rounDown: Boolean) {
        if (isNotReady()) {
            return
        }
        subscribeAsync(
            dataManager.getChatInfoWithFlag(
                view.conversationId(), view.parentStanzaId(), timestamp, rounDown
            ), object : BaseObserver<Any>(this@ThreadPresenter) {
                override fun onNext(o: Any) {
                    val windowData = o as ThreadWindowMessageData
                    view.onMoreMessagesLoaded(windowData)
                    sendReadReceipt()
                }
            }
        )
    }

    /**
     * Rebuilds the window around timestamp and replaces what the view shows, without sending a
     * read receipt.
     */
    fun reloadThreadWindow(timestamp: Long) {
        if (isNotReady()) {
            return
        }
        subscribeAsync(
            dataManager.getChatInfo(view.conversationId(), view.parentStanzaId(), timestamp),
            object : BaseObserver<Any>(this@ThreadPresenter) {
                override fun onNext(o: Any) {
                    val windowData = o as ThreadWindowMessageData
                    view.showReloadedThreadWindow(windowData)
                }
            }
        )
    }

    /**
     * Loads the message by jid and stanza id and stores its parent extension; newMessage is passed
     * through to the view unchanged.
     */
    fun loadParentMessage(jid: String?, stanzaId: String?, newMessage: Boolean) {
        subscribeAsync(
            dataManager.getChatMessage(jid, stanzaId),
            object : BaseObserver<Any>(this@ThreadPresenter) {


                override fun onNext(o: Any) {
                    val message = o as ChatMessage
                    // A message with a null parent extension reaches the not-found branch.
                    parentMessage = message.parentExtensionMessage as? ParentMessage
                    if (parentMessage != null) {
                        // A message without an id gets -100 so the view receives a non-null id for
                        // the parent.
                        if (message.messageId == null) {
                            message.messageId = -100L
                        }
                        view.onParentMessageLoaded(message, newMessage)
                    } else {
                        view.onParentMessageNotFound()
                    }
                }
            }
        )
    }

    /**
     * Returns false only when chat type and group type are set and jid, name, conversation id and
     * parent stanza id are all non-blank; any single missing value makes it true.
     */
    fun isNotReady(): Boolean {
        var notReady: Boolean = true
        val chatType = view.chatType
        val isBlank = AppUtils.isBlank(view.jid)
        val isBlank2 = AppUtils.isBlank(view.name())
        val isBlank3 = AppUtils.isBlank(view.conversationId())
        if (chatType != null && view.groupType != null && !isBlank && !isBlank2 && !isBlank3 && !AppUtils.isBlank(
                view.parentStanzaId()
            )
        ) {
            notReady = false
        }
        return notReady

    }

    /**
     * Creates the sender on first start and subscribes all app event streams once; the chat
     * message list stream is first filtered by ThreadFilterMapper for this thread.
     */
    override fun onStart() {
        if (messageSender == null) {
            messageSender = MessageActionsRepository(context, dataManager)
        }
        if (!listenersRegistered) {
            subscribeAsync(AppEvents.connectionStateSubject, ConnectionStateObserver(this, this))
            subscribeAsync(AppEvents.chatMessageSubject, ThreadMessageObserver(this, this))
            Logger.info(TAG, "addUpdateMessageStatusListener()")
            subscribeAsync(AppEvents.chatMessageBatchSubject, MessagesObserver(this, this))
            subscribeAsync(
                AppEvents.chatMessageListSubject.map(ThreadFilterMapper<Any, Any>(this)),
                ListMessagesObserver(this, this)
            )
            subscribeAsync(AppEvents.connectedSubject, ForegroundObserver(this, this))
            subscribeAsync(AppEvents.pendingChatMessageSubject, ThreadMessageFilter(this, this))
            subscribeAsync(AppEvents.groupJidSubject, StringListObserver(this, this))
            subscribeAsync(AppEvents.composingJidSubject, SenderTypingObserver(this, this))
            subscribeAsync(AppEvents.jidListSubject, StringListUpdateObserver(this, this))
            listenersRegistered = true
        }

        // EventBus throws if a subscriber is registered twice, so each onStart must be followed by
        // onStop before the next onStart.
        EventBus.getDefault().register(this)
    }

    /**
     * Unregisters from EventBus and calls disposeUpdate; the Rx app event subscriptions stay
     * active until clearDisposables.
     */
    fun onStop() {
        Logger.debug(TAG, "onStop()")
        EventBus.getDefault().unregister(this)
        disposeUpdate()
    }

    /**
     * Requests older thread messages from the server, starting after messageCursor. It returns
     * without feedback when the screen is not ready or offline. A slow-connection toast is
     * scheduled with a delay of 30 before the request.
     */
    fun fetchPreviousMessages(messageCursor: String?) {
        if (isNotReady() || !NetworkUtil.isConnected() || ApplicationLoader.connectionManager.isDisconnected()) {
            return
        }
        view.showLoading()
        showDelayedToast(
            context, context.getString(R.string.slow_internet_connection_previous_messages), 30
        )
        val connectionManager = ApplicationLoader.connectionManager

        subscribeAsync(
            Observable.fromCallable(
                IqSendCallable(
                    connectionManager, GetThreadMessagesRequest(
                        view.parentStanzaId(), messageCursor
                    ), 60000L
                )
            ).switchMap(FetchResponseMapper<Any, Any>(this)), object : BaseObserver<Any>(this@ThreadPresenter) {

                // Hides the refresh and calls disposeUpdate first, scrolls to the oldest returned
                // time when it is positive, and stores the new cursor even on a failed or empty
                // result; the list is redrawn only for a successful response that saved messages.
                override fun onNext(o: Any) {
                    val response = o as FetchMsgsOnIQResponse
                    view.hideRefresh()
                    disposeUpdate()
                    if (response.minTimestamp > 0) {
                        view.scrollToMessage(response.minTimestamp)
                    }
                    pageCursor = response.lastMsgStanzaId
                    if (response.iqSuccess && !response.savedChatMessages
                            .isNullOrEmpty()
                    ) {
                        sendReadReceipt()
                        view.refreshList()
                    }

                }

                // A failure calls disposeUpdate and hides the refresh but keeps the old cursor, so
                // the next call retries the same page.
                override fun onError(e: Throwable) {
                    Logger.error(e)
                    disposeUpdate()
                    view.hideRefresh()
                }
            })
    }


}
