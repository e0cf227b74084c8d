/*
 * Builds the request for a group's basic info: a query element in the basic-group-info namespace
 * whose only child is group_jid. BasicGroupInfoProvider reads the reply and puts the group's
 * details into contact.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.data.entity.ContactDetail

import org.jivesoftware.smack.packet.IQ

class BasicGroupInfoIq : IQ {

    var groupJid = ""
    var contact = ContactDetail()

    constructor() : super(ELEMENT, CUSTOM_NAMESPACE) {
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<" + TAG_GROUP_JID + ">").append(groupJid)
        xml.append("</" + TAG_GROUP_JID + ">")
        return xml
    }

    companion object {
        const val TAG_GROUP_JID = "group_jid"
        const val TAG_MEMBER_COUNT = "mem_ct"
        private const val ELEMENT = "query"
        const val CUSTOM_NAMESPACE = "jabber:iq:basicgroupinfo"
    }
}
