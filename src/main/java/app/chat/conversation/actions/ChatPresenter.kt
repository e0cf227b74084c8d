/*
 * Runs a chat conversation screen for a ThreadView. It pages messages in and out of storage,
 * refreshes and deletes polls, sends text, creates tasks, searches members, checks the other
 * party's presence and downloads attached files. Most methods take an Rx Observable from
 * dataManager or the connection manager and pass it to subscribeAsync with a BaseObserver whose
 * callbacks update the view. Downloads run one message at a time through a queue:
 * queueFileDownload adds to it, processDownloadQueue takes from it, and completion, error or
 * cancel moves it on. dataManager must be set before start, and start opens the app-wide event
 * subscriptions that release and clearDisposables later close.
 */
package app.chat.conversation.actions

import android.content.Context
import app.chat.data.DataManager
import app.chat.listeners.ChatWindowMessageData
import app.chat.listeners.FileUploadMapper
import chat.message.task.ChatMessageFactory
import app.chat.notify.HttpErrorMessages
import app.chat.notify.TaskStatusPresenter
import app.chat.query.MessageActionsRepository
import app.chat.task.buildTaskChatPayloads
import app.chat.thread.view.ThreadView
import app.api.model.ReqGetGroupHash
import app.config.UserConfigManager
import app.connection.AppEvents
import app.connection.PresenceCheckCallable
import app.connection.searchMessages
import app.messagesync.GroupSyncMapper
import app.messagesync.HashCalculator
import app.messagesync.HashResponseMapper
import app.network.dto.PollContactsRequest
import app.network.dto.PollDetails
import app.search.BasePresenter
import app.selection.model.SelectedMember
import app.sync.LastActivityResponse
import app.upload.FileUploadEvent
import app.util.Analytics
import app.util.AppUtils
import app.util.BaseObserver
import app.util.FileUtil
import app.util.LinkPreviewTask
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.PollStatus
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.security.SecureRandom
import java.util.Arrays
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Presenter bound to a ThreadView through BasePresenter; context supplies string resources and is
 * handed to the message repository built in start.
 */
class ChatPresenter(val context: Context) : BasePresenter<ThreadView>() {
    /**
     * Must be assigned before start or any loader runs, because start builds
     * MessageActionsRepository from it and reading an unset lateinit throws.
     */
    lateinit var dataManager:DataManager
    /**
     * clearDisposables disposes this when it is set and not yet disposed.
     */
    var pendingDisposable:Disposable?=null
    private var searchDisposable:Disposable?=null
    /**
     * Created in start when null; sendMessage and processMessages dereference it with !!, so
     * calling them before start throws.
     */
    var messageSender: MessageActionsRepository?=null
    var chatSettings: LinkPreviewTask?=null // the link preview fetch for the text in the box
    /**
     * Subscription of the running download, kept so cancelDownload can stop that stream alone.
     */
    private var downloadDisposable:Disposable?=null
    /**
     * True from the moment a message leaves the queue until a scheduled tick or a cancel clears
     * it; while true, processDownloadQueue returns at once, so only one download runs at a time.
     */
    private var isDownloading = false
    /**
     * The message whose file is downloading; the download callbacks read it rather than a local,
     * and cancelDownload compares against it with equals.
     */
    var currentDownloadMessage:ChatMessage?=null
    var fileDisposable:Disposable?=null
    private var isSubscribed = false // boolean or flag to identify subscriptions is already initialized or not.
    var activeChatJid:String?=null
    /**
     * Disposed by clearDisposables when it is non-null.
     */
    private var taskStatusPresenter:TaskStatusPresenter?=null
    /**
     * Disposed quietly both in release and at the end of start.
     */
    var chatDisposable : Disposable?=null
    companion object {
        val TAG:String = ChatPresenter::class.java.simpleName

    }
    private val gson = com.google.gson.Gson()
    /**
     * Loads the messages with these ids from storage and hands them, with the notification flag
     * and the original id list, to ChatMessagesSubscriber.
     */
    fun syncMessages(messages:ArrayList<Long>,showNotification:Boolean) {
        val disposable = dataManager.getMessagesByIds(messages)
        subscribeAsync(disposable,ChatMessagesSubscriber(this,showNotification,messages,this))

    }

    /**
     * Returns the current download's file to the not-downloaded state (status NONE, progress 0,
     * downloaded flag 0) and redraws its row, then asks for the next queue step in 100 ms.
     * isDownloading stays true until that tick, so nothing else starts in between. With no current
     * message or no file, only the tick is scheduled.
     */
    fun resetDownloadState(){
        if( currentDownloadMessage != null ){
            if( currentDownloadMessage!!.messageFile!=null){
                if( currentDownloadMessage != null  ){
                    currentDownloadMessage!!.messageFile?.fileStatus = FileStatus.NONE
                    currentDownloadMessage!!.messageFile?.progressPercentage = 0
                    currentDownloadMessage!!.messageFile?.fileDownloaded = 0
                    view.updateMessage(currentDownloadMessage!!)
                }
                // The return keeps the fall-through below from scheduling a second tick.
                scheduleNextDownload(100L)
                return
            }
        }
        scheduleNextDownload(100L)
    }

