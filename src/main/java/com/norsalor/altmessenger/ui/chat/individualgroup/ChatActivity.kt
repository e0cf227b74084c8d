package com.norsalor.altmessenger.ui.chat.individualgroup

import app.chat.conversation.actions.ChatHistoryMapper
import app.chat.conversation.actions.ChatInputObserver
import app.chat.conversation.actions.LongsObserver
import app.chat.conversation.actions.LongsRetryObserver
import app.chat.conversation.actions.TypingObserver
import com.jakewharton.rxbinding3.widget.textChanges
import android.Manifest
import android.content.Context
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import app.dialog.DeleteMessageDialog
import app.chat.query.MessageActionsRepository
import com.norsalor.altmessenger.application.ApplicationLoader
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.conversation.actions.ChatPresenter
import app.chat.conversation.actions.LinkPreviewCallback
import app.util.LinkPreviewTask
import app.chat.conversation.actions.ReadReceiptObserver
import app.chat.conversation.actions.MessageFilesSubscriber
import app.media.preview.SendableMedia
import app.util.FileCopyTask
import com.norsalor.altmessenger.data.entity.MessageLocation
import com.norsalor.altmessenger.ui.mediapreview.MediaPreviewActivity
import com.norsalor.altmessenger.upload.UploadService
import app.chat.listeners.AttachmentMenuAnimationListener
import app.chat.listeners.ChatSmoothScroller
import app.chat.listeners.ChatTouchListener
import app.chat.listeners.ChatWindowMessageData
import app.chat.listeners.HashtagTextWatcher
import app.chat.listeners.MentionListPagingListener
import app.chat.listeners.PlaybackCompletionListener
import app.chat.listeners.ScrollToPositionRunnable
import app.chat.listeners.SwipeRecordListener
import app.chat.listeners.TagClickSpan
import app.chat.listeners.TipDismissClickListener
import app.chat.thread.view.ThreadView
import app.chat.time.TimeStampActivity
import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.connection.findStanzaPosition
import app.connection.getLastWordStartPosition
import app.selection.model.SelectedMember
import app.ui.listener.DraravoActionListener
import app.util.AppUtils
import app.util.FileUtil
import app.util.Logger
import chat.message.task.ChatHelper
import chat.message.task.ChatParams
import com.androidfizz.fizzy.Fizzy
import com.androidfizz.fizzy.PermissionInfo
import com.microsoft.onedrivesdk.picker.Picker
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileAction
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.camera.CameraXActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.MemberMentionListAdapter
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import com.norsalor.altmessenger.widgit.SwipeAudioRecordView
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * The one-to-one and group conversation screen. It opens with a ChatParams passed as the
 * "start_chat" extra, and ChatPresenter drives it through ThreadView.
 */
class ChatActivity : TimeStampActivity(), ThreadView, DraravoActionListener {

    lateinit var presenter: ChatPresenter
    lateinit var adapter: IndGroupAdapter
    lateinit var etMessage: CommitEditText
    lateinit var mContext: Context
    val chatMessages = ArrayList<ChatMessage>()

    @JvmField var chatType: ChatType? = null
    @JvmField var groupType: GroupType? = null
    var chatId: String? = null
    @JvmField var chatName: String? = null

    var layoutManager: LinearLayoutManager? = null
    var itemDecoration: RecyclerView.SmoothScroller? = null

    var chatHelper: ChatHelper? = null
    var recordingFilePath: String? = null
    var tempRecordingFilePath: String? = null
    var recordTipDisposable: Disposable? = null
    /** The recording timer, set by ChatTimerObserver. */
    var disposable: Disposable? = null
    var lastClickedViewId: Int = -1
    var oneDrivePicker: Picker? = null

    private val mediaPlayer = MediaPlayer()
    var playingMessageStanzaId: String? = null
    /** The playback progress timer of the audio message that is playing. */
    private var groupSubscription: Disposable? = null

    private val mentionMembers = ArrayList<ResGroupMember>()
    var mentionAdapter: MemberMentionListAdapter? = null
    var mentionOffset: Int = 0
    var mentionQuery: String? = null
    private val goals = ArrayList<String>() // the group's goals (its contact detail), offered as tags after #
    private val shownGoals = ArrayList<String>()

    var regularTypeface: Typeface? = null
    /** The colour of hashtag and mention spans. */
    var lastVisiblePosition: Int = 0

