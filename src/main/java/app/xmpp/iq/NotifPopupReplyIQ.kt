/*
 * Builds the answer to a notification popup: reply is sent as 1 or 0, together with the device
 * name in MANUFACTURER-MODEL form.
 */
package app.xmpp.iq

import android.os.Build
import org.jivesoftware.smack.packet.IQ

class NotifPopupReplyIQ() : IQ("query", "jabber:iq:notif_popup_reply") {
    @JvmField
    var reply = 0

    @JvmField
    var deviceName = ""

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<reply>").append(reply.toString()).append("</reply>")
        xml.append("<device_name>").escape(deviceName).append("</device_name>")
        return xml
    }

    /**
     * The boolean constructor sets the set type, while the no-argument one leaves reply at 0 and
     * deviceName empty.
     */
    constructor(reply: Boolean) : this() {
        type = Type.set
        this.reply = if (reply) 1 else 0
        deviceName = Build.MANUFACTURER + "-" + Build.MODEL
    }
}
