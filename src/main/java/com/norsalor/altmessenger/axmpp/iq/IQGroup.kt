/*
 * Builds the XMPP IQ set stanza, in the jabber:iq:group namespace, that creates a group or changes
 * its members or roles. Callers use the six-argument constructor and then set members, message or
 * owner before sending. getIQChildElementBuilder reads those fields only when the stanza is
 * serialized. The one-argument constructor leaves the type and sender unset and only stores
 * responseToSync in flag.
 */
package com.norsalor.altmessenger.axmpp.iq

import android.annotation.SuppressLint
import android.text.TextUtils

import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.GroupType

import app.connection.ConnectionManager
import app.util.AppUtils

import java.util.ArrayList

import org.jivesoftware.smack.packet.IQ

@SuppressLint("CheckResult")
class IQGroup : IQ {
    /**
     * Used only to turn each member's userId into a full address of the form userId@domain.
     */
    var domain: String = ""
    var myJid: String = ""
    var myName: String = ""
    var groupJid: String = ""
    var groupName: String = ""
    var action: Action = Action.CREATE_GROUP
    var message: String = ""
    var owner: String = ""
    var members = ArrayList<ResGroupMember>()
    var flag: Boolean = false

    enum class Action(val value: String) {
        CREATE_GROUP("create"),
        ADD_MEMBERS("sub"),
        REMOVE_MEMBER("unsub"),
        MAKE_ADMIN("make_admin"),
        EXIT("exit"),
        MAKE_MODERATOR("make_moderator"),
        REMOVE_MODERATOR("remove_moderator"),
    }

    /**
     * Leaves the type, sender and every content field at their defaults; only flag is set.
     */
    constructor(responseToSync: Boolean) : super(ELEMENT, NAMESPACE) {
        flag = responseToSync
    }

    constructor(domainName: String, mJid: String, mName: String, groupJid: String, groupName: String, action: Action) : super(ELEMENT, NAMESPACE) {
        setType(IQ.Type.set)
        // The from attribute is the caller's own address, parsed by JidCreate.
        this.from = org.jxmpp.jid.impl.JidCreate.from(mJid)
        this.domain = domainName
        this.myJid = mJid
        this.myName = mName
        this.groupJid = groupJid
        this.groupName = groupName
        this.action = action
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // Closes the opening query tag so that the child elements below are written inside it.
        xml.rightAngleBracket()
        if (!TextUtils.isEmpty(message)) {
            // The message goes through AppUtils.urlEncode rather than escape, and is omitted when
            // empty.
            xml.append("<m>").append(AppUtils.urlEncode(message)).append("</m>")
        }

        if (!TextUtils.isEmpty(owner)) {
            xml.append("<o>").escape(owner).append("</o>")
        }

        xml.append("<action>").append(action.value).append("</action>")

        xml.append("<sender_name>").escape(myName).append("</sender_name>")

        xml.append("<group_jid>").escape(groupJid).append("</group_jid>")

        if (action == Action.CREATE_GROUP) {
            xml.append("<group_name>").append(AppUtils.urlEncode(groupName)).append("</group_name>")
            xml.append("<group_type>").append(GroupType.USER_GROUP.`val`.toString()).append("</group_type>")

            var imageUrl: String? = null
            if (AppUtils.isBlank(imageUrl)) {
                imageUrl = " "
            }
            xml.append("<group_icon_url>").append(imageUrl).append("</group_icon_url>")
            xml.append("<group_icon_tumbnail_url> </group_icon_tumbnail_url>")
        }

        // On exit only the leaving user is listed, as username:name, and no participants element
        // is written.
        if (action == Action.EXIT) {
            xml.append("<participants_map>").escape(AppUtils.getUsername(myJid) + ":" + myName).append("</participants_map>")
        } else {
            val participants = StringBuilder()
            val formattedParticipants = StringBuilder()
            var i: Int
            val size: Int
            var member: ResGroupMember
            // With no members, neither participants element is written for a non-exit action.
            if (members.size > 0) {
                i = 0
                size = members.size
                while (i < size) {
                    member = members[i]
                    // With members a/Ann and b/Bob on domain d, participants becomes a@d,b@d and
                    // the map becomes a:Ann,b:Bob. Commas go only between entries.
                    participants.append(member.userId + "@" + domain)
                    formattedParticipants.append(member.userId)
                    formattedParticipants.append(":")
                    formattedParticipants.append(member.name)

                    if (i < size - 1) {
                        participants.append(",")
                        formattedParticipants.append(",")
                    }
                    i++
                }

                // For every action except create, the sender is appended to the map, giving
                // a:Ann,b:Bob,me:MyName, but the sender is not added to participants.
                if (action != Action.CREATE_GROUP) {
                    formattedParticipants.append(",")

                    formattedParticipants.append(AppUtils.getUsername(myJid)).append(":").append(myName)
                }

                xml.append("<participants>").escape(participants.toString()).append("</participants>")
                xml.append("<participants_map>").escape(formattedParticipants.toString()).append("</participants_map>")
            }
        }

        // When ConnectionManager.configExpiryValid is set, the timestamp is shifted by
        // configExpiryMillis; otherwise it is the device clock.
        xml.append("<sent_time_in_mills>").append((if (ConnectionManager.configExpiryValid) System.currentTimeMillis() + ConnectionManager.configExpiryMillis else System.currentTimeMillis()).toString()).append("</sent_time_in_mills>")

        return xml
    }

    companion object {
        const val ELEMENT = "query"
        const val NAMESPACE = "jabber:iq:group"
    }

}
