package com.norsalor.altmessenger.ui.chat.thread

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.text.SpannableString
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.listeners.RoundedBackgroundSpan
import app.chat.screen.ChatExtraInfoSubscriber
import app.chat.screen.ChatScreen
import app.chat.screen.FetchLatestObserver
import app.chat.screen.ThreadPresenter
import app.chat.time.TimeStampActivity
import app.config.UserConfigManager
import app.connection.getChatMessageAt
import app.ui.listener.ChatActionListener
import app.ui.listener.PageChangeListener
import app.util.Analytics
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatExtraInfo
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import com.norsalor.altmessenger.data.entity.MessageLocation
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.enums.Task2Action
import com.norsalor.altmessenger.ui.chat.group.task2.CreateOrUpdateTaskActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Screen for one message thread, identified by parentStanzaId within the chat in chatJid. It is
 * its own layout, click, scroll and menu listener, so the callbacks below all land here.
 */
class ThreadActivity : TimeStampActivity(), ChatScreen,
    View.OnLayoutChangeListener,
    SwipeRefreshLayout.OnRefreshListener, ChatActionListener, SmoothRecyclerView.OnLoadMoreItemsListener,
    ActionMode.Callback,
    CommitEditText.ImageSelectedCallback, View.OnClickListener, PageChangeListener {
    var actionMenu: Menu? = null
    private var directReplyMessage: ChatMessage? = null
    private var linkPreview: MessageLinkPreview? = null
    private var clickedViewId: Int = 0
    private var editMenuItem: MenuItem? = null
    private var playingStanzaId: String? = null
    private var disposable: Disposable? = null

    private lateinit var mContext: Context

    private lateinit var presenter: ThreadPresenter
    private lateinit var etMessage: CommitEditText

    private lateinit var adapter: IndGroupAdapter

    /**
     * Positions in this list are the same positions used by layoutManager and adapter when saving
     * scroll state.
     */
    private val chatMessages = ArrayList<ChatMessage>()
    private var chatJid: String? = null
    private var parentStanzaId: String? = null
    private var clickedMsgStanzaId: String? = null

    private var layoutManager: LinearLayoutManager? = null

    private var chatType: ChatType? = null
    private var groupType: GroupType? = null
    private var receiverJid: String? = null
    private var receiverName: String? = null

    private val mediaPlayer: MediaPlayer = MediaPlayer()




    /**
     * Saves the draft and scroll position as a thread entry, so reopening the same thread can
     * restore both.
     */
    override fun onPause() {
        super.onPause()
        mediaPlayer.release()
        // -1 and 300 are the values saved when no position is captured, including when
        // firstVisibleItem is the last index in chatMessages.
        var firstVisibleMsgId: Long = -1
        var firstVisibleMsgOffset = 300
        if (layoutManager != null) {
            val firstVisibleItem: Int = layoutManager!!.findFirstCompletelyVisibleItemPosition()
            if (firstVisibleItem != chatMessages.size - 1) {
                val firstVisibleView = layoutManager?.findViewByPosition(firstVisibleItem)
                firstVisibleView?.let {
                    firstVisibleMsgOffset = it.top
                }
                firstVisibleMsgId =
                    getChatMessageAt(chatMessages, firstVisibleItem)?.messageId
                        ?: -1
            }
        }
        // Trimming with it <= ' ' drops control characters as well as spaces, so a whitespace-only
        // draft is saved as "".
        val unsentMsg: String =
            if (etMessage.text != null) etMessage.text.toString().trim { it <= ' ' } else ""
        val lastChatMsg = ChatExtraInfo(
            chatJid,
            unsentMsg,
            firstVisibleMsgId,
            firstVisibleMsgOffset
        )
        // The thread flag and parentStanzaId keep this entry apart from the draft saved for the
        // main chat with the same chatJid.
        lastChatMsg.thread = 1
        lastChatMsg.parentStanzaId = parentStanzaId
        Logger.trace(ThreadPresenter.TAG, "saveChatExtraInfo()")
        presenter.dataManager.saveChatExtraInfo(lastChatMsg).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                ChatExtraInfoSubscriber()
            )
    }

    /**
     * Back closes an open attachment panel first; it leaves the thread only when the panel is
     * hidden.
     */
    override fun onBackPressed() {
        val attachmentLayout = findViewById<LinearLayout>(R.id.layoutAttachmentZippi)
        if (attachmentLayout.visibility == View.VISIBLE) {
            hideAttachmentLayout()
        } else {
            onLeavingThread()
            // When this screen is the only one in the task, the dashboard is started on the chat
            // tab so back does not drop the user out of the app.
            if (isTaskRoot) {
                val intent = Intent(mContext, DashboardActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("param_open_chat_tab", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            var itemsChanged = false
            // Leaving cancels the running download and puts its file back to NONE at 0%.
            // presenter.currentMessage must be non-null whenever isDownloadInProgress is true, or
            // the !! throws.
            if (presenter.isDownloadInProgress) {
                val disposable = presenter.disposable
                if (disposable != null && !disposable.isDisposed())
                    presenter.disposable!!.dispose()

                val mf = presenter.currentMessage!!.messageFile
                mf.fileStatus = FileStatus.NONE
                mf.progressPercentage = 0
                presenter.isDownloadInProgress = false
                itemsChanged = true
            } else if (!presenter.downloadQueue.isEmpty()) {
                itemsChanged = true
                for (chatMessage: ChatMessage in presenter.downloadQueue) {
                    val mf = chatMessage.messageFile
                    mf.fileStatus = FileStatus.NONE
                    mf.progressPercentage = 0
                }
            }
            if (itemsChanged) {
                adapter.notifyDataSetChanged()
            }
            var lastMsgChanged = false
            // The caller is told something changed when the newest message is no longer the one
            // the thread was opened from, or when any non-UNREAD message has messageStatus <= 1.
            if (chatMessages.isNotEmpty() && clickedMsgStanzaId != chatMessages.last().stanzaId) {
                Logger.d(
                    TAG,
                    "last message not same to clickedMsgStanzaId"
                )
                lastMsgChanged = true
            }

            val atLeastOneMessageSendingOrFailedToSend = lastMsgChanged || chatMessages.any {
                it.messageTypeEnum != MessageType.UNREAD && it.messageStatus <= 1
            }

            val intent = Intent()
            intent.putExtra("is_last_msg_changed", atLeastOneMessageSendingOrFailedToSend)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            setResult(Activity.RESULT_OK, intent)
            // setResult must come before this call, because the result is delivered when the
            // activity finishes.
            onBackPressedDispatcher.onBackPressed()
        }



    }

    override fun onClick(view: View?) {
        if (view == null) return
        when (view.id) {
            // The clicked id is kept so onAttachmentOptionSelected can tell which option was
            // picked.
            R.id.layoutCameraAttachmentOption, R.id.layoutGalleryAttachmentOption, R.id.layoutDocumentAttachmentOption, R.id.layoutLocationAttachmentOption, R.id.layoutOneDriveAttachmentOption, R.id.ivAttachment -> {
                clickedViewId = view.id
                onAttachmentOptionSelected()
                return
            }

            R.id.ivSend -> {
                val msg = etMessage.text
                // A null or blank composer sends nothing and skips analytics.
                if (msg == null) return
                else {
                    val text = msg.toString()
                    if (AppUtils.isBlank(text)) {
                        return
                    }
                    Analytics.logEvent(
                        presenter.context,
                        "Message_Send",
                        UserConfigManager.loginStatus
                            .toString(),
                        UserConfigManager.username
                    )
                    var formattedUnencTxt = text

                    if (chatType === ChatType.GROUP) {
                        // Mentions in group chats are rewritten on the etDummy copy, so the
                        // composer text and its spans stay untouched. Each span becomes
                        // "-ashhas-value, label -ashhas-". For example, value 42 with label team
                        // gives "-ashhas-42, team -ashhas-".
                        if (text.contains("@")) {
                            //create spannable string
                            val spannableString = SpannableString(msg)
                            findViewById<EditText>(R.id.etDummy).setText(spannableString)
                            //process spannable string
                            val roundedBackgroundSpanArr = msg.getSpans(
                                0, msg.length,
                                RoundedBackgroundSpan::class.java
                            )
                            if (!roundedBackgroundSpanArr.isNullOrEmpty()) {
                                val etDummy = findViewById<EditText>(R.id.etDummy)
                                val text = etDummy.text
                                for (roundedBackgroundSpan in roundedBackgroundSpanArr) {
                                    text.replace(
                                        text.getSpanStart(roundedBackgroundSpan),
                                        text.getSpanEnd(roundedBackgroundSpan), ("-ashhas-"
                                                + (roundedBackgroundSpan.value).toString() + ", "
                                                + roundedBackgroundSpan.label + " "
                                                + "-ashhas-")
                                    )
                                }
                                formattedUnencTxt =
                                    findViewById<EditText>(R.id.etDummy).text.toString()


                                Logger.d(
                                    TAG,
                                    "final text to send -> |$formattedUnencTxt|"
                                )

                            }
                        }
                    }

                    // Trim runs after the mention rewrite, so markers at either end are kept and
                    // only outer whitespace is removed.
                    formattedUnencTxt = formattedUnencTxt.trim()

                    // Order of precedence is reply, then link preview, then plain text. A reply is
                    // always sent as TEXT, even when a link preview is showing.
                    if (directReplyMessage != null) {
                        val parentMsgToBeSent =
                            ParentMessage()

                        parentMsgToBeSent.messageType =
                            directReplyMessage!!.messageTypeEnum
                        parentMsgToBeSent.deletedForEveryOne =
                            directReplyMessage!!.deletedForEveryOne
                        // branches are MessageType ordinals
                        when (directReplyMessage!!.messageTypeEnum?.ordinal) {
                            5, 28 -> {
                                val messageFile =
                                    directReplyMessage!!.messageFile
                                // The Gson round trip makes a separate object, so clearing its id
                                // leaves the replied message's own file untouched.
                                val messageFileClone =
                                    presenter.gson.fromJson(
                                        presenter.gson.toJson(messageFile),
                                        MessageFile::class.java
                                    )
                                messageFileClone.fileId = null
                                parentMsgToBeSent.extensionMessage =
                                    messageFileClone
                            }

                            6 -> {
                                val linkPreview =
                                    directReplyMessage!!.linkPreview
                                // Same copy-then-clear step as for files, so the original
                                // linkPreview keeps its linkPreviewId.
                                val linkPreviewClone =
                                    presenter.gson.fromJson(
                                        presenter.gson.toJson(linkPreview),
                                        MessageLinkPreview::class.java
                                    )
                                linkPreviewClone.linkPreviewId = null
                                parentMsgToBeSent.extensionMessage =
                                    linkPreviewClone
                            }

                            3 -> {
                                val location =
                                    directReplyMessage!!.location
                                // Same copy-then-clear step, so the original location keeps its
                                // locationId.
                                val locationClone =
                                    presenter.gson.fromJson(
                                        presenter.gson.toJson(location),
                                        MessageLocation::class.java
                                    )
                                locationClone.locationId = null
                                parentMsgToBeSent.extensionMessage =
                                    locationClone
                            }

                            else -> Unit
                        }

                        parentMsgToBeSent.text =
                            directReplyMessage!!.text
                        parentMsgToBeSent.stanzaId =
                            directReplyMessage!!.stanzaId

                        parentMsgToBeSent.senderName =
                            if (directReplyMessage!!
                                    .sentOrReceivedEnum === SentOrReceived.SENT
                            ) {
                                // replied message was sent by logged in user
                                // send logged in user's name to server
                                UserConfigManager.nickname
                            } else {
                                // send parent user's / the person to whom this message was sent to
                                // profile name to server
                                directReplyMessage!!.msgToOrFromUserName
                            }

                        parentMsgToBeSent.senderJid =
                            directReplyMessage!!.msgSentByUserJid


                        parentMsgToBeSent.timestamp =
                            directReplyMessage!!.timeStamp


                        val newMsg =
                            presenter.buildChatMessage()

                        // If buildChatMessage returns null, nothing is inserted, but onMessageSent
                        // still runs below.
                        if (newMsg != null) {
                            newMsg.reply = 1 // true
                            newMsg.replyParentExtensionMessage =
                                parentMsgToBeSent
                            newMsg.messageType =
                                MessageType.TEXT.`val`
                            newMsg.text = formattedUnencTxt

                            presenter.subscribeAsync(
                                presenter.dataManager.insertMessageId(
                                    newMsg
                                ), FetchLatestObserver(
                                    presenter, true, presenter
                                )
                            )
                        }
                    } else if (linkPreview != null) {
                        val chatMessage =
                            presenter.buildChatMessage()

                        if (chatMessage != null) {
                            chatMessage.messageType =
                                MessageType.LINK_PREVIEW.`val`
                            chatMessage.text = formattedUnencTxt
                            chatMessage.extensionMessage = linkPreview

                            presenter.subscribeAsync(
                                presenter.dataManager.insertMessageId(
                                    chatMessage
                                ), FetchLatestObserver(
                                    presenter, true, presenter
                                )
                            )
                        }
                    } else {
                        val chatMessage =
                            presenter.buildChatMessage()

                        if (chatMessage != null) {
                            chatMessage.messageType =
                                MessageType.TEXT.`val`
                            chatMessage.text = formattedUnencTxt

                            presenter.subscribeAsync(
                                presenter.dataManager.insertMessageId(
                                    chatMessage
                                ), FetchLatestObserver(
                                    presenter, true, presenter
                                )
                            )
                        }
                    }

                    // This runs after every non-blank send attempt, whichever branch was taken.
                    onMessageSent()
                }
            }

            R.id.ivScrollToBottom -> {
                scrollToBottom()
                onScrolledToBottom()
            }

            R.id.ivDirectReplyCloseIcon -> closeDirectReply(true)

            R.id.ivLinkClose -> {
                val lpLayout =
                    findViewById<View>(R.id.includeLayoutLinkPreview)
                if (lpLayout.visibility == View.VISIBLE) hideLinkPreview()
            }

             else -> Unit
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_thread, menu)
        // The item is kept so its state can be updated after the menu is built.
        editMenuItem = menu.findItem(R.id.action_edit)

        updateEditMenuItem()

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        mediaPlayer.release()
        // Pending presenter work is cleared before super.onDestroy so no result arrives at a
        // destroyed screen.
        presenter.clearDisposables()
        super.onDestroy()
    }
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
        oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // A drop of more than 200 px in bottom is taken as the keyboard opening. For example,
        // bottom going from 1800 to 1000 is a drop of 800. The 100 ms delay lets the resized list
        // settle before scrolling.
        if (oldBottom - bottom > 200) {
            // keyboard has opened
            findViewById<View>(R.id.recyclerView)
                .postDelayed({ scrollToBottom() }, 100)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent throws here.
        handleIntent(intent!!)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_edit) {
            // Returning false while the presenter is not ready starts nothing.
            if (presenter.isNotReady()) {
                return false
            } else {
                val action: Task2Action = Task2Action.Update
                // receiverJid, receiverName, parentStanzaId and clickedMsgStanzaId must all be
                // non-null here, or the !! throws. The result comes back under request code 61283.
                startActivityForResult(
                    CreateOrUpdateTaskActivity.createIntent(
                        mContext,
                        "source_chat", action, chatType, groupType,
                        receiverJid!!, receiverName!!,
                        parentStanzaId!!, clickedMsgStanzaId!!
                    ), 61283
                )
            }
        }

        return super.onOptionsItemSelected(item)
    }


    companion object {
        val TAG: String = ThreadActivity::class.java.simpleName
        /**
         * Shared across instances, so it holds at most one thread id at a time.
         */
        var activeThreadId: String? = null
        /**
         * Matches # followed by word characters. In "see #build_2!" it captures "#build_2".
         */
        val hashtagPattern: Pattern = Pattern.compile("(#\\w+)")

        fun createIntent(
            context: Context?, chatType: ChatType?,
            groupType: GroupType?, receiverJid: String?,
            receiverName: String?, parentStanzaId: String?,
            clickedMsgStanzaId: String?, threadCreatedByJid: String?,
            colorMap: HashMap<String, String>?
        ): Intent {
            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("chat_type", chatType)
            intent.putExtra("group_type", groupType)
            intent.putExtra("receiver_jid", receiverJid)
            intent.putExtra("receiver_name", receiverName)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            intent.putExtra("clicked_msg_stanza_id", clickedMsgStanzaId)
            intent.putExtra(
                "thread_created_by_jid",
                if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid
            )
            // A missing colorMap is replaced by an empty map, so the extra is always present.
            if (colorMap != null) {
                intent.putExtra("color_map", colorMap)
            } else {
                intent.putExtra("color_map", HashMap<Any, Any>())
            }
            return intent
        }
    }

}
