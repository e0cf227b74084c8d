/*
 * Builds a get IQ that describes this device and app. The OS name is fixed, and the version,
 * device name, options and language code are escaped into child elements.
 */
package app.xmpp.iq

import android.os.Build
import app.config2.DomainConfig
import app.config2.EventNotificationConfig
import com.norsalor.altmessenger.models.config.AppUpdateConfig
import org.jivesoftware.smack.packet.IQ

/**
 * A get IQ reporting client settings. deviceName has the form MANUFACTURER-MODEL. The reply, read by
 * RemoteConfigProvider, carries the sections it holds in domainConfig, eventNotificationConfig and appUpdateConfig.
 */
class DeviceConfigIQ(langCode: String) : IQ("query", "j:i:config") {
    @JvmField
    var langCode = langCode

    @JvmField
    var appVersion = "122"

    @JvmField
    var options = ""

    @JvmField
    var deviceName = ""

    /**
     * None of the three config fields below is written by getIQChildElementBuilder.
     */
    @JvmField
    var domainConfig: DomainConfig? = null

    @JvmField
    var eventNotificationConfig: EventNotificationConfig? = null

    @JvmField
    var appUpdateConfig: AppUpdateConfig? = null
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<os_name>Android</os_name>")
        // escape keeps characters such as < or & in a value from breaking the surrounding XML.
        xml.append("<app_version>").escape(appVersion).append("</app_version>")
        xml.append("<device_name>").escape(deviceName).append("</device_name>")
        xml.append("<options>").escape(options).append("</options>")
        xml.append("<lang_code>").escape(langCode).append("</lang_code>")
        return xml
    }

    /**
     * Runs after the property initializers above, so it replaces deviceName's empty default. If
     * this block were moved above that property, the empty string would be assigned last and win.
     */
    init {
        type = Type.get
        deviceName = Build.MANUFACTURER + "-" + Build.MODEL
    }
}
