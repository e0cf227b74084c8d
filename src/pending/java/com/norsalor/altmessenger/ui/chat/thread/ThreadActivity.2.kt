package com.norsalor.altmessenger.ui.chat.thread

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.UserConfigManager
import app.ui.listener.DraravoActionListener
import app.ui.listener.PageChangeListener
import app.main.core.task.TaskStatusUpdater
import chat.message.task.Task2StatusSheet
import app.chat.time.TimeStampActivity
import app.chat.listeners.ThreadWindowMessageData
import app.chat.screen.ChatLoadMapper
import app.chat.screen.ChatMessageActions
import app.chat.screen.ChatScreen
import app.main.core.ui.chat.screen.TaskStatusUpdateListener
import app.chat.screen.TextResetSubscriber
import app.chat.screen.ThreadLayoutManager
import app.main.core.ui.chat.screen.ThreadPresenter
import app.chat.screen.ThreadTextWatcher
import app.chat.screen.ToStringMapper
import app.chat.screen.TypingSubscriber
import app.chat.task.isCurrentUserInvolved
import app.chat.task.isRecentlyCompleted
import app.selection.model.SelectedMember
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.Task2Action
import com.norsalor.altmessenger.enums.Task2Status
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.group.task2.CreateOrUpdateTaskActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.Disposable
import java.util.Objects
import java.util.concurrent.TimeUnit

