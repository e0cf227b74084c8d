package com.norsalor.altmessenger.ui.chat.thread

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.screen.LoadMoreListener
import app.chat.screen.MentionClickListener
import app.chat.screen.MentionClickListener2
import app.chat.screen.PlaybackCompletionListener
import app.chat.screen.ThreadPresenter
import app.chat.screen.ThreadView
import app.chat.time.TimeStampActivity
import app.config.UserConfigManager
import app.connection.findStanzaPosition
import app.ui.listener.DraravoActionListener
import app.ui.listener.PageChangeListener
import app.util.Analytics
import app.util.AppUtils
import app.util.FileUtil
import app.util.Logger
import com.androidfizz.fizzy.PermissionInfo
import com.androidfizz.fizzy.Fizzy
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileAction
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.camera.CameraXActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.MemberMentionListAdapter
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.SelectingGoalAdapter
import com.norsalor.altmessenger.ui.preview.gallery.GalleryPreviewActivity
import com.norsalor.altmessenger.upload.UploadService
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.android.synthetic.main.activity_thread.*

class ThreadActivity : TimeStampActivity(), ThreadView, View.OnLayoutChangeListener,
    SwipeRefreshLayout.OnRefreshListener, DraravoActionListener, SmoothRecyclerView.OnLoadMoreItemsListener,
    ActionMode.Callback, CommitEditText.ImageSelectedCallback, View.OnClickListener, PageChangeListener {

    private lateinit var mContext: Context
    private lateinit var presenter: ThreadPresenter
    private lateinit var adapter: IndGroupAdapter

    private var clickedMsgStanzaId: String? = null

    private var firstVisibleItem = 0

    private var actionModeMenu: Menu? = null

    private var foregroundColorSpan: ForegroundColorSpan? = null

    private var chatType: ChatType? = null
    private var receiverJid: String? = null
    private var receiverName: String? = null
    private var lastUpdateTime = 0L
    // Adapter positions are looked up by stanza id in this list, so it must stay in the same order
    // as the adapter rows.
    private val chatMessages = ArrayList<ChatMessage>()

    private var linkPreview: MessageLinkPreview? = null

    private var canMarkAbuse = false

    private var parentStanzaId: String? = null
    private var goals: ArrayList<String> = arrayListOf()
    private val quariRo = ArrayList<String>()

    // Group Members Adapter and Data
    private val groupMembers = ArrayList<ResGroupMember>()

    private var memberMentionAdapter: MemberMentionListAdapter? = null
    private var goalAdapter: SelectingGoalAdapter? = null

    private var parentStanzaId3: String? = null;

    private var contactDetail : ContactDetail? = null

    private var playingMessageStanzaId: String? = null

    // Created with the activity and shared by every audio message in this thread.
    private val mediaPlayer = MediaPlayer()

    override fun onLoadMore() {
        // Loading more messages turns pull-to-refresh back on if it had been disabled.
        if(!swipeToRefresh!!.isEnabled){
            swipeToRefresh!!.isEnabled = true
        }

        // With no messages loaded yet, the window is loaded from timestamp 0 instead of from a
        // load timestamp.
        if(chatMessages.size == 0){
            presenter.loadThreadWindow(0L)
            return
        }
        val loadTimeStamp = getLoadTimeStamp()
        // A load timestamp of 0 or less triggers no reload.
        if (loadTimeStamp > 0L) {
            // Posting runs the reload after the RecyclerView's pending layout work.
            recyclerView!!.post(Runnable {
                recyclerView!!.stopScroll()
                presenter.reloadThreadWindow(loadTimeStamp)
            })
        }
    }

    companion object {
        @JvmField
        val TAG: String = ThreadActivity::class.java.simpleName
        private const val CAMERA_PERMISSION_REQUEST_CODE = 2001

        fun createIntent(
            context: Context?,
            chatType: ChatType?,
            groupType: GroupType?,
            receiverJid: String?,
            receiverName: String?,
            parentStanzaId: String?,
            clickedMsgStanzaId: String?,
            threadCreatedByJid: String?,
            colorMap: HashMap<String, String>?
        ): Intent {
            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("chat_type", chatType)
            intent.putExtra("group_type", groupType)
            intent.putExtra("receiver_jid", receiverJid)
            intent.putExtra("receiver_name", receiverName)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            intent.putExtra("clicked_msg_stanza_id", clickedMsgStanzaId)
            // A null or empty creator jid is sent as "", so the extra is never null.
            intent.putExtra("thread_created_by_jid", if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid)
            // A null colorMap is sent as an empty map, so the extra is always present.
            if (colorMap != null) {
                intent.putExtra("color_map", colorMap)
            } else {
                intent.putExtra("color_map", HashMap<String, String>())
            }
            return intent
        }
    }

    fun openCamera() {
        // The camera opens only when camera, storage and audio permissions are all held; otherwise
        // all three are requested together.
        if (AppUtils.hasPermission(mContext, Manifest.permission.CAMERA) &&
            AppUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            AppUtils.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)
        ) {
            // Permission granted, open the camera
            val intent = Intent(mContext, CameraXActivity::class.java)
            startActivityForResult(intent, CAMERA_PERMISSION_REQUEST_CODE)
        } else {
            // Request the permission
            val builder = Fizzy.Builder(this)
            builder.multiplePermissionListener = object : Fizzy.MultiplePermissionListener {
                override fun onPermissionsChecked(permissions: List<PermissionInfo>?) {
                    // The camera is started only if every requested permission was granted;
                    // otherwise a permission dialog is shown.
                    if (AppUtils.allPermissionsGranted(permissions)) {
                        val cameraIntent = CameraXActivity.createIntent(mContext)
                        startActivityForResult(cameraIntent, CAMERA_PERMISSION_REQUEST_CODE)
                    } else {
                        AppUtils.showPermissionDialog(mContext)
                    }
                }
            }
            builder.permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )
            Fizzy(builder).request()
        }
    }

    override fun dismissDialog() {
        try {
            // The preview is cleared before the view is hidden, so it stays null even if hiding
            // the view throws.
            linkPreview = null
            includeLayoutLinkPreview.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    override fun onPrepareActionMode(
        mode: ActionMode,
        menu: Menu
    ): Boolean {
        Logger.d(TAG, "onPrepareActionMode")
        // actionModeMenu is dereferenced with !!, so it must be set before this runs; reply is
        // hidden whenever the input box is not visible.
        if (!isInputBoxVisible()) {
            actionModeMenu!!.findItem(R.id.action_reply).isVisible = false
        }
        return false
    }

    fun onFileActionClick(
        view: View, chatMessage: ChatMessage,
        isParentMessage: Boolean
    ) {
        val file = chatMessage.messageFile
        if (file != null) {
            // The view tag must hold a FileAction; any other tag, or a message without a file,
            // makes the click do nothing.
            val fileAction = view.tag as? FileAction
            if (fileAction != null) {
                when (fileAction) {
                    FileAction.Open -> {
                        // Nothing is shown for a file that has not finished uploading.
                        if (!file.isUploaded) {
                            return
                        }
                        if (!file.isFileDownloaded) {
                            // A status other than NONE is reset to NONE before the download
                            // restarts; when it is already NONE the user is only asked to download
                            // it.
                            if (file.fileStatus != FileStatus.NONE) {
                                file.fileStatus = FileStatus.NONE
                                showMessageInfo(chatMessage)
                                presenter.startDownload(chatMessage)
                            } else {
                                showToast(getString(R.string.file_is_not_downloaded_please_download))
                            }
                            return
                        }
                        val path = file.fileLocalPath
                            ?: return
                        val fileType = file.fileType
                        if (fileType != null) {
                            when (fileType) {
                                FileType.PHOTO, FileType.GIF, FileType.STICKER -> {
                                    val intentBundle =
                                        GalleryPreviewActivity.IntentBundle(
                                            chatType,
                                            receiverJid,
                                            if (isParentMessage) parentStanzaId3 else chatMessage.stanzaId
                                        )
                                    intentBundle.forThread = true
                                    intentBundle.parentMsgStanzaId = parentStanzaId
                                    intentBundle.isParentMessage = isParentMessage
                                    startActivity(GalleryPreviewActivity.createIntent(mContext, intentBundle))
                                }
                                FileType.VIDEO -> FileUtil
                                    .openFile(mContext, path, file.fileExtension)
                                FileType.AUDIO -> {
                                    val messageFile = chatMessage.messageFile
                                        ?: return
                                    // The completion listener is set again on every audio tap,
                                    // replacing the one set before on the shared player.
                                    mediaPlayer.setOnCompletionListener(
                                        PlaybackCompletionListener(
                                            this
                                        )
                                    )
                                    // One MediaPlayer serves every audio message;
                                    // playingMessageStanzaId records which message owns it, and
                                    // null means nothing is playing.
                                    if (playingMessageStanzaId == null) {
                                        playAudio(chatMessage.stanzaId, messageFile)
                                    } else if (chatMessage.stanzaId == playingMessageStanzaId) {
                                        val stanzaId = chatMessage.stanzaId
                                        try {

                                            if (!mediaPlayer.isPlaying) {
                                                mediaPlayer.start()
                                            } else {
                                                // Pausing also clears playingMessageStanzaId, so the
                                                // next tap on this message goes through playAudio
                                                // again instead of the resume branch above.
                                                mediaPlayer.pause()
                                                messageFile.isPlaying = false
                                                adapter.notifyItemChanged(
                                                    findStanzaPosition(
                                                        chatMessages,
                                                        stanzaId
                                                    )
                                                )
                                                playingMessageStanzaId = null
                                                disposeProgressTimer()
                                            }
                                        } catch (ex: Exception) {
                                            Logger.logException(ex)
                                        }
                                    } else {
                                        // Another message is playing, so its row is marked not
                                        // playing and redrawn before the shared player is handed
                                        // to the tapped message.
                                        val position = findStanzaPosition(
                                            chatMessages,
                                            playingMessageStanzaId!!
                                        )
                                        val message = chatMessages[position]
                                        val messageFilePlaying = message.messageFile
                                        messageFilePlaying.isPlaying = false
                                        adapter.notifyItemChanged(
                                            findStanzaPosition(
                                                chatMessages,
                                                playingMessageStanzaId!!
                                            )
                                        )
                                        playAudio(chatMessage.stanzaId, messageFile)
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    FileAction.Upload -> {
                        // The file is marked WAITING and the message is then removed by its
                        // messageId, passed as a one-element list.
                        file.fileStatus = FileStatus.WAITING
                        showMessageInfo(chatMessage)
                        val list = ArrayList<Long>(1)
                        list.add(chatMessage.messageId)
                        removeMessages(list)
                    }
                    FileAction.Download -> {
                        // A download starts only from NONE, so repeated taps while one is running
                        // show a toast instead of starting a second download.
                        if (file.fileStatus == FileStatus.NONE) {
                            Analytics.logEvent(
                                this.presenter.context,
                                "User_Media_Download",
                                UserConfigManager.loginStatus.toString(),
                                UserConfigManager.username
                            )
                            presenter.startDownload(chatMessage)
                        } else {
                            showToast(getString(R.string.file_downloaded_in_progress_please_wait))
                        }
                    }
                    FileAction.CancelDownload -> presenter.cancelDownload(chatMessage)
                    FileAction.CancelUpload -> {
                        // This stops the whole UploadService, not just the upload of this message.
                        stopService(UploadService.newIntent(mContext))
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun showContactDetail(contactDetail: ContactDetail) {
        this.contactDetail = contactDetail
        // The reply menu is updated before any early return, so it reflects the new contact detail
        // even when the input box stays replaced by a message.
        updateReplyMenuVisibility()

        // Each early return leaves the input box setup below undone; the first failing check
        // decides which message is shown.
        if (!contactDetail.isExistInDB) {
            val message = if(NetworkUtil.isConnected()) getString(R.string.no_chat_info) else getString(R.string.no_chat_info_no_internet)
            showInputBoxMessage(message)
            return
        } else if(contactDetail.chatType == ChatType.GROUP)
        {
            // Blocked is checked before canReply, so a removed member sees the membership message,
            // not the permission one.
            if(contactDetail.isBlocked)
            {
                val message = getString(R.string.you_are_no_longer_a_member_of_this_group)
                showInputBoxMessage(message)
                return
            }
            if(!contactDetail.canReply)
            {
                val message = getString(R.string.you_are_not_authorize_to_send_message_in_this_group)
                showInputBoxMessage(message)
                return
            }
        }
        else if(contactDetail.chatType == ChatType.ONE_TO_ONE &&
            !AppUtils.isGroupJid(receiverJid) &&
            (contactDetail.isBlocked || !contactDetail.isActive)
        )
        {
            val message = getString(R.string.this_user_has_left_the_organization)
            showInputBoxMessage(message)
            return
        }

        // Abuse marking is allowed only in groups and only for moderators or admins.
        canMarkAbuse = chatType == ChatType.GROUP && (contactDetail.isModerator || contactDetail.isAdmin)
        receiverName = AppUtils.urlDecode(contactDetail.name)
        tvLayoutInputMessage.visibility = View.GONE
        tvLayoutInputMessage.text = ""
        layoutInputBox.visibility = View.VISIBLE

        if (chatType == ChatType.GROUP) {

            // member mention enable in group
            memberMentionAdapter = MemberMentionListAdapter(groupMembers)
            memberMentionAdapter?.itemClickListener = MentionClickListener2(this)
            rvMentionMembers.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            rvMentionMembers.setHasFixedSize(true)
            rvMentionMembers.setOnLoadMoreItemsListener(LoadMoreListener(this))
            rvMentionMembers.adapter = memberMentionAdapter

            goals = contactDetail.allGoals
            // The adapter is bound to quariRo, while goals holds the full list from the
            // contact detail.
            goalAdapter = SelectingGoalAdapter(mContext, quariRo)
            goalAdapter?.itemClickListener = MentionClickListener(this)

            val layoutManager = FlexboxLayoutManager(mContext)
            layoutManager.flexWrap = 1

            rvGoals!!.layoutManager = layoutManager
            rvGoals!!.setHasFixedSize(true)
            rvGoals!!.adapter = goalAdapter
        }
    }

    override fun showReplyPreview(chatMessage: ChatMessage) {
        // Look up the message with the same stanza id
        var position = -1
        // Linear search by stanza id; only the status of the matching message is copied, and its
        // row is redrawn.
        for (i in 0 until chatMessages.size) {
            if (chatMessage.stanzaId == chatMessages[i].stanzaId) {
                position = i
                break
            }
        }
        // An unknown stanza id is only logged; the list is not changed.
        if (position > -1) {
            val oldMessage = chatMessages[position]
            oldMessage.messageStatus = chatMessage.messageStatus
            adapter.notifyItemChanged(position)
        } else {
            Logger.log(TAG, "message not found")
        }
    }

    fun requestStoragePermission() {
        // With storage permission already held, media is picked at once with no request.
        if (AppUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickMedia()
            return
        }
        val builder = Fizzy.Builder(mContext)
        builder.singlePermissionListener = object : Fizzy.SinglePermissionListener {
            override fun onPermissionChecked(permission: PermissionInfo) {
                // Any result other than GRANTED shows a long toast instead of opening the picker.
                if (permission.type == PermissionInfo.Type.GRANTED) {
                    pickMedia()
                } else {
                    AppUtils.showToastWithDuration(
                        this@ThreadActivity,
                        getString(R.string.open_appinfo_permission),
                        Toast.LENGTH_LONG
                    )
                }
            }
        }
        builder.permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Fizzy(builder).request()
    }
}
