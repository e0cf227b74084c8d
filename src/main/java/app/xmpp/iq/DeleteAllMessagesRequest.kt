/*
 * Models one jabber:iq:delete_messages_all IQ in both directions: the Boolean constructor holds a
 * parsed reply, while the three-argument constructor fills the fields that
 * getIQChildElementBuilder writes for an outgoing set request.
 */
package app.xmpp.iq

import android.text.TextUtils

import org.jivesoftware.smack.packet.IQ

class DeleteAllMessagesRequest : IQ {

    var userJids: ArrayList<String>? = null
    var groupJids: ArrayList<String>? = null
    var jidStanzaIdMap: String? = null
    var enabled = false

    /**
     * Used for parsed replies; it leaves the lists and the map null and does not set the IQ type.
     */
    constructor(enabled: Boolean) : super("query", "jabber:iq:delete_messages_all"){
        this.enabled = enabled
    }

    constructor(userJids: ArrayList<String>, groupJids: ArrayList<String>, jidStanzaIdMap: String) : super("query", "jabber:iq:delete_messages_all"){
        this.type = Type.set

        this.userJids = userJids
        this.groupJids = groupJids
        this.jidStanzaIdMap = jidStanzaIdMap
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        // Each list is joined with commas, e.g. [a, b] gives <group_jids>a,b</group_jids>, and a
        // null or empty list leaves its element out.
        if (!groupJids.isNullOrEmpty()) {
            xml.append("<group_jids>").append(TextUtils.join(",", groupJids!!)).append("</group_jids>")
        }
        if (!userJids.isNullOrEmpty()) {
            xml.append("<user_jids>").append(TextUtils.join(",", userJids!!)).append("</user_jids>")
        }
        xml.append("<jid_stanza_id_map>").append(jidStanzaIdMap).append("</jid_stanza_id_map>")
        // The time is read at build time, so each serialization of the same object carries a new
        // value.
        xml.append("<sent_time_millis>").append(System.currentTimeMillis().toString()).append("</sent_time_millis>")
        return xml
    }
}