class ThreadActivity : TimeStampActivity(), ChatScreen, View.OnLayoutChangeListener,
    SwipeRefreshLayout.OnRefreshListener, DraravoActionListener, SmoothRecyclerView.OnLoadMoreItemsListener, ActionMode.Callback,
    CommitEditText.ImageSelectedCallback, View.OnClickListener, PageChangeListener {

    /* ====================================================================== */
    /* ================= COMPANION OBJECT (static section) ================ */
    /* ====================================================================== */

    companion object {
        @JvmField
        val TAG: String = ThreadActivity::class.java.simpleName

        /**
         * This is a single field shared by every instance of the activity.
         */
        @JvmField
        var activeThreadId: String? = null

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
            val threadActivityIntent = Intent(context, ThreadActivity::class.java)
            threadActivityIntent.putExtra("chat_type", chatType)
            threadActivityIntent.putExtra("group_type", groupType)
            threadActivityIntent.putExtra("receiver_jid", receiverJid)
            threadActivityIntent.putExtra("receiver_name", receiverName)
            threadActivityIntent.putExtra("parent_stanza_id", parentStanzaId)
            threadActivityIntent.putExtra("clicked_msg_stanza_id", clickedMsgStanzaId)
            // A null or empty creator jid is stored as an empty string, so this extra is never
            // null.
            val createdByJid = if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid
            threadActivityIntent.putExtra("thread_created_by_jid", createdByJid)
            // The map extra is always present, as an empty map when none is given.
            if (colorMap != null) {
                threadActivityIntent.putExtra("color_map", colorMap)
            } else {
                threadActivityIntent.putExtra("color_map", HashMap<String, String>())
            }
            return threadActivityIntent
        }
    }

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        mContext = this
        defaultStatusBarColor = window.statusBarColor
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        etMessage = findViewById(R.id.etMessage)
        etMessage.addTextChangedListener(ThreadTextWatcher(this))
        etMessage.setImageSelectedCallback(this)
        val swipeToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        swipeToRefresh.setOnRefreshListener(this)
        primaryColor = ContextCompat.getColor(mContext, R.color.colorPrimary)
        val accentColor = ContextCompat.getColor(mContext, R.color.colorAccent)
        highlightSpan = ForegroundColorSpan(accentColor)
        // Resources.getFont exists only from API 26, so older versions use ResourcesCompat.
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mContext.resources.getFont(R.font.open_sans_semibold)
        else ResourcesCompat.getFont(mContext, R.font.open_sans_semibold)
        // The typing stream is subscribed only on a fast connection. skip(1) drops its first
        // value, distinctUntilChanged ignores repeats, and throttleFirst passes at most one change
        // per presenter.retryLimit seconds. With a limit of 5, ten keystrokes in 4 seconds produce
        // one event.
        if (NetworkUtil.isConnectedFast()) {
            presenter.subscribeAsync(
                etMessage.textChanges()
                    .skip(1)
                    .distinctUntilChanged()
                    .throttleFirst(presenter.retryLimit, TimeUnit.SECONDS)
                    .map(ChatLoadMapper(presenter)),
                TypingSubscriber(presenter, presenter)
            )
        } else {
            Logger.d(ThreadPresenter.TAG, "Connected on Slow Network")
        }
        // This stream is subscribed on every network. It waits until typing has paused for 250 ms,
        // and then the first paused value is skipped.
        presenter.subscribeAsync(
            etMessage.textChanges()
                .debounce(250, TimeUnit.MILLISECONDS)
                .map(ToStringMapper)
                .skip(1),
            TextResetSubscriber(presenter, presenter)
        )
        // This runs last, after the input box, colours and subscriptions are set up. It throws if
        // the activity was started without an intent.
        initFromIntent(intent!!)
    }

    fun updateInputViews() {
        findViewById<android.view.View>(R.id.layoutRecording).visibility = android.view.View.GONE
        findViewById<android.view.View>(R.id.tvRecordTip).visibility = android.view.View.GONE
        val text = etMessage.text
        // The mic shows only when the box is empty and Draravo is enabled. Otherwise the send button
        // shows, dimmed to 0.4 while the box is empty.
        val shouldShowMic = (text == null || text.length == 0) && UserConfigManager.draravoEnabled
        if (shouldShowMic) {
            findViewById<ViewAnimator>(R.id.vaSendRecord).displayedChild = 1
        } else {
            findViewById<ViewAnimator>(R.id.vaSendRecord).displayedChild = 0
            val currentText = etMessage.text
            if (currentText == null || currentText.length == 0) {
                findViewById<android.view.View>(R.id.ivSend).alpha = 0.4f
            } else {
                findViewById<android.view.View>(R.id.ivSend).alpha = 1.0f
            }
        }
    }

    override fun showContactPicker(threadWindowMessageData: ThreadWindowMessageData) {
        Logger.d(ThreadActivity.TAG, "onInitialMessagesLoaded()")
        initialMessagesLoaded = true
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
        resetNewMessageCount()
        if (parentMessage?.messageTypeEnum == MessageType.NOT_SUPPORTED) {
            findViewById<android.view.View>(R.id.layoutInputBox).visibility = android.view.View.GONE
            findViewById<TextView>(R.id.tvLayoutInputMessage).visibility = android.view.View.VISIBLE
            findViewById<TextView>(R.id.tvLayoutInputMessage).text = getString(R.string.not_allowed_to_reply_on_this_parent_message)
        }
        // The parent message is always inserted at index 0, ahead of the filtered replies, and the
        // adapter filter is anchored at that same position. parentMessage must be set by now,
        // otherwise this throws.
        val messages = filterNewMessages2(threadWindowMessageData.list)
        messages.add(0, parentMessage!!)
        chatMessages.clear()
        chatMessages.addAll(messages)
        // A new adapter and layout manager are built on every call, replacing any earlier ones.
        adapter = IndGroupAdapter(mContext, chatMessages, this, true, false, colorMap2)
        adapter.setFilter(parentStanzaId2, 0)
        val manager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        manager.reverseLayout = false
        layoutManager = manager
        val recyclerView = findViewById<SmoothRecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        recyclerView.setOnLoadMoreItemsListener(this)
        recyclerView.addOnScrollListener(recyclerScrollListener)
        recyclerView.addOnLayoutChangeListener(this)
        itemDecoration = ThreadLayoutManager(this, mContext)
        adapter.dataSource = this
        val chatItemTouchListener = ChatMessageActions(this, mContext)
        ItemTouchHelper(chatItemTouchListener).attachToRecyclerView(recyclerView)
        val scrolledToMessageIndex = threadWindowMessageData.scrolledToMessageIndex
        // A non-negative index scrolls to the clicked message after 300. -1 or below falls back to
        // the bottom of the thread.
        if (scrolledToMessageIndex > -1) {
            scrollToPosition(scrolledToMessageIndex, 300)
        } else {
            scrollToBottom()
        }
        recyclerView.loading = true
        val lastInputString = threadWindowMessageData.lastInputString
        // A non-blank saved draft is restored and the cursor is moved to its end. Any failure
        // while restoring is swallowed, so the box is simply left as it is.
        if (AppUtils.isNotBlank(lastInputString)) {
            try {
                etMessage.setText(lastInputString)
                etMessage.setSelection(etMessage.text.toString().length)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Attachment options are hidden before any check, so they close even for an out-of-range
     * position.
     */
    override fun onPageChanged(position: Int) {
        hideAttachmentOptionsIfShown()
        // The position is checked before chatMessages is indexed.
        if (position < 0 || position >= chatMessages.size) {
            return
        }
        if (!isInputBoxVisible()) return
        // Without a network, a toast is shown and nothing else happens.
        if (!AppUtils.isNetworkAvailable(this)) {
            val message = getString(R.string.no_internet_connection)
            showToast(message)
            return
        }
        val selectedMessage = chatMessages[position]
        val selectedMessageTask = selectedMessage.messageTask
        if (selectedMessageTask != null) {
            // The sheet is offered only to users involved in the task. Others get no feedback.
            if (!isCurrentUserInvolved(selectedMessageTask)) {
                return
            }
            // Recently completed tasks cannot be reopened. The toast shows the configured reopen
            // duration.
            if (isRecentlyCompleted(selectedMessageTask)) {
                val message = getString(R.string.cant_reopen_post_x_days, UserConfigManager.sessionTimeoutMinutes)
                showToast(message)
            } else {
                val currentStatus = selectedMessageTask.status
                val sheet = Task2StatusSheet.newInstance(currentStatus)
                sheet.statusListener = object : Task2StatusSheet.OnStatusChangedListener {
                    override fun onStatusChanged(newTaskStatus: Task2Status) {
                        // Connectivity is checked again here because the sheet can stay open after
                        // the first check.
                        if (!AppUtils.isNetworkAvailable(this@ThreadActivity)) {
                            showToast(getString(R.string.no_internet_connection))
                            return
                        }
                        val threadPresenter = presenter
                        val stanzaId = selectedMessage.stanzaId
                        val othersJid = threadPresenter.view.getDraftText()
                        val othersName = threadPresenter.view.getSearchQuery()
                        // The update is sent only when both values are non-blank. Otherwise the
                        // status choice is dropped without any message.
                        if (!AppUtils.isBlank(othersJid) && !AppUtils.isBlank(othersName)) {
                            threadPresenter.view.showProgress()
                            // The updater is created once on first use and reused for later status
                            // changes.
                            if (threadPresenter.taskStatusUpdater == null) {
                                threadPresenter.taskStatusUpdater = TaskStatusUpdater(TaskStatusUpdateListener(threadPresenter))
                            }
                            threadPresenter.taskStatusUpdater?.updateTaskStatus(
                                threadPresenter.context,
                                threadPresenter.dataManager,
                                othersJid,
                                othersName,
                                threadPresenter.view.chatType(),
                                threadPresenter.view.groupType(),
                                stanzaId,
                                "",
                                newTaskStatus
                            )
                        }
                    }
                }
                sheet.show(supportFragmentManager, sheet.tag)
            }
        }
    }

    /**
     * Only the status of existing messages is updated, matched by stanzaId against the first hit.
     * Unmatched entries are ignored, and nothing is added.
     */
    override fun addMessages(messagesToBeUpdated: ArrayList<ChatMessage>) {
        Logger.d(ThreadActivity.TAG, "updateMessageStatus()")
        // An empty thread or an empty batch ends the call before any lookup.
        if (this.chatMessages.isEmpty() || messagesToBeUpdated.isEmpty()) {
            return
        }
        var changed = false
        for (messageToBeUpdated in messagesToBeUpdated) {
            var indexToBeUpdated = -1
            val size = this.chatMessages.size
            for (i in 0 until size) {
                if (messageToBeUpdated.stanzaId == this.chatMessages[i].stanzaId) {
                    indexToBeUpdated = i
                    break
                }
            }
            if (indexToBeUpdated > -1) {
                val msg = this.chatMessages[indexToBeUpdated]
                msg.setMessageStatus(messageToBeUpdated.getMessageStatus())
                changed = true
            }
        }
        // The whole list is redrawn once per batch, and only when at least one message matched.
        if (changed) {
            adapter.notifyDataSetChanged()
        }
    }

    lateinit var mContext: Context

    lateinit var clipboardManager: ClipboardManager

    lateinit var etMessage: CommitEditText

    var defaultStatusBarColor: Int = 0

    var initialMessagesLoaded: Boolean = false

    var primaryColor: Int = 0
    lateinit var highlightSpan: ForegroundColorSpan

    var chatType: ChatType? = null
    var groupType: GroupType? = null
    var receiverJid: String? = null
    var receiverName: String? = null
    var parentStanzaId2: String? = null
    var parentMessage: ChatMessage? = null
    var colorMap2: HashMap<String, String> = HashMap()

    var disposable2: Disposable? = null
    var pendingNames: ArrayList<String>? = null

    val chatMessages: ArrayList<ChatMessage> = ArrayList()
    lateinit var adapter: IndGroupAdapter
    lateinit var itemDecoration: RecyclerView.SmoothScroller
    var layoutManager: LinearLayoutManager? = null

    var typeface: Typeface? = null

    lateinit var presenter: ThreadPresenter

    // Builds the presenter and hands it its view, context and data manager.
    override fun onSessionReady() {
        val component = appComponent
        // Each getter is checked, and a null result throws a NullPointerException with this
        // message.
        appData = Objects.requireNonNull(component.getSettings(), "Cannot return null from a non-@Nullable component method")
        val context = Objects.requireNonNull(component.getContext(), "Cannot return null from a non-@Nullable component method")
        val threadPresenter = ThreadPresenter(context)
        threadPresenter.view = Objects.requireNonNull(this, "Cannot return null from a non-@Nullable @Provides method")
        val preferencesHelper = Objects.requireNonNull(component.getSettings(), "Cannot return null from a non-@Nullable component method")
        threadPresenter.preferences = preferencesHelper
        val dataManager = Objects.requireNonNull(component.getSettings(), "Cannot return null from a non-@Nullable component method")
        threadPresenter.dataManager = dataManager
        // presenter is assigned only after its view, preferences and data manager are set.
        presenter = threadPresenter
    }

    override fun showTaskMessage(messageTask: MessageTask, selectedMembers: ArrayList<SelectedMember>) {
        // This throws if receiverJid or receiverName was not set from the intent. The result comes
        // back with request code 1025.
        startActivityForResult(
            CreateOrUpdateTaskActivity.createIntent(
                mContext, "source_chat", Task2Action.Create, this.chatType, this.groupType, this.receiverJid!!,
                this.receiverName!!, messageTask = messageTask, selectedMembers = selectedMembers
            ), 1025
        )
    }

}
