package com.norsalor.altmessenger.ui.chat.thread

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Menu
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.listener.ChatActionListener
import app.ui.listener.PageChangeListener
import app.chat.screen.ChatScreen
import app.core.common.ui.chat.screen.ThreadPresenter
import app.chat.time.TimeStampActivity
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.splash.SplashActivity
import com.norsalor.altmessenger.upload.UploadService
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import java.io.File
import java.util.Calendar

class ThreadActivity : TimeStampActivity(), ChatScreen, View.OnLayoutChangeListener,
    SwipeRefreshLayout.OnRefreshListener, ChatActionListener, SmoothRecyclerView.OnLoadMoreItemsListener, ActionMode.Callback,
    CommitEditText.ImageSelectedCallback, View.OnClickListener, PageChangeListener {


    private var actionMenu: Menu? = null
    private val chatMessages: ArrayList<ChatMessage> = ArrayList()
    private var initialMessagesLoaded = false
    private var groupJid: String? = null
    private lateinit var context: Context
    private lateinit var presenter: ThreadPresenter
    private lateinit var messageEditText: CommitEditText
    private var scrollPosition: Int = 0
    private var actionMode: ActionMode? = null
    private var receiverJid: String? = null
    private var parentStanzaId: String? = null
    private var lastUpdateTime: Long = 0
    private lateinit var adapter: IndGroupAdapter
    private var layoutManager: LinearLayoutManager? = null
    var colorMap2 = HashMap<String, String>()
    companion object {

        private lateinit var TAG: String

        fun getIntent(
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
            // A null or empty creator id is stored as "", so the extra is never null.
            intent.putExtra("thread_created_by_jid", if (threadCreatedByJid.isNullOrEmpty()) "" else threadCreatedByJid)
            // The color_map extra is always present, as an empty map when none is given.
            if (colorMap != null) {
                intent.putExtra("color_map", colorMap)
            } else
                intent.putExtra("color_map", HashMap<String, String>())

            return intent
        }

        // These fields are shared by every instance. onStart sets them and onStop resets the ids
        // to empty strings rather than null.
        private var isInForeground: Boolean = false
        private var activeThreadId: String? = null
        private var currentThreadId: String? = null
    }

    override fun onResume() {
        super.onResume()
        val calendar = Calendar.getInstance()
        val tz = calendar.timeZone

        // A changed device time zone restarts the app from the splash screen.
        if (TextUtils.isEmpty(groupJid)) {
            // The first resume only records the current zone, so no restart happens on it.
            groupJid = tz.id
        } else if (!groupJid.equals(tz.id, true)) {
            groupJid = tz.id
            val intent = Intent(context, SplashActivity::class.java)
            // Clearing the task discards this screen and the rest of the back stack, so the splash
            // screen starts a fresh task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            // Returning here skips the attachment check, notifications and reloading for an
            // instance that is being replaced.
            return
        }
        if (chatMessages.size >= 1) {
            val chatMessage = chatMessages[0]
            // Only the message at index 0 is checked, and only for file or voice types.
            if (chatMessage.messageTypeEnum == MessageType.FILE ||
                chatMessage.messageTypeEnum == MessageType.VOICE_RECORDING) {
                val messageFile = chatMessage.messageFile
                if (messageFile != null && !
                    TextUtils.isEmpty(messageFile.fileLocalPath)) {
                    val photoFile = File(messageFile.fileLocalPath)
                    // The local file has gone, so the message is marked not downloaded and its
                    // path is cleared before index 0 is refreshed.
                    if (!photoFile.exists()) {
                        messageFile.fileDownloaded = 0
                        messageFile.fileLocalPath = null
                        adapter.notifyItemChanged(0)
                    }
                } else {
                    // A file message with no file data or no local path also refreshes index 0.
                    adapter.notifyItemChanged(0)
                }
            }
        }
        cancelNotifications()
        presenter.loadContactDetail(true)
        // Reloading happens only after the initial messages are in, and asks the server for them.
        if (initialMessagesLoaded) {
            setLoadingMore(true)
        }
        if (chatMessages.size > 0 && layoutManager != null) {
            adapter.notifyDataSetChanged()
        }
    }

    public override fun onStart() {
        super.onStart()
        // Both ids are required; without either one the screen closes instead of starting the
        // presenter.
        if (!AppUtils.isBlank(receiverJid) && !AppUtils.isBlank(parentStanzaId)) {
            Logger.log(TAG, "onStart()")
            isInForeground = true
            activeThreadId = receiverJid!!
            currentThreadId = parentStanzaId!!
            presenter.onStart()
        } else {
            finish()
        }

    }

    public override fun onStop() {
        removeUnreadMarker()
        isInForeground = false
        activeThreadId = ""
        currentThreadId = ""
        presenter.onStop()
        super.onStop()
    }

    private fun scrollToBottom() {
        // With one item or none there is nothing to scroll, and the list stays visible.
        if (adapter.getItemCount() > 1) {
            findViewById<SmoothRecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
            findViewById<SmoothRecyclerView>(R.id.recyclerView).post {
                // The posted block may run after the activity has begun finishing, so it checks
                // first.
                if (!isFinishing && findViewById<SmoothRecyclerView>(R.id.recyclerView).getContext() != null) {
                    if (layoutManager != null) {
                        layoutManager?.scrollToPositionWithOffset(adapter.getItemCount() - 1, 200)
                        findViewById<SmoothRecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun showLoading() {
        messageEditText.text?.clear()
        if (findViewById<View>(R.id.includeLayoutLinkPreview).visibility == View.VISIBLE) {
            dismissDialog()
        }
        hideDirectReply(false)
    }

    override fun hideLoading() {
        if (AppUtils.isServiceRunning(applicationContext, UploadService::class.java)) {
            stopService(UploadService.newIntent(context))
        }
    }

    fun scrollToPositionDelayed(position: Int, margin: Int) {
        // An index at or beyond the item count falls back to scrolling to the bottom.
        if (adapter.getItemCount() > position) {
            findViewById<SmoothRecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
            findViewById<SmoothRecyclerView>(R.id.recyclerView).postDelayed({
                if (!isFinishing && findViewById<SmoothRecyclerView>(R.id.recyclerView).getContext() != null) {
                    if (layoutManager != null) {
                        layoutManager?.scrollToPositionWithOffset(position, margin)
                        findViewById<SmoothRecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    }
                }
            }, 100)
        } else {

            scrollToBottom()
        }
    }

    override fun refreshList() {
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing = false
    }

    override fun setLoadingMore(fromServer: Boolean) {
        // With no messages there is no timestamp to continue from, so loading starts at 0.
        if (chatMessages.isEmpty()) {
            presenter.loadMoreThreadMessages(0, fromServer)
            return
        }
        var timeStamp: Long = 0
        // Scans from the last index down and takes the first message with status 2 or higher. For
        // statuses [3, 1, 2, 0], index 2 supplies the timestamp. If none qualify, loading starts
        // from 0.
        for (i in chatMessages.size - 1 downTo 0) {
            val chatMessage = chatMessages[i]
            if (chatMessage.messageStatus >= 2) {
                timeStamp = chatMessage.timeStamp
                break
            }
        }
        presenter.loadMoreThreadMessages(timeStamp, fromServer)
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        adapter.clearSelection()
        actionMode = null
        actionMenu = null
        window.statusBarColor = scrollPosition
    }
}
