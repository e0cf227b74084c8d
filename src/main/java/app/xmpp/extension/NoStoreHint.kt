/*
 * Marks a stanza with an empty no-store element in the urn:xmpp:hints namespace; toXML opens it
 * from getElementName and getNamespace and closes it at once.
 */
package app.xmpp.extension

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.util.XmlStringBuilder

class NoStoreHint : ExtensionElement {

    override fun getElementName(): String {
        return ELEMENT
    }

    override fun getNamespace(): String {
        return NAMESPACE
    }

    override fun toXML(enclosingNamespace: String?): CharSequence {
        val xml = XmlStringBuilder(this)
        xml.closeEmptyElement()
        return xml
    }

    companion object {

        const val ELEMENT = "no-store"
        const val NAMESPACE = "urn:xmpp:hints"
    }
}
