/*
 * One jabber:iq:get_dndinfo IQ: the no-argument constructor makes an empty get query, and the
 * Boolean constructor holds a parsed flag.
 */
package app.xmpp.iq

import org.jivesoftware.smack.packet.IQ

class DndInfoRequest(var enabled : Boolean) : IQ("query", "jabber:iq:get_dndinfo") {

    constructor() : this(false){
        this.type = Type.get
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        return xml
    }
}
