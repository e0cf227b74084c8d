/*
 * Represents the user-group-info query. It sends an empty query body and carries a list of
 * ContactDetail, which the first constructor stores as the same list object it receives.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.data.entity.ContactDetail

import org.jivesoftware.smack.packet.IQ

class UserGroupInfoIq : IQ {

    var contacts = ArrayList<ContactDetail>()

    constructor(contacts: ArrayList<ContactDetail>) : super(ELEMENT, CUSTOM_NAMESPACE) {
        this.contacts = contacts
    }


    constructor() : super(ELEMENT, CUSTOM_NAMESPACE) {
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()

        return xml
    }

    companion object {
        private const val ELEMENT = "query"
        const val CUSTOM_NAMESPACE = "jabber:iq:usergroupinfo"
    }
}
