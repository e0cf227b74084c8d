/*
 * One jabber:iq:favorite IQ: the Boolean constructor holds a parsed reply, while the two-argument
 * constructor sets type set for an outgoing request.
 */
package app.xmpp.iq

import org.jivesoftware.smack.packet.IQ

class FavoriteRequest : IQ {

    var othersJid = ""
    var isAdd = false
    var enabled = false

    constructor(enabled: Boolean) : super("query", "jabber:iq:favorite"){
        this.enabled = enabled
    }

    constructor(othersJid : String, isAdd : Boolean) : super("query", "jabber:iq:favorite"){
        this.type = Type.set

        this.othersJid = othersJid
        this.isAdd = isAdd
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<participants>").append(this.othersJid).append("</participants>")
        // isAdd picks the action word, so true sends add and false sends remove, with othersJid
        // written as is under participants.
        xml.append("<action>").append(if (isAdd) "add" else "remove").append("</action>")
        return xml
    }
}
