package com.norsalor.altmessenger.ui.chat.thread

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.listener.ChatActionListener
import app.ui.listener.PageChangeListener
import app.chat.listeners.TagClickSpan
import app.chat.listeners.ThreadWindowMessageData
import app.chat.screen.ChatRequestObserver
import app.chat.screen.ChatScreen
import app.core.common.ui.chat.screen.ThreadPresenter
import app.chat.time.TimeStampActivity
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.MemberMentionListAdapter
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import java.util.Collections
import java.util.Locale

class ThreadActivity : TimeStampActivity(), ChatScreen, View.OnLayoutChangeListener, SwipeRefreshLayout.OnRefreshListener,
    ChatActionListener, SmoothRecyclerView.OnLoadMoreItemsListener, ActionMode.Callback,
    CommitEditText.ImageSelectedCallback, View.OnClickListener, PageChangeListener {

    companion object {
        @JvmStatic
        lateinit var TAG : String

        var activeThreadId: String? = null

        /**
         * The color map extra is always present, and an empty map stands in for null. The creator
         * JID is stored as an empty string when null or empty, never as null.
         */
        fun createIntent(
            context: Context?, chatType: ChatType?, groupType: GroupType?,
            receiverJid: String?, receiverName: String?, parentStanzaId: String?,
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

            if (colorMap != null) {
                intent.putExtra("color_map", colorMap);
            } else {
                intent.putExtra("color_map",java.util.HashMap<String, String>())
            }

            return intent
        }
    }

    private lateinit var presenter: ThreadPresenter

    var actionMode: ActionMode? = null
    private var groupType: GroupType? = null
    var receiverJid: String? = null
    var receiverName: String? = null

    var lastUpdateTime: Long = 0
    var parentMessage: ChatMessage? = null
    lateinit var adapter: IndGroupAdapter
    val chatMessages = ArrayList<ChatMessage>()

    var membersListPageNo: Int = 0
    var memberSearchText: String? = null
    val groupMembers = ArrayList<ResGroupMember>()
    var memberMentionAdapter: MemberMentionListAdapter? = null
    private var goals = arrayListOf<String>()
    private val quariRo = ArrayList<String>()

    var audioPath: String? = null
    private var playingStanzaId: String? = null
    /**
     * A single player serves the whole screen. playingStanzaId marks which message it currently
     * plays.
     */
    val mediaPlayer: MediaPlayer = MediaPlayer()

    override fun hideRefresh() {
        adapter.notifyDataSetChanged()
    }

    override fun setRefreshing(bool: Boolean) {
        // Does nothing until the mention adapter exists. A true value also resets mention paging
        // and search, hides the mention list, and re-enables swipe refresh.
        if (memberMentionAdapter != null) {
            memberMentionAdapter?.removeLoadingItem()

            if (bool) {
                groupMembers.clear()
                memberMentionAdapter?.notifyDataSetChanged()

                var layMentionMembersList =
                    findViewById<LinearLayout>(R.id.layoutMentionMembers)
                layMentionMembersList.visibility = View.GONE
                val layoutMentionMembersheet =
                    findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
                layoutMentionMembersheet.isEnabled = true

                membersListPageNo = 0
                memberSearchText = null
            }
        }
    }

    override fun getSearchQuery(): String? {
        return receiverName
    }

    override fun onSuggestionClicked(textGoal: String) {
        // Ignored while an action mode is active. Only tags containing '#' open the filtered goals
        // screen, and receiverJid must be set by then.
        if (actionMode == null) {
            if (textGoal.contains("#")) {
                startActivity(
                    QuariRoActivity.createIntent(
                        this,
                        receiverJid!!,
                        textGoal
                    )
                )
            }
        }
    }

    override fun bindPresenter(threadWindowMessageData: ThreadWindowMessageData) {
        Logger.d(TAG, "onMessagesLoadedAfterTimestamp()")

        // Keeps only thread messages not already shown, so repeated deliveries of the same window
        // add nothing.
        val list: java.util.ArrayList<ChatMessage> =
            filterNewMessages2(threadWindowMessageData.list)
        if (list.isEmpty()) {
            return
        }
        Collections.sort(list, presenter.messageComparator)

        removeUnreadMarker()
        val unreadMsgCount: Int = threadWindowMessageData.messageCounter
        // When the whole batch is unread, an unread strip goes before it. The strip takes its time
        // stamp from the last message already shown, so the list must hold at least the parent
        // here.
        if (list.size == threadWindowMessageData.messageCounter) {
            val nextMessage: ChatMessage = chatMessages.get(chatMessages.size - 1)
            list.add(
                0, ChatMessage.getUnreadStripMessage(
                    unreadMsgCount,
                    nextMessage.timeStamp, true
                )
            )
        }

        Logger.d(TAG, "onMessagesLoadedAfterTimestamp()->addedToList")
        chatMessages.addAll(list)
        adapter.notifyDataSetChanged()

        // Only the newest INFO_TASK2 is looked at, because of the break. Its parent task is copied
        // onto the TASK2 shown at index 0.
        for (position in chatMessages.size - 1 downTo 0) {

            val chatMessage = chatMessages.get(position)
            if (chatMessage.messageTypeEnum == MessageType.INFO_TASK2) {

                val parentChatMessage = chatMessage.parentMessage
                if (parentChatMessage != null && parentChatMessage.messageType == MessageType.TASK2) {
                    val messageTask = parentChatMessage.messageTask
                    val firstMessage = chatMessages.get(0)
                    if (firstMessage.messageTypeEnum == MessageType.TASK2) {
                        parentMessage?.messageTask = messageTask
                        chatMessages.get(0).messageTask = messageTask
                        parentMessage!!.messageTask
                        adapter.notifyItemChanged(0)
                    }
                }

                break
            }
        }

        // This is the index of the first added item. With 10 shown and 4 added, it is 10, and the
        // scroll goes to 11, past the unread strip if one was added.
        val firstPosition = chatMessages.size - list.size
        if (firstPosition + 1 < chatMessages.size) {
            scrollToPositionWithDelay(firstPosition + 1, 500)
        } else {
            scrollToPositionWithDelay(firstPosition, 500)
        }
    }

    fun isInputBoxVisible(): Boolean {
        val layInput = findViewById<ConstraintLayout>(R.id.layoutInputBox)
        return layInput.visibility == View.VISIBLE
    }

    override fun updateMessageStatus3(chatMessage: ChatMessage, newMessage: Boolean) {
        Logger.d(TAG, "onParentMessageLoaded()")
        parentMessage = chatMessage
        if (newMessage) {
            // A new parent starts the thread over: the list is emptied and the window reloads from
            // lastUpdateTime.
            if (chatMessages.size > 0) {
                chatMessages.clear()
                adapter.notifyDataSetChanged()
            }
            if (parentMessage!!.messageTypeEnum == MessageType.TASK2) {
                setToolbarTitle(getString(R.string.task_detail))
            } else{
                setToolbarTitle(getString(R.string.title_activity_thread))
            }
            presenter.loadThreadWindow(lastUpdateTime)
        } else {
            // Index 0 always holds the parent, so an update replaces it in place.
            chatMessages[0] = chatMessage
            adapter.notifyDataSetChanged()
        }
    }

    override fun onRefresh() {
        if (!AppUtils.isNetworkAvailable(this)) {
            val swipeToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            swipeToRefresh.isRefreshing = false
            val message = getString(R.string.no_internet_connection)
            showToast(message)
            return
        }

        // no paging while the member mention list is shown
        val laySuggestion = findViewById<LinearLayout>(R.id.layoutMentionMembers)
        if (laySuggestion.visibility == View.VISIBLE) {
            val swipeToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            swipeToRefresh.isRefreshing = false
            return
        }

        // nor while the goals list is shown
        val layGoals = findViewById<LinearLayout>(R.id.layoutGoals)
        if (layGoals.visibility == View.VISIBLE) {
            val swipeToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            swipeToRefresh.isRefreshing = false
            return
        }

        // The presenter's cursor wins. Otherwise the cursor is the first real reply after the
        // parent at index 0, skipping unread strips. With only the parent shown, it stays null.
        var pageCursor: String? = null
        if (AppUtils.isNotBlank(presenter.pageCursor)) {
            pageCursor = presenter.pageCursor!!
        } else {
            if (chatMessages.size > 1) {
                for (i in 1 until chatMessages.size) {
                    if (chatMessages[i].messageTypeEnum == MessageType.UNREAD) {
                        continue
                    }
                    pageCursor = chatMessages[i].stanzaId
                    break
                }
            }
        }
        val previousLoadTs = getLoadTimeStamp()
        // A zero time stamp means no reply is loaded yet, so plain paging is used. Otherwise
        // markMessage runs first and the observer pages from there.
        if (previousLoadTs == 0L) {
            presenter.fetchPreviousMessages(pageCursor)
        } else {
            presenter.subscribeAsync(presenter.dataManager.markMessage(presenter.view.conversationId(), presenter.view.parentStanzaId(), previousLoadTs),
                ChatRequestObserver(
                    presenter,
                    previousLoadTs,
                    pageCursor,
                    presenter
                )
            )
        }
    }

    fun showInputBoxMessage(message: String?) {
        val layInput = findViewById<ConstraintLayout>(R.id.layoutInputBox)
        layInput.visibility = View.GONE

        val tvLayoutInputMessage = findViewById<TextView>(R.id.tvLayoutInputMessage)
        tvLayoutInputMessage.text = message
        tvLayoutInputMessage.visibility = View.VISIBLE
    }

    fun filterNewMessages2(chatMessages: ArrayList<ChatMessage>): ArrayList<ChatMessage> {
        Logger.d(TAG, "filterNewMessages()")
        if (chatMessages.isEmpty()) return ArrayList<ChatMessage>()

        val filteredList = ArrayList<ChatMessage>()

        for (cm in chatMessages) {
            if (!cm.isThread) continue
            // Presence is checked with indexOf, so it relies on ChatMessage equality.
            if (this.chatMessages.indexOf(cm) == -1) {
                filteredList.add(cm)
            }
        }
        return filteredList
    }

    override fun onRangeSelected(position: Int, seekTo: Int) {
        try {
            val message = chatMessages[position]
            // seekTo is in seconds and MediaPlayer takes milliseconds, so 12 becomes 12000. The
            // player only jumps if this message is the one playing, but the position is always
            // stored on the file.
            if (message.stanzaId == playingStanzaId) {
                disposeProgressTimer()
                mediaPlayer.seekTo(seekTo * 1000)
                startSeekUpdates(message.stanzaId!!, message.messageFile!!, seekTo)
            }
            message.messageFile!!.seekTo = seekTo
            adapter.notifyItemRangeChanged(position, 1, null)
        } catch (e: Exception) {
            Logger.c(e)
        }
    }

    /**
     * Selection rules: deleted, abuse-marked or unsupported messages never join live poll, fame or
     * task messages. Poll, fame and task messages can only be picked when received, and never
     * alongside sent, deleted, abuse or unsupported ones. Sent messages never join live poll, fame
     * or task messages.
     */
    fun filterSelection3(position: Int) {
        Logger.a(TAG,"filterSelection()")
        val selectedMessages = adapter.getSelectedMessages()
        val clickMessage = chatMessages[position]
        var hasDeleteForEveryoneOrSpamMessage = false

        // The first tap always selects, whatever the message type.
        if (selectedMessages == null || selectedMessages.isEmpty()) {
            Logger.a(TAG, "selectedMessages empty")
            selectItem(position)
            return
        }

        if (clickMessage.isSelected == false && (clickMessage.deletedForEveryOne == 1 ||  clickMessage.messageTypeEnum == MessageType.NOT_SUPPORTED || clickMessage.markedAsAbuse == 1)) {
            Logger.a(TAG,"tappedMessage is not selected and is either marked as abuse or deletedForEveryone or not of supported messageType")

            for (m in selectedMessages) {
                if (m.deletedForEveryOne==0 && m.markedAsAbuse==0 && (m.messageTypeEnum == MessageType.POLL_MESSAGE || m.messageTypeEnum == MessageType.POLL_SUBMIT || m.messageTypeEnum == MessageType.POLL_FINISHED || m.messageTypeEnum == MessageType.FAME_CREATED || m.messageTypeEnum == MessageType.TASK2)) {
                    hasDeleteForEveryoneOrSpamMessage = true
                    break
                }
            }
            Logger.a(TAG,"hasPollAppreciationTask - $hasDeleteForEveryoneOrSpamMessage")
            if (!hasDeleteForEveryoneOrSpamMessage) {
                selectItem(position)
            }
            return
        }

        // Here the flag means the selection holds a deleted, abuse-marked, unsupported or sent
        // message.
        if (clickMessage.isSelected == false && (clickMessage.messageTypeEnum == MessageType.POLL_MESSAGE || clickMessage.messageTypeEnum == MessageType.POLL_SUBMIT || clickMessage.messageTypeEnum == MessageType.POLL_FINISHED || clickMessage.messageTypeEnum == MessageType.FAME_CREATED || clickMessage.messageTypeEnum == MessageType.TASK2)) {
            Logger.a(TAG,"tappedMessage is not selected and is either poll or appreciation or task")

            if (clickMessage.sentOrReceivedEnum == SentOrReceived.SENT) {
                return
            }

            for (m in selectedMessages) {
                if (m.deletedForEveryOne == 1 || m.markedAsAbuse == 1 || m.messageTypeEnum == MessageType.NOT_SUPPORTED || m.sentOrReceivedEnum == SentOrReceived.SENT) {
                    hasDeleteForEveryoneOrSpamMessage = true
                    break
                }
            }
            Logger.b(TAG,"hasDeleteForEveryoneOrSpamOrSentMessage - $hasDeleteForEveryoneOrSpamMessage")
            if (!hasDeleteForEveryoneOrSpamMessage) {
                selectItem(position)
            }
            return
        }

        if (clickMessage.isSelected == false && clickMessage.sentOrReceivedEnum == SentOrReceived.SENT) {
            for (m in selectedMessages) {
                if (m.deletedForEveryOne==0 && m.markedAsAbuse==0 && (m.messageTypeEnum == MessageType.POLL_MESSAGE || m.messageTypeEnum == MessageType.POLL_SUBMIT || m.messageTypeEnum == MessageType.POLL_FINISHED || m.messageTypeEnum == MessageType.FAME_CREATED || m.messageTypeEnum == MessageType.TASK2)) {
                    hasDeleteForEveryoneOrSpamMessage = true
                    break
                }
            }
            if (!hasDeleteForEveryoneOrSpamMessage) {
                selectItem(position)
            }
            return
        }

        // Already selected messages and all other cases reach selectItem without checks.
        selectItem(position)
    }

    /**
     * Duration is in seconds. For example, 125 gives "02:05". Hours are not shown.
     */
    fun showAudioDuration(duration: Long) {
        val actualHours = duration / 3600
        val actualMinutes = (duration - (actualHours * 60)) / 60
        var actualSeconds1 = duration % 60

        var actualMinutes1: String
        if (actualMinutes < 10) actualMinutes1 = "0" + actualMinutes else actualMinutes1 =
            actualMinutes.toString()

        var actualSeconds: String
        if (actualSeconds1 < 10) actualSeconds = "0$actualSeconds1" else actualSeconds =
            actualSeconds1.toString()

        val stringTime = String.format(Locale.getDefault(), "%s:%s", actualMinutes1, actualSeconds)

        val tvAudioDuration = findViewById<TextView>(R.id.tvAudioDuration)
        tvAudioDuration.text = stringTime
        // The tag keeps the raw seconds next to the formatted text.
        tvAudioDuration.tag = duration
    }

    override fun scrollToMessage(timeStamp: Long) {
        if (chatMessages.isEmpty()) return

        // The first entry, the parent, is skipped so it is never removed. Every later message
        // older than timeStamp is dropped.
        val iterator = chatMessages.iterator()
        if (iterator.hasNext()) {
            iterator.next()
        }
        while (iterator.hasNext()) {
            val message = iterator.next()
            if (message.timeStamp < timeStamp) {
                iterator.remove()
            }
        }
        adapter.notifyDataSetChanged();
    }

    fun getPresenter(): ThreadPresenter {
        return presenter
    }

    override fun onSuggestionSelected(tagItem: TagClickSpan.TagInfo) {
        // Tag taps are ignored while an action mode is active.
        if (actionMode != null) return
        openUserProfileFromTag(tagItem)
    }

    fun getLoadTimeStamp(): Long {
        // Index 1 is the oldest loaded reply after the parent. A time stamp of 1000 yields 999.
        // The result is 0 when only the parent or nothing is loaded.
        return if (chatMessages.size > 1) {
            chatMessages.get(1).timeStamp - 1
        } else 0L
    }

    override fun getGroupType(): GroupType? {
        return groupType
    }
}
