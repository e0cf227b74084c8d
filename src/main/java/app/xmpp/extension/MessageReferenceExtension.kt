/*
 * Carries a message reference as an empty mr element in the urn:xmpp:mr namespace with stanza_id
 * and ts attributes. toXML writes those attributes from the fields. MessageReferenceProvider
 * builds an instance from parsed attributes, taking comma-separated stanza ids, a numeric
 * timestamp and the originator_resource value.
 */
package app.xmpp.extension

import android.text.TextUtils
import app.util.AppUtils
import app.util.Logger
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider
import org.jivesoftware.smack.util.XmlStringBuilder

open class MessageReferenceExtension(
    jid: String?,
    var stanzaIds: ArrayList<String>,
    var timestamp: Long,
    var originator: String?
) : ExtensionElement {

    override fun getElementName(): String {
        return ELEMENT
    }

    override fun getNamespace(): String {
        return NAMESPACE
    }

    override fun toXML(enclosingNamespace: String?): CharSequence {
        val xml = XmlStringBuilder(this)
        // One id is written as is; with more, only the first and last are joined by a comma, so
        // ids [a, b, c] give stanza_id "a,c". An empty list writes no stanza_id.
        val len = stanzaIds.size
        if (len > 0) {
            if (len == 1) {
                xml.attribute(ATTR_STANZA_ID, stanzaIds[0])
            } else {
                xml.attribute(ATTR_STANZA_ID, stanzaIds[0] + "," + stanzaIds[len - 1])
            }
        }

        xml.attribute(ATTR_TIMESTAMP, timestamp.toString())
        xml.closeEmptyElement()
        return xml
    }

    open class MessageReferenceProvider : EmbeddedExtensionProvider<ExtensionElement>() {
        override fun createReturnExtension(
            currentElement: String,
            currentNamespace: String,
            attributeMap: Map<String, String>,
            content: List<ExtensionElement>
        ): ExtensionElement {
            val jid = if (attributeMap.containsKey(ATTR_JID)) attributeMap[ATTR_JID] else ""
            val stanzaID = attributeMap[ATTR_STANZA_ID]
            val stanzaIds = ArrayList<String>()
            if (stanzaID != null && AppUtils.isNotBlank(stanzaID)) {
                try {
                    // Each comma-separated part is trimmed, so "a, c" gives [a, c]; a missing or
                    // blank attribute leaves the list empty.
                    stanzaIds.addAll(stanzaID.split(",").map { it.trim() })
                } catch (e: Exception) {
                    Logger.error(e)
                }

            }
            // ts stays 0 when the attribute is missing or holds anything but digits; a digit
            // string beyond Long range still makes parseLong throw.
            var ts: Long = 0
            if (attributeMap.containsKey(ATTR_TIMESTAMP)) {
                val s_ts = attributeMap[ATTR_TIMESTAMP]
                if (TextUtils.isDigitsOnly(s_ts)) {
                    ts = java.lang.Long.parseLong(s_ts)
                }
            }

            // Without originator_resource the originator is an empty string rather than null.
            var originator: String? = ""
            if (attributeMap.containsKey(ATTR_ORIGINATOR)) {
                originator = attributeMap[ATTR_ORIGINATOR]
                Logger.verbose("MyReadExtension", "Originator found " + originator)
            }
            return MessageReferenceExtension(jid, stanzaIds, ts, originator)
        }
    }

    companion object {
        const val ELEMENT = "mr"
        const val NAMESPACE = "urn:xmpp:mr"

        private const val ATTR_JID = "jid"
        private const val ATTR_STANZA_ID = "stanza_id"
        private const val ATTR_TIMESTAMP = "ts"
        private const val ATTR_ORIGINATOR = "originator_resource"
    }
}
