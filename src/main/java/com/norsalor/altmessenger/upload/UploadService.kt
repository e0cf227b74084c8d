/*
 * Uploads the files attached to chat messages, one message at a time, from a queue filled by start
 * intents. onStartCommand loads messages by id and appends them to pendingMessages. startNewUpload
 * takes the next message with an existing local file and hands it to process(). process() prepares
 * the file by loading a thumbnail, compressing an image or compressing a video, then calls
 * checkNetworkQuality, which starts the FileUploader upload. FileUploader reports back through
 * onProgress, onError and onResponse, and those write to the shared currentMessage and
 * uploadInProgress state. onError and both outcomes of onResponse's save call startNewUpload
 * again, so the queue drains until an empty queue stops the service.
 */
package com.norsalor.altmessenger.upload

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.analytics.FabricAnalytics
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.service.SendMessageOnApiService

import app.api.response.ApiResponse
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.connection.SilentDisposableObserver
import app.di.component.AppDependencies
import app.di.component.SettingsModule
import app.image.CompressImageTask
import app.image.ImageCompressionSettings
import app.image.compress.VideoCompressTask
import app.util.AppUtils
import app.util.FileUploader
import app.util.FileUtil
import app.util.Logger
import app.util.UploadCompleteAction
import app.util.UploadErrorConsumer
import app.util.UploadNextConsumer
import app.upload.CompressedFileMapper
import app.upload.ConnectionQualityProbe
import app.upload.FileUploadEvent
import app.upload.ResponseData
import app.upload.SlowConnectionNotifier
import app.upload.ThrowableLogger
import app.upload.UploadErrorHandler
import app.upload.UploadSuccessHandler
import app.upload.VideoCompressionCallback

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

import java.io.File
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentLinkedQueue

/*
 * @description This service uploads the files of queued chat messages
 * and checks network quality before every upload
 */

class UploadService : Service(), FileUploader.UploadCallback {


    /**
     * Filled on an io thread by onStartCommand and drained by startNewUpload, so it must tolerate
     * access from several threads.
     */
    val pendingMessages = ConcurrentLinkedQueue<ChatMessage>()
    /**
     * Holds the compression, thumbnail and upload subscriptions so that onDestroy can dispose all
     * of them at once.
     */
    val disposables = CompositeDisposable()
    /**
     * Lets only one upload run at a time. startNewUpload sets it just before process() and returns
     * early while it is true. onError and both save outcomes in onResponse clear it. process()
     * clears it for ordinal 0.
     */
    var uploadInProgress = false
    /**
     * Written by checkNetworkQuality each time a connection probe starts.
     */
    var lastNetworkCheck = System.currentTimeMillis()
    /**
     * The message being prepared or uploaded. startNewUpload sets it even when that message is
     * then skipped for a missing file.
     */
    var currentMessage: ChatMessage? = null

    lateinit var context: Context
    lateinit var dataManager: DataManager
    /**
     * Reset to 0 for every new upload so that the first onProgress call always passes the 1000 ms
     * throttle.
     */
    var lastProgressUpdate: Long = 0
    lateinit var notificationManager: NotificationManager

    /**
     * Kept so that onDestroy can cancel a video compression that is still running.
     */
    var compressTask: VideoCompressTask? = null
    var compressStartTime: Long = 0

    enum class ConnectionQuality {
        UNKNOWN, POOR, AVERAGE, GOOD
    }

    /**
     * Only one probe is kept alive. Each new probe disposes the previous one, and onDestroy
     * disposes the last.
     */
    var networkSubscription: Disposable? = null

