/*
 * Builds the version-2 group info request with group_jid and version children. Both default to
 * empty strings, which still produce empty elements. contact is neither written nor filled by the
 * code here.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.data.entity.ContactDetail

import org.jivesoftware.smack.packet.IQ

class GroupInfoV2Iq : IQ {

    var groupJid = ""
    var version = ""
    var contact = ContactDetail()

    /**
     * The type is left at the IQ default.
     */
    constructor() : super(ELEMENT, CUSTOM_NAMESPACE) {
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<" + TAG_GROUP_JID + ">").append(groupJid)
        xml.append("</" + TAG_GROUP_JID + ">")
        xml.append("<" + TAG_VERSION + ">").append(version)
        xml.append("</" + TAG_VERSION + ">")
        return xml
    }

    companion object {
        const val TAG_GROUP_JID = "group_jid"
        const val TAG_VERSION = "version"
        private const val ELEMENT = "query"
        const val CUSTOM_NAMESPACE = "jabber:iq:groupinfoV2"
    }
}
