/*
 * Builds a get request for a group identified by gj. Alongside the group JID it always sends the
 * fixed values 1 for contact_list and 0 for timestamp.
 */
package app.xmpp.iq

import app.appreciate.model.AppreciatedUser

import org.jivesoftware.smack.packet.IQ

class WfcFetchIq: IQ {


    var groupJid = ""
    /**
     * Not written to the request or filled by the code here.
     */
    var contacts = ArrayList<AppreciatedUser>()

    constructor(groupJid: String) : super(ELEMENT, CUSTOM_NAMESPACE) {
        this.type = Type.get
        this.groupJid = groupJid
    }



    /**
     * Leaves groupJid empty and the type at the IQ default.
     */
    constructor() : super(ELEMENT, CUSTOM_NAMESPACE) {
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<${TAG_GROUP_JID}>").append(groupJid).append("</${TAG_GROUP_JID}>")
        xml.append("<${TAG_ALL_MEMBERS}>").append("1").append("</${TAG_ALL_MEMBERS}>")
        xml.append("<${TAG_TIMESTAMP}>").append(0L.toString()).append("</${TAG_TIMESTAMP}>")
        return xml
    }

    companion object {
        private const val ELEMENT = "query"
        const val CUSTOM_NAMESPACE = "jabber:iq:wfcf"
        const val TAG_ALL_MEMBERS = "contact_list"
        const val TAG_GROUP_JID = "gj"
        const val TAG_TIMESTAMP = "timestamp"
    }
}