    /**
     * Saves the poll against the message, then switches to whatever MessageStatusMapper builds for
     * that message; refreshPoll maps this into its result pair.
     */
    fun updatePollMessage(message: ChatMessage, poll: MessagePoll): Observable<Any> {
        val disposable = dataManager.saveMessagePoll(message, poll)
        return disposable.switchMap(MessageStatusMapper(this,message))
    }

    /**
     * Copies the server's poll state onto the message's own MessagePoll in place, so the message
     * object is changed too. When both choice lists exist and have the same size, choices are
     * matched by index and only voterJids and count are copied, keeping every other field of the
     * stored choice. Otherwise the whole list is replaced, for example 3 stored choices against 4
     * from the server.
     */
    fun applyPollResult(pollDetails: PollDetails, message: ChatMessage): MessagePoll {
        var poll: MessagePoll
        try {
            poll = message.messagePoll
            poll.totalVoteCount = pollDetails.totalVoteCount
            val oldChoices = poll.choices
            val newChoices = pollDetails.choices
            if (oldChoices != null && newChoices != null && oldChoices.size == newChoices.size) {
                for (i in oldChoices.indices) {
                    val oldChoice = oldChoices[i]
                    val newChoice = newChoices[i]
                    oldChoice.voterJids = newChoice.voterJids
                    oldChoice.count = newChoice.count
                }
            } else {
                poll.choices = pollDetails.choices
            }
            var isSubmitted = false
            // A non-negative selectedChoiceId is the user's single vote: 2 gives selectedOptionIds
            // [2] and marks it submitted. A negative one clears any earlier selection.
            if (pollDetails.selectedChoiceId >= 0) {
                poll.selectedOptionIds = ArrayList(Arrays.asList(pollDetails.selectedChoiceId))
                isSubmitted = true
            } else {
                if (poll.selectedOptionIds != null) {
                    poll.selectedOptionIds.clear()
                }
            }
            poll.status = pollDetails.pollStatus.`val`
            // Counts as submitted when the user has voted or when the status value is above
            // CLOSED's value.
            poll.setSubmitted(poll.status > PollStatus.CLOSED.`val` || isSubmitted)
        } catch (e: Exception) {
            // Any exception while copying yields a fresh MessagePoll; refreshPoll then rejects any
            // poll whose pollId is null or not positive.
            poll = MessagePoll()
        }
        return poll
    }

    /** These threads' parents and their rows in the chat (unread counts, repliers' icons), updated in place. */
    fun loadMessagesByStanzaIds(ids:ArrayList<String>) {
        // An empty list skips the query entirely.
        if( ids.isNotEmpty()){
            val disposable =  dataManager.getThreadRows(ids)
            subscribeAsync(disposable,LoadedMessagesObserver(this,this))
        }
    }

    /**
     * Undoes start's EventBus registration and drops chatDisposable along with the update
     * subscription.
     */
    fun release( ) {
        disposeUpdate()
        EventBus.getDefault().unregister(this)
        disposeQuietly(chatDisposable)
        disposeUpdate()
    }

