package com.norsalor.altmessenger.ui.chat.thread

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.view.ActionMode
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import chat.message.task.ChatHelper
import app.chat.listeners.ThreadWindowMessageData
import app.chat.screen.ChatScreen
import app.chat.screen.ExpandAnimation
import app.chat.screen.LongIdListSubscriber
import app.chat.screen.LongListSubscriber
import app.chat.screen.ScrollToPositionRunnable
import app.chat.screen.ThreadPresenter
import app.chat.time.TimeStampActivity
import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.connection.findStanzaPosition
import app.media.preview.SendableMedia
import app.ui.listener.ChatActionListener
import app.ui.listener.PageChangeListener
import app.util.AppUtils
import app.util.FileUtil
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.MemberMentionListAdapter
import com.norsalor.altmessenger.ui.mediapreview.MediaPreviewActivity
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import java.io.File

class ThreadActivity : TimeStampActivity(), ChatScreen, View.OnLayoutChangeListener,
    SwipeRefreshLayout.OnRefreshListener, ChatActionListener, SmoothRecyclerView.OnLoadMoreItemsListener,
    ActionMode.Callback, CommitEditText.ImageSelectedCallback, View.OnClickListener,
    PageChangeListener {

    companion object {
        /**
         * Exposed as plain static fields for Java callers.
         */
        @JvmField
        val TAG: String = ThreadActivity::class.java.simpleName
        @JvmField
        var isInForeground: Boolean = false
        @JvmField
        var activeThreadId: String? = null

        fun createIntent(context: Context?, chatType: ChatType?, groupType: GroupType?,
                         receiverJid: String?, receiverName: String?, parentStanzaId: String?,
                         clickedMsgStanzaId: String?, threadCreatedByJid: String?, colorMap: HashMap<String, String>?): Intent {
            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("chat_type", chatType)
            intent.putExtra("group_type", groupType)
            intent.putExtra("receiver_jid", receiverJid)
            intent.putExtra("receiver_name", receiverName)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            intent.putExtra("clicked_msg_stanza_id", clickedMsgStanzaId)
            // An empty or null creator jid is stored as "" so the extra is never null.
            intent.putExtra("thread_created_by_jid", if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid)
            // The color map extra is always present, so the receiving side never sees it missing.
            if (colorMap != null) {
                intent.putExtra("color_map", colorMap)
            } else {
                intent.putExtra("color_map", HashMap<String, String>())
            }
            return intent
        }
    }

    lateinit var presenter: ThreadPresenter
    lateinit var mContext: Context
    lateinit var adapter: IndGroupAdapter
    val chatMessages = java.util.ArrayList<ChatMessage>()
    var parentStanzaId: String? = null
    var parentStanzaId3: String? = null
    var parentMessage: ChatMessage? = null
    var contactDetail: ContactDetail? = null

    var chatType: ChatType? = null
    var threadHelper: ChatHelper? = null
    var audioPath: String? = null
    var editMenuItem: MenuItem? = null
    var memberMentionAdapter: MemberMentionListAdapter? = null
    var directReplyMessage: ChatMessage? = null
    var initialMessagesLoaded: Boolean = false

    fun updateReplyMenuVisibility() {
        // The menu item does not exist until the options menu is created, so this does nothing
        // before then.
        val editItem = editMenuItem ?: return
        // Hidden by default. Shown only for a TASK2 parent created by the current user, and only
        // when the contact is stored, not blocked and allowed to reply.
        editItem.isVisible = false
        val details = contactDetail
        if (details != null && details.isExistInDB && !details.blocked && details.canReply) {
            editMenuItem?.isVisible = parentMessage?.messageTypeEnum == MessageType.TASK2 &&
                    parentMessage?.messageTask?.creatorJid == UserConfigManager.jid
        }
    }

    override fun onMessagesLoadedBeforeTimestamp(threadWindowMessageData: ThreadWindowMessageData) {
        Logger.debug(TAG, "onMessagesLoadedBeforeTimestamp()")
        val list = threadWindowMessageData.list
        val list2 = filterNewMessages2(list)
        if (list2.isEmpty()) {
            return
        }

        // Older messages go in at index 1 so that index 0, the parent message, stays at the top of
        // the thread.
        val index1 = chatMessages.size
        chatMessages.addAll(1, list2)

        val num = list2.size
        adapter.notifyItemRangeInserted(1, num)

        // Sets the list's loading flag once the new range has been inserted.
        findViewById<SmoothRecyclerView>(R.id.recyclerView).loading = true
        if (index1 > 10) {
            // Keeps the view near the newly loaded block. For example, 20 items before and 15
            // loaded gives size 35 and pos 35 - 20 - 1 = 14. No scroll happens when 10 or fewer
            // items were shown.
            val pos = chatMessages.size - index1 - 1
            findViewById<SmoothRecyclerView>(R.id.recyclerView).post(ScrollToPositionRunnable(this, pos))
        }
    }

    fun showReply(parentChatMessage: ChatMessage) {
        val name: String? = if (parentChatMessage.sentOrReceivedEnum == SentOrReceived.SENT) getString(R.string.you) else parentChatMessage.msgToOrFromUserName
        Logger.debug(TAG, "showReply()-> name: $name, text: ${parentChatMessage.text}")

        findViewById<TextView>(R.id.tvDirectReplyParentMsgSenderName).text = name
        when (parentChatMessage.messageTypeEnum) {
            MessageType.TEXT -> {
                val tv = findViewById<TextView>(R.id.tvDirectReplyText)

                parentChatMessage.text?.let {
                    if (!TextUtils.isEmpty(it)) {
                        tv.visibility = View.VISIBLE
                        // Only group texts that contain the marker get formatted. If formatting
                        // throws, the raw text is shown instead.
                        if (chatType == ChatType.GROUP && it.contains("-ashhas-")) {
                            try {
                                setFormattedText(tv, it)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                tv.text = it
                            }

                        } else {
                            tv.text = it
                        }
                    }
                }

                findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon).visibility = View.GONE
            }

            MessageType.VOICE_RECORDING, MessageType.FILE -> {
                val messageFile = parentChatMessage.messageFile
                if (messageFile != null) {
                    findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon).visibility = View.VISIBLE
                    when (messageFile.fileType) {
                        FileType.IMAGE -> {
                            findViewById<TextView>(R.id.tvDirectReplyText).text = mContext.getString(R.string.photo)
                            AppUtils.loadUrlImage(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), messageFile.fileThumbnailUrl)
                        }

                        FileType.VIDEO -> {
                            findViewById<TextView>(R.id.tvDirectReplyText).text = mContext.getString(R.string.video)
                            AppUtils.loadUrlImage(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), messageFile.fileThumbnailUrl)
                        }

                        FileType.AUDIO -> {
                            findViewById<TextView>(R.id.tvDirectReplyText).text = parentChatMessage.text + " - " + messageFile.audioDurationFormattedText
                            findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon).setImageResource(R.drawable.ic_new_mic)
                        }

                        FileType.DOCUMENT -> {
                            findViewById<TextView>(R.id.tvDirectReplyText).text = mContext.getString(R.string.document)
                            val icon = AppUtils.getDocumentIcon(messageFile.fileExtension)
                            AppUtils.loadImageRes(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), icon)
                        }

                        FileType.GIF -> {
                            findViewById<TextView>(R.id.tvDirectReplyText).text = mContext.getString(R.string.gif)
                            AppUtils.loadUrlImage(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), messageFile.fileThumbnailUrl)
                        }

                        else -> {}
                    }
                }
            }

            MessageType.LINK -> {
                val linkPreview = parentChatMessage.linkPreview
                findViewById<TextView>(R.id.tvDirectReplyText).text = parentChatMessage.text
                if (linkPreview != null) {
                    findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon).visibility = View.VISIBLE
                    AppUtils.loadUrlImage(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), linkPreview.getLinkIconUrl())
                }
            }

            MessageType.LOCATION -> {
                val location = parentChatMessage.location
                if (location != null) {
                    findViewById<TextView>(R.id.tvDirectReplyText).text = mContext.getString(R.string.location)
                    val mapUrl = AppUtils.buildStaticMapUrl(location.lat, location.lng)
                    findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon).visibility = View.VISIBLE
                    AppUtils.loadUrlImage(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), mapUrl)
                } else {
                    findViewById<TextView>(R.id.tvDirectReplyText).text = parentChatMessage.text
                }
            }

            else -> {}
        }

        // Stored before the panel animates, so the reply target is set even while the panel is
        // still expanding.
        directReplyMessage = parentChatMessage

        val view = findViewById<LinearLayout>(R.id.layoutDirectReply)
        // Measuring first gives the full height to expand to. The height is then forced to 1 so
        // the animation grows from almost nothing.
        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val targetHeight = view.measuredHeight

        view.layoutParams.height = 1
        view.visibility = View.VISIBLE
        val anim: Animation = ExpandAnimation(view, targetHeight)
        // The panel expands over 500 ms.
        anim.duration = 500L
        view.startAnimation(anim)
    }

    fun fetchMessages() {
        presenter.loadParentMessage(parentStanzaId, parentStanzaId3, true)
    }

    override fun showFiles(files: ArrayList<MessageFile>) {
        if (files.size > 0) {
            val outboundMessages = java.util.ArrayList<ChatMessage>(files.size)
            for (i in files.indices) {
                val message = presenter.buildChatMessage()
                // A null message from the presenter silently drops that file. The batch is only
                // inserted if at least one message was built.
                if (message != null) {
                    val file = files[i]
                    if (file.hasCaption()) {
                        message.text = file.body
                    } else {
                        // Files without a caption still get a non-empty placeholder text.
                        message.text = "MEDIA"
                    }
                    message.messageType = MessageType.FILE.`val`

                    var time = System.currentTimeMillis()
                    // When the server config offset is valid, it is added so local timestamps line
                    // up with the server clock.
                    if (ConnectionManager.configExpiryValid) {
                        time += ConnectionManager.configExpiryMillis
                    }
                    // Adding the file index keeps timestamps distinct and in order within one
                    // batch. For example, base 1000 with three files gives 1000, 1001 and 1002.
                    message.timeStamp = time + i.toLong()

                    message.extensionMessage = file
                    outboundMessages.add(message)
                }
            }

            if (outboundMessages.size > 0) {
                presenter.subscribeAsync(presenter.dataManager.insertMessages(outboundMessages), LongIdListSubscriber(presenter, presenter))
            }
        } else {
            val message = getString(R.string.not_ablt_to_copy_files)
            showToast(message)
        }
    }

    fun startMediaPreview(fileList: java.util.ArrayList<SendableMedia>, startIntentType: MediaPreviewActivity.StartIntentType) {
        // The result comes back through onActivityResult with request code 1009.
        startActivityForResult(MediaPreviewActivity.createIntent(mContext, fileList, null, startIntentType), 1009)
    }

    override fun markMessagesAsAbuse(messages: java.util.ArrayList<ChatMessage>) {
        Logger.info(TAG, "markMessagesAsAbuse()")
        if (!chatMessages.isEmpty() && !messages.isEmpty()) {
            for (message in messages) {
                Logger.info(TAG, message.toString())
                // Throws if a reported message has no stanzaId.
                val foundPosition = findStanzaPosition(chatMessages, message.stanzaId!!)
                // Position 0 is the parent message itself, so reporting it closes the thread
                // screen instead of updating a row.
                if (foundPosition == 0) {
                    onBackPressed()
                    return
                }
                // A negative position means the stanza is not in the loaded list, and it is
                // skipped.
                if (foundPosition > 0) {
                    chatMessages[foundPosition] = message
                    adapter.notifyItemChanged(foundPosition)
                    Logger.error(TAG, chatMessages[foundPosition].toString())
                }
            }
            Logger.error(TAG, d0.f.d.i(chatMessages).toString())
        }
    }

    fun stopRecording(delete: Boolean) {
        if (threadHelper != null) {
            threadHelper?.stop()
        }
        // The timer is stopped and the helper cleared even when no helper was running.
        stopDurationTimer()
        threadHelper = null
        findViewById<LinearLayout>(R.id.layoutRecording).visibility = View.GONE
        findViewById<LinearLayout>(R.id.tvRecordTip).visibility = View.GONE
        findViewById<TextView>(R.id.tvSwipeToCancel).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutInputBox).visibility = View.VISIBLE
        // On cancel the recorded file is deleted. Otherwise it is imported and sent as a voice
        // message.
        if (delete) {
            if (audioPath != null) {
                val file = File(audioPath!!)
                if (file.exists()) file.delete()
            }
        } else {
            if (audioPath != null) {
                val file = File(audioPath!!)
                Logger.info(TAG, file.absolutePath + " --- " + file.exists())
                val messageFile = FileUtil.importFile(audioPath!!)
                if (messageFile != null) {
                    messageFile.setCompressed(true)
                    // Set before sending, so a later initial load does not treat the thread as
                    // unloaded.
                    initialMessagesLoaded = true
                    messageFile.setAudioDurationFormattedText(findViewById<TextView>(R.id.tvAudioDuration).text.toString())
                    // The tag holds the duration in whole seconds. A missing tag gives 0, and a
                    // non-numeric tag throws NumberFormatException.
                    val seconds = findViewById<TextView>(R.id.tvAudioDuration).tag?.toString()?.toLong() ?: 0L
                    messageFile.setAudioSeconds(seconds)

                    val outboundMessages = java.util.ArrayList<ChatMessage>()
                    val message = presenter.buildChatMessage()
                    if (message == null) {
                        presenter.view.showToast(presenter.context.getString(R.string.something_went_wrong))
                    } else {
                        message.text = "Voice Message"
                        message.messageType = MessageType.VOICE_RECORDING.`val`
                        val time = System.currentTimeMillis()
                        // Uses the same server-offset rule as file messages, without a per-item
                        // increment because only one message is sent.
                        message.timeStamp = if (ConnectionManager.configExpiryValid) time + ConnectionManager.configExpiryMillis else time
                        message.extensionMessage = messageFile
                        outboundMessages.add(message)
                        if (outboundMessages.size > 0) {
                            presenter.subscribeAsync(presenter.dataManager.insertMessages(outboundMessages), LongListSubscriber(presenter, presenter))
                        }
                    }
                } else {
                    Logger.error(TAG, "Message file is null")
                    showToast(mContext.getString(R.string.something_went_wrong))
                }
            }
        }
        // Always cleared, so a later stop cannot delete or resend the same recording.
        audioPath = null
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_chat
    }
}
