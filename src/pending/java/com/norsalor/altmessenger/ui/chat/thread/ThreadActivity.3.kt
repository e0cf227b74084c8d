package com.norsalor.altmessenger.ui.chat.thread

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norsalor.altmessenger.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.chat.messageinfo.MessageInfoActivity
import com.norsalor.altmessenger.ui.forwardorshare.ForwardActivity
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.connection.searchMessages
import app.chat.notify.CsvUtils
import app.core.messenger.listener.ChatActionListener
import app.ui.listener.PageChangeListener
import app.core.messenger.model.ForwardMessage
import chat.message.task.ChatHelper
import app.chat.time.TimeStampActivity
import app.chat.screen.ChatScreen
import app.chat.screen.ContactDetailMapper
import app.chat.screen.GroupMemberMapper
import app.chat.screen.MentionTaskObserver
import app.core.messenger.ui.chat.presenter.SpamMarkMapper
import app.chat.screen.SpamMarkSubscriber
import app.chat.screen.TaskCreateObserver
import app.chat.screen.TaskFromMessageMapper
import app.core.messenger.ui.chat.presenter.ThreadPresenter
import app.chat.listeners.MarkAbuseRequest
import app.dialog.DeleteMessageDialog
import app.dialog.GenericTwoActionDialog
import app.util.Analytics
import app.util.AppUtils
import java.io.File
import kotlin.jvm.internal.Ref