    fun refreshPoll(chatMessage: ChatMessage?) {
        // Without a message, a non-blank stanzaId and a poll, only the generic error is shown and
        // no request goes out.
        if (chatMessage == null || chatMessage.stanzaId == null || chatMessage.stanzaId.isBlank() || chatMessage.messagePoll == null) {
            val errorMessage = context.getString(R.string.something_went_wrong)
            view.showMessage(errorMessage)
            return
        }
        view.showProgress()
        val versionCode = dataManager.getVersionCode()
        val stanzaId = chatMessage.stanzaId
        val jid = UserConfigManager.jid
        var isJid = "0"
        // The request's third field is "1" when the current user created the poll and "0"
        // otherwise.
        if (chatMessage.messagePoll.isCreator()) isJid = "1"
        val request = PollContactsRequest(stanzaId, jid, isJid)
        val disposable = dataManager.refreshPoll(versionCode, request)
                .switchMap { response ->
                    val triple = HttpErrorMessages.parseResponse(context, response as Response<*>, true)
                    val boolean = triple.first
                    if (!boolean) {
                        return@switchMap  Observable.just(Pair(triple.second, ChatMessage())
                    )}
                    val pollDetails = triple.third as PollDetails?
                    if (pollDetails == null) {
                        val errorMessage = context.getString(R.string.something_went_wrong)
                        return@switchMap Observable.just(Pair(errorMessage, ChatMessage())
                    )}
                    val poll = applyPollResult(pollDetails, chatMessage)
                    if (poll.pollId == null || poll.pollId <= 0) {
                        val errorMessage = context.getString(R.string.something_went_wrong)
                        return@switchMap  Observable.just(Pair(errorMessage, ChatMessage())
                    )}
                    // Once the poll counts as submitted, the message type is switched to
                    // POLL_MESSAGE before saving, so the stored row keeps that type.
                    if (poll.isSubmitted()) {
                        chatMessage.messageType = MessageType.POLL_MESSAGE.`val`
                    }
                    val observable = updatePollMessage(chatMessage, poll)
                    val disposable1 = observable.map(PairWithMessageMapper(triple))
                    disposable1
                }
                subscribeAsync(disposable, object : BaseObserver<Any>(this) {
            override fun onError(e: Throwable) {
                Logger.logError(e)
                view.hideProgress()
            }

            // Redraws the card when the pair's message reports isExistInDB; otherwise shows the
            // pair's text.
            override fun onNext(p: Any) {
                @Suppress("UNCHECKED_CAST") val pair = p as Pair<String, ChatMessage>
                view.hideProgress()
                if (pair.second.isExistInDB) {
                    view.updateMessage(pair.second)
                } else {
                    view.showMessage(pair.first)
                }
            }
        })
    }

    /** A poll card's Delete (its creator's): the server deletes the poll, then its message goes as one deleted for me does, and its card with it. */
    fun deletePoll(chatMessage: ChatMessage) {
        view.showProgress()
        // On a successful parse the message is saved through saveMessagesAndGetIds with the same
        // flags processMessages uses, and the saved ids are emitted with an empty text. A failed
        // parse emits its error text with an empty id list.
        val disposable = dataManager.deletePoll(dataManager.getVersionCode(), app.network.dto.ReqDeletePoll(pollStanzaId = chatMessage.stanzaId))
                .switchMap { response ->
                    val triple = HttpErrorMessages.parseResponse(context, response, false)
                    if (triple.first) dataManager.saveMessagesAndGetIds(arrayListOf(chatMessage), false, true).map { Pair("", it) }
                    else Observable.just(Pair(triple.second, ArrayList<String>()))
                }
        subscribeAsync(disposable, object : BaseObserver<Pair<String, ArrayList<String>>>(this) {
            override fun onError(e: Throwable) {
                Logger.logError(e)
                view.hideProgress()
            }

            override fun onNext(pair: Pair<String, ArrayList<String>>) {
                view.hideProgress()
                // An empty text is the success signal: the ids go out on the group jid event;
                // otherwise the text is shown.
                if (pair.first.isEmpty()) AppEvents.postGroupJidList(pair.second) else view.showMessage(pair.first)
            }
        })
    }

    /**
     * Only records an analytics share event, and only when a non-blank username can be derived
     * from the user's own jid.
     */
    fun shareMessage(sharedText: String?) {
        val jid = UserConfigManager.jid
        val username = AppUtils.getUsername(jid)
        if (AppUtils.isNotBlank(username)) {
            Analytics.trackShare(context, sharedText, UserConfigManager.loginStatus.toString(), username)
        }
    }
    fun sendReadStatus() {
        Logger.logDebug(TAG, "sendReadStatus()")
        // Returning here when chat info is incomplete is what lets the !! calls below hold, since
        // isChatInfoMissing checks chat type, chat name and the other jid.
        if (isChatInfoMissing()) return
        // Do not send read status while the app is in background.
        if (!BaseActivity.appInBackground) {
            ApplicationLoader.connectionManager.sendReadStatus(view.getChatName()!!, view.getOthersJid()!!, view.getChatType()!!, 0, null)
        }
    }

    /**
     * Emits a single true after the delay, then clears isDownloading and runs
     * processDownloadQueue. For example, 100 starts the next queued file about 100 ms later.
     * Clearing the flag inside the tick, not before it, keeps queueFileDownload calls made in the
     * meantime from starting a second download.
     */
    fun scheduleNextDownload(delay:Long){
        subscribeAsync(Observable.just(true).delay(delay, TimeUnit.MILLISECONDS), object : BaseObserver<Any>(this) {
            override fun onNext(p: Any) {
                @Suppress("UNCHECKED_CAST") val status = p as Boolean
                isDownloading = false
                processDownloadQueue()
            }
        })

    }

