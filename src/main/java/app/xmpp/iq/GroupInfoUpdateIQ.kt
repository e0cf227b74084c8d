/*
 * Builds a set IQ announcing that a field of a group changed, with the sender's name, the old and
 * new values and a send time. For the field names display_name, m and o, compared without regard
 * to case, both values are URL-encoded before they are escaped into the XML.
 */
package app.xmpp.iq

import app.connection.ConnectionManager
import app.util.AppUtils
import org.jivesoftware.smack.packet.IQ

class GroupInfoUpdateIQ(notify: Boolean) : IQ("query", "jabber:iq:group_info_update") {
    @JvmField
    var senderName = ""

    @JvmField
    var notify = notify

    @JvmField
    var groupJid = ""

    @JvmField
    var fieldName = ""

    @JvmField
    var newValue = ""

    @JvmField
    var oldValue = ""
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<group_jid>").escape(groupJid).append("</group_jid>")
        xml.append("<sender_name>").escape(senderName).append("</sender_name>")
        xml.append("<field_name>").escape(fieldName).append("</field_name>")
        if (fieldName.equals("display_name", true)
            || fieldName.equals("m", true)
            || fieldName.equals("o", true)
        ) {
            // The encoded strings replace the stored ones, so after serialisation newValue and
            // oldValue hold encoded text, and each further call encodes them again.
            newValue = AppUtils.urlEncode(newValue)
            oldValue = AppUtils.urlEncode(oldValue)
        }
        xml.append("<old_field_value>").escape(oldValue).append("</old_field_value>")
        xml.append("<field_value>").escape(newValue).append("</field_value>")
        // The time is the device clock, shifted by ConnectionManager.configExpiryMillis only while
        // configExpiryValid is true; for example, a clock of 1000 with an offset of 250 gives
        // 1250.
        val cal = System.currentTimeMillis()
        var adjustedTimeStamp = cal
        if (ConnectionManager.configExpiryValid) {
            adjustedTimeStamp += ConnectionManager.configExpiryMillis
        }
        xml.append("<sent_time_in_mills>").append(adjustedTimeStamp.toString())
            .append("</sent_time_in_mills>")
        return xml
    }

    /**
     * Marks the stanza as set and parses mJid into the sender address.
     */
    constructor(mJid: String, mName: String, groupJid: String, fieldName: String, oldValue: String, newValue: String) : this(false) {
        type = Type.set
        from = org.jxmpp.jid.impl.JidCreate.from(mJid)
        senderName = mName
        this.groupJid = groupJid
        this.fieldName = fieldName
        this.oldValue = oldValue
        this.newValue = newValue
    }
}
