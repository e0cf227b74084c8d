package com.norsalor.altmessenger.ui.chat.thread

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import com.norsalor.altmessenger.data.entity.MessageLocation
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.ui.camera.CameraXActivity
import com.norsalor.altmessenger.ui.mediapreview.MediaPreviewActivity
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import com.google.android.gms.drive.DriveId
import com.microsoft.onedrivesdk.picker.Picker
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.chat.screen.ChatScreen
import app.chat.screen.FetchLatestObserver
import app.chat.screen.MessageFilesSubscriber
import app.chat.screen.ThreadPresenter
import app.chat.time.TimeStampActivity
import app.config.UserConfigManager
import app.media.preview.SendableMedia
import app.ui.listener.ChatActionListener
import app.ui.listener.PageChangeListener
import app.util.AppUtils
import app.util.FileCopyTask
import app.util.FileUtil

/**
 * Screen for the messages under one parentStanzaId. Most results from launched screens become
 * outgoing messages through presenter; the rest update selection state or reopen a picker or the
 * camera.
 */
class ThreadActivity : TimeStampActivity(), ChatScreen, View.OnLayoutChangeListener,
        SwipeRefreshLayout.OnRefreshListener, ChatActionListener, SmoothRecyclerView.OnLoadMoreItemsListener, ActionMode.Callback,
        CommitEditText.ImageSelectedCallback, View.OnClickListener, PageChangeListener {

    var pendingNames: ArrayList<String>? = null
    var actionMenu: Menu? = null
    var imageLoader: Picker? = null
    var newMessageCount = 0
    var initialMessagesLoaded = false
    var playingStanzaId: String? = null
    var disposable: Disposable? = null
    var canMarkAbuse = false


    var receiverName: String? = null

    lateinit var mContext: Context
    lateinit var presenter: ThreadPresenter
    var parentStanzaId: String? = null


    companion object {
        /**
         * The creator jid is stored as "" when null or empty, and the color map as an empty map
         * when null, so both extras are always present in the intent.
         */
        fun createIntent(context: Context, chatType: ChatType?, groupType: GroupType?,
                         receiverJid: String?, receiverName: String?,
                         parentStanzaId: String?, clickedMsgStanzaId: String?,
                         threadCreatedByJid: String?, groupParticipantsColorMap: HashMap<String, String>?): Intent {
            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("chat_type", chatType)
            intent.putExtra("group_type", groupType)
            intent.putExtra("receiver_jid", receiverJid)
            intent.putExtra("receiver_name", receiverName)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            intent.putExtra("clicked_msg_stanza_id", clickedMsgStanzaId)
            intent.putExtra("thread_created_by_jid", if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid)
            if (groupParticipantsColorMap != null)
                intent.putExtra("color_map", groupParticipantsColorMap)
            else
                intent.putExtra("color_map", HashMap<String, String>())
            return intent
        }
    }

    /**
     * Item titles are set through setMenuTitle, and the mark-as-spam item is shown only when
     * canMarkAbuse is true. The status bar takes the action-mode color while the mode is active.
     * Returning true lets the mode start.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_message_click, menu)
        actionMenu = menu
        var menuTitle = menu.findItem(R.id.action_delete_menu)
        var deleteTitle = mContext.getString(R.string.delete)
        setMenuTitle(menuTitle, deleteTitle)
        menuTitle = menu.findItem(R.id.action_tag_menu)
        val tagTitle = mContext.getString(R.string.tag)
        setMenuTitle(menuTitle, tagTitle)
        menuTitle = menu.findItem(R.id.action_info_menu)
        setMenuTitle(menuTitle, "Message Info")
        menuTitle = menu.findItem(R.id.action_mark_abuse_menu)
        deleteTitle = this.getString(R.string.mark_as_spam)
        setMenuTitle(menuTitle, deleteTitle)
        menu.findItem(R.id.action_mark_abuse_menu).isVisible = canMarkAbuse

        val window = window
        window.statusBarColor = ContextCompat.getColor(mContext, R.color.actionModeStatusBar)
        return true

    }

    /**
     * Clears the counter and hides both the scroll-to-bottom button and the count label.
     */
    fun resetNewMessageCount() {
        newMessageCount = 0
        findViewById<ImageView>(R.id.ivScrollToBottom).visibility = View.GONE
        findViewById<TextView>(R.id.tvNewMessageCount).text = ""
        findViewById<TextView>(R.id.tvNewMessageCount).visibility = View.GONE
    }

    /**
     * Each branch is chosen by request code. Most act only on RESULT_OK with a non-null intent and
     * otherwise do nothing.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            234 -> if (intent != null && resultCode == Activity.RESULT_OK) {
                val docs = ArrayList(intent.getStringArrayListExtra("SELECTED_DOCS"))
                // With an empty selection, no toast, no progress and no copy happen.
                if (docs.size == 0) return
                var docsNotSupported = 0
                var docsTooLargeForUpload = 0
                val validDocs = ArrayList<String>()
                // The same value serves as the size limit and as the number shown in the too-large
                // toasts, so the message matches the check.
                val pathForDoc = UserConfigManager.pageSize
                for (path in docs) {
                    val fileExt = FileUtil.getFileExtension(path)
                    val fileType = FileUtil.getFileType(fileExt)
                    if (fileType != FileType.DOC) {
                        docsNotSupported++
                        continue
                    }
                    if (FileUtil.isTooLarge(path, pathForDoc)) {
                        docsTooLargeForUpload++
                        continue
                    }
                    validDocs.add(path)
                }
                if (docsNotSupported > 0) {
                    // The singular message appears only when the whole selection was one file.
                    // Otherwise the toast includes the count.
                    if (docsNotSupported == 1 && docs.size == 1) AppUtils.showToastWithDuration(this, this.getString(R.string.file_type_not_supported), Toast.LENGTH_LONG) else AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_type_not_supported, docsNotSupported), Toast.LENGTH_LONG)
                }
                if (docsTooLargeForUpload > 0) {
                    if (docsTooLargeForUpload == 1 && docs.size == 1) AppUtils.showToastWithDuration(this, this.getString(R.string.file_size_exceeded_its_limit_document, pathForDoc), Toast.LENGTH_LONG) else AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_size_exceeded_its_limit_document, docsTooLargeForUpload, pathForDoc), Toast.LENGTH_LONG)
                } else if (validDocs.size > 0) {
                    // Progress is shown first. FileCopyTask then runs as a callable through
                    // subscribeAsync, and MessageFilesSubscriber receives the copied files.
                    presenter.view.showProgress()
                    val response = ArrayList<SendableMedia>()
                    for (path in docs) {
                        val media = SendableMedia()
                        if (AppUtils.isFileSizeValid(presenter.context, path, false)) {
                            media.filePath = path
                            media.fileType = FileType.DOC
                            response.add(media)
                        }
                    }
                    val subscriber: FileCopyTask = FileCopyTask(response)
                    val mediaFileObservable = Observable.fromCallable(subscriber)
                    presenter.subscribeAsync(mediaFileObservable, MessageFilesSubscriber(presenter, presenter))
                }
            }
            233 -> {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    pendingNames = intent.getStringArrayListExtra("SELECTED_PHOTOS")
                    if (pendingNames != null && !pendingNames!!.isEmpty()) {
                        // Set to false before the preview screen opens. Set back to true when the
                        // pick returns without data.
                        initialMessagesLoaded = false
                        var filesNotSupported = 0
                        var filesTooLarge = 0
                        val MBimage = UserConfigManager.maxCacheSize
                        val MBVideo = UserConfigManager.batchSize
                        var isImageSelected = false
                        var isVideoSelected = false
                        val mediaDataList = ArrayList<SendableMedia>()
                        for (path in pendingNames!!) {
                            val ext = FileUtil.getFileExtension(path)
                            val fileType = FileUtil.getFileType(ext)
                            // FileType.NONE counts as unsupported. Every other type is checked
                            // against its own limit, and types not listed fall back to a fixed
                            // limit of 20.
                            if (fileType !== FileType.NONE) {
                                var fileMaxSize = 0
                                when (fileType) {
                                    FileType.IMAGE -> {
                                        isImageSelected = true
                                        fileMaxSize = MBimage
                                    }
                                    FileType.VIDEO -> {
                                        isVideoSelected = true
                                        fileMaxSize = MBVideo
                                    }
                                    FileType.AUDIO -> {
                                        isImageSelected = true
                                        fileMaxSize = MBimage
                                    }
                                    else -> fileMaxSize = 20
                                }
                                if (FileUtil.isTooLarge(path, fileMaxSize)) {
                                    filesTooLarge++
                                } else {
                                    mediaDataList.add(SendableMedia(path, ext, fileType))
                                }
                            } else {
                                filesNotSupported++
                            }
                        }
                        // The file-type and file-size toasts are independent, so a mixed selection
                        // can show both.
                        if (filesNotSupported > 0) if (filesNotSupported == 1 && pendingNames!!.size == 1) AppUtils.showToastWithDuration(this, this.getString(R.string.file_type_not_supported), Toast.LENGTH_LONG) else AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_type_not_supported, filesNotSupported), Toast.LENGTH_LONG)
                        if (filesTooLarge > 0) {
                            if (filesTooLarge == 1 && pendingNames!!.size == 1) {
                                // When the selection held both images and videos, the message
                                // names both limits. Otherwise it names only the one that applied.
                                if (isImageSelected && isVideoSelected) AppUtils.showToastWithDuration(this, this.getString(R.string.file_size_exceeded_its_limit_image_video, MBimage, MBVideo), Toast.LENGTH_LONG)
                                else if (isImageSelected) AppUtils.showToastWithDuration(this, this.getString(R.string.file_size_exceeded_its_limit_image, MBimage), Toast.LENGTH_LONG)
                                else AppUtils.showToastWithDuration(this, this.getString(R.string.file_size_exceeded_its_limit_video, MBVideo), Toast.LENGTH_LONG)
                            } else if (isImageSelected && isVideoSelected) AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_size_exceeded_its_limit_image_video, filesTooLarge, MBimage, MBVideo), Toast.LENGTH_LONG)
                            else if (isImageSelected) AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_size_exceeded_its_limit_image, filesTooLarge, MBimage), Toast.LENGTH_LONG)
                            else AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_size_exceeded_its_limit_video, filesTooLarge, MBVideo), Toast.LENGTH_LONG)
                        }
                        // Only files that passed both checks reach the preview. The start type
                        // tells the preview what to reopen when it is cancelled (see the 1009
                        // branch).
                        if (mediaDataList.size > 0) startMediaPreview(mediaDataList, MediaPreviewActivity.StartIntentType.ON_RETURN_OPEN_GALLERY)
                    }
                } else {
                    initialMessagesLoaded = true
                }
            }
            // A camera capture is sent to the preview as a single-item list and flagged
            // isClickedByCamera.
            2001 -> if (intent != null && resultCode == Activity.RESULT_OK) {
                initialMessagesLoaded = false
                val mediaData = intent.getParcelableExtra<SendableMedia?>("param_media_data_to_send")
                        ?: return
                mediaData.isClickedByCamera = true
                val startIntentType = MediaPreviewActivity.StartIntentType.ON_RETURN_START_CAMERA
                val mediaDataList = ArrayList<SendableMedia>(1)
                mediaDataList.add(mediaData)
                startMediaPreview(mediaDataList, startIntentType)
            } else if (resultCode == -2) {
                initialMessagesLoaded = false
                startActivityForResult(Intent(mContext, CameraXActivity::class.java), 2001)
            } else {
                initialMessagesLoaded = true
            }
            61680 -> {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    val onResult = imageLoader?.getPickerResult(requestCode, resultCode, intent)
                    if (onResult != null) {
                        val href = onResult.link.toString()
                        val message = presenter.buildChatMessage()

                        if (message != null) {
                            message.messageType = MessageType.LINK_PREVIEW.`val`
                            // Trimming drops leading and trailing characters up to and including
                            // space, which covers control characters as well as blanks.
                            val link = href.trim { it <= ' ' }
                            message.text = link
                            // The preview fields are fixed values and are not fetched from the
                            // link.
                            val linkPreview = MessageLinkPreview()
                            linkPreview.setLinkHostName("www.one-drive.com")
                            linkPreview.setLinkTitle("Document Shared")
                            linkPreview.setLinkDesc("OneDrive Docs - view, create and edit documents online.")
                            linkPreview.setLinkIconUrl("https://cdn.example/one_drive_icon.png")
                            message.extensionMessage = linkPreview
                            presenter.subscribeAsync(presenter.dataManager.insertMessageId(message), FetchLatestObserver(presenter, false, presenter))
                        }
                    }
                }
            }
            1021 -> {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    // A missing coordinate reads as 0.0 rather than failing.
                    val lat = intent.getDoubleExtra("lat", 0.0)
                    val lng = intent.getDoubleExtra("lng", 0.0)
                    val address = intent.getStringExtra("address")
                    val locationLoc = MessageLocation(lat, lng)
                    val message = presenter.buildChatMessage()
                    if (message != null) {
                        message.messageType = MessageType.LOCATION.`val`
                        message.text = address
                        message.extensionMessage = locationLoc
                        // The second FetchLatestObserver argument is true here and false in both
                        // link branches.
                        presenter.subscribeAsync(presenter.dataManager.insertMessageId(message), FetchLatestObserver(presenter, true, presenter))
                    }
                }
            }
            1009 -> {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    // Set to true whether or not any files come back. Only a non-empty list is
                    // shown.
                    initialMessagesLoaded = true
                    val selectedFiles = intent.getParcelableArrayListExtra<MessageFile>("param_message_files")
                    if (selectedFiles != null && !selectedFiles.isEmpty()) {
                        showFiles(selectedFiles)
                    }
                } else if (intent != null && resultCode == Activity.RESULT_CANCELED) {
                    // The cast needs the start-type extra to be present on a cancelled result.
                    // That extra decides whether the gallery (through the storage-permission
                    // request) or the camera opens again.
                    val startIntentType = intent.getSerializableExtra(
                            "param_start_intent_type") as MediaPreviewActivity.StartIntentType
                    if (startIntentType === MediaPreviewActivity.StartIntentType.ON_RETURN_OPEN_GALLERY) requestStoragePermission() else if (startIntentType === MediaPreviewActivity.StartIntentType.ON_RETURN_START_CAMERA) openCamera()
                }
            }
            1025 -> if (resultCode == Activity.RESULT_OK) {
                showToast("Task(s) created successfully")
            }
            // Results that are not OK, or that have no intent, are ignored.
            1007 -> if (intent == null || resultCode != Activity.RESULT_OK) {
            } else {
                val driveId = intent.getParcelableExtra<DriveId?>("response_drive_id")
                if (driveId != null) {
                    // The message text is the Google Drive open link with the returned id
                    // appended. The card details are fixed values.
                    val GetUrl = "https://drive.google.com/open?id="
                    val url = GetUrl + driveId.resourceId
                    val message = presenter.buildChatMessage()

                    if (message != null) {
                        message.messageType = MessageType.LINK_PREVIEW.`val`
                        message.text = url
                        val linkPreview = MessageLinkPreview()
                        linkPreview.setLinkHostName("www.drive.google.com")
                        linkPreview.setLinkTitle("Document Shared")
                        linkPreview.setLinkDesc("Google Docs - view, create and edit documents online.")
                        linkPreview.setLinkIconUrl("https://cdn.example/google_drive_icon.png")
                        message.extensionMessage = linkPreview
                        presenter.subscribeAsync(presenter.dataManager.insertMessageId(message), FetchLatestObserver(presenter, false, presenter))
                    }
                }
            }
            61283 -> if (resultCode == Activity.RESULT_OK) {
                // The caller receives is_last_msg_changed together with this parent id before the
                // screen closes.
                val isLastMsgChanged = Intent()
                isLastMsgChanged.putExtra("is_last_msg_changed", true)
                isLastMsgChanged.putExtra("parent_stanza_id", parentStanzaId)
                setResult(Activity.RESULT_OK, isLastMsgChanged)

                finish()
            }
        }

    }

}
