/*
 * Declares what a bot chat screen offers its presenter: adding, appending, replacing and updating
 * messages; toggling busy, refresh, progress and send state; and showing errors, attachments,
 * images, contact details and connectivity. It also covers starting intents and reading the
 * current location. Observers cast the presenter's generic view to this interface, as
 * BotMessageSaveObserver and ExistingMessageMapper do when clearing the busy state.
 */
package app.chat.bot.view

import android.content.Intent
import android.location.Location
import app.search.BaseView
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.helper.NetworkUtil

interface BotChatView : BaseView {
    fun addMessage(botMessage: BotMessage)
    fun setRefreshing(refreshing: Boolean)
    fun setBusy(busy: Boolean)
    fun showError(error: String)
    fun showMessages(messages: List<BotMessage>)
    fun showEmptyChat()
    override fun showProgress()
    override fun hideProgress()
    fun appendMessages(messages: List<BotMessage>)
    fun replaceMessages(messages: List<BotMessage>)
    fun scrollToBottom()
    fun setSendEnabled(enabled: Boolean)
    fun showAttachments(attachments:ArrayList<MessageFile>)
    fun hideAttachments()
    fun updateMessage(message: BotMessage,updatedStatus:Long)
    fun showImage(encodedThumb:ByteArray)
    fun showBotMessage(message: BotMessage)
    fun showConnectivity(connectivity: NetworkUtil.ConnectivityStatus)
    fun startIntent(intent:Intent, isGroup:Boolean)
    fun showContactDetail(contact: ContactDetail)
    /**
     * Null before the first location fix.
     */
    fun getCurrentLocation():Location?
}
