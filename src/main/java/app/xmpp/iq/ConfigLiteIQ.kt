/*
 * Builds an IQ query in the j:i:config_lite namespace that carries the fixed OS name Android and
 * the escaped appVersion, which starts out empty.
 */
package app.xmpp.iq

import app.config.lite.ConfigLiteRes
import org.jivesoftware.smack.packet.IQ

class ConfigLiteIQ(configLiteRes: ConfigLiteRes) : IQ("query", "j:i:config_lite") {
    @JvmField
    var appVersion = ""

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<os_name>").append("Android").append("</os_name>")
        xml.append("<app_version>").escape(appVersion).append("</app_version>")
        return xml
    }
}
