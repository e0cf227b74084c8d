/*
 * Carries a task inside a message as one empty tdm element in the urn:xmpp:tdmV2 namespace, with
 * eleven task values each in its own short attribute. toXML writes them from the wrapped
 * MessageTask, URL-encoding the title, both names and the description through AppUtils.
 * TaskMessageProvider reverses this. It fills a new MessageTask from whichever attributes are
 * present, URL-decodes the text fields, qualifies bare jids with the user's domain and parses the
 * numbers. Fields that are absent or skipped keep the values the new MessageTask has.
 */
package app.xmpp.extension

import android.text.TextUtils
import app.config.UserConfigManager
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.enums.Task2Status
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider
import org.jivesoftware.smack.util.XmlStringBuilder

class TaskMessageExtension(val messageTask: MessageTask) : ExtensionElement {

    override fun getElementName(): String {
        return ELEMENT
    }

    override fun getNamespace(): String {
        return NAMESPACE
    }

    override fun toXML(enclosingNamespace: String?): CharSequence {
        val xml = XmlStringBuilder(this)
        xml.attribute(ATTR_TASK_IUID, messageTask.taskUIID)
        xml.attribute(ATTR_TASK_TITLE, AppUtils.urlEncode(messageTask.title))
        xml.attribute(ATTR_TASK_NAME_A, AppUtils.urlEncode(messageTask.assigneeName))
        // The jids go out through AppUtils.getUsername, and the provider appends @domain to any
        // value not already containing it.
        xml.attribute(ATTR_TASK_ASSIGNEE_JID, AppUtils.getUsername(messageTask.assigneeJid))
        xml.attribute(ATTR_TASK_NAME_C, AppUtils.urlEncode(messageTask.creatorName))
        xml.attribute(ATTR_TASK_CREATOR_JID, AppUtils.getUsername(messageTask.creatorJid))
        // Timestamps and hash are written with Long.toString, so a negative value such as -5
        // becomes "-5", which the provider's digits-only checks reject.
        xml.attribute(ATTR_TASK_S_TS, messageTask.startTs.toString())
        xml.attribute(ATTR_TASK_E_TS, messageTask.endTs.toString())
        xml.attribute(ATTR_TASK_REMARKS, AppUtils.urlEncode(messageTask.description))
        xml.attribute(ATTR_TASK_STATUS, messageTask.status.value)
        xml.attribute(ATTR_TASK_HASH, messageTask.hash.toString())
        xml.closeEmptyElement()
        return xml
    }

    class TaskMessageProvider : EmbeddedExtensionProvider<ExtensionElement>() {
        override fun createReturnExtension(
            currentElement: String,
            currentNamespace: String,
            attributeMap: Map<String, String>,
            content: List<ExtensionElement>
        ): ExtensionElement {
            // The domain is read from UserConfigManager at parse time, so the same attributes can
            // yield different jids for users on different domains.
            val domain = UserConfigManager.domain
            val task = MessageTask()
            // A missing ti attribute sets taskUIID to null.
            task.taskUIID = (attributeMap[ATTR_TASK_IUID])
            if (attributeMap.containsKey(ATTR_TASK_TITLE)) {
                val att_value = attributeMap[ATTR_TASK_TITLE]
                if (att_value != null) {
                    task.title = AppUtils.urlDecode(att_value)
                }
            }
            if (attributeMap.containsKey(ATTR_TASK_ASSIGNEE_JID)) {
                val att_value = attributeMap[ATTR_TASK_ASSIGNEE_JID]
                if (att_value != null) {
                    if (att_value.contains("@$domain")) {
                        task.assigneeJid = (att_value)
                    } else {
                        task.assigneeJid = "$att_value@$domain"
                    }
                }
            }
            if (attributeMap.containsKey(ATTR_TASK_NAME_A)) {
                task.assigneeName = (AppUtils.urlDecode(attributeMap[ATTR_TASK_NAME_A]))
            }
            if (attributeMap.containsKey(ATTR_TASK_CREATOR_JID)) {
                val att_value = attributeMap[ATTR_TASK_CREATOR_JID]
                if (att_value != null) {
                    if (att_value.contains("@$domain")) {
                        task.creatorJid = (att_value)
                    } else {
                        task.creatorJid = "$att_value@$domain"
                    }
                }
            }
            if (attributeMap.containsKey(ATTR_TASK_NAME_C)) {
                task.creatorName = (AppUtils.urlDecode(attributeMap[ATTR_TASK_NAME_C]))
            }
            if (attributeMap.containsKey(ATTR_TASK_S_TS)) {
                val att_value = attributeMap[ATTR_TASK_S_TS]
                // Only an all-digit start time is parsed; otherwise startTs keeps its value from
                // MessageTask().
                if (att_value != null && TextUtils.isDigitsOnly(att_value)) {
                    task.startTs = (java.lang.Long.parseLong(att_value))
                }
            }
            if (attributeMap.containsKey(ATTR_TASK_E_TS)) {
                val att_value = attributeMap[ATTR_TASK_E_TS]
                if (att_value != null && TextUtils.isDigitsOnly(att_value)) {
                    task.endTs = (java.lang.Long.parseLong(att_value))
                }
            }
            if (attributeMap.containsKey(ATTR_TASK_REMARKS)) {
                val att_value = attributeMap[ATTR_TASK_REMARKS]
                if (att_value != null) {
                    task.description = (AppUtils.urlDecode(att_value))
                }
            }

            if (attributeMap.containsKey(ATTR_TASK_STATUS)) {
                val att_value = attributeMap[ATTR_TASK_STATUS]
                if (att_value != null) {
                    // Status gets no digit check, so a non-numeric pst value makes
                    // Integer.parseInt throw NumberFormatException out of this method; a parsed
                    // int is mapped through Task2Status.fromValue.
                    task.status = (Task2Status.fromValue(Integer.parseInt(att_value)))
                }
            }
            if (attributeMap.containsKey(ATTR_TASK_HASH)) {
                val att_value = attributeMap[ATTR_TASK_HASH]
                // The hash is parsed only when non-blank and all digits, so a hash written from a
                // negative Long keeps the MessageTask default here.
                if (att_value != null && AppUtils.isNotBlank(att_value) && TextUtils.isDigitsOnly(att_value)) {
                    task.hash = (java.lang.Long.parseLong(att_value))
                }
            }
            // The returned extension wraps the filled task, so calling toXML on it writes the full
            // attribute set again, including values that were absent in the input.
            return TaskMessageExtension(task)
        }
    }

    companion object {
        const val ELEMENT = "tdm"
        const val NAMESPACE = "urn:xmpp:tdmV2"

        private const val ATTR_TASK_IUID = "ti"
        private const val ATTR_TASK_TITLE = "tn"
        private const val ATTR_TASK_NAME_A = "ta"
        private const val ATTR_TASK_ASSIGNEE_JID = "tai"
        private const val ATTR_TASK_NAME_C = "cn"
        private const val ATTR_TASK_CREATOR_JID = "ci"
        private const val ATTR_TASK_S_TS = "st"
        private const val ATTR_TASK_E_TS = "et"
        private const val ATTR_TASK_REMARKS = "rm"
        private const val ATTR_TASK_STATUS = "pst"
        private const val ATTR_TASK_HASH = "hash"
    }
}
