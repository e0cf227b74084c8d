/*
 * Declares what a chat-thread screen offers its presenter and observers: showing, adding, updating
 * and removing messages; loading, empty, error and refresh states; input and keyboard control; and
 * getters for chat type, jids, chat name and the shown messages. It holds no state. Nullable
 * parameters mark where callers may pass nothing, and the implementation decides how repeated or
 * overlapping calls combine.
 */
package app.chat.thread.view

import android.os.Bundle
import android.text.SpannableString
import app.chat.listeners.ChatWindowMessageData
import app.search.BaseView
import app.selection.model.SelectedMember
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType

interface ThreadView : BaseView {

    /**
     * Takes a non-null list, while addMessages below accepts null.
     */
    fun updateMessages(arrayList: java.util.ArrayList<ChatMessage>)

    fun hideLoading()

    fun scrollToBottom()

    /**
     * Overloaded by the one-argument showError further down; a call with a single String resolves
     * to that one.
     */
    fun showError(text: String?, error: Boolean)

    fun showTaskMessage(messageTask: MessageTask?, selectedMembers: java.util.ArrayList<SelectedMember>?)

    fun hideEmptyState()

    fun refreshList()

    fun updateMessagesWithData(chatWindowMessageData: ChatWindowMessageData?, added: Boolean)

    fun addMessages(arrayList: java.util.ArrayList<ChatMessage>?)

    fun getChatType(): ChatType

    /**
     * May return null, so callers must handle a missing group type.
     */
    fun getGroupType(): GroupType?

    fun getMyJid(): String

    fun getOthersJid(): String

    fun removeMessages(chatMessages: java.util.ArrayList<ChatMessage>?)

    /**
     * The list may be null, but its elements are non-null Long ids.
     */
    fun removeMessagesById(arrayListId: java.util.ArrayList<Long>?)

    fun showMessageInfo(chatMessage: ChatMessage?)

    fun scrollToMessageId(messageId: Long)

    fun setDraftText(text: String?)

    fun showParticipants(arrayList: java.util.ArrayList<String>?)

    fun showGroupMembers(list: java.util.ArrayList<ResGroupMember>?)

    fun showFiles(fileList: java.util.ArrayList<MessageFile>?)

    fun showLinkPreview(mesLinkPreviews: MessageLinkPreview?, linkText: SpannableString?)

    fun showContactDetail(contactDetail: ContactDetail?)

    fun setSendEnabled(enable: Boolean)

    fun hideKeyboard()

    /**
     * Accepts null, which an Android component receives when it starts without saved state.
     */
    fun restoreState(savedInstanceState: Bundle?)

    fun getChatName(): String

    fun showEmptyState()

    fun showLoading()

    fun showToast(text: String?)

    /**
     * Returns a read-only List type, so callers cannot add or remove through it.
     */
    fun getMessages(): List<ChatMessage>

    fun updateMessageData(chatWindowMessageData: ChatWindowMessageData?)

    fun clearInput()

    fun updateMessageWindow(chatWindowMessageData: ChatWindowMessageData?)

    fun setBusy(busy: Boolean)

    fun setLoadingMore(loadingMore: Boolean)

    /**
     * currentText is non-null, unlike most text parameters in this interface.
     */
    fun updateSearchState(isSearching: Boolean, resultInfoEmpty: Boolean,currentText :String)

    fun scrollToMessage(messageId: Long)

    fun setRefreshing(refreshing: Boolean)

    fun showSelectedJids(selectedJids: ArrayList<String>)

    fun dismissDialog()

    fun showReplyPreview(chatMessage: ChatMessage)

    // Conversation screen (ChatActivity) callbacks, named as ChatPresenter and its observers call them.

    fun updateMessage(chatMessage: ChatMessage)

    fun showMessage(message: String?)

    fun showError(message: String?)

    fun onMessageSent(stanzaId: String, retry: Boolean)

    /**
     * A pending message still has a file that is not uploaded.
     */
    fun showNotUploaded()

    fun setOnlineStatus(online: Boolean)

    fun updateLastSeen(lastSeen: Long)

    /**
     * paginate is passed only when older messages are loaded.
     */
    fun renderChatWindow(chatWindowMessageData: ChatWindowMessageData, paginate: Boolean = false)

    fun showMembers(members: java.util.ArrayList<ResGroupMember>)

    fun setMemberListVisible(visible: Boolean)

    fun showLoadError()

    fun onInputChanged()

    fun addChatMessage(chatMessage: ChatMessage)

    fun showChatWindowData(chatWindowMessageData: ChatWindowMessageData)

    fun setInputEnabled(enabled: Boolean)

    fun setMinTimestamp(minTimestamp: Long)

    fun onMessagesFetched()

    fun stopRefreshing()

    fun setForegroundState(isForeground: Boolean)

    /**
     * The other party is composing: the composing event's id, text and timestamp.
     */
    fun onIncomingMessage(id: String?, text: String?, timestamp: Long)

    fun onNewMessage(chatMessage: ChatMessage)

    fun hideLinkPreview()

    fun setMessages(chatMessages: java.util.ArrayList<ChatMessage>)

    fun addMessage(chatMessage: ChatMessage)

    fun showMessageFiles(messageFiles: java.util.ArrayList<MessageFile>)

    fun showMessages(chatMessages: java.util.ArrayList<ChatMessage>)

    /**
     * A message tagged or untagged elsewhere (its stanza id; the flag: its tag now): the held message follows.
     */
    fun sendText(message: String, flag: Boolean)

    fun updateNotificationStatus(notificationStatus: String)

    fun onReadReceipt()

    fun refreshMessages()

    fun showStringList(list: java.util.ArrayList<String>)

    fun showStrings(list: java.util.ArrayList<String>)

    fun showTask(messageTask: MessageTask, selectedMembers: java.util.ArrayList<SelectedMember>)

    fun setToggleState(toggleState: Boolean)

    /**
     * Voters arrive packed in a Bundle, and this interface does not fix its keys.
     */
    fun showPollVoters(bundle: Bundle)
}