    companion object {

        const val DEFAULT_INDEX = 0

        private const val TAG_NAME = "UploadService"

        private const val DEFAULT_IMAGE_URL = "https://messenger.example/img_poll1024x1024.png"

        fun newIntent(applicationContext: Context): Intent {
            return Intent(applicationContext, UploadService::class.java)
        }

        /**
         * Intent extras carry primitive arrays, so the list is copied into a LongArray, e.g.
         * listOf(5, 9) becomes [5, 9]. The extra key must match the one onStartCommand reads.
         */
        fun newIntentWithMessageIds(applicationContext: Context, messageIds: List<Long>): Intent {
            return Intent(applicationContext, UploadService::class.java).apply {
                val messageIdArr = LongArray(messageIds.size)
                for (i in messageIds.indices) {
                    messageIdArr[i] = messageIds[i]
                }
                putExtra("upload_file_message_ids", messageIdArr)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        val notificationManagerService = getSystemService(Context.NOTIFICATION_SERVICE)
        notificationManager = notificationManagerService as NotificationManager
        // If the application is not an ApplicationLoader, the cast fails, the exception is printed
        // and appDependencies stays null.
        var appDependencies: AppDependencies? = null
        try {
            appDependencies = (application as ApplicationLoader).appDependencies
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (appDependencies == null) {
            stopSelf()
        }

        // Builds the DataManager used for loading, saving and uploading, and publishes it through
        // ApplicationLoader for other code.
        dataManager = SettingsModule.builder().dependencies(appDependencies).build().dataManager
        ApplicationLoader.setDataManager(dataManager)

    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        networkSubscription?.run {
            if (!isDisposed) {
                dispose()
            }
        }

        // Queued messages that never started are reset to FileStatus.NONE with 0 percent and
        // announced, so listeners stop showing them as pending.
        pendingMessages.forEach {
            it.messageFile?.apply {
                fileStatus = FileStatus.NONE
                progressPercentage = 0
                postMessageUpdate(it)
            }
        }


        // The current message is reset only while its file is not uploaded, so a finished upload
        // keeps the state onResponse gave it.
        currentMessage?.run {
            messageFile?.takeIf { !it.isUploaded }?.apply {
                fileStatus = FileStatus.NONE
                progressPercentage = 0
                postMessageUpdate(this@run)
            }
        }
        uploadInProgress = false
        currentMessage = null


        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        // Removes the notification that showForegroundNotification posts under this same id
        // through startForeground.
        notificationManager.cancel(3201)

        // cancel(true) allows the running compression thread to be interrupted.
        compressTask?.cancel(true)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        intent?.let {


            try {
                // A missing extra or an empty id array stops the service. return@let leaves only
                // the let block, so the method still returns the super result.
                val messageIds = it.getLongArrayExtra("upload_file_message_ids") ?: run {
                    stopSelf()
                    return@let
                }

                if (messageIds.isEmpty()) {
                    stopSelf()
                    return@let
                }

                val ids: MutableList<Long> = ArrayList(messageIds.size)
                for (id in messageIds) {
                    ids.add(id)
                }

                // The success lambda runs on an io thread, so it calls startNewUpload off the main
                // thread. This is one reason startNewUpload is synchronized.
                dataManager.getMessagesByIds(ids)
                        .subscribeOn(Schedulers.io())
                        .subscribe({ pendingMessages.addAll(it); startNewUpload() }, { it.printStackTrace() })
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Called from io threads (load and save callbacks) and from the main thread (upload
     * callbacks). Synchronizing keeps the flag check and the queue poll together.
     */
    @Synchronized
    fun startNewUpload() {
        Logger.debug(TAG_NAME, "startNewUpload()")

        if (uploadInProgress) {
            Logger.debug(TAG_NAME, "Upload is in progress")
            return
        }

        // An empty queue ends the service, which also runs onDestroy's cleanup.
        if (pendingMessages.isEmpty()) {
            Logger.debug(TAG_NAME, "Queue is empty")
            stopSelf()
            return
        }

        val message = pendingMessages.poll().also {
            currentMessage = it
        }

        // A blank path or a missing file skips the message by calling itself again with
        // uploadInProgress still false. Each skipped message in a row adds one nested call, and
        // the chain ends at the next usable file or at an empty queue.
        message!!.messageFile.run {
            val path = fileLocalPath
            if (AppUtils.isBlank(path)) {
                Logger.debug(TAG_NAME, "path is empty")
                startNewUpload()
            } else {
                Logger.debug(TAG_NAME, "path $path")
                val fileToSend = File(path)
                if (!fileToSend.exists()) {
                    Logger.debug(TAG_NAME, "file not exist")
                    startNewUpload()
                } else {
                    uploadInProgress = true
                    lastProgressUpdate = 0L
                    process()
                }
            }
        }
    }

    /**
     * Must only run after startNewUpload has set currentMessage, because the message is
     * dereferenced with !! here.
     */
    fun process() {
        val messageFile = currentMessage!!.messageFile

        Logger.debug(TAG_NAME, "process()")

        messageFile.run {

            Logger.debug(TAG_NAME, "File is compressed? $compressed")
            Logger.debug(TAG_NAME, "File is clickedByInAppCamera? $clickedByInAppCamera")

            /*
            * a compressed file only needs its thumbnail before the upload,
            * other files are handled by the ordinal of their type
            */
            if (compressed) {
                loadThumbnail(this)
            } else {
                // A null fileType gives a null ordinal, which falls through to else, so the file
                // is uploaded with no preparation.
                when (fileType?.ordinal) {
                    0 -> {
                        // Ordinal 0 uploads nothing. The flag is cleared first so that
                        // startNewUpload does not stop at the in-progress check.
                        uploadInProgress = false
                        startNewUpload()
                    }

                    1 -> {
                        // The indeterminate notification also puts the service into the foreground
                        // while compression runs.
                        showForegroundNotification(getString(R.string.compressing), true, "", 0)
                        val fileHelper = FileUtil.Companion

                        val compressedImageName = fileHelper.buildFileName(FileType.IMAGE, ".jpeg")
                        val imageCompressDirectory = fileHelper.buildFolderPath(SentOrReceived.SENT, FileType.IMAGE)

                        val settings = ImageCompressionSettings.SettingsInitializer(context)

                        //Sample setting. you may need to alter these
                        ImageCompressionSettings.quality = 85
                        // These are shared settings on ImageCompressionSettings, so the quality
                        // and directory set here stay in place for any later compression that
                        // reads them.
                        ImageCompressionSettings.cacheDirPath = imageCompressDirectory

                        val file = File(fileLocalPath)

                        // CompressImageTask runs on an io thread, and CompressedFileMapper
                        // receives this service, this message file and the new name. There is no
                        // observeOn, so UploadSuccessHandler and UploadErrorHandler run on that io
                        // thread.
                        disposables.add(Observable.fromCallable(CompressImageTask(file, compressedImageName))
                                .flatMap(CompressedFileMapper(this@UploadService, this, compressedImageName))
                                .subscribeOn(Schedulers.io())
                                .subscribe(UploadSuccessHandler(this@UploadService), UploadErrorHandler(this@UploadService)))
                    }

                    2 -> {
                        Logger.debug(TAG_NAME, "compressVideoAndUpload()")
                        showForegroundNotification(getString(R.string.compressing), true, "", 0)
                        val fileHelper = FileUtil.Companion
                        // The compressed video keeps the source's extension. Its output path is
                        // the folder, a separator and that name.
                        val compressedVideoName = fileHelper.buildFileName(FileType.VIDEO, this.fileExtension)
                        val compressVideoPath =
                            fileHelper.buildFolderPath(SentOrReceived.SENT, FileType.VIDEO).let {
                                it + File.separator + compressedVideoName
                            }
                        compressStartTime = System.currentTimeMillis()

                        compressTask = VideoCompressTask(
                            VideoCompressionCallback(this@UploadService, compressVideoPath, compressedVideoName),
                            3
                        ).apply {
                            // Runs on the shared thread pool instead of the default serial
                            // executor. The arguments are the input path, then the output path.
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileLocalPath, compressVideoPath)
                        }
                    }

                    // Ordinal 3 takes the same route as a file that is already compressed: load a
                    // thumbnail, then upload.
                    3 -> {
                        loadThumbnail(this)
                    }

                    else -> checkNetworkQuality()
                }
            }
        }
    }

    fun checkNetworkQuality() {

        // The uploader is built with this service as its callback, so its progress and results
        // arrive in onProgress, onError and onResponse. The consumers wrap the uploader itself and
        // are observed on the main thread.
        fun upload(messageFile: MessageFile) {

            FileUploader(dataManager, this@UploadService).run {
                val filePath = messageFile.fileLocalPath

                disposables.add(this.upload(File(filePath), messageFile.thumbByteArr, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UploadNextConsumer(this), UploadErrorConsumer(this),
                                UploadCompleteAction(this)))
            }
        }

        // The local overload takes a MessageFile, so the call below resolves to it and not to the
        // enclosing no-argument method.
        fun checkNetworkQuality(messageFile: MessageFile) {
            Logger.debug(TAG_NAME, "checkNetworkQuality()")

            networkSubscription?.run {
                if (!isDisposed) {
                    dispose()
                }
            }

            lastNetworkCheck = System.currentTimeMillis()

            // The probe downloads a fixed image for the current user, and ConnectionQualityProbe
            // maps the result for SlowConnectionNotifier. The upload below starts right after
            // subscribing and does not wait for the probe's result.
            networkSubscription = dataManager.downloadFile(DEFAULT_IMAGE_URL,
                    UserConfigManager.userid)
                    .map(ConnectionQualityProbe(this@UploadService))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SlowConnectionNotifier(this@UploadService), ThrowableLogger)

            upload(messageFile)

        }

        // The uploading notification is shown before the null check, so it appears even when there
        // is no current message.
        showForegroundNotification(getString(R.string.uploading_files), false, "", 0)

        currentMessage ?: return

        val messageFile = currentMessage!!.messageFile
        checkNetworkQuality(messageFile)

    }

    fun loadThumbnail(messageFile: MessageFile) {
        // Both outcomes continue to checkNetworkQuality, so a thumbnail failure never blocks the
        // upload. On success the Base64 text is stored in thumbByteArr, which upload() sends with
        // the file.
        disposables.add(Observable.fromCallable(ThumbnailLoader(messageFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SilentDisposableObserver<String>() {
                    override fun onError(e: Throwable) {
                        Logger.logError(e)
                        checkNetworkQuality()
                    }

                    override fun onNext(thumbnailBase64: String) {
                        messageFile.thumbByteArr = thumbnailBase64
                        checkNetworkQuality()
                    }
                }))
    }

    fun saveMessageFile(messageFile: MessageFile) {
        // Persists the message file, then goes on to the upload whether or not the save succeeds.
        val disposable = dataManager.saveMessageFile(messageFile)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        Consumer { checkNetworkQuality() },
                        Consumer<Throwable> { it.printStackTrace(); checkNetworkQuality() })
        disposables.add(disposable)
    }

    //Utils=========================================================

    fun deleteFile(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    // Swaps the extension of the file name for the given one unless it already ends with it
    fun replaceExtension(fileName: String, extension: String): String {
        var name = fileName
        if (name.endsWith(extension)) {
            return name
        }
        // Only the part after the last dot is replaced, e.g. ("a.b.mov", ".mp4") gives "a.b.mp4".
        // A name without a dot, such as "clip", is returned unchanged.
        if (name.contains(".")) {
            name = name.substring(0, name.lastIndexOf(".")) + extension
        }
        return name
    }

    fun postMessageUpdate(message: ChatMessage) {
        // Posts only when something is subscribed to FileUploadEvent, so nothing is posted while
        // no screen listens.
        if (EventBus.getDefault().hasSubscriberForEvent(FileUploadEvent::class.java)) {
            EventBus.getDefault().post(FileUploadEvent(message))
        }
    }

    /**
     * Computes the thumbnail text for loadThumbnail. As a side effect it records the file size in
     * sizeInBytes before encoding.
     */
    class ThumbnailLoader(private val messageFile: MessageFile) : Callable<String> {

        @Throws(Exception::class)
        override fun call(): String {
            val file = File(messageFile.fileLocalPath)
            messageFile.sizeInBytes = file.length().toLong()
            var base64 = ""
            // Any encoding exception turns into an empty string, so call() returns "" instead of
            // failing the stream and loadThumbnail still reaches onNext.
            try {
                val fileHelper = FileUtil.Companion
                base64 = fileHelper.encodeThumbnailBase64(file.absolutePath, messageFile.fileType)
                Logger.info(TAG_NAME, base64)
            } catch (ignore: Exception) {
                base64 = ""
            }

            return if (AppUtils.isBlank(base64)) "" else base64
        }
    }

    /**
     * Updates are throttled to one per more than 1000 ms. If the last update was at 10,000, a call
     * at 10,600 is dropped and one at 11,001 passes. toInt truncates, so 42.9 is shown as 42 on
     * the 100-step bar.
     */
    override fun onProgress(progress: Double) {
        val value = progress.toInt()
        val currentTime = System.currentTimeMillis()

        if (currentTime - lastProgressUpdate > 1000) {
            lastProgressUpdate = currentTime

            showForegroundNotification(getString(R.string.uploading_files), false, "", value)
            currentMessage!!.messageFile.run {
                fileStatus = FileStatus.IN_PROGRESS
                progressPercentage = value
            }
            postMessageUpdate(currentMessage!!)
        }
    }

    /**
     * The failed message is reset and announced but not put back in the queue. Clearing the flag
     * lets startNewUpload move on to the next message.
     */
    override fun onError(error: Throwable?) {
        Logger.logError(error!!)

        currentMessage!!.messageFile.run {
            fileStatus = FileStatus.NONE
            progressPercentage = 0
        }
        postMessageUpdate(currentMessage!!)

        uploadInProgress = false
        startNewUpload()
    }

    override fun onResponse(response: Response<ApiResponse<ResponseData>>?) {

        // A null response, an unsuccessful HTTP status, a null body, isSuccess being false or null
        // response data all go to onError. onError then advances the queue.
        if (response == null || !(response.isSuccessful && response.body() != null && response.body()!!.isSuccess &&
                        response.body()!!.responseData != null)) {
            onError(Exception("onFileUploaderComplete()->response is not valid"))
            return
        }

        val responseData = response.body()!!.responseData

        if (responseData == null) {
            onError(Exception("Upload response is null"))
            return
        }

        Logger.debug(TAG_NAME, responseData.toString())

        //log analytics
        FabricAnalytics.logEvent(context, dataManager.domainName, FabricAnalytics.EventType.FILE_UPLOADED)

        // The file is marked uploaded with its server URLs and announced before the save, so
        // listeners see the result right away.
        currentMessage!!.messageFile.run {
            fileUrl = responseData.fileUrl
            fileThumbnailUrl = responseData.fileThumbnailUrl
            uploaded = 1
            fileStatus = FileStatus.NONE
            progressPercentage = 0

            postMessageUpdate(currentMessage!!)

            // The save callbacks run on an io thread because there is no observeOn. startNewUpload
            // is synchronized for this case.
            dataManager.saveMessageFile(this)
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : SilentDisposableObserver<MessageFile>() {
                        // A failed save reverts uploaded to 0, so the file counts as not uploaded
                        // again. The queue then moves on.
                        override fun onError(e: Throwable) {
                            Logger.logError(e)
                            uploaded = 0
                            fileStatus = FileStatus.NONE
                            progressPercentage = 0
                            postMessageUpdate(currentMessage!!)
                            uploadInProgress = false
                            startNewUpload()
                        }

                        override fun onNext(messageFile: MessageFile) {
                            try {
                                Logger.debug(TAG_NAME, "send message...")
                                // With a connection manager present, pending chat messages are
                                // flushed. Without one, SendMessageOnApiService is started with
                                // the message's stanza id. In both cases the next upload follows.
                                ApplicationLoader.connectionManager?.apply {
                                    flushChatMessages()
                                } ?: run {
                                    val stanzaId = currentMessage?.stanzaId!!
                                    try {
                                        val intent = Intent(context, SendMessageOnApiService::class.java)
                                        intent.putExtra("stanza_id", stanzaId)
                                        context.startService(intent)
                                    } catch (e: Throwable) {
                                        // failures to start the service are ignored
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            uploadInProgress = false
                            startNewUpload()
                        }
                    })
        }


    }

    //Notifications===============================
    fun showForegroundNotification(title: String, indeterminate: Boolean, counter: String, progress: Int) {
        Logger.debug(TAG_NAME, "showForegroundNotification(): progress $progress")
        val channelId = getString(R.string.default_notification_channel_id)

        // On API 26 and later a channel must exist before posting. Creating a channel under an
        // existing id updates it, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = title
                enableLights(true)
                lightColor = Color.RED
            }

            notificationManager.createNotificationChannel(channel)
        }
        // The custom layout shows the title, the counter text and a bar with a maximum of 100.
        // When indeterminate is true the progress value is not shown.
        val compatBuilder = RemoteViews(context.packageName, R.layout.notification_showing_progress).apply {
            setTextViewText(R.id.tvTitle, title)
            setTextViewText(R.id.tvCounter, counter)
            setProgressBar(R.id.progressBar, 100, progress, indeterminate)
        }
        val builder = NotificationCompat.Builder(context, channelId)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .setTicker(title)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setColor(Color.WHITE)
            .setContent(compatBuilder)

        // Reusing the same id makes each call replace the previous notification, and the same id
        // is what onDestroy cancels.
        startForeground(3201, builder.build())
    }
}
