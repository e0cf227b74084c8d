/*
 * Carries one fame message to the server as a set request, or, through the Boolean constructor,
 * the outcome of the server's reply. The request body is built from the ChatMessage and its
 * MessageFame extension, with free text URL-encoded.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFame

import org.jivesoftware.smack.packet.IQ
import org.jxmpp.stringprep.XmppStringprepException

import app.util.AppUtils

class WfcMessageIq: IQ {


    var message: ChatMessage? = null
    var reportFlag = false

    @Throws(XmppStringprepException::class)
    constructor(chatMessage: ChatMessage) : super(ELEMENT, CUSTOM_NAMESPACE) {
        this.type = Type.set
        // The sender JID is parsed here, so a malformed msgSentByUserJid throws
        // XmppStringprepException from the constructor.
        this.from = org.jxmpp.jid.impl.JidCreate.from(chatMessage.msgSentByUserJid)
        this.message = chatMessage
    }


    constructor(reportFlag: Boolean) : super(ELEMENT, CUSTOM_NAMESPACE) {
        this.reportFlag = reportFlag
    }

    /**
     * Needs an instance built from a ChatMessage whose extensionMessage is a MessageFame;
     * otherwise the !! or the cast throws.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        val messageFame = message!!.extensionMessage as MessageFame
        xml.append("<${TAG_GROUP_JID}>").append(message!!.msgToOrFromJid).append("</${TAG_GROUP_JID}>")
        xml.append("<${TAG_APPRECIATE_JID}>").append(AppUtils.getUsername(messageFame.appreciatedJid)).append("</${TAG_APPRECIATE_JID}>")
        val designation = messageFame.designation
        // d is sent only when the designation is non-null and not blank.
        if (!designation.isNullOrBlank()) {
            xml.append("<${TAG_DESIGNATION}>").append(AppUtils.urlEncode(designation)).append("</${TAG_DESIGNATION}>")
        }
        xml.append("<${TAG_REASON}>").append(AppUtils.urlEncode(message!!.text)).append("</${TAG_REASON}>")
        return xml
    }

    companion object {
        private const val ELEMENT = "query"
        const val CUSTOM_NAMESPACE = "jabber:iq:wfc"
        const val TAG_GROUP_JID = "gj"
        const val TAG_APPRECIATE_JID = "aj"
        const val TAG_DESIGNATION = "d"
        const val TAG_REASON = "rm"
    }
}
