/*
 * Builds and sends a fame message for one contact, then hands the reply on. The contact's
 * designation, when present, overwrites the selected member's. The member's jid, name, designation
 * and image URL then go into a MessageFame extension on a new sent group ChatMessage. That message
 * is sent as a WfcMessageIq through a blocking IqSendCallable, and FameResponseMapper decides from
 * the reply whether the fame is saved locally.
 */
package app.appreciate.presenter

import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.selection.model.SelectedMember
import app.util.AppUtils
import app.xmpp.iq.WfcMessageIq
import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageFame
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived

class FameSendMapper(
        private val presenter: PollCreatePresenter,
        private val fameData: SelectedMember,
        private val groupType: GroupType,
        private val groupJid: String,
        private val subject: String?,
        private val text: String
) : Function<ContactDetail, Observable<Long>> {
    override fun apply(contactDetail: ContactDetail): Observable<Long> {
        val designation = contactDetail.designation
        // A null designation keeps whatever the selected member already had.
        if (designation != null)
            fameData.designation = designation
        val messageFame = MessageFame()
        messageFame.appreciatedJid = fameData.jid
        messageFame.appreciatedName = fameData.name
        messageFame.designation = fameData.designation
        messageFame.imageUrl = fameData.imageUrl
        val userJid = UserConfigManager.jid
        val pairedName = AppUtils.formatPairNames(userJid, groupJid)
        val message = ChatMessage(
                SentOrReceived.SENT.`val`,
                groupJid,
                UserConfigManager.nickname,
                subject,
                pairedName)
        message.groupType = groupType.`val`
        message.stanzaId = AppUtils.generateUuid()
        val currentTimeMillis = System.currentTimeMillis()
        // The timestamp is shifted by the configured expiry offset only while that config is
        // valid; for example, now at 1,000,000 ms plus an offset of 5,000 gives 1,005,000.
        val offsetTime = if (ConnectionManager.isConfigExpiryValid) currentTimeMillis + ConnectionManager.configExpiryMillis else currentTimeMillis
        message.timeStamp = offsetTime
        message.messageStatus = 1
        message.msgSentByUserJid = userJid
        message.messageType = MessageType.FAME_CREATED.`val`
        message.text = text
        message.setExtensionMessage(messageFame)
        // 60 * 1000L is the reply wait passed to the collector, 60 seconds in milliseconds.
        return Observable.fromCallable(IqSendCallable(ApplicationLoader.connectionManager, WfcMessageIq(message), 60 * 1000L))
                .switchMap(FameResponseMapper(presenter, message))
    }
}