    /**
     * A hashtag is # followed by word characters, where # is at the start or follows a newline,
     * space or U+0002.
     */
    val hashtagPattern: Pattern = Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)")

    private var replyMessage: ChatMessage? = null
    private var linkPreview: MessageLinkPreview? = null // the preview shown above the box, sent with the message
    private var chatParams: ChatParams? = null
    private var pageStart = 0L // the time of the oldest message that came with a page (0: none came)

    companion object {
        private val TAG = ChatActivity::class.java.simpleName
        private const val CAMERA_REQUEST_CODE = 2001

        /** True while a conversation screen is in the foreground. */
        @JvmField
        var chatWindowOpen: Boolean = false

        val isChatWindowOpen: Boolean
            get() = chatWindowOpen

        /** The jid of the conversation on screen. */
        @JvmField
        var activeChatId: String? = null

        @JvmStatic
        fun getMessageInput(activity: ChatActivity): CommitEditText {
            return activity.etMessage
        }

        @JvmStatic
        fun createIntent(context: Context?, chatParams: ChatParams): Intent {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("start_chat", chatParams)
            return intent
        }

        @JvmStatic
        fun createStartIntent(context: Context?, chatParams: ChatParams): Intent {
            return createIntent(context, chatParams)
        }
    }

    object ChatLauncher {
        @JvmStatic
        fun createIntent(context: Context?, chatParams: ChatParams): Intent {
            return ChatActivity.createIntent(context, chatParams)
        }
    }

    object IntentFactory {
        @JvmStatic
        fun createIntent(context: Context?, chatParams: ChatParams): Intent {
            return ChatActivity.createIntent(context, chatParams)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_chat
    }

    override fun onSessionReady() {
        appData = appComponent.settings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        etMessage = findViewById(R.id.etMessage)
        etMessage.setOnTouchListener(ChatTouchListener(this))
        regularTypeface = etMessage.typeface
        lastVisiblePosition = ContextCompat.getColor(this, R.color.colorPrimary)
        readChatParams(intent)

        presenter = ChatPresenter(this)
        presenter.view = this
        presenter.dataManager = appData

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager!!.stackFromEnd = true
        itemDecoration = ChatSmoothScroller(this, this)
        adapter = IndGroupAdapter(this, chatMessages, false, this)
        val recyclerView = findViewById<SmoothRecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        androidx.recyclerview.widget.ItemTouchHelper(app.chat.listeners.ChatMessageActionCallback(this, this)).attachToRecyclerView(recyclerView) // swipe right replies, left shows message info

        val swipeToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        val loadOlder = SwipeRefreshLayout.OnRefreshListener {
            val timeStamp = if (chatMessages.isNotEmpty()) chatMessages[0].timeStamp else System.currentTimeMillis()
            presenter.loadMessagesBefore(timeStamp, true)
        }
        swipeToRefresh.setOnRefreshListener(loadOlder)
        recyclerView.setOnLoadMoreItemsListener { // the list at its top: pull comes back on (a touch of the box turns it off) and the older page loads
            swipeToRefresh.isEnabled = true
            loadOlder.onRefresh()
        }

        mentionAdapter = MemberMentionListAdapter(mentionMembers).apply { itemClickListener = app.chat.listeners.MentionClickListener(this@ChatActivity) }
        val rvMentionMembers = findViewById<SmoothRecyclerView>(R.id.rvMentionMembers)
        rvMentionMembers.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvMentionMembers.adapter = mentionAdapter
        val mentionPagingListener = MentionListPagingListener(this)
        rvMentionMembers.setOnLoadMoreItemsListener { mentionPagingListener.onLoadMore() }
        findViewById<RecyclerView>(R.id.rvGoals).apply { layoutManager = LinearLayoutManager(this@ChatActivity)
            adapter = com.norsalor.altmessenger.ui.chat.individualgroup.adapter.SelectingGoalAdapter(this@ChatActivity, shownGoals).apply { itemClickListener = app.chat.listeners.TagInsertListener(this@ChatActivity) } }

        etMessage.addTextChangedListener(HashtagTextWatcher(this))
        etMessage.textChanges().skip(1).map { it.toString() }.subscribe(ChatInputObserver(presenter, presenter)) // each change, not the text at the start

        etMessage.textChanges().skip(1).map { it.toString() }.distinctUntilChanged() // typing sends composing, at most once in a while; its end follows later
                .throttleFirst(presenter.maxConcurrentDownloads.toLong(), TimeUnit.SECONDS).observeOn(Schedulers.io())
                .map(ChatHistoryMapper(presenter)).observeOn(AndroidSchedulers.mainThread()).subscribe(TypingObserver(presenter, presenter))
        findViewById<ImageView>(R.id.ivSend).setOnClickListener {
            val text = etMessage.text?.toString()
            val message = if (AppUtils.isBlank(text)) null else presenter.createBaseMessage()
            if (message != null) { // stored unsent, then shown and the send queue flushed
                message.text = text!!.trim()
                linkPreview?.let { message.messageType = MessageType.LINK_PREVIEW.`val`; message.extensionMessage = it }
                replyMessage?.let { parent -> // the message swiped right goes along, quoted
                    message.reply = 1
                    message.replyParentExtensionMessage = com.norsalor.altmessenger.data.entity.ParentMessage().apply {
                        stanzaId = parent.stanzaId; setText(parent.text); setMessageType(parent.messageTypeEnum); timestamp = parent.timeStamp
                        senderName = if (parent.sentOrReceivedEnum == SentOrReceived.SENT) UserConfigManager.nickname else parent.msgToOrFromUserName
                        senderJid = parent.msgSentByUserJid
                    }
                    hideReply()
                }
                presenter.subscribeAsync(presenter.dataManager.insertMessageId(message), ReadReceiptObserver(presenter, true, presenter))
                clearInput()
            }
        }
        findViewById<ImageView>(R.id.ivAttachment).setOnClickListener {
            val panel = findViewById<LinearLayout>(R.id.layoutAttachmentZippiParent)
            if (panel.visibility == View.VISIBLE) {
                hideAttachmentPanel()
            } else {
                panel.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutAttachmentZippi).visibility = View.VISIBLE
            }
        }
        val attachmentOptions = intArrayOf(R.id.layoutCameraAttachmentOption, R.id.layoutGalleryAttachmentOption,
                R.id.layoutDocumentAttachmentOption, R.id.layoutLocationAttachmentOption,
                R.id.layoutOneDriveAttachmentOption, R.id.layoutTaskAttachmentOption,
                R.id.layoutPollAttachmentOption, R.id.layoutAppreciateAttachmentOption)
        for (id in attachmentOptions) {
            findViewById<LinearLayout>(id).setOnClickListener { v ->
                lastClickedViewId = v.id
                hideAttachmentPanel()
            }
        }
        findViewById<SwipeAudioRecordView>(R.id.ivRecord).listener = SwipeRecordListener(this)
        findViewById<ImageView>(R.id.ivCloseTip).setOnClickListener(TipDismissClickListener(this))
        findViewById<ImageView>(R.id.ivDirectReplyCloseIcon).setOnClickListener { hideReply() }
        findViewById<ImageView>(R.id.ivLinkClose).setOnClickListener { hideLinkPreview() }
        findViewById<View>(R.id.toolbar).setOnClickListener { // a chat's header opens the group's or the person's profile
            if (chatType == ChatType.GROUP) startActivity(Intent(this, com.norsalor.altmessenger.ui.userorgroupprofile.group.GroupProfileActivity::class.java)
                .putExtra("intent_bundle", app.chatinfo.ChatItem(ChatType.GROUP, groupType ?: GroupType.USER_GROUP, chatId!!, chatName ?: "", chatParams?.colorCode, chatParams?.subTitle)))
            else if (chatType == ChatType.ONE_TO_ONE) startActivityForResult(com.norsalor.altmessenger.ui.userorgroupprofile.user.UserProfileActivity.createIntent(this,
                app.chatinfo.ChatItem(ChatType.ONE_TO_ONE, GroupType.NONE, chatId!!, chatName ?: "", chatParams?.colorCode, chatParams?.subTitle, isSelected = true, isMuted = true)), 1028)
        }

        setToolbarTitle(chatName)
        updateSendButtonState()
        restoreState(savedInstanceState)
        presenter.loadContactDetail(true)
        presenter.loadMessagesBefore(System.currentTimeMillis(), false)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("start_chat")) {
            setIntent(intent)
            readChatParams(intent)
            chatMessages.clear()
            adapter.notifyDataSetChanged()
            setToolbarTitle(chatName)
            activeChatId = chatId
            presenter.loadContactDetail(true)
            presenter.loadMessagesBefore(System.currentTimeMillis(), false)
        }
    }

    /**
     * Results of the attachment options: picked photos/videos and camera captures go to the preview
     * (1009), whose files are sent; picked documents are copied and sent; a location is sent as a
     * location message; after a poll or an appreciation the window is read again; after a thread that
     * changed, its parent message and its row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent == null || resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            1028 -> if (intent.getBooleanExtra("clear_chat_done", false)) { chatMessages.clear(); adapter.notifyDataSetChanged() }
            233 -> {
                val media = ArrayList<SendableMedia>()
                for (path in intent.getStringArrayListExtra("SELECTED_PHOTOS") ?: arrayListOf()) {
                    val ext = FileUtil.getFileExtension(path)
                    val fileType = FileUtil.getFileType(ext)
                    if (fileType !== FileType.NONE) media.add(SendableMedia(path, ext, fileType))
                    else AppUtils.showToastWithDuration(this, getString(R.string.file_type_not_supported), Toast.LENGTH_LONG)
                }
                if (media.size > 0) startActivityForResult(MediaPreviewActivity.createIntent(mContext, media, null, MediaPreviewActivity.StartIntentType.ON_RETURN_OPEN_GALLERY), 1009)
            }
            234 -> {
                val docs = ArrayList<SendableMedia>()
                for (path in intent.getStringArrayListExtra("SELECTED_DOCS") ?: arrayListOf()) {
                    if (FileUtil.getFileType(FileUtil.getFileExtension(path)) != FileType.DOC) {
                        AppUtils.showToastWithDuration(this, getString(R.string.file_type_not_supported), Toast.LENGTH_LONG)
                        continue
                    }
                    val media = SendableMedia()
                    media.filePath = path
                    media.fileType = FileType.DOC
                    docs.add(media)
                }
                if (docs.size > 0) {
                    showProgress()
                    presenter.subscribeAsync(Observable.fromCallable(FileCopyTask(docs)), MessageFilesSubscriber(presenter, presenter))
                }
            }
            CAMERA_REQUEST_CODE -> {
                val media = intent.getParcelableExtra<SendableMedia>("param_media_data_to_send") ?: return
                media.clickedByCamera = true
                startActivityForResult(MediaPreviewActivity.createIntent(mContext, arrayListOf(media), null, MediaPreviewActivity.StartIntentType.ON_RETURN_START_CAMERA), 1009)
            }
            1009 -> showFiles(intent.getParcelableArrayListExtra("param_message_files"))
            1024, 1026 -> presenter.loadMessagesBefore(System.currentTimeMillis(), false) // the poll or appreciation came while this screen was paused
            1027 -> if (intent.getBooleanExtra("is_last_msg_changed", false)) presenter.loadMessagesByStanzaIds(arrayListOf(intent.getStringExtra("parent_stanza_id") ?: return)) // the thread's parent (a task's card) and its row as they now stand
            1021 -> {
                val message = presenter.createBaseMessage() ?: return
                message.messageType = MessageType.LOCATION.`val`
                message.text = intent.getStringExtra("address")
                message.extensionMessage = MessageLocation(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0))
                presenter.subscribeAsync(presenter.dataManager.insertMessageId(message), ReadReceiptObserver(presenter, true, presenter))
            }
        }
    }

    private fun readChatParams(intent: Intent) {
        val params = intent.getParcelableExtra<ChatParams>("start_chat")
        chatParams = params
        if (params != null) {
            chatType = params.chatType
            groupType = params.groupType
            chatId = params.jid
            chatName = params.title
            params.msge?.let { setDraftText(it) } // the companion app's wish, ready to send
        }
    }

    override fun onResume() {
        super.onResume()
        chatWindowOpen = true
        activeChatId = chatId
        presenter.start()
    }

    override fun onPause() {
        super.onPause()
        chatWindowOpen = false
        activeChatId = null
        presenter.release()
    }

    override fun onDestroy() {
        disposeGroupSubscription()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        if (recordTipDisposable != null && !recordTipDisposable!!.isDisposed) {
            recordTipDisposable!!.dispose()
        }
        mediaPlayer.release()
        presenter.clearDisposables()
        super.onDestroy()
    }

    // Recording

    fun showAudioDuration(duration: Long) {
        val minutes = duration / 60
        val seconds = duration % 60
        val tvAudioDuration = findViewById<TextView>(R.id.tvAudioDuration)
        tvAudioDuration.text = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        tvAudioDuration.tag = duration
    }

    fun hideAudioDuration() {
        val tvAudioDuration = findViewById<TextView>(R.id.tvAudioDuration)
        tvAudioDuration.text = ""
        tvAudioDuration.tag = null
        tvAudioDuration.visibility = View.GONE
    }

    /**
     * Stops the recorder and the timer. With cancel the recorded file is deleted, otherwise it is
     * saved and sent as a voice message.
     */
    fun stopRecording(cancel: Boolean) {
        chatHelper?.stopRecording()
        chatHelper = null
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        val durationView = findViewById<TextView>(R.id.tvAudioDuration)
        val durationText = durationView.text.toString()
        val seconds = durationView.tag?.toString()?.toLong() ?: 0L
        findViewById<LinearLayout>(R.id.layoutRecording).visibility = View.GONE
        findViewById<TextView>(R.id.tvSwipeToCancel).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutInputBox).visibility = View.VISIBLE
        hideAudioDuration()
        val path = recordingFilePath ?: return
        recordingFilePath = null
        if (cancel) {
            val file = File(path)
            if (file.exists()) file.delete()
            return
        }
        val messageFile = FileUtil.importFile(path)
        val message = presenter.createBaseMessage()
        if (messageFile == null || message == null) {
            showToast(getString(R.string.something_went_wrong))
            return
        }
        messageFile.setCompressed(true)
        messageFile.setAudioDurationFormattedText(durationText)
        messageFile.setAudioSeconds(seconds)
        message.text = "Voice Message"
        message.messageType = MessageType.VOICE_RECORDING.`val`
        val time = System.currentTimeMillis()
        message.timeStamp = if (ConnectionManager.configExpiryValid) time + ConnectionManager.configExpiryMillis else time
        message.extensionMessage = messageFile
        val messages = ArrayList<ChatMessage>()
        messages.add(message)
        presenter.subscribeAsync(presenter.dataManager.insertMessages(messages), LongsObserver(presenter, presenter))
    }

    // Attachment panel

    fun hideAttachmentPanel() {
        val panel = findViewById<LinearLayout>(R.id.layoutAttachmentZippi)
        if (panel.visibility != View.VISIBLE) {
            findViewById<LinearLayout>(R.id.layoutAttachmentZippiParent).visibility = View.GONE
            return
        }
        // The listener hides the panel at the end and then opens the option that was tapped.
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 200
        animation.setAnimationListener(AttachmentMenuAnimationListener(this))
        panel.startAnimation(animation)
    }

    fun finishActionMode() {
        var changed = false
        for (message in chatMessages) {
            if (message.isSelected) {
                message.isSelected = false
                changed = true
            }
        }
        if (changed) adapter.notifyDataSetChanged()
    }

    fun openCamera() {
        if (AppUtils.hasPermission(mContext, Manifest.permission.CAMERA) &&
            AppUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            AppUtils.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            startActivityForResult(CameraXActivity.createIntent(mContext), CAMERA_REQUEST_CODE)
        } else {
            val builder = Fizzy.Builder(this)
            builder.multiplePermissionListener = object : Fizzy.MultiplePermissionListener {
                override fun onPermissionsChecked(permissions: MutableList<PermissionInfo>?) {
                    if (AppUtils.allPermissionsGranted(permissions)) {
                        startActivityForResult(CameraXActivity.createIntent(mContext), CAMERA_REQUEST_CODE)
                    } else {
                        AppUtils.showPermissionDialog(mContext)
                    }
                }
            }
            builder.permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
            Fizzy(builder).request()
        }
    }

    fun openDocumentPicker() {
        val word: Array<String?> = arrayOf(".doc", ".docx", ".rtf")
        val pdf: Array<String?> = arrayOf(".pdf")
        val ppt: Array<String?> = arrayOf(".ppt", ".pptx")
        val excel: Array<String?> = arrayOf(".xls", ".xlsx")
        val txt: Array<String?> = arrayOf(".txt")
        val picker = FilePickerBuilder()
        picker.setMaxCount(5)
        picker.setActivityTheme(R.style.FilePickerTheme)
        picker.setActivityTitle(getString(R.string.text_select_docs))
        picker.addFileSupport("PDF", pdf, R.drawable.ic_pdf)
        picker.addFileSupport("DOC", word, R.drawable.ic_word)
        picker.addFileSupport("XLS", excel, R.drawable.ic_xls)
        picker.addFileSupport("PPT", ppt, R.drawable.ic_ppt)
        picker.addFileSupport("TXT", txt, R.drawable.ic_txt)
        picker.enableDocSupport(false)
        picker.enableSelectAll(true)
        picker.withOrientation(1)
        picker.sortDocumentsBy(SortingTypes.name)
        picker.pickFile(this)
    }

    fun requestStoragePermission() {
        if (AppUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickMedia()
            return
        }
        val builder = Fizzy.Builder(mContext)
        builder.singlePermissionListener = object : Fizzy.SinglePermissionListener {
            override fun onPermissionChecked(permissionInfo: PermissionInfo) {
                if (permissionInfo.type == PermissionInfo.Type.GRANTED) {
                    pickMedia()
                } else {
                    AppUtils.showToastWithDuration(this@ChatActivity, getString(R.string.open_appinfo_permission), 1)
                }
            }
        }
        builder.permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Fizzy(builder).request()
    }

    private fun pickMedia() {
        val picker = FilePickerBuilder()
        picker.setMaxCount(5)
        picker.setActivityTheme(R.style.LibAppTheme)
        picker.setActivityTitle("Please Select Media")
        picker.enableVideoPicker(true)
        picker.enableCameraSupport(false)
        picker.showGifs(true)
        picker.showFolderView(false)
        picker.enableSelectAll(true)
        picker.enableImagePicker(true)
        picker.withOrientation(1)
        picker.pickPhoto(this)
    }

    // Files

    /**
     * The view tag holds the FileAction of the tapped file button.
     */
    fun onFileActionClicked(view: View, chatMessage: ChatMessage) {
        val file = chatMessage.messageFile ?: return
        when (view.tag as? FileAction) {
            FileAction.Open -> {
                if (!file.isUploaded) return
                if (!file.isFileDownloaded) {
                    showToast(getString(R.string.file_is_not_downloaded_please_download))
                    return
                }
                if (file.fileType == FileType.AUDIO) {
                    playAudio(chatMessage, file)
                } else {
                    FileUtil.openFile(mContext, file.fileLocalPath, file.fileExtension)
                }
            }
            FileAction.Download -> presenter.queueFileDownload(chatMessage)
            FileAction.CancelDownload -> presenter.cancelDownload(chatMessage)
            else -> {
            }
        }
    }

    private fun playAudio(chatMessage: ChatMessage, messageFile: MessageFile) {
        val stanzaId = chatMessage.stanzaId
        if (stanzaId == playingMessageStanzaId) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                messageFile.setPlaying(false)
                playingMessageStanzaId = null
                disposeGroupSubscription()
                adapter.notifyItemChanged(chatMessages.findStanzaPosition(stanzaId))
            }
            return
        }
        if (playingMessageStanzaId != null) {
            val position = chatMessages.findStanzaPosition(playingMessageStanzaId!!)
            if (position >= 0) {
                chatMessages[position].messageFile?.setPlaying(false)
                adapter.notifyItemChanged(position)
            }
            disposeGroupSubscription()
        }
        try {
            mediaPlayer.reset()
            mediaPlayer.setDataSource(messageFile.fileLocalPath)
            mediaPlayer.prepare()
            mediaPlayer.setOnCompletionListener(PlaybackCompletionListener(this))
            mediaPlayer.start()
            playingMessageStanzaId = stanzaId
            messageFile.setPlaying(true)
            adapter.notifyItemChanged(chatMessages.findStanzaPosition(stanzaId))
            groupSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (playingMessageStanzaId == stanzaId) {
                            messageFile.setSeekTo(mediaPlayer.currentPosition.toLong())
                            adapter.notifyItemChanged(chatMessages.findStanzaPosition(stanzaId))
                        }
                    }
        } catch (e: Exception) {
            Logger.logException(e)
            playingMessageStanzaId = null
            showToast(getString(R.string.something_went_wrong))
        }
    }

    /** Stops the playback progress timer. */
    fun disposeGroupSubscription() {
        if (groupSubscription != null && !groupSubscription!!.isDisposed) {
            groupSubscription!!.dispose()
        }
        groupSubscription = null
    }

    // Mentions, goals, reply and input

    fun resetMentionList(remove: Boolean) {
        findViewById<LinearLayout>(R.id.layoutMentionMembers).visibility = View.GONE
        if (remove) {
            mentionMembers.clear()
            mentionAdapter?.notifyDataSetChanged()
            mentionOffset = 0
            mentionQuery = null
        }
    }

    fun hideGoals() {
        findViewById<LinearLayout>(R.id.layoutGoals).visibility = View.GONE
    }

    fun showReply(chatMessage: ChatMessage) {
        replyMessage = chatMessage
        findViewById<TextView>(R.id.tvDirectReplyParentMsgSenderName).text = chatMessage.msgToOrFromUserName
        findViewById<TextView>(R.id.tvDirectReplyText).text = chatMessage.text
        findViewById<LinearLayout>(R.id.layoutDirectReply).visibility = View.VISIBLE
        etMessage.requestFocus()
    }

    private fun hideReply() {
        replyMessage = null
        findViewById<LinearLayout>(R.id.layoutDirectReply).visibility = View.GONE
    }

    /** Shows the send button when there is text to send, otherwise the record button. */
    fun updateSendButtonState() {
        val text = etMessage.text?.toString()
        findViewById<ViewAnimator>(R.id.vaSendRecord).displayedChild = if (AppUtils.isBlank(text)) 1 else 0
    }

    // ThreadView

    override fun showMessage(message: String?) {
        showToast(message)
    }

    override fun updateMessages(arrayList: java.util.ArrayList<ChatMessage>) {
        setMessages(arrayList)
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
        hideProgress()
    }

    override fun showLoading() {
        showProgress()
    }

    override fun scrollToBottom() {
        if (chatMessages.isNotEmpty()) {
            findViewById<SmoothRecyclerView>(R.id.recyclerView).scrollToPosition(chatMessages.size - 1)
        }
    }

    override fun showError(text: String?, error: Boolean) {
        showToast(text)
    }

    override fun showError(message: String?) {
        showToast(message)
    }

    override fun showTaskMessage(messageTask: MessageTask?, selectedMembers: java.util.ArrayList<SelectedMember>?) {
        if (messageTask != null && selectedMembers != null) {
            presenter.createTask(messageTask, selectedMembers)
        }
    }

    override fun showTask(messageTask: MessageTask, selectedMembers: java.util.ArrayList<SelectedMember>) {
        presenter.createTask(messageTask, selectedMembers)
    }

    override fun hideEmptyState() {
    }

    override fun showEmptyState() {
    }

    override fun refreshList() {
        adapter.notifyDataSetChanged()
    }

    override fun refreshMessages() {
        adapter.notifyDataSetChanged()
    }

    override fun updateMessagesWithData(chatWindowMessageData: ChatWindowMessageData?, added: Boolean) {
        if (chatWindowMessageData != null) renderChatWindow(chatWindowMessageData, added)
    }

    override fun updateMessageData(chatWindowMessageData: ChatWindowMessageData?) {
        if (chatWindowMessageData != null) renderChatWindow(chatWindowMessageData)
    }

    override fun updateMessageWindow(chatWindowMessageData: ChatWindowMessageData?) {
        if (chatWindowMessageData != null) renderChatWindow(chatWindowMessageData)
    }

    override fun showChatWindowData(chatWindowMessageData: ChatWindowMessageData) {
        renderChatWindow(chatWindowMessageData)
    }

    /**
     * A paginated window holds older messages and goes above the list; otherwise it replaces the
     * list.
     */
    override fun renderChatWindow(chatWindowMessageData: ChatWindowMessageData, paginate: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
        findViewById<SmoothRecyclerView>(R.id.recyclerView).loading = true // reaching the top loads the next older page
        if (paginate) {
            chatWindowMessageData.list.firstOrNull()?.let { pageStart = it.timeStamp }
            chatMessages.addAll(0, chatWindowMessageData.list)
            adapter.notifyItemRangeInserted(0, chatWindowMessageData.list.size)
            adapter.notifyItemChanged(chatWindowMessageData.list.size) // the row that was first: its date header
        } else {
            pageStart = chatWindowMessageData.list.firstOrNull()?.timeStamp ?: 0L
            chatMessages.clear()
            chatMessages.addAll(chatWindowMessageData.list)
            adapter.notifyDataSetChanged()
            if (chatWindowMessageData.scrolledToMessageIndex >= 0) {
                findViewById<SmoothRecyclerView>(R.id.recyclerView).post(ScrollToPositionRunnable(this, chatWindowMessageData.scrolledToMessageIndex))
            } else {
                scrollToBottom()
            }
            if (chatWindowMessageData.lastInputString != null && AppUtils.isBlank(etMessage.text?.toString())) {
                setDraftText(chatWindowMessageData.lastInputString)
            }
        }
        presenter.checkFileStatus(chatMessages)
        presenter.loadMessagesByStanzaIds(ArrayList(chatWindowMessageData.list.filter { it.isThread }.map { it.parentStanzaId })) // its thread rows' counts and icons
    }

    override fun addMessages(arrayList: java.util.ArrayList<ChatMessage>?) {
        if (arrayList == null || arrayList.isEmpty()) return
        for (message in arrayList) {
            addMessage(message)
        }
    }

    override fun showMessages(chatMessages: java.util.ArrayList<ChatMessage>) {
        addMessages(chatMessages)
    }

    /** Updates the rows it gets (a thread's row with its unread count and repliers' icons) in place. */
    override fun setMessages(chatMessages: java.util.ArrayList<ChatMessage>) {
        for (message in chatMessages) updateMessage(message)
    }

    /** Adds the message, or replaces the one with the same stanza id. */
    override fun addMessage(chatMessage: ChatMessage) {
        if (chatMessage.messageTypeEnum == MessageType.POLL_FINISHED) { // the poll's first card now holds the finished poll, as stored
            val first = chatMessages.findStanzaPosition(chatMessage.messagePoll?.pollStanzaId ?: "")
            if (first >= 0) {
                chatMessages[first].messagePoll = chatMessage.messagePoll
                chatMessages[first].messageType = MessageType.POLL_MESSAGE.`val`
                adapter.notifyItemChanged(first)
            }
        }
        val stanzaId = chatMessage.stanzaId
        val position = if (stanzaId != null) chatMessages.findStanzaPosition(stanzaId) else -1
        val threadRow = if (position < 0 && chatMessage.isThread) chatMessages.indexOfFirst { it.isThread && it.parentStanzaId == chatMessage.parentStanzaId } else -1
        if (threadRow >= 0) { // one row a thread: a newer reply takes the place of its older one
            if (chatMessages[threadRow].timeStamp > chatMessage.timeStamp) return
            chatMessages.removeAt(threadRow)
            adapter.notifyItemRemoved(threadRow)
            if (threadRow < chatMessages.size) adapter.notifyItemChanged(threadRow) // the row below: its date header
        }
        if (position >= 0) {
            chatMessages[position] = chatMessage
            adapter.notifyItemChanged(position)
        } else if (chatMessage.timeStamp >= pageStart) { // one older than the page (e.g. its read status updated) comes with its page
            var at = chatMessages.size // in time order: two that come close together (two acks) may come the other way round
            while (at > 0 && chatMessages[at - 1].timeStamp > chatMessage.timeStamp) at--
            chatMessages.add(at, chatMessage)
            adapter.notifyItemInserted(at)
            if (at < chatMessages.size - 1) adapter.notifyItemChanged(at + 1) // the row below: its date header
            scrollToBottom()
        }
    }

    override fun addChatMessage(chatMessage: ChatMessage) {
        addMessage(chatMessage)
    }

    override fun onNewMessage(chatMessage: ChatMessage) {
        addMessage(chatMessage)
    }

    override fun updateMessage(chatMessage: ChatMessage) {
        val stanzaId = chatMessage.stanzaId ?: return
        val position = chatMessages.findStanzaPosition(stanzaId)
        if (position >= 0) {
            chatMessages[position] = chatMessage
            adapter.notifyItemChanged(position)
            chatMessages.forEachIndexed { i, row -> if (row.isThread && row.parentStanzaId == stanzaId) { if (chatMessage.messageTypeEnum == MessageType.TASK2) row.parentMessage?.messageTask = chatMessage.messageTask; adapter.notifyItemChanged(i) } } // its thread's row, which quotes it (a task: as now stored, not the copy the row resolved before a session clear)
        }
    }

    override fun getChatType(): ChatType {
        return chatType ?: ChatType.NONE
    }

    override fun getGroupType(): GroupType? {
        return groupType
    }

    /**
     * ChatPresenter passes this as the receiver's name when it builds a message, and requires it
     * to be non-blank.
     */
    override fun getMyJid(): String {
        return chatName ?: ""
    }

    override fun getOthersJid(): String {
        return chatId ?: ""
    }

    /**
     * The conversation id: ChatPresenter loads the window and marks reads with it, and matches it
     * against ChatMessage.conversationId.
     */
    override fun getChatName(): String {
        val jid = chatId ?: return ""
        return AppUtils.formatPairNames(UserConfigManager.jid, jid)
    }

    override fun removeMessages(chatMessages: java.util.ArrayList<ChatMessage>?) {
        if (chatMessages == null) return
        this.chatMessages.removeAll(chatMessages)
        adapter.notifyDataSetChanged()
    }

    /** The file messages just stored and shown (ChatMessagesSubscriber): their files are uploaded, then sent. */
    override fun removeMessagesById(arrayListId: java.util.ArrayList<Long>?) {
        if (arrayListId == null) return
        startService(UploadService.newIntentWithMessageIds(applicationContext, arrayListId))
    }

    override fun showMessageInfo(chatMessage: ChatMessage?) {
        if (chatMessage != null) updateMessage(chatMessage)
    }

    override fun scrollToMessageId(messageId: Long) {
        scrollToMessage(messageId)
    }

    override fun scrollToMessage(messageId: Long) {
        val position = chatMessages.indexOfFirst { it.messageId == messageId }
        if (position >= 0) {
            findViewById<SmoothRecyclerView>(R.id.recyclerView).post(ScrollToPositionRunnable(this, position))
        }
    }

    override fun setDraftText(text: String?) {
        etMessage.setText(text)
        if (text != null) etMessage.setSelection(text.length)
    }

    override fun showParticipants(arrayList: java.util.ArrayList<String>?) {
    }

    override fun showGroupMembers(list: java.util.ArrayList<ResGroupMember>?) {
        if (list != null) showMembers(list)
    }

    /** Shows a page of members in the mention list; the first page replaces the list. */
    override fun showMembers(members: java.util.ArrayList<ResGroupMember>) {
        mentionAdapter?.removeLoadingItem()
        if (mentionOffset == 0) mentionMembers.clear()
        mentionMembers.addAll(members)
        mentionOffset += members.size
        mentionAdapter?.notifyDataSetChanged()
        setMemberListVisible(true)
    }

    override fun setMemberListVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.layoutMentionMembers).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Sends each file as a file message, its caption (or "MEDIA") as the text. */
    override fun showFiles(fileList: java.util.ArrayList<MessageFile>?) {
        val messages = ArrayList<ChatMessage>()
        val time = System.currentTimeMillis() + if (ConnectionManager.configExpiryValid) ConnectionManager.configExpiryMillis else 0
        for ((i, file) in (fileList ?: arrayListOf()).withIndex()) {
            val message = presenter.createBaseMessage() ?: continue
            message.text = if (file.hasCaption()) file.body else "MEDIA"
            message.messageType = MessageType.FILE.`val`
            message.timeStamp = time + i
            message.extensionMessage = file
            messages.add(message)
        }
        if (messages.isEmpty()) return
        presenter.subscribeAsync(presenter.dataManager.insertMessages(messages), LongsRetryObserver(presenter, presenter))
    }

    override fun showMessageFiles(messageFiles: java.util.ArrayList<MessageFile>) {
        showFiles(messageFiles)
    }

    override fun showLinkPreview(mesLinkPreviews: MessageLinkPreview?, linkText: SpannableString?) {
        if (mesLinkPreviews == null) return
        linkPreview = mesLinkPreviews
        val box = findViewById<LinearLayout>(R.id.includeLayoutLinkPreview) // its own texts, not a link row's of the list
        box.findViewById<TextView>(R.id.tvLinkTitleDesc).text = linkText
        box.findViewById<TextView>(R.id.tvLinkHostName).text = mesLinkPreviews.linkHostName
        box.visibility = View.VISIBLE
    }

    override fun hideLinkPreview() {
        linkPreview = null
        findViewById<LinearLayout>(R.id.includeLayoutLinkPreview).visibility = View.GONE
    }

    override fun showContactDetail(contactDetail: ContactDetail?) {
        contactDetail?.let { goals.clear(); goals.addAll(it.allGoals) }
        if (contactDetail != null && !AppUtils.isBlank(contactDetail.name)) {
            chatName = contactDetail.name
            setToolbarTitle(chatName)
        }
    }

    override fun setSendEnabled(enable: Boolean) {
        findViewById<ImageView>(R.id.ivSend).isEnabled = enable
    }

    override fun setInputEnabled(enabled: Boolean) {
        etMessage.isEnabled = enabled
        findViewById<ImageView>(R.id.ivSend).isEnabled = enabled
        findViewById<ImageView>(R.id.ivAttachment).isEnabled = enabled
    }

    override fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etMessage.windowToken, 0)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return
        val text = savedInstanceState.getString("message_text")
        if (text != null) setDraftText(text)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("message_text", etMessage.text?.toString())
    }

    override fun showToast(text: String?) {
        AppUtils.showToast(this, text)
    }

    override fun getMessages(): List<ChatMessage> {
        return chatMessages
    }

    override fun clearInput() {
        etMessage.setText("")
        hideReply()
        hideLinkPreview()
    }

    override fun setBusy(busy: Boolean) {
        if (busy) showProgress() else hideProgress()
    }

    override fun setLoadingMore(loadingMore: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = loadingMore
    }

    override fun setRefreshing(refreshing: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = refreshing
    }

    override fun stopRefreshing() {
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
    }

    override fun updateSearchState(isSearching: Boolean, resultInfoEmpty: Boolean, currentText: String) {
    }

    override fun showSelectedJids(selectedJids: ArrayList<String>) {
    }

    override fun dismissDialog() {
        hideProgress()
    }

    override fun showReplyPreview(chatMessage: ChatMessage) {
        showReply(chatMessage)
    }

    override fun onMessageSent(stanzaId: String, retry: Boolean) {
        if (!retry) clearInput()
    }

    override fun showNotUploaded() {
        showToast(getString(R.string.something_went_wrong))
    }

    override fun setOnlineStatus(online: Boolean) {
        setToolbarSubtitle(if (online) getString(R.string.online) else "")
    }

    override fun updateLastSeen(lastSeen: Long) {
        setToolbarSubtitle(formatLastSeen(lastSeen))
    }

    private fun setToolbarSubtitle(text: String?) {
        findViewById<TextView>(R.id.tvSubtitle).text = text // the header's own status line, under the title
    }

    override fun showLoadError() {
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
        showToast(getString(R.string.something_went_wrong))
    }

    /**
     * A link in the box fetches its page's preview (shown above the box, sent with the message). In a group, a last word that starts
     * with @ looks members up for the mention list; one that starts with # lists the group's goals.
     */
    override fun onInputChanged() {
        val url = AppUtils.extractUrl(etMessage.text.toString())
        if (replyMessage == null && !url.equals(linkPreview?.linkPreviewShownOnUrl, true)) { // another link (or none): its page's preview replaces the one shown
            presenter.chatSettings?.cancel(true)
            hideLinkPreview()
            presenter.chatSettings = if (url == null) null else LinkPreviewTask(LinkPreviewCallback(presenter)).apply { executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url) }
        }
        if (chatType != ChatType.GROUP) return
        val lastWord = etMessage.getLastWordStartPosition().second
        if (lastWord.startsWith("@")) {
            mentionQuery = lastWord.substring(1)
            mentionOffset = 0
            presenter.searchMembers(mentionOffset, mentionQuery!!)
        } else if (lastWord.startsWith("#")) { // the group's goals holding the word typed after #
            shownGoals.clear(); shownGoals.addAll(goals.filter { it.contains(lastWord.substring(1), true) })
            findViewById<RecyclerView>(R.id.rvGoals).adapter?.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.layoutGoals).visibility = if (shownGoals.isEmpty()) View.GONE else View.VISIBLE
        } else {
            resetMentionList(false)
            hideGoals()
        }
    }

    override fun setMinTimestamp(minTimestamp: Long) {
    }

    override fun onMessagesFetched() {
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
    }

    override fun setForegroundState(isForeground: Boolean) {
        chatWindowOpen = isForeground
    }

    override fun onIncomingMessage(id: String?, text: String?, timestamp: Long) {
        setToolbarSubtitle(text)
    }

    /** A message untagged elsewhere (Tagged Messages posts its id; flag: its tag now): its row redrawn. The chat's contact's JID (his presence changed): the header read again. */
    override fun sendText(message: String, flag: Boolean) {
        if (presenter.isActiveChat(message)) presenter.fetchLastActivity()
        val position = chatMessages.findStanzaPosition(message)
        if (position >= 0) { chatMessages[position].isTagged = flag; adapter.notifyItemChanged(position) }
    }

    override fun updateNotificationStatus(notificationStatus: String) {
    }

    override fun onReadReceipt() {
        adapter.notifyDataSetChanged()
    }

    /** Messages deleted for me (ChatPresenter's groupJidSubject): gone from the list. */
    override fun showStringList(list: java.util.ArrayList<String>) {
        if (chatMessages.removeAll { list.contains(it.stanzaId) }) adapter.notifyDataSetChanged()
    }

    /** Messages deleted for everyone, here or by their sender (jidListSubject): shown as deleted. */
    override fun showStrings(list: java.util.ArrayList<String>) {
        chatMessages.filter { list.contains(it.stanzaId) }.forEach { it.deletedForEveryOne = 1 }
        adapter.notifyDataSetChanged()
    }

    override fun setToggleState(toggleState: Boolean) {
    }

    override fun showPollVoters(bundle: Bundle) {
    }

    // DraravoActionListener (message list)

    /** A tapped #hashtag in a message opens that tag's messages of this chat. */
    override fun onSuggestionClicked(value: String?) {
        if (value != null && value.contains("#")) startActivity(com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity.createIntent(this, chatId ?: "", value))
    }

    override fun onRangeSelected(start: Int, end: Int) {
    }

    override fun onSuggestionSelected(tagInfo: TagClickSpan.TagInfo?) {
    }

    override fun onItemDismissed(position: Int) {
    }

    override fun onViewClicked(view: View, position: Int) {
        if (position < 0 || position >= chatMessages.size) return
        val message = chatMessages[position]
        val pollId = if (message.messageTypeEnum == MessageType.POLL_FINISHED) message.messagePoll.pollStanzaId else message.stanzaId // a finished poll's card carries the poll's id
        if (view.tag is FileAction) {
            onFileActionClicked(view, message)
        } else if (message.isThread) { // a thread's row: its thread, under the parent's id
            startActivityForResult(com.norsalor.altmessenger.ui.chat.thread.ThreadActivity.createIntent(mContext, chatType!!, groupType ?: GroupType.NONE,
                    chatId!!, chatName ?: "", message.parentStanzaId, "", message.threadCreatedByJid ?: "", null), 1027)
        } else if (AppUtils.isPollType(message.messageTypeEnum)) when (view.id) { // a poll card's refresh, summary and (its creator's) delete; elsewhere it opens the poll: to vote, or its status once voted or finished
            R.id.ivPollPreviewMessageRefresh -> presenter.refreshPoll(message)
            R.id.tvPollPreviewMessageViewSummary -> startActivity(Intent(mContext, com.norsalor.altmessenger.ui.chat.group.poll.pollsummary.PollSummaryActivity::class.java).putExtra("poll_id", pollId))
            R.id.tvDeletePoll -> presenter.deletePoll(message)
            else -> startActivityForResult(if (message.messageTypeEnum == MessageType.POLL_SUBMIT && view.id != R.id.tvPollPreviewMessageSubmitViewResult)
                Intent(mContext, com.norsalor.altmessenger.ui.chat.group.poll.PollDetailsSubmitActivity::class.java).putExtra("poll_stanza_id", message.stanzaId)
                else com.norsalor.altmessenger.ui.chat.group.poll.PollDetailsStatusActivity.newIntent(mContext, pollId, true), 1024)
        }
    }

    /** A long press selects (or unselects) a message; while any is selected the action bar offers the message actions. */
    override fun onViewLongClicked(view: View, position: Int) {
        if (position < 0 || position >= chatMessages.size) return
        adapter.toggleSelection(position)
        if (adapter.selectedCount == 0) actionMode?.finish()
        else if (actionMode == null) actionMode = startSupportActionMode(messageActions)
    }

    private var actionMode: androidx.appcompat.view.ActionMode? = null
    private var deleteDialog: DeleteMessageDialog? = null

    private val messageActions = object : androidx.appcompat.view.ActionMode.Callback {
        override fun onCreateActionMode(mode: androidx.appcompat.view.ActionMode, menu: android.view.Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_message_click, menu)
            return true
        }

        override fun onPrepareActionMode(mode: androidx.appcompat.view.ActionMode, menu: android.view.Menu) = false

        override fun onDestroyActionMode(mode: androidx.appcompat.view.ActionMode) {
            actionMode = null
            adapter.clearSelection()
        }

        override fun onActionItemClicked(mode: androidx.appcompat.view.ActionMode, item: android.view.MenuItem): Boolean {
            val selected = adapter.selectedMessages
            when (item.itemId) {
                R.id.action_delete, R.id.action_delete_menu -> {
                    deleteDialog = DeleteMessageDialog(mContext, selected, object : DeleteMessageDialog.DeleteMessageListener {
                        override fun onDeleteForMe(selectedMessages: ArrayList<ChatMessage>) = delete(selectedMessages, false)
                        override fun onDeleteForEveryone(selectedMessages: ArrayList<ChatMessage>) = delete(selectedMessages, true)
                        override fun onCancel() { deleteDialog?.dismiss() }
                    }, false)
                    deleteDialog!!.show()
                }
                R.id.action_tag, R.id.action_tag_menu -> { // the tag flag toggles, at the server and here
                    val message = adapter.selectedMessage ?: return true
                    val tagged = !message.isTagged
                    mode.finish()
                    presenter.messageSender!!.fetchStanzaString(ApplicationLoader.connectionManager, chatType!!, message.stanzaId, tagged, false,
                            object : MessageActionsRepository.StringListener { // the sent flag: the stored confirmation may have set it on this same message already
                                override fun onResult(result: String) { message.isTagged = tagged; adapter.notifyDataSetChanged() }
                                override fun showError(msg: String) = showToast(msg)
                            })
                }
                R.id.action_forward -> { // text messages, to the contacts and groups picked in ForwardActivity
                    val forward = ArrayList<app.message.ForwardMessage>()
                    for (m in selected) if (m.messageTypeEnum == MessageType.TEXT) forward.add(app.message.ForwardMessage(m.text).apply {
                        this.forward = if (m.sentOrReceivedEnum == SentOrReceived.RECEIVED) 1 else m.forward })
                    mode.finish()
                    startActivity(Intent(mContext, com.norsalor.altmessenger.ui.forwardorshare.ForwardActivity::class.java).putParcelableArrayListExtra("forward_messages", forward))
                }
                R.id.action_mark_abuse, R.id.action_mark_abuse_menu -> markAbuse(selected)
                R.id.action_reply -> { // the selected message's thread
                    val parent = adapter.selectedMessage ?: return true
                    mode.finish()
                    startActivityForResult(com.norsalor.altmessenger.ui.chat.thread.ThreadActivity.createIntent(mContext, chatType!!, groupType ?: GroupType.NONE,
                            chatId!!, chatName ?: "", parent.stanzaId, "", parent.msgSentByUserJid ?: "", null), 1027)
                }
                else -> return false
            }
            return true
        }
    }

    /** Once confirmed, the messages are marked spam at the server (REST markAbuse) and here; location messages are left out. */
    private fun markAbuse(messages: ArrayList<ChatMessage>) {
        val dialog = app.dialog.GenericTwoActionDialog(mContext, "Are you sure you want to mark selected message(s) as SPAM?")
        dialog.positiveText = "Yes"
        dialog.negativeText = "No"
        dialog.negativeListener = CloseDialogListener(dialog)
        dialog.positiveListener = View.OnClickListener {
            dialog.dismiss()
            actionMode?.finish()
            val hasLocation = kotlin.jvm.internal.Ref.BooleanRef()
            hasLocation.element = messages.any { it.messageTypeEnum == MessageType.LOCATION }
            val ids = ArrayList(messages.filter { it.messageTypeEnum != MessageType.LOCATION }.map { it.stanzaId })
            if (ids.isEmpty()) {
                showToast("Location messages cannot be marked SPAM")
                return@OnClickListener
            }
            val dm = presenter.dataManager
            val request = app.chat.listeners.MarkAbuseRequest(app.chat.notify.CsvUtils.joinStrings(ids), chatId!!, if (chatType == ChatType.GROUP) "groupchat" else "chat")
            presenter.subscribeAsync(dm.markAbuse(dm.versionCode, request).switchMap(app.chat.conversation.actions.FetchMessagesResponseMapper(presenter, ids))
                    as Observable<Pair<String, ArrayList<ChatMessage>>>, app.chat.conversation.actions.SpamMarkObserver(presenter, hasLocation, presenter))
        }
        dialog.show()
    }

    /** The chosen messages go (for everyone: on the other side too) through the presenter; the selection ends. */
    private fun delete(messages: ArrayList<ChatMessage>, forEveryone: Boolean) {
        deleteDialog?.dismiss()
        actionMode?.finish()
        presenter.processMessages(messages, forEveryone)
    }
}
