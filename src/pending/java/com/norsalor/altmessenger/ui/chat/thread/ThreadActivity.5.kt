package com.norsalor.altmessenger.ui.chat.thread

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import androidx.appcompat.view.ActionMode
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.screen.AudioRecordCallback
import app.chat.screen.ChatScreen
import app.chat.screen.CollapseAnimation
import app.chat.screen.RecordTipClickListener
import app.chat.screen.SortChatsMapper
import app.chat.screen.SortingSubscriber
import app.chat.screen.ThreadPresenter
import app.chat.task.isDeletedTask
import app.chat.time.TimeStampActivity
import app.chatinfo.ChatItem
import app.config.UserConfigManager
import app.connection.findStanzaPosition
import app.media.preview.SendableMedia
import app.ui.listener.ChatActionListener
import app.ui.listener.PageChangeListener
import app.util.AppUtils
import app.util.FileUtil
import app.util.Logger
import io.reactivex.Observable
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.MemberMentionListAdapter
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.SelectingGoalAdapter
import com.norsalor.altmessenger.ui.mediapreview.MediaPreviewActivity
import com.norsalor.altmessenger.ui.userorgroupprofile.user.UserProfileActivity
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import kotlinx.android.synthetic.main.activity_thread.*
import java.util.concurrent.TimeUnit