class ThreadActivity : TimeStampActivity(), ChatScreen,
    View.OnLayoutChangeListener, SwipeRefreshLayout.OnRefreshListener,
    ChatActionListener, SmoothRecyclerView.OnLoadMoreItemsListener,
    ActionMode.Callback,
    CommitEditText.ImageSelectedCallback, View.OnClickListener, PageChangeListener {

    lateinit var presenter: ThreadPresenter
    private lateinit var adapter: IndGroupAdapter
    private lateinit var mContext: Context
    private var attachmentHelper: DeleteMessageDialog? = null
    private var audioDurationDisposable: Disposable? = null

    private var chatType: ChatType? = null
    private var parentStanzaId2: String? = null
    private var highlightSpan: ForegroundColorSpan? = null
    private var scrollCounter = 0
    private var threadCreatedByJid: String? = null
    private var actionMenu: Menu? = null
    private var clipboardManager: ClipboardManager? = null
    private lateinit var chatHelper: ChatHelper
    private var lastUpdateTime: Long = 0
    private var colorMap = HashMap<String, String>()

    companion object {
        fun newIntent(context: Context?, chatType: ChatType?, groupType: GroupType?, receiverJid: String?,
                      receiverName: String?, parentStanzaId: String?, clickedMsgStanzaId: String?,
                      threadCreatedByJid: String?, colorMap: HashMap<String, String>?): Intent {
            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("chat_type", chatType)
            intent.putExtra("group_type", groupType)
            intent.putExtra("receiver_jid", receiverJid)
            intent.putExtra("receiver_name", receiverName)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            intent.putExtra("clicked_msg_stanza_id", clickedMsgStanzaId)
            // A null or empty creator jid is stored as "", so the extra is never null for the
            // reader.
            intent.putExtra("thread_created_by_jid", if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid)
            // A null colorMap is replaced by an empty map, so "color_map" is always present.
            if (colorMap != null) {
                intent.putExtra("color_map", colorMap)
            } else {
                intent.putExtra("color_map", HashMap<String, String>())
            }
            return intent
        }
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // The keyboard is hidden for every action, including ids this method does not handle.
        hideKeyboard()

        when (item.itemId) {

            R.id.action_reply-> {
                val selectedMessage = adapter.selectedMessage

                if (isMessageActionable(selectedMessage)) {
                    showReplyPreview2(selectedMessage)
                }

                showError()
                return true
            }
            R.id.action_copy-> {
                val selectedMessage = adapter!!.selectedMessage

                // Location messages are never copied. A message without a type is skipped too.
                if (selectedMessage != null && selectedMessage.messageTypeEnum != null && MessageType.LOCATION !== selectedMessage.messageTypeEnum) {
                    val text = selectedMessage.text

                    // Blank text is not copied. Mentions are rewritten before the text goes to the
                    // clipboard.
                    if (AppUtils.isNotBlank(text) && clipboardManager != null) {
                        clipboardManager!!.setPrimaryClip(ClipData.newPlainText("text", AppUtils.replaceMentions(text)))
                        AppUtils.showToast(this, getString(R.string.message_copied))
                    }
                }

                // Logged on every copy action, even when nothing was copied.
                Analytics.logEvent(presenter.context, "User_Chat_Copy_Message", UserConfigManager.loginStatus.toString(), UserConfigManager.username)
                showError()
                return true
            }
            R.id.action_forward-> {
                var areAllFilesDownloaded = true
                val forwardMessages = ArrayList<ForwardMessage>()
                adapter.selectedMessages?.let {selectedMessages ->
                    for (selectedMessage in selectedMessages) {
                        if (selectedMessage.messageTypeEnum === MessageType.FILE || selectedMessage.messageTypeEnum === MessageType.VOICE_RECORDING) {
                            val messageFile = selectedMessage.messageFile

                            // A file or voice message with no messageFile counts as not ready.
                            if (messageFile == null) {
                                areAllFilesDownloaded = false
                                break
                            }

                            // A sent file must be uploaded and a received file must be downloaded,
                            // and in both cases the local copy must still exist on disk.
                            if (selectedMessage.sentOrReceivedEnum === SentOrReceived.SENT) {
                                if (!messageFile.isUploaded || TextUtils.isEmpty(messageFile.fileLocalPath) || !File(messageFile.fileLocalPath).exists()) {
                                    areAllFilesDownloaded = false
                                    break
                                }
                            } else {
                                if (!messageFile.isFileDownloaded || TextUtils.isEmpty(messageFile.fileLocalPath) || !File(messageFile.fileLocalPath).exists()) {
                                    areAllFilesDownloaded = false
                                    break
                                }
                            }
                        }
                    }

                    if (areAllFilesDownloaded) {
                        var forwardMessage: ForwardMessage? = null

                        for (selectedMessage in selectedMessages) {
                            when (selectedMessage.messageTypeEnum) {
                                MessageType.TEXT_MESSAGE -> forwardMessage = ForwardMessage(selectedMessage.text)

                                MessageType.FILE -> forwardMessage = ForwardMessage(selectedMessage.text, selectedMessage.messageFile, selectedMessage.messageTypeEnum)

                                MessageType.LOCATION -> forwardMessage = ForwardMessage(selectedMessage.text, selectedMessage.location)

                                MessageType.LINK_PREVIEW -> forwardMessage = ForwardMessage(selectedMessage.text, selectedMessage.linkPreview)

                                MessageType.VOICE_RECORDING -> forwardMessage = ForwardMessage("Audio", selectedMessage.messageFile, selectedMessage.messageTypeEnum)

                                else -> {
                                }
                            }

                            forwardMessage?.let { forwardMsg ->
                                var forward = selectedMessage.forward
                                // A received message is always forwarded with forward = 1. A sent
                                // message keeps its own forward value.
                                if (forward != 1 && selectedMessage.sentOrReceivedEnum === SentOrReceived.RECEIVED) {
                                    forward = 1
                                }
                                forwardMsg.forward = forward

                                forwardMessages.add(forwardMsg)
                            }

                        }

                        val intent = Intent(mContext, ForwardActivity::class.java)
                        intent.putParcelableArrayListExtra("forward_messages", forwardMessages)
                        startActivity(intent)
                    } else {
                        // The wording depends on how many messages were selected, not on how many
                        // of them failed.
                        if (selectedMessages.size == 1) {
                            showToast(getString(R.string.file_is_not_uploaded_or_downloaded_successfully))
                        } else {
                            showToast(getString(R.string.some_files_are_not_uploaded_or_downloaded_successfully))
                        }
                    }
                }

                showError()
                return true
            }

            R.id.action_tag, R.id.action_tag_menu -> {
                val selectedMessage = adapter!!.selectedMessage
                        ?: return true

                val tagged = selectedMessage.isTagged

                // Tagging a file or voice message has the same readiness rule as forwarding. If
                // messageFile is null, nothing is sent and no toast is shown.
                if (selectedMessage.messageTypeEnum === MessageType.FILE || selectedMessage.messageTypeEnum === MessageType.VOICE_RECORDING) {
                    val messageFile = selectedMessage.messageFile
                    val fileExists: Boolean
                    if (messageFile != null) {
                        fileExists = !TextUtils.isEmpty(messageFile.fileLocalPath) && File(messageFile.fileLocalPath).exists()
                        if (selectedMessage.sentOrReceivedEnum === SentOrReceived.SENT) {
                            if (messageFile.isUploaded) {
                                if (fileExists) {
                                    // The tag flag is toggled, so the same action both tags and
                                    // untags.
                                    presenter.sendMessage(selectedMessage.stanzaId, !tagged)
                                } else {
                                    AppUtils.showToast(this, getString(R.string.download_file_retry_tag))
                                    showError()
                                }
                            } else {
                                AppUtils.showToast(this, getString(R.string.upload_file_retry_tag))
                                showError()
                            }
                        } else {
                            if (messageFile.isFileDownloaded) {
                                if (fileExists) {
                                    presenter.sendMessage(selectedMessage.stanzaId, !tagged)
                                } else {
                                    AppUtils.showToast(this, getString(R.string.download_file_retry_tag))
                                    showError()
                                }
                            } else {
                                AppUtils.showToast(this, getString(R.string.download_file_retry_tag))
                                showError()
                            }
                        }

                    }
                } else {
                    // Other message types are toggled at once, with no file checks.
                    presenter.sendMessage(selectedMessage.stanzaId, !tagged)
                }

                // On success this branch does not call showError, unlike most other actions.
                return true
            }
            R.id.action_info, R.id.action_info_menu -> {
                // Message info needs a connection. Without one, the action ends with a toast
                // before the selection is read.
                if (!NetworkUtil.isConnected()) {
                    showError()
                    val message = getString(R.string.no_internet_connection)
                    showToast(message)
                    return true
                }

                var stanzaId: String?

                val selectedMessage = adapter!!.selectedMessage
                if (selectedMessage == null) {
                    showToast(mContext.getString(R.string.something_went_wrong))
                    showError()
                    return true
                }

                // A messageStatus of 1 is treated as not sent, and info isn't opened for it.
                if (selectedMessage.messageStatus == 1) {
                    showToast(mContext.getString(R.string.text_message_not_sent))
                    showError()
                    return true
                }

                stanzaId = selectedMessage.stanzaId

                val intent = Intent(mContext, MessageInfoActivity::class.java)
                intent.putExtra("param_stanza_id", stanzaId)
                startActivity(intent)
                showError()
                return true
            }

            R.id.action_create_task -> {
                // Task creation also needs a connection and ends early without one.
                if (!NetworkUtil.isConnected()) {
                    showError()
                    val message = getString(R.string.no_internet_connection)
                    showToast(message)
                    showError()
                    return true
                }

                val selectedMessage = adapter!!.selectedMessage

                if (selectedMessage == null) {
                    showToast(mContext.getString(R.string.something_went_wrong))
                    showError()
                    return true
                }

                // One-to-one chats build the task from the contact alone. Other chat types zip the
                // message search with the contact detail before mapping.
                if (chatType === ChatType.ONE_TO_ONE) {

                    var taskTitle = selectedMessage.text.trim()

                    // The title is trimmed first, so "  ab " counts as 2 characters and is
                    // rejected.
                    if (taskTitle.length < 3) {
                        presenter.view.showError()
                        presenter.view.showToast(presenter.context.getString(R.string.title_minimum_length_not_achieved))
                    } else {
                        var messageTask = MessageTask()
                        messageTask.creatorJid = UserConfigManager.jid
                        messageTask.creatorName = UserConfigManager.nickname
                        // Titles longer than the task_title_mak_chars integer resource are cut to
                        // that length.
                        if (taskTitle.trim().length > presenter.context.resources.getInteger(R.integer.task_title_mak_chars)) {
                            taskTitle = taskTitle.trim().substring(0, presenter.context.resources.getInteger(R.integer.task_title_mak_chars))
                        }
                        messageTask.title = taskTitle.trim()
                        messageTask.title = selectedMessage.text
                        messageTask.description = ""
                        val currentTime = System.currentTimeMillis()
                        // With server time configured, the local clock is shifted by
                        // serverTimeOffset so the start matches server time.
                        messageTask.startTs = if (ConnectionManager.isConfigExpiryValid) currentTime + ConnectionManager.serverTimeOffset else currentTime
                        // A fixed value, not derived from startTs.
                        messageTask.endTs = 86399999L

                        var selectedJid: String?
                        if (selectedMessage.sentOrReceivedEnum === SentOrReceived.SENT)
                            selectedJid = presenter.view.draftText!!
                        else
                            selectedJid = UserConfigManager.jid

                        presenter.subscribeAsync(
                                presenter.dataManager.getContactDetail(selectedJid!!)
                                        .map(ContactDetailMapper),
                                MentionTaskObserver(presenter, messageTask, presenter))
                    }


                } else {
                    var messageTasks = presenter.dataManager.searchMessages(presenter.view.draftText!!, 0, forceRefresh = false)

                    var contactDetail = presenter.dataManager.getContactDetail(selectedMessage.msgToOrFromJid)

                    presenter.subscribeAsync(
                            Observable.zip(messageTasks, contactDetail, GroupMemberMapper)
                                    .map(TaskFromMessageMapper(presenter, selectedMessage)),
                            TaskCreateObserver(presenter, presenter))

                }
                showError()

                return true
            }

            R.id.action_mark_abuse, R.id.action_mark_abuse_menu -> {
                var selectedMessages = adapter!!.selectedMessages ?: return true

                // Nothing is marked until the user confirms in this dialog. The work happens in
                // the positive listener.
                var dialog = GenericTwoActionDialog(mContext, "Are you sure you want to mark selected message(s) as SPAM?")
                val positiveListener = View.OnClickListener {
                    dialog.dismiss()
                    val messages = selectedMessages as ArrayList<ChatMessage>
                    // The request needs a non-blank draftText plus a session token and jid. If any
                    // is missing, the dialog closes and nothing else happens.
                    if (!AppUtils.isBlank(presenter.view.draftText)
                            && !UserConfigManager.sessionToken.isNullOrEmpty()
                            && !UserConfigManager.jid.isNullOrEmpty()) {
                        // This runs before the status check below, so it is called even when the
                        // request is later aborted for unsent messages.
                        presenter.onMarkAbuseRequested(messages)
                        val stanzaIds = ArrayList<String>()
                        val mediaStanzaIds = ArrayList<String>()
                        val linkedStanzaIds = ArrayList<String>()
                        val otherStanzaIds = ArrayList<String>()
                        // Held in a mutable holder because the same flag is handed to
                        // SpamMarkSubscriber after the loop, which needs the value set here.
                        val hasLocation = Ref.BooleanRef()
                        hasLocation.element = false
                        for (message in messages) {
                            // Any selected message with messageStatus below 2 aborts the whole
                            // request, so no message is reported unless every one passes this
                            // check.
                            if (message.messageStatus < 2) {
                                presenter.view.showToast("Few messages are unsent. Unsent messages cannot be marked abuse...")
                                return@OnClickListener
                            }
                            // Location messages are never reported, but they still set hasLocation
                            // so the user can be told why they were left out.
                            if (message.messageTypeEnum != MessageType.LOCATION) {
                                stanzaIds.add(message.stanzaId)
                            } else {
                                hasLocation.element = true
                            }
                            val messageType = message.messageTypeEnum ?: continue
                            // The request also lists the ids of some message types separately, chosen by enum position
                            when (messageType.ordinal) {
                                7, 8, 9 -> mediaStanzaIds.add(message.stanzaId)
                                15 -> linkedStanzaIds.add(message.stanzaId)
                                26 -> otherStanzaIds.add(message.stanzaId)
                            }
                        }
                        // When only location messages were selected, nothing is sent. The toast
                        // shows only if at least one location message was among them.
                        if (stanzaIds.isEmpty()) {
                            if (hasLocation.element) {
                                presenter.view.showToast("Location messages cannot be marked SPAM")
                            }
                            return@OnClickListener
                        }
                        // Each id list is joined into one comma-separated value. An empty list is
                        // still passed through toCsv, so the request always carries all four
                        // fields.
                        val request = MarkAbuseRequest(CsvUtils.toCsv(stanzaIds), presenter.view.draftText!!)
                        request.mediaStanzaIds = CsvUtils.toCsv(mediaStanzaIds)
                        request.linkedStanzaIds = CsvUtils.toCsv(linkedStanzaIds)
                        request.otherStanzaIds = CsvUtils.toCsv(otherStanzaIds)
                        val dataManager = presenter.dataManager
                        presenter.subscribeAsync(
                                dataManager.markAbuse(dataManager.getAuthToken(), request)
                                        .switchMap(SpamMarkMapper(presenter, stanzaIds)),
                                SpamMarkSubscriber(presenter, hasLocation, presenter))
                    }
                }
                dialog.positiveText = "Yes"
                dialog.positiveListener = positiveListener
                dialog.negativeText = "No"
                dialog.negativeListener = View.OnClickListener { dialog.dismiss() }
                dialog.show()
                showError()

                return true
            }

            R.id.action_delete, R.id.action_delete_menu -> {
                val selectedMessages = adapter!!.selectedMessages

                // A null or empty selection ends the action without opening a dialog.
                if (selectedMessages == null || selectedMessages.isEmpty()) {
                    showError()
                    return true
                }

                // Only one delete dialog is kept in attachmentHelper, so any earlier one is
                // dismissed before it is replaced.
                AppUtils.dismissDialog(attachmentHelper)

                val messages = selectedMessages as java.util.ArrayList<ChatMessage>
                val listener = object : DeleteMessageDialog.DeleteMessageListener {
                    override fun onDeleteForMe(selectedMessages: ArrayList<ChatMessage>) {
                        // The flag passed to sendPendingMessages picks the scope: false deletes
                        // for me, true deletes for everyone.
                        presenter.sendPendingMessages(selectedMessages, false)
                        AppUtils.dismissDialog(attachmentHelper)
                    }

                    override fun onCancel() {
                        AppUtils.dismissDialog(attachmentHelper)
                        showError()
                    }

                    override fun onDeleteForEveryone(selectedMessages: ArrayList<ChatMessage>) {
                        presenter.sendPendingMessages(selectedMessages, true)
                        AppUtils.dismissDialog(attachmentHelper)
                    }
                }

                attachmentHelper = DeleteMessageDialog(mContext, messages, listener, false)
                attachmentHelper!!.show()
                // showError is not called here. Only cancelling the dialog calls it.
                return true
            }
        }

        // Returning false tells ActionMode the item was not handled here.
        return false
    }
}
