/*
 * Builds a set-type do-not-disturb request. It carries a set_all flag and, only when that flag is
 * on, a how_long_id taken from howLong. DndSetProvider reads the reply into active.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.ui.dashboard.HowLong

import org.jivesoftware.smack.packet.IQ

class DndSetIq : IQ(ELEMENT, CUSTOM_NAMESPACE) {

    /**
     * Not written to the request; it holds the outcome of a parsed reply.
     */
    var active = false
    var setAll = false
    var howLong: HowLong = HowLong.FOREVER

    init {
        type = Type.set
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<" + TAG_SET_ALL + ">").append(if(setAll) "1" else "0")
        xml.append("</" + TAG_SET_ALL + ">")
        if(setAll) {
            xml.append("<" + TAG_HOW_LONG_ID + ">").append(howLong.value.toString())
            xml.append("</" + TAG_HOW_LONG_ID + ">")
        }
        return xml
    }

    companion object {
        const val TAG_SET_ALL = "set_all"
        const val TAG_HOW_LONG_ID = "how_long_id"
        private const val ELEMENT = "query"
        const val CUSTOM_NAMESPACE = "jabber:iq:set_dnd"
    }
}