class ThreadActivity :
    TimeStampActivity(),
    ChatScreen,
    View.OnLayoutChangeListener,
    SwipeRefreshLayout.OnRefreshListener,
    ChatActionListener,
    SmoothRecyclerView.OnLoadMoreItemsListener,
    ActionMode.Callback,
    CommitEditText.ImageSelectedCallback,
    View.OnClickListener,
    PageChangeListener {

    companion object {
        private val TAG: String = ThreadActivity::class.java.simpleName
        var currentThreadId: String? = null

        fun createIntent(
            context: Context,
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
            // A null or empty creator is stored as "", so the extra is never null.
            intent.putExtra(
                "thread_created_by_jid",
                if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid)
            if (colorMap != null)
                intent.putExtra("color_map", colorMap)
            else
                intent.putExtra("color_map", HashMap<String, String>())
            return intent
        }
    }

    private var newMessageCount = 0
    private lateinit var mContext: Context
    lateinit var presenter: ThreadPresenter
    private lateinit var etMessage: CommitEditText
    private var chatType: ChatType? = null
    private lateinit var groupType: GroupType
    private var receiverJid: String? = null
    private var receiverName: String? = null
    private var parentStanzaId: String? = null
    private var parentStanzaId2: String? = null
    private var parentStanzaId3: String? = null
    private var lastUpdateTime: Long = 0
    private var chatJid: String? = null
    private var extraText: String? = null
    private var colorMap2 = HashMap<String, String>()
    private lateinit var adapter: IndGroupAdapter
    val chatMessages = ArrayList<ChatMessage>()
    val groupMembers = ArrayList<ResGroupMember>()
    val quariRo = ArrayList<String>()
    private val mediaPlayer = MediaPlayer()
    private var directReplyMessage: ChatMessage? = null
    private var membersListPageNo = 0
    private var memberMentionAdapter: MemberMentionListAdapter? = null
    private var goalAdapter: SelectingGoalAdapter? = null

    override fun onItemDismissed(position: Int) {
        // Positions outside the list are ignored rather than throwing.
        if (position < 0 || position >= chatMessages.size) {
            return
        }
        // While messages are selected, the gesture is ignored so selection mode is not
        // interrupted.
        if (adapter.getSelectedCount() > 0) {
            return
        }
        val chatItem = chatMessages[position]
        val userJid = chatItem.msgSentByUserJid
        val name = chatItem.msgToOrFromUserName

        // Open the sender's profile, unless it is the current user
        if (!AppUtils.isBlank(userJid) && !AppUtils.isBlank(name) && userJid != UserConfigManager.jid) {
            val chatItem = ChatItem(
                chatType = ChatType.ONE_TO_ONE,
                groupType = GroupType.NONE,
                otherUserJid = userJid,
                receiverName = name,
                colorStartHex = "#ee4180",
                imageUrl = null
            )
            // The profile screen receives the item already marked as selected.
            chatItem.isSelected = true
            val intent = Intent(mContext, UserProfileActivity::class.java)
            intent.putExtra("intent_bundle", chatItem)
            startActivity(intent)
        }
    }

    /**
     * The panel only toggles when it is visible, so this call never opens it.
     */
    fun hideAttachmentOptionsIfShown() {
        if (layoutAttachmentZippi!!.visibility == View.VISIBLE) {
            toggleAttachmentPanel()
        }
    }

    override fun showMessageInfo(chatMessage: ChatMessage) {
        Logger.info(TAG, "notify()")
        // A deleted task leaves the screen instead of showing the update.
        if (isDeletedTask(chatMessage)) {
            this.onBackPressed()
            return
        }
        // We need this for later.
        val currentLatestMessageTimeStamp: Long =
            if (chatMessages.isNotEmpty()) chatMessages[chatMessages.size - 1].timeStamp else 0
        Logger.debug(TAG, "notifyNormalMessage()")

        // Look for existing message in the list...
        val messageId = chatMessage.messageId
        val isExistingMessage: Boolean
        var index: Int
        index = if (messageId == null ||
            messageId != -100L
        ) chatMessages.indexOf(chatMessage) else 0
        // ... and if found, update it.
        if (index > -1) {
            isExistingMessage = true
            val message = chatMessages[index]
            message.messageStatus = chatMessage.messageStatus
            if (message.messageTypeEnum == MessageType.FILE || message.messageTypeEnum == MessageType.VOICE_RECORDING) {
                message.messageFile = chatMessage.messageFile
            }
        } else {
            // Otherwise, we have a new message.
            isExistingMessage = false
        }

        // Add a new message to the end of the list, or refresh the existing one.
        if (!isExistingMessage) {
            // If brand new message, add at the end of the list and update the UI.
            chatMessages.add(chatMessage)
            adapter.notifyDataSetChanged()

            // A new message whose parent is a TASK2 reloads the parent message, keeping the thread
            // header current.
            if (chatMessage.parentMessage?.messageType == MessageType.TASK2) {
                presenter.loadParentMessage(parentStanzaId, parentStanzaId3, false)
            }
        } else {
            adapter.notifyItemChanged(index)
        }
        // Update the scroll position and the new message counter.
        if (!isExistingMessage) {
            // A received message does not jump the list while the user is scrolled up, i.e. while
            // the scroll-to-bottom button shows. It only bumps the unread badge.
            if (chatMessage.sentOrReceivedEnum == SentOrReceived.RECEIVED) {
                if (ivScrollToBottom!!.visibility == View.VISIBLE) {
                    newMessageCount++
                    if (newMessageCount > 0) {
                        tvNewMessageCount.text = newMessageCount.toString()
                        tvNewMessageCount.visibility = View.VISIBLE
                    }
                } else {
                    scrollToBottom()
                }
            } else {
                if (chatMessage.isRemoveUnreadStrip) {
                    removeUnreadMarker()
                }
                scrollToBottom()
                if (ivScrollToBottom!!.visibility == View.VISIBLE) {
                    resetNewMessageCount()
                }
            }
        }

        // A message older than the newest one already shown means the list is out of order. For
        // example, a latest timestamp of 1000 and an incoming 900 schedules a re-sort. A newer or
        // equal timestamp never does.
        if (currentLatestMessageTimeStamp > chatMessage.timeStamp) {
            // Any sort still pending in threadDisposable is cancelled first. A burst of late
            // messages then pushes a single sort back, rather than queueing one per message.
            if (presenter.threadDisposable != null && !presenter.threadDisposable!!.isDisposed) {
                presenter.threadDisposable!!.dispose()
            }
            // The sort runs 5 seconds later, not now, so several late arrivals can settle before
            // the list is reordered once.
            val observableToExecute =
                Observable.just(true)
                    .delay(5, TimeUnit.SECONDS).map(SortChatsMapper(presenter))
            val disposableObject = SortingSubscriber(presenter, presenter)
            presenter.subscribeAsync(observableToExecute, disposableObject)
        }
    }

    override fun onImageSelected(imageUri: Uri?, mimeType: String) {
        if (imageUri == null) {
            showToast(getString(R.string.something_went_wrong))
            return
        }

        val sendableMedia = FileUtil.createAttachment(mContext, imageUri, mimeType)
        // A Uri that cannot be turned into an attachment gives the same toast as a null Uri.
        if (sendableMedia == null) {
            showToast(getString(R.string.something_went_wrong))
            return
        }
        // The preview screen takes a list, so the single image is wrapped in a one-item list.
        startMediaPreview(
            ArrayList<SendableMedia>(1).apply { add(sendableMedia) },
            MediaPreviewActivity.StartIntentType.NONE
        )
    }

    fun clearGoals() {
        // With no goal adapter there is no goal list to clear, so the refresh state is also left
        // alone.
        if (goalAdapter == null) return
        quariRo.clear()
        goalAdapter!!.notifyDataSetChanged()
        layoutGoals.visibility = View.GONE
        // Pull-to-refresh comes back on once the goal list is gone.
        swipeToRefresh.isEnabled = true
    }

    override fun showToast(message: String) {
        AppUtils.showToast(mContext, message)
    }

    override fun getChatType(): ChatType? {
        return chatType
    }

    /**
     * The panel either collapses over 300 ms or hides at once. directReplyMessage is cleared in
     * every case, even when the panel was already hidden.
     */
    fun hideDirectReply(animate: Boolean) {
        if (layoutDirectReply.visibility == View.VISIBLE) {
            if (animate) {
                val animation = CollapseAnimation(layoutDirectReply, layoutDirectReply.measuredHeight)
                animation.duration = 300
                layoutDirectReply.startAnimation(animation)
            } else {
                layoutDirectReply.visibility = View.GONE
            }
        }

        directReplyMessage = null
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etMessage.windowToken, 0)
    }

    override fun showGroupMembers(list: ArrayList<ResGroupMember>) {
        // Members are ignored until the mention adapter exists.
        if (memberMentionAdapter == null) return
        memberMentionAdapter!!.removeLoadingItem()
        // Pull-to-refresh stays off while the mention list is showing.
        swipeToRefresh.isEnabled = false
        layoutMentionMembers.visibility = View.VISIBLE
        // Pages are appended, not replaced. The page number advances only after a page has
        // arrived.
        groupMembers.addAll(list)
        memberMentionAdapter!!.notifyDataSetChanged()
        rvMentionMembers!!.bottomEndlessScrolling = true
        membersListPageNo++
    }


    fun initFromIntent(intent: Intent) {
        // The badge, send button and input views go back to their initial state before the new
        // extras are read.
        resetNewMessageCount()
        showError()
        ivSend.alpha = 0.4f
        ivScrollToBottom.visibility = View.GONE
        tvNewMessageCount.text = ""

        layoutInputBox.visibility = View.VISIBLE
        tvLayoutInputMessage.visibility = View.GONE
        // The chat_type and group_type extras must be non-null of these types, or the cast throws.
        // createIntent stores whatever it is given, including null.
        chatType = intent.getSerializableExtra("chat_type") as ChatType
        groupType = intent.getSerializableExtra("group_type") as GroupType
        receiverJid = intent.getStringExtra("receiver_jid")
        receiverName = intent.getStringExtra("receiver_name")
        parentStanzaId = intent.getStringExtra("parent_stanza_id")
        // This cast holds for intents from createIntent, which always puts a map, empty when none
        // is given.
        colorMap2 = intent.getSerializableExtra("color_map") as HashMap<String, String>

        // With no usable pair of jids, the screen closes before any listener is set or messages
        // are fetched.
        chatJid = AppUtils.formatPairNames(UserConfigManager.jid, receiverJid)
        if (AppUtils.isBlank(chatJid)) {
            AppUtils.showToast(mContext, getString(R.string.something_went_wrong))
            finish()
            return
        }
        parentStanzaId3 = intent.getStringExtra("clicked_msg_stanza_id")
        intent.getStringExtra("thread_created_by_jid")
        // createIntent sets neither key, so these are null and 0 unless the caller adds them.
        parentStanzaId2 = intent.getStringExtra("searched_text")
        lastUpdateTime = intent.getLongExtra("searched_message_id", 0)
        layoutIcon.visibility = View.GONE
        showHomeAsUp()
        ivAttachment.setOnClickListener(this)
        layoutCameraAttachmentOption.setOnClickListener(this)
        layoutGalleryAttachmentOption.setOnClickListener(this)
        layoutDocumentAttachmentOption.setOnClickListener(this)
        layoutLocationAttachmentOption.setOnClickListener(this)
        layoutOneDriveAttachmentOption.setOnClickListener(this)
        ivSend.setOnClickListener(this)

        includeLayoutLinkPreview.findViewById<ImageButton>(R.id.ivLinkClose).setOnClickListener(this)
        ivScrollToBottom.setOnClickListener(this)

        ivDirectReplyCloseIcon.setOnClickListener(this)

        // Listeners are attached before fetching, so results that arrive early can be acted on.
        fetchMessages()
        updateInputViews()

        ivCloseTip.setOnClickListener(RecordTipClickListener(this))
        ivRecord.setListener(AudioRecordCallback(this))
    }


    // Updates the tagged state of the message with the given stanza ID and shows a toast.
    //
    // @param wasTagged: true if the message has just been tagged, false if it has just been untagged.
    override fun showNotice(stanzaId: String, wasTagged: Boolean) {
        // If the stanza is not in the loaded list, nothing changes and no toast is shown.
        val position: Int = findStanzaPosition(chatMessages, stanzaId)
        if (position == -1) {
            return
        }
        // Update tag status of the message and refresh its row
        chatMessages[position].isTagged = wasTagged
        adapter.notifyItemChanged(position)
        if (wasTagged) {
            showToast(getString(R.string.message_tagged_successfully))
        } else {
            showToast(getString(R.string.message_untagged_successfully))
        }
    }

    /**
     * Only messages not deleted for everyone can be actionable. Sent ones need a status of at
     * least 2. File and voice messages need a downloaded file. The result also needs a non-empty
     * stanzaId.
     */
    fun isMessageActionable(message: ChatMessage?): Boolean {
        var result = false
        if (message != null) {
            // If it's been deleted for everyone, it's not actionable
            if (message.deletedForEveryOne == 0) {
                // If it's a sent message, it's not actionable if...
                if ((message.sentOrReceivedEnum == SentOrReceived.SENT)) {
                    /* ... the message has not been sent. */
                    /* ... is a media message but not downloaded. */
                    if (message.messageStatus < 2) {
                        // Each rejection shows a toast explaining why, so callers should not add
                        // their own.
                        AppUtils.showToast(this, getString(R.string.text_message_not_sent))
                        result = false
                    } else if ((message.messageTypeEnum == MessageType.FILE ||
                                message.messageTypeEnum == MessageType.VOICE_RECORDING) && message.messageFile != null
                    ) {
                        // If it's a file message but not downloaded, don't allow it
                        if (!message.messageFile!!.isFileDownloaded) {
                            AppUtils.showToast(this, getString(R.string.text_download_this))
                            result = false
                        } else {
                            result = true
                        }
                    } else {
                        result = true
                    }
                } else if (message.messageTypeEnum == MessageType.FILE ||
                    message.messageTypeEnum == MessageType.VOICE_RECORDING
                ) {
                    // A received file or voice message without a file record counts as not
                    // downloaded.
                    if ((message.messageFile != null) && message.messageFile!!.isFileDownloaded) {
                        result = true
                    } else {
                        // Received file message that is not downloaded
                        AppUtils.showToast(this, getString(R.string.text_download_this))
                        result = false
                    }
                } else {
                    result = true
                }
            }
        }
        // Has a valid stanza id
        result = result && !TextUtils.isEmpty(message!!.stanzaId)
        return result
    }

}
