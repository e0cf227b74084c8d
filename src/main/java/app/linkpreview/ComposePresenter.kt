/*
 * Builds outgoing chat messages for the current user and stores them, reporting back through a
 * LinkPreviewView. createMessage checks the sender and recipient, then fills in the stanza id,
 * timestamp, status and sender JID. sendMessages inserts a batch through dataManager and, once
 * rows are written, asks the connection manager to flush pending chat messages. The presenter also
 * holds the latest LinkPreviewTask, so LinkPreviewConsumer can cancel it before starting another.
 */
package app.linkpreview

import android.content.Context
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.search.BasePresenter
import app.ui.linkpreview.LinkPreviewView
import app.util.AppUtils
import app.util.BaseObserver
import app.util.LinkPreviewTask
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.SentOrReceived

class ComposePresenter(private val context : Context) : BasePresenter<LinkPreviewView>() {

    /**
     * Must be assigned before sendMessages is called, or the lateinit access throws.
     */
    lateinit var dataManager : DataManager

    /**
     * Only the most recent task is kept; LinkPreviewConsumer replaces it for each detected URL.
     */
    private var linkPreviewTask : LinkPreviewTask? = null


    fun createMessage(to: String, message: String, type: ChatType, pushGroupType: GroupType): ChatMessage? {
        if (AppUtils.isBlank(to) || AppUtils.isBlank(UserConfigManager.nickname) ||
            AppUtils.isBlank(UserConfigManager.jid) || to.equals(UserConfigManager.jid, ignoreCase = true)) {
            this.view.showUrl(context.getString(R.string.something_went_wrong))
            return null
        }

        val pairName = AppUtils.formatPairNames(UserConfigManager.jid, to)
        val chatMessage: ChatMessage
        if (type == ChatType.GROUP) {
            // Group messages also carry the sender nickname and the push group type; direct
            // messages carry neither.
            chatMessage = ChatMessage(SentOrReceived.SENT.getVal(), to, UserConfigManager.nickname, message, pairName)
            chatMessage.setGroupType(pushGroupType.getVal())
        } else {
            chatMessage = ChatMessage(SentOrReceived.SENT.getVal(), to, message, pairName)
        }

        chatMessage.setStanzaId(AppUtils.generateUuid())
        val currentTimestamp: Long = System.currentTimeMillis()
        // With a valid expiry config the timestamp is pushed forward, e.g. now 1000 with
        // configExpiryMillis 500 gives 1500.
        val date = if (ConnectionManager.isConfigExpiryValid) currentTimestamp + ConnectionManager.configExpiryMillis else currentTimestamp
        val status: Int = 1
        chatMessage.setTimeStamp(date)
        chatMessage.setMessageStatus(status)
        chatMessage.setMsgSentByUserJid(UserConfigManager.jid)
        // No message is created while the own JID is a conference address
        if (UserConfigManager.jid!!.contains("@conference")) {
            return null
        }
        return chatMessage
    }

    fun sendMessages(messageList: ArrayList<ChatMessage>) {
        subscribeAsync(dataManager.insertMessages(messageList), object : BaseObserver<Any>(this@ComposePresenter) {
            override fun onNext(value: Any) {
                // The emitted value is read as the list of inserted row ids; an empty list is
                // treated as a failed insert.
                value as ArrayList<Long>
                if (value.isNotEmpty()) {
                    ApplicationLoader.connectionManager.flushChatMessages()
                } else {
                    view.showUrl(context.getString(R.string.something_went_wrong))
                }
                // Loading is hidden on success, on an empty result and on error alike.
                view.hideLoading()
            }

            override fun onError(e: Throwable) {
                Logger.logError(e)
                view.showUrl(context.getString(R.string.something_went_wrong))
                view.hideLoading()
            }

        })
    }

    fun getLinkPreviewTask(): LinkPreviewTask? {
        return linkPreviewTask
    }

    fun setLinkPreviewTask(linkPreviewTask: LinkPreviewTask?) {
        this.linkPreviewTask = linkPreviewTask
    }
}
