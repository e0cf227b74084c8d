package com.norsalor.altmessenger.ui.chat.thread

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.UserConfigManager
import app.connection.findStanzaPosition
import app.client.core.listener.OnChatMessageClick
import app.ui.listener.PageChangeListener
import app.chat.time.TimeStampActivity
import app.chat.listeners.TagClickSpan
import app.chat.screen.ChatScreen
import app.chat.screen.LastMessageUpdateObserver
import app.chat.screen.MessagePermissionListener
import app.client.core.ui.chat.screen.ThreadPresenter
import app.chatinfo.ChatItem
import app.util.AppUtils
import app.util.Logger
import app.permission.request.builder.PermissionRequest
import app.util2.TextHelpers
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.userorgroupprofile.user.UserProfileActivity
import com.norsalor.altmessenger.upload.UploadService
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import droidninja.filepicker.FilePickerBuilder
import io.reactivex.disposables.Disposable
import droidninja.filepicker.models.sort.SortingTypes
import java.io.File

class ThreadActivity : TimeStampActivity(), ChatScreen, View.OnLayoutChangeListener, SwipeRefreshLayout.OnRefreshListener,
        OnChatMessageClick, SmoothRecyclerView.Listener, ActionMode.Callback, CommitEditText.ImageSelectedCallback,
        View.OnClickListener, PageChangeListener {
    lateinit var mContext: Context

    lateinit var adapter: IndGroupAdapter
    private lateinit var presenter: ThreadPresenter

    private var pendingNames: ArrayList<String>? = null
    private var chatType: ChatType? = null
    private var chatJid: String? = null
    private var parentStanzaId: String? = null
    private var canMarkAbuse = false
    private var scrollPosition = 0

    private val chatMessages = ArrayList<ChatMessage>()
    private var disposable: Disposable? = null
    private var actionMode: ActionMode? = null

    private var audioDurationDisposable: Disposable? = null
    private lateinit var etMessage: CommitEditText

    var linkPreview: MessageLinkPreview? = null

    private val mediaPlayer = MediaPlayer()
    var playingStanzaId: String? = null

    companion object IntentBuilder {
        @JvmField
        val TAG: String = ThreadActivity::class.java.simpleName

        fun createIntent(context: Context?, chatType: ChatType?, groupType: GroupType?, receiverJid: String?, receiverName: String?, parentStanzaId: String?, clickedMsgStanzaId: String?,
                         threadCreatedByJid: String?, colorsMap: HashMap<String, String>?): Intent {
            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("chat_type", chatType)
            intent.putExtra("group_type", groupType)
            intent.putExtra("receiver_jid", receiverJid)
            intent.putExtra("receiver_name", receiverName)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            intent.putExtra("clicked_msg_stanza_id", clickedMsgStanzaId)
            // A missing or empty creator jid is stored as "" rather than null.
            intent.putExtra("thread_created_by_jid",
                    if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid)
            // The receiver always finds a color_map extra; an empty map stands in for null.
            if (colorsMap != null) {
                intent.putExtra("color_map", colorsMap)
            } else {
                intent.putExtra("color_map", HashMap<String, String>())
            }
            return intent
        }

    }

    override fun showSelectedJids(stanzaIds: ArrayList<String>) {
        if (chatMessages.isEmpty() || stanzaIds.isEmpty()) return

        var fetchLatest = false
        var shouldNotify = false

        for (stanzaId in stanzaIds) {
            // Scans from the end and breaks after one removal, so only the last message with each
            // stanza id goes. Removing index 0 sets fetchLatest, which reloads messages once all
            // ids are handled.
            for (i in chatMessages.indices.reversed()) {
                val chatMessage = chatMessages[i]
                val messageStanzaId = chatMessage.stanzaId
                if (!TextUtils.isEmpty(messageStanzaId) && messageStanzaId == stanzaId) {
                    if (i == 0 && !fetchLatest) fetchLatest = true

                    chatMessages.removeAt(i)

                    // Runs once per removed message, and each call drops the last UNREAD marker
                    // still in the list.
                    removeUnreadMarker()

                    shouldNotify = true
                    break
                }
            }
        }
        if (shouldNotify) adapter.notifyDataSetChanged()

        Logger.d(ThreadPresenter.TAG, "updateLastThreadMessage()")
        // Runs whenever both lists were non-empty, even if no stanza id matched.
        presenter.subscribeAsync(presenter.dataManager.hasPollMessage(presenter.view.parentStanzaId()),
                LastMessageUpdateObserver(presenter, presenter))

        if (fetchLatest) {
            fetchMessages()
        }

    }

    private fun openUserProfileFromTag(tagItem: TagClickSpan.TagInfo) {
        if (!AppUtils.isBlank(tagItem.jid) && !AppUtils.isBlank(tagItem.name)) {
            // A tag pointing at the current user opens no profile.
            if (tagItem.jid == UserConfigManager.jid) return

            val chatType = ChatType.ONE_TO_ONE
            val groupType = GroupType.NONE
            val jid = tagItem.jid
            val receiverName = tagItem.name
            val chatItem = ChatItem(chatType, groupType, jid, receiverName, "#ee4180", null)
            chatItem.isSelected = true

            val intent = Intent(mContext, UserProfileActivity::class.java)
            intent.putExtra("intent_bundle", chatItem)
            startActivity(intent)
        }

    }

    override fun removeMessages(messageIds: ArrayList<Long>) {
        startService(UploadService.newIntentWithMessageIds(mContext.applicationContext, messageIds))
    }

    private fun playAudio(stanzaId: String, messageFile: MessageFile) {
        // Any exception from reset, prepare or start is swallowed; the steps after the try run
        // either way.
        try {
            mediaPlayer.reset()
            mediaPlayer.setDataSource(File(messageFile.fileLocalPath).absolutePath)
            mediaPlayer.prepare()
            mediaPlayer.start()


            // seekTo is in seconds and duration in milliseconds. A saved position lands on the
            // saved spot unless it falls on the last millisecond of the track, which restarts at
            // 0. Example: duration 5000, seekTo 3 gives 4999 > 3000, so it seeks to 3000; seekTo 5
            // gives 5000, which fails both tests, so it seeks to 0.
            if (mediaPlayer.duration - 1 > messageFile.seekTo * 1000
                    || mediaPlayer.duration < messageFile.seekTo * 1000) {
                // seekTo is converted to Int before scaling, so any fractional part is dropped.
                mediaPlayer.seekTo(messageFile.seekTo.toInt() * 1000)
            } else {
                mediaPlayer.seekTo(0)
            }

        } catch (ignored: Exception) {
        }

        messageFile.isPlaying = true

        val position = findStanzaPosition(chatMessages, stanzaId)

        adapter.notifyItemChanged(position)

        playingStanzaId = stanzaId

        startSeekUpdates(stanzaId, messageFile, messageFile.seekTo.toInt())


        Logger.log("MediaPlayer", "playingStanzaId - $playingStanzaId -- seekTo - ${messageFile.seekTo}")

    }

    override fun finishScreen() {
        onBackPressed()
    }

    fun stopDurationTimer() {
        val tvAudioDuration = findViewById<TextView>(R.id.tvAudioDuration)
        tvAudioDuration.visibility = View.INVISIBLE

        // The timer is disposed only when it exists and is not already disposed. Calling this
        // repeatedly has no further effect on it.
        if (audioDurationDisposable != null && !audioDurationDisposable!!.isDisposed) {
            audioDurationDisposable!!.dispose()
        }
    }

    override fun onViewClicked(view: View, position: Int) {
        // Guards against stale positions after the list has shrunk.
        if (position < 0 || position >= chatMessages.size) return

        val chatMessage = chatMessages[position]
        if (adapter.getSelectedCount() > 0) {
            // While a selection is active, the row at position 0 cannot be toggled.
            if (position == 0) return

            if (chatMessage.isSelected) {
                selectItem(position)
            } else {
                addSelection(position)
            }
        } else if (chatMessage.isReply) {
            val parentMessage = chatMessage.replyParentMessage
            parentMessage?: return
            val stanzaId = parentMessage.stanzaId
            if (TextUtils.isEmpty(stanzaId)) return

            // Jumps to the first message with the replied-to stanza id that is neither deleted for
            // everyone nor marked as abuse. If none exists, the view does not move.
            var selectedIndex = -1
            for ((i, chatMessage1) in chatMessages.withIndex()) {
                if (chatMessage1.stanzaId != null && chatMessage1.stanzaId == stanzaId
                        && chatMessage1.deletedForEveryOne == 0
                        && chatMessage1.markedAsAbuse == 0) {
                    chatMessage1.showFadeAnimation = true
                    selectedIndex = i
                    break
                }
            }
            if (selectedIndex > -1) {
                scrollToPosition(selectedIndex, 300)
                adapter.notifyItemChanged(selectedIndex)
            }

        } else if (position <= 0 || chatMessage.deletedForEveryOne != 1) {
            // branches keyed by the MessageType ordinal
            when (chatMessage.messageTypeEnum?.ordinal) {
                5, 28 -> {
                    // isReplyAvailable is true only for the row at position 0.
                    val isReplyAvailable = position == 0
                    val hasStoragePermission = AppUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    if (hasStoragePermission) {
                        onFileActionClick(view, chatMessage, isReplyAvailable)
                    } else if (!isKeyboardVisible) {
                        isKeyboardVisible = true
                        val permissionRequest = PermissionRequest(mContext)
                        permissionRequest.callback = MessagePermissionListener(this@ThreadActivity, view, chatMessage, isReplyAvailable)
                        permissionRequest.permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        TextHelpers.runDefaultAction(permissionRequest)
                    }
                }
                3 -> {
                    val location = chatMessage.location
                    val locationLat = location.lat
                    val locationLng = location.lng
                    // Example: lat 12.5, lng 77.6, text "Office" gives
                    // "geo:12.5,77.6?q=12.5,77.6(Office)".
                    val geoUri = "geo:$locationLat,$locationLng?q=$locationLat,$locationLng(${chatMessage.text})"
                    val uri = Uri.parse(geoUri)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Without this check, startActivity throws ActivityNotFoundException when no
                    // installed app handles geo URIs.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
                6 -> {
                    val messageUrl = AppUtils.extractUrl(chatMessage.text)
                    if (!TextUtils.isEmpty(messageUrl)) {
                        openUrl(messageUrl)
                    }
                }
            }
        }
    }

    private var isKeyboardVisible = false

    fun disposeProgressTimer() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun getJid(): String? {
        return chatJid
    }

    private fun removeUnreadMarker() {
        if (chatMessages.isEmpty()) return

        var unreadMarkerPos = -1

        // If no UNREAD marker exists, unreadMarkerPos stays -1 and is passed on as is.
        for (i in chatMessages.indices.reversed()) {
            val chatMessage = chatMessages[i]
            if (chatMessage.messageTypeEnum == MessageType.UNREAD) {
                unreadMarkerPos = i
                chatMessages.removeAt(i)
                break
            }
        }

        adapter.notifyItemRemoved(unreadMarkerPos)
    }

    override fun showError() {
        actionMode?.finish()
    }

    override fun scrollToBottom() {
        onLoadMore()
    }

    override fun showLinkPreview(messageLinkPreview: MessageLinkPreview?, linkTitleAndDesc: SpannableString?) {
        // A missing title/description or a blank input hides the preview and leaves linkPreview
        // unchanged.
        if (linkTitleAndDesc == null || AppUtils.isBlank(etMessage.text.toString())) {
            dismissDialog()
            return
        }

        Logger.d(TAG, messageLinkPreview.toString())
        // Trimming chars <= ' ' strips spaces and control characters from both ends, as
        // String.trim() does in Java.
        val messageText = etMessage.text.toString().trim { it <= ' ' }
        val shownOnUrl = AppUtils.extractUrl(messageText)
        // The preview is shown only if the URL now in the input equals, ignoring case, the URL the
        // preview was built for, and a host name is present. A preview fetched for text that has
        // since been edited is dismissed.
        if (AppUtils.isBlank(shownOnUrl) || AppUtils.isBlank(messageLinkPreview?.linkPreviewShownOnUrl)
                || !shownOnUrl.equals(messageLinkPreview?.linkPreviewShownOnUrl, true)
                || AppUtils.isBlank(messageLinkPreview?.linkHostName)) {

            dismissDialog()
            return
        }

        this.linkPreview = messageLinkPreview

        findViewById<View>(R.id.includeLayoutLinkPreview).findViewById<TextView>(R.id.tvLinkTitleDesc).text = linkTitleAndDesc

        findViewById<View>(R.id.includeLayoutLinkPreview).findViewById<TextView>(R.id.tvLinkHostName).text = messageLinkPreview!!.linkHostName

        if (!TextUtils.isEmpty(messageLinkPreview.linkIconUrl)) {
            findViewById<View>(R.id.includeLayoutLinkPreview).findViewById<ImageView>(R.id.ivChatLinkPreviewIcon).visibility = View.VISIBLE
            AppUtils.loadUrlImage(findViewById<View>(R.id.includeLayoutLinkPreview).findViewById(R.id.ivChatLinkPreviewIcon), messageLinkPreview.linkIconUrl);
        } else {
            findViewById<View>(R.id.includeLayoutLinkPreview).findViewById<ImageView>(R.id.ivChatLinkPreviewIcon).visibility = View.GONE
        }

        findViewById<View>(R.id.includeLayoutLinkPreview).visibility = View.VISIBLE

    }

    override fun parentStanzaId(): String? {
        return parentStanzaId
    }

    private fun pickDocuments() {
        // Each array holds the extensions grouped under one label below.
        val word: Array<String?> = arrayOf(".doc", ".docx", ".rtf")
        val pdf: Array<String?> = arrayOf(".pdf")
        val ppt: Array<String?> = arrayOf(".ppt", ".pptx")
        val excel: Array<String?> = arrayOf(".xls", ".xlsx")
        val txt: Array<String?> = arrayOf(".txt")

        val imagePicker = FilePickerBuilder()
        imagePicker.setMaxCount(5)
        imagePicker.setActivityTheme(R.style.FilePickerTheme)
        imagePicker.setActivityTitle(getString(R.string.text_select_docs))

        imagePicker.addFileSupport("PDF", pdf, R.drawable.ic_pdf)
        imagePicker.addFileSupport("DOC", word, R.drawable.ic_word)
        imagePicker.addFileSupport("XLS", excel, R.drawable.ic_xls)
        imagePicker.addFileSupport("PPT", ppt, R.drawable.ic_ppt)
        imagePicker.addFileSupport("TXT", txt, R.drawable.ic_txt)

        imagePicker.enableDocSupport(false)
        imagePicker.enableSelectAll(true)
        imagePicker.withOrientation(1)

        imagePicker.sortDocumentsBy(SortingTypes.name)

        imagePicker.pickFile(this)
    }

    override fun showParticipants(stanzaIds: ArrayList<String>) {
        if (chatMessages.isEmpty() || stanzaIds.isEmpty()) return

        var shouldNotify = false

        for (stanzaId in stanzaIds) {
            // No break here: one stanza id can match the message itself and also the parent or
            // reply-parent copies inside other messages. All of them are marked deleted in place.
            for (chatMessage in chatMessages.indices.map { chatMessages[it] }) {
                val messageStanzaId = chatMessage.stanzaId
                if (!TextUtils.isEmpty(messageStanzaId) && messageStanzaId == stanzaId) {
                    chatMessage.deletedForEveryOne = 1
                    shouldNotify = true
                }
                if (chatMessage.isThread) {
                    val parentMessage = chatMessage.parentMessage
                    if (parentMessage != null) {
                        val parentMessageStanzaId = parentMessage.stanzaId
                        if (!TextUtils.isEmpty(parentMessageStanzaId)
                                && parentMessageStanzaId == stanzaId) {
                            parentMessage.deletedForEveryOne = 1
                            shouldNotify = true
                        }
                    }
                }
                if (chatMessage.isReply) {
                    val replyParentMessage = chatMessage.replyParentMessage
                    if (replyParentMessage != null) {
                        val replyStanzaId = replyParentMessage.stanzaId
                        if (!TextUtils.isEmpty(replyStanzaId) && replyStanzaId == stanzaId) {
                            replyParentMessage.deletedForEveryOne = 1
                            shouldNotify = true
                        }
                    }
                }
            }
        }
        if (shouldNotify) adapter.notifyDataSetChanged()

    }

    private fun pickMedia() {
        // The same list is reused across picks and emptied first, so no names carry over from an
        // earlier pick.
        if (pendingNames == null) {
            pendingNames = ArrayList<String>()
        } else if (!pendingNames!!.isEmpty()) {
            pendingNames!!.clear()
        }

        val imagePicker = FilePickerBuilder()
        imagePicker.setMaxCount(5)

        imagePicker.setActivityTheme(R.style.LibAppTheme)
        imagePicker.setActivityTitle("Please Select Media")
        imagePicker.enableVideoPicker(true)
        imagePicker.enableCameraSupport(false)
        imagePicker.showGifs(true)
        imagePicker.showFolderView(false)
        imagePicker.enableSelectAll(true)
        imagePicker.enableImagePicker(true)
        imagePicker.setSelectedFiles(pendingNames!!)
        imagePicker.withOrientation(1)
        imagePicker.pickPhoto(this)
    }

}
