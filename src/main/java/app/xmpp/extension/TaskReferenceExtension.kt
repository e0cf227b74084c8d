/*
 * Refers to one stanza by id through an empty tr element in the urn:xmpp:tr namespace. toXML
 * writes the single stanza_id attribute, and TaskReferenceProvider reads that attribute back into
 * a new TaskReferenceExtension.
 */
package app.xmpp.extension

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider
import org.jivesoftware.smack.util.XmlStringBuilder

class TaskReferenceExtension(val stanzaId: String) : ExtensionElement {

    override fun getElementName(): String {
        return ELEMENT
    }

    override fun getNamespace(): String {
        return NAMESPACE
    }

    override fun toXML(enclosingNamespace: String?): CharSequence {
        val xml = XmlStringBuilder(this)
        xml.attribute(ATTR_STANZA_ID, stanzaId)
        xml.closeEmptyElement()
        return xml
    }

    class TaskReferenceProvider : EmbeddedExtensionProvider<ExtensionElement>() {
        override fun createReturnExtension(
            currentElement: String,
            currentNamespace: String,
            attributeMap: Map<String, String>,
            content: List<ExtensionElement>
        ): TaskReferenceExtension {
            val stanzaID = attributeMap[ATTR_STANZA_ID]
            // A missing stanza_id becomes an empty string, so stanzaId is never null, and toXML
            // then writes an empty stanza_id attribute.
            return TaskReferenceExtension(stanzaID ?: "")
        }
    }

    companion object {
        const val ELEMENT = "tr"
        const val NAMESPACE = "urn:xmpp:tr"

        private const val ATTR_STANZA_ID = "stanza_id"
    }
}