    /**
     * Starts the next download only when none is running and the queue is not empty.
     */
    fun processDownloadQueue() {
        if (isDownloading){
            Logger.logDebug(TAG,"download is in progress")
            return
        }
        if (downloadQueue.isEmpty()){
            Logger.logDebug(TAG,"Download Queue is empty")
            return
        }
        // The queue is FIFO, so files download in the order they were requested.
        val message = downloadQueue.poll()
        currentDownloadMessage =  message
        // Set before the request is built, so a call made while this one runs returns early.
        isDownloading = true

        val messageFile = message.messageFile
        val fileURLPrefix = messageFile.fileUrl
        val fileLocalPath = messageFile.fileLocalPath
        // A null path comes from queueFileDownload when the file type was NONE; the message is
        // reset and the queue moves on.
        if (fileLocalPath == null) {
            resetDownloadState()
            return
        }

        val file = File(fileLocalPath)
        var startLength: Long = 0
        // The size of an existing file becomes the resume offset; a missing or empty file gets a
        // full request without a range.
        if (file.exists()) startLength = file.length()
        var downloadObserver: Observable<okhttp3.ResponseBody>? = null
        if( startLength > 0) {
            // A partial file on disk triggers a ranged request for the remaining bytes. For
            // example, a 4096-byte partial file sends "bytes=4096-".
            val rangeValue = "bytes=$startLength-"
            downloadObserver = dataManager.downloadFile(fileURLPrefix, rangeValue,UserConfigManager.userid)
        }
        else{
            downloadObserver = dataManager.downloadFile(fileURLPrefix, UserConfigManager.userid)
        }
        val fileUploadMapper = FileUploadMapper(file)
        // FileUploadMapper is given the target file and turns the response body into emissions;
        // onNext below reads each one as a progress number.
        val disposable = downloadObserver.switchMap(fileUploadMapper)
        subscribeAsync(disposable, object : BaseObserver<Any>(this) {
            // On success the file is marked downloaded (flag 1, status NONE, progress 0) and
            // saved, and the result goes to MessageFileObserver. That branch returns, so the tick
            // at the bottom runs only when there is no current message or file.
            override fun onComplete() {
                if( currentDownloadMessage != null ){
                    if( currentDownloadMessage!!.messageFile!=null){
                        if( currentDownloadMessage != null  ){
                            currentDownloadMessage!!.messageFile?.fileStatus = FileStatus.NONE
                            currentDownloadMessage!!.messageFile?.progressPercentage = 0
                            currentDownloadMessage!!.messageFile?.fileDownloaded = 1
                        }
                        val disposable = dataManager.saveMessageFile(currentDownloadMessage?.messageFile!!)
                        subscribeAsync(disposable,MessageFileObserver(this@ChatPresenter,this@ChatPresenter))
                        return
                    }
                }
                scheduleNextDownload(100L)
            }

            // A failed download resets the message to not-downloaded and moves to the next one
            // after 100 ms.
            override fun onError(e: Throwable) {
                Logger.logError(e)
                resetDownloadState()
            }

            override fun onNext(p: Any) {
                // Each item is read as a percentage and written onto the current message's file
                // before the row is redrawn.
                val progress = p as Number
                val useNum = progress.toInt()
                if( currentDownloadMessage != null ){
                    val file = currentDownloadMessage!!.messageFile
                    if( file != null ){
                        file.progressPercentage = useNum
                        if( currentDownloadMessage != null){
                            view.updateMessage(currentDownloadMessage!!)
                        }
                    }
                }
            }

            // Besides joining the shared disposables, the subscription is kept in
            // downloadDisposable so cancelDownload can stop just this download.
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                downloadDisposable = d
            }
        })


    }

    fun sendMessage(text: String?, flag: Boolean) {
        // Nothing is sent when chat info is incomplete; a null text throws at text!!.
        if (isChatInfoMissing()) return
        messageSender!!.fetchStanzaString(ApplicationLoader.connectionManager, view.getChatType()!!, text!!, flag, false, object : MessageActionsRepository.StringListener {
            // A failure hides the loading state and shows the message; a success gives the view
            // the new stanzaId and the same flag.
            override fun showError(message: String) {
                view.hideLoading()
                view.showMessage(message)
            }

            override fun onResult(stanzaId: String) {
                view.hideLoading()
                view.onMessageSent(stanzaId, flag)
            }
        })
    }

    /**
     * Stops the task status helper, the message repository, and the pending and search
     * subscriptions before the base class clears its own.
     */
    override fun clearDisposables() {
        if( taskStatusPresenter != null ){
            taskStatusPresenter!!.dispose()
        }
        if( messageSender!= null ){
            messageSender!!.dispose()
        }
        if(pendingDisposable!=null && !pendingDisposable!!.isDisposed){
            pendingDisposable!!.dispose()
        }
        if(searchDisposable!=null && !searchDisposable!!.isDisposed){
            searchDisposable!!.dispose()
        }
        super.clearDisposables()
    }

    /**
     * Looks only at FILE and VOICE_RECORDING messages. A file not yet uploaded makes the view show
     * its not-uploaded state, once per such message. A file that is not downloaded but marked
     * IN_PROGRESS has its download cancelled, and each cancel also runs processDownloadQueue.
     */
    fun checkFileStatus(messageList:List<ChatMessage>) {
        var message : ChatMessage
        for(i in messageList.indices ){
            message = messageList.get(i)
            if( message.messageTypeEnum != MessageType.FILE &&  message.messageTypeEnum != MessageType.VOICE_RECORDING ){
                continue
            }
            val file = message.messageFile
            if( file != null){
                if(!file.isUploaded ){
                    view.showNotUploaded()
                    continue
                }
                if( !file.isFileDownloaded){
                    if( file.fileStatus == FileStatus.IN_PROGRESS ){
                        cancelDownload(message)
                    }
                }
            }
        }
    }

    /**
     * Cancels any running or queued file download.
     */
    fun cancelDownload(chatMessage: ChatMessage) {
        // Only the message now downloading is stopped here; disposing ends its callbacks, and
        // clearing isDownloading lets processDownloadQueue below start the next file at once
        // rather than after a tick.
        if (isDownloading && currentDownloadMessage == chatMessage) {
            disposeQuietly(downloadDisposable)
            chatMessage.messageFile.fileStatus = FileStatus.NONE
            chatMessage.messageFile.progressPercentage = 0
            view.updateMessage(chatMessage)
            isDownloading = false
        } else if (downloadQueue.contains(chatMessage)) {
            downloadQueue.remove(chatMessage)
            chatMessage.messageFile.fileStatus = FileStatus.NONE
            chatMessage.messageFile.progressPercentage = 0
            view.updateMessage(chatMessage)
        }
        // Runs even when the message was neither downloading nor queued.
        processDownloadQueue()
    }

    /**
     * Builds one payload per task from the task and the selected members, then posts each through
     * doCreateTask2V2 and maps the response with ResponseToMessageMapper. Every result is a pair
     * whose false first element carries text to show. onComplete hides progress and shows the
     * fixed success text; onError only logs and hides progress.
     */
    fun createTask(messageTask: MessageTask, selectedMembers : ArrayList<SelectedMember>) {
        Logger.logDebug(TAG,"createTask()")
        view.showProgress()

        val taskChatSequence = Observable.fromCallable {

           buildTaskChatPayloads(messageTask, selectedMembers)

        }


        val sequentialTaskCreation = taskChatSequence
            .flatMapIterable { it }  // Emit each task one at a time
            .switchMap { taskPayload ->
                val versionCode = dataManager.getVersionCode()
                dataManager.doCreateTask2V2(versionCode, taskPayload)
                    .switchMap(ResponseToMessageMapper(this@ChatPresenter))
            }

        subscribeAsync(sequentialTaskCreation, object : BaseObserver<Any>(this@ChatPresenter) {
            override fun onError(e: Throwable) {
                Logger.logError(e)
                view.hideProgress()
            }

            override fun onComplete() {
                Logger.logDebug(TAG,"createTask()->onComplete()")
                view.hideProgress()
                view.showMessage("Task(s) created successfully")
            }

            override fun onNext(result: Any) {
                val pair = result as Pair<*, *>
                if (!(pair.first as Boolean)) {
                    view.showMessage(pair.second as String)
                }
            }

        })
    }

    /**
     * Orders messages by ascending timeStamp: 100 against 200 gives -1, equal stamps give 0.
     */
    val timeComparator = Comparator { lhs:ChatMessage, rhs:ChatMessage ->
        val x = lhs.timeStamp
        val y = rhs.timeStamp
        if( x < y ) -1  else if( x == y ) 0 else 1
    }

    /**
     * Does nothing when the other jid is blank, and checks file states first. Messages with status
     * below 2 go to the sync list and the rest to the web list. Example: statuses [0, 3] give one
     * message in each list, and both are saved together with nothing passed to messageSender.
     * Only-sync batches are saved the same way. Only-web batches go to messageSender: with sync
     * set, loadChatMessages for the other jid with MessageListener, otherwise
     * loadChatMessagesForAll with ArchiveListener. An empty batch does nothing.
     */
    fun processMessages(chatMessages: ArrayList<ChatMessage>, sync: Boolean) {

        if( AppUtils.isBlank(view.getOthersJid()) ) return
        checkFileStatus(chatMessages)
        var chatMessage:ChatMessage?=null
        val webServerObjects = ArrayList<ChatMessage>()
        val syncObjects = ArrayList<ChatMessage>()
        for( i in chatMessages.indices ){
            chatMessage = chatMessages.get(i)
            if( chatMessage.messageStatus < 2){
                syncObjects.add(chatMessage)
            }
            else{
                webServerObjects.add(chatMessage)
            }
        }
        if( syncObjects.size > 0 && webServerObjects.size>0 ){
            val objectsToProcess = ArrayList<ChatMessage>()
            objectsToProcess.addAll(webServerObjects)
            // Web messages go first, then sync ones, in the single save call.
            objectsToProcess.addAll(syncObjects)
            val disposable = dataManager.saveMessagesAndGetIds(objectsToProcess,false,true)
            subscribeAsync(disposable,object : BaseObserver<Any>(this@ChatPresenter){
                override fun onNext(p: Any) {
                    @Suppress("UNCHECKED_CAST") val messageIds = p as ArrayList<String>
                    // The saved ids go out on the group jid event, after which loading is hidden.
                    AppEvents.postGroupJidList(messageIds)
                    view.hideLoading()
                }

            })

        }
        else if( syncObjects.size > 0 ){
            val disposable = dataManager.saveMessagesAndGetIds(syncObjects,false,true)
            subscribeAsync(disposable,object : BaseObserver<Any>(this@ChatPresenter){
                override fun onNext(p: Any) {
                    @Suppress("UNCHECKED_CAST") val messageIds = p as ArrayList<String>
                    AppEvents.postGroupJidList(messageIds)
                    view.hideLoading()
                }

            })
            return

        }
        else if( webServerObjects.size > 0){
            if( sync ) {
                messageSender!!.loadChatMessages(ApplicationLoader.connectionManager, webServerObjects, false, view.getOthersJid()!!, MessageListener(this))
            }
            else{
                messageSender!!.loadChatMessagesForAll(ApplicationLoader.connectionManager, webServerObjects, false, ArchiveListener(this))
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, and only while start's registration holds. Only
     * uploads for this conversation that are not thread replies are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileUploaded(fileUploadStatus: FileUploadEvent) {
        val chatMessage = fileUploadStatus.chatMessage
        if (chatMessage != null &&  chatMessage.conversationId == view.getChatName() ) {
            if (!chatMessage.isThread){
                view.updateMessage(chatMessage)
            }
        }
    }

    val maxConcurrentDownloads = 5
    /**
     * FIFO of messages waiting to download; contains and remove match messages with equals.
     */
    private val downloadQueue = ConcurrentLinkedQueue<ChatMessage>()
    /**
     * A file already IN_PROGRESS is ignored, so a repeated tap does not queue it twice. Otherwise
     * the file is marked in progress at 0 %, its local path is settled, the row is redrawn and the
     * message is queued once before the queue is run.
     */
    fun queueFileDownload(chatMessage: ChatMessage) {
        val file : MessageFile = chatMessage.messageFile
        if( file.fileStatus ==  FileStatus.IN_PROGRESS ) return
        file.fileStatus = FileStatus.IN_PROGRESS
        file.progressPercentage = 0

        // Points to the same MessageFile as file above.
        val expectedFile = chatMessage.messageFile;

        var localFilePath: String? = null
        var fileType = FileType.NONE
        if (expectedFile != null && expectedFile.fileType != FileType.NONE) {
            fileType = expectedFile.fileType
            // An existing local path is kept, so a partial file there is resumed with a range
            // request in processDownloadQueue.
            if (AppUtils.isNotBlank(expectedFile.fileLocalPath)) {
                localFilePath = expectedFile.fileLocalPath
            } else {
                // Without a path, one is built: a folder chosen by sent or received and file type
                // (created when absent) plus a generated name. A NONE type leaves the path null.
                val helper = FileUtil
                val folderPath = helper.buildFolderPath(chatMessage.sentOrReceivedEnum, fileType)
                val folder = java.io.File(folderPath)
                if (!folder.exists()) folder.mkdirs()
                val fileName = helper.buildFileName(expectedFile.fileType, expectedFile.fileExtension)
                localFilePath = folderPath + java.io.File.separator + fileName
            }
        }
        file.fileLocalPath = localFilePath
        view.updateMessage(chatMessage)

        if( !downloadQueue.contains(chatMessage)){
            downloadQueue.add(chatMessage)
        }

        processDownloadQueue();
    }
    
    /**
     * Fetch time-stamp for last activity from user.
     * Can be presence or idle time.
     */

    fun fetchLastActivity() {
        Logger.logDebug(TAG, "fetchLastActivity()")
        if (isChatInfoMissing()) return
        // When offline, or while the connection manager reports disconnected, the presence query
        // is skipped and the user is shown offline.
        if (!NetworkUtil.isConnected() || ApplicationLoader.connectionManager.isDisconnected()) {
            view.setOnlineStatus(false); return
        }
        val callable = PresenceCheckCallable(ApplicationLoader.connectionManager, view.getOthersJid()!!)
        val disposable = Observable.fromCallable(callable)
        subscribeAsync(disposable, object : BaseObserver<Any>(this) {
            override fun onNext(p: Any) {
                @Suppress("UNCHECKED_CAST") val response = p as LastActivityResponse
                val jid = response.jid
                // Answers for a jid other than the current other party are ignored.
                if (isActiveChat(jid)) {
                    if (response.available) {
                        view.setOnlineStatus(true)
                    } else if (response.idleTime >= 0) {
                        val lastSeen = System.currentTimeMillis() - response.idleTime * 1000
                        view.updateLastSeen(lastSeen)
                    } else {
                        view.setOnlineStatus(false)
                    }
                }
            }
        })
    }

    /**
     * Returns null when chat info is incomplete; otherwise the factory builds the message from the
     * view's jids, chat type and group type.
     */
    fun createBaseMessage(): ChatMessage?{
        return if (isChatInfoMissing()) null else ChatMessageFactory.instance.createBaseMessage(view.getOthersJid()!!, view.getMyJid()!!, view.getChatType()!!, view.getGroupType()!!, false)
    }

    fun isActiveChat(jid: String?): Boolean {
        // A null jid never matches.
        return jid != null && jid == view.getOthersJid()
    }

    /**
     * Asks storage for the chat's messages from this timestamp, with the paginate flag; each
     * result is rendered and followed by a read status.
     */
    fun loadMessagesAfter(timeStamp: Long, paginate: Boolean) {
        Logger.logDebug(TAG, "loadChatWindowMessagesAfterTimestamp()")
        val conversationId = view.getChatName()
        if (conversationId != null) {
            val disposable = dataManager.updateChatInfo(conversationId, timeStamp, paginate)
            subscribeAsync(disposable, object : BaseObserver<Any>(this) {
                override fun onNext(p: Any) {
                    val chatWindowMessageData = p as ChatWindowMessageData
                    Logger.logDebug(TAG, "loadChatWindowMessagesAfterTimestamp() ---> onNext()")
                    view.renderChatWindow(chatWindowMessageData)
                    sendReadStatus()
                }
            })
        }
    }

    /**
     * Contact Details
     */
    fun loadContactDetail(showTitle: Boolean) {
        // Shows the stored contact detail first. When showTitle is set and the device is online,
        // it then refreshes from the network. One-to-one chats ask the connection manager for the
        // contact, but only when it is not disconnected. Group chats compare hashes.
        val jid = view.getOthersJid()
        if (jid != null) {
            val disposable = dataManager.getContactDetail(jid)
            subscribeAsync(disposable, object : BaseObserver<Any>(this) {
                override fun onNext(p: Any) {
                    val contactDetail = p as ContactDetail
                    view.showContactDetail(contactDetail)
                    if (showTitle) {
                        if (NetworkUtil.isConnected()) {
                            val type = view.getChatType()
                            var toggleObservable: Observable<out Any>? = null
                            if (type != null) {
                                val othersJid = view.getOthersJid()
                                if (othersJid != null) {
                                    if (type == ChatType.ONE_TO_ONE) {
                                        if (!ApplicationLoader.connectionManager.isDisconnected()) {
                                            toggleObservable = ApplicationLoader.connectionManager.getContactObservable(othersJid)
                                            subscribeAsync(toggleObservable, ContactDetailObserver(this@ChatPresenter, this@ChatPresenter))
                                        }
                                    } else {
                                        try {
                                            if (AppUtils.isBlank(UserConfigManager.jid)) {
                                                toggleObservable = Observable.just(false)
                                            } else {

                                                // The server's hash comes from a request built with
                                                // the user's own jid and the username derived from
                                                // the group jid.
                                                val localHashObservable = dataManager.doFetchGroupHash(dataManager.getVersionCode(), ReqGetGroupHash(UserConfigManager.jid!!, AppUtils.getUsername(othersJid)))
                                                        .map(HashResponseMapper)
                                                val dbHashObservable = dataManager.getGroupInfo(othersJid)
                                                // zip pairs one server hash with one stored group
                                                // record through HashCalculator, and GroupSyncMapper
                                                // then acts on the outcome.
                                                val zipper = Observable.zip(localHashObservable, dbHashObservable, HashCalculator)
                                                toggleObservable = zipper.switchMap(GroupSyncMapper(dataManager, othersJid))
                                            }
                                        } catch (e: Exception) {
                                            toggleObservable = Observable.just(false)
                                        }
                                        subscribeAsync(toggleObservable, ToggleObserver(this@ChatPresenter))
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    fun searchMembers(visibility: Int, searchText: String) {
        // Fetches up to 20 results for the other party's jid. searchDisposable is kept so
        // clearDisposables can stop a pending search, and a new one drops the answer for the text before.
        searchDisposable?.dispose()
        // getOthersJid!! throws when the view has no other jid.
        subscribeAsync(dataManager.searchMessages(view.getOthersJid()!!, visibility, 20, searchText),object : BaseObserver<Any>(this) {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        searchDisposable = d
                    }

                    override fun onNext(p: Any) {
                        @Suppress("UNCHECKED_CAST") val memberList = p as ArrayList<ResGroupMember>
                        val searchMemberList = ArrayList<ResGroupMember>()
                        // The user's own entry is dropped by userId, and each remaining member
                        // gets a color code drawn with SecureRandom; an empty result, or an error,
                        // hides the member list.
                        if (memberList.isNotEmpty()) {
                            val randomGenerator = SecureRandom()
                            val userId = UserConfigManager.userid
                            for (userRosterInfo in memberList) {
                                if (userRosterInfo.userId != userId) {
                                    userRosterInfo.colorCode = AppUtils.pickRandomString(randomGenerator)
                                    searchMemberList.add(userRosterInfo)
                                }
                            }
                        }
                        if (searchMemberList.isNotEmpty()) {
                            view.showMembers(searchMemberList)
                        } else {
                            view.setMemberListVisible(false)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger.logError(e)
                        view.setMemberListVisible(false)
                    }
                })
    }

    /** Calls the associated view's method to load more messages associated with this conversation. */
    fun loadMessagesBefore(timeStamp: Long, paginate: Boolean) {
        // getChatInfoList loads the page before this timestamp; paginate is passed to
        // renderChatWindow, and a failure shows the load error.
        val conversationId = view.getChatName()
        if (conversationId != null) {
            val disposable = dataManager.getChatInfoList(conversationId, timeStamp)
            subscribeAsync(disposable, object : BaseObserver<Any>(this) {
                override fun onError(e: Throwable) {
                    Logger.logError(e)
                    view.showLoadError()
                }

                override fun onNext(p: Any) {
                    val chatWindowMessageData = p as ChatWindowMessageData
                    view.renderChatWindow(chatWindowMessageData, paginate)
                    sendReadStatus()
                }
            })
        }
    }
    /**
     * True unless chat type and group type are non-null and the other jid, own jid and chat name
     * are all non-blank; callers rely on this before using !! on those values.
     */
    fun isChatInfoMissing(): Boolean {
        if (view.getChatType() != null && view.getGroupType() != null && !AppUtils.isBlank(view.getOthersJid())
            && !AppUtils.isBlank(view.getMyJid()) && !AppUtils.isBlank(view.getChatName())) {
            return false
        }
        return true
    }

    /**
     * Builds messageSender once, opens the event subscriptions once, registers with EventBus,
     * flushes the connection manager's chat messages and checks the other party's presence.
     * EventBus throws when a subscriber registers twice, so each start must be matched by release
     * before the next one.
     */
    fun start() {
        if(messageSender == null ){
            messageSender = MessageActionsRepository(context, dataManager)
        }
        if(!isSubscribed){
            subscribeAsync(AppEvents.connectionStateSubject,ConnectionStateObserver(this,this))
            subscribeAsync(AppEvents.stopComposingJidSubject,OtherJidObserver(this,this ))
            subscribeAsync(AppEvents.composingMessageSubject,IncomingMessageObserver(this,this))
            // Incoming chat messages reach MessageReceivedObserver 10 ms after they are published.
            subscribeAsync(AppEvents.chatMessageSubject.delay(10,TimeUnit.MILLISECONDS),MessageReceivedObserver(this,this))
            subscribeAsync(AppEvents.pendingChatMessageSubject,NewMessageObserver(this,this))
            // Batches pass through ThreadMessageFilter before MessageBatchObserver sees them.
            subscribeAsync(AppEvents.chatMessageListSubject.map(ThreadMessageFilter(this)),MessageBatchObserver(this,this))
            subscribeAsync(AppEvents.jidListSubject,StringsObserver(this,this))
            subscribeAsync(AppEvents.groupJidSubject,StringListObserver(this,this))
            subscribeAsync(AppEvents.chatMessageBatchSubject,MessagesObserver(this,this))
            subscribeAsync(AppEvents.deliveredStanzaSubject,NonBlankTextObserver(this,this))
            subscribeAsync(AppEvents.readStanzaSubject,TrimmedTextObserver(this,this))
            subscribeAsync(AppEvents.connectedSubject,ForegroundObserver(this,this))
            subscribeAsync(AppEvents.pairSubject,NotificationObserver(this,this))
            // The composing-jid subscription is made once, inside the isSubscribed guard.
            subscribeAsync(AppEvents.composingJidSubject,JidObserver(this,this))
            // Set after all the subscriptions, so later start calls skip them.
            isSubscribed = true
        }



        EventBus.getDefault().register(this)

        val socketPublisher = ApplicationLoader.connectionManager
        if( socketPublisher != null ) {
            // Flushes the connection manager's chat messages before presence is checked.
            socketPublisher.flushChatMessages()
        }
        this.fetchLastActivity()
        this.disposeQuietly(chatDisposable)
    }

}
