/*
 * An empty jabber:iq:favoriteinfo query, whose jids list FavoriteListIqProvider fills when a reply
 * is parsed.
 */
package app.xmpp.iq

import org.jivesoftware.smack.packet.IQ

class FavoriteListIq : IQ("query", "jabber:iq:favoriteinfo") {
    var jids: ArrayList<String> = ArrayList()

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        return xml
    }
}
