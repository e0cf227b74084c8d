/*
 * Outgoing get IQ with a "query" child in namespace "j:i:config_sch". It reports the platform, app
 * version, device name and language code.
 */
package app.xmpp.iq

import android.os.Build
import org.jivesoftware.smack.packet.IQ

class DeviceInfoIq(enabled: Boolean, res: Resources2) :
    IQ("query", "j:i:config_sch") {

    var appVersion = ""
    var langCode = "en"
    var deviceName = ""

    init {
        type = Type.get
        // A MANUFACTURER of "M" and a MODEL of "X" give "M-X".
        deviceName = Build.MANUFACTURER + "-" + Build.MODEL
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // Closes the query start tag. The three property values are escaped; os_name is fixed
        // text.
        xml.rightAngleBracket()
        xml.append("<os_name>").append("Android").append("</os_name>")
        xml.append("<app_version>").escape(appVersion).append("</app_version>")
        xml.append("<device_name>").escape(deviceName).append("</device_name>")
        xml.append("<lang_code>").escape(langCode).append("</lang_code>")
        return xml
    }

    class Resources2
}
