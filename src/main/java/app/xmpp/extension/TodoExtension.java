/*
 * Carries one task as the attributes of an empty tdm element in the urn:xmpp:tdm namespace. toXML
 * writes the MessageToDo fields as short attributes, and the nested Provider rebuilds a
 * MessageToDo from those attributes when the element arrives.
 */
package app.xmpp.extension;

import com.norsalor.altmessenger.data.entity.MessageToDo;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

import app.util.AppUtils;

public class TodoExtension implements ExtensionElement {

    public MessageToDo todo;

    public TodoExtension(MessageToDo todo) {
        this.todo = todo;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        // Passing this extension lets the builder open the element with getElementName and
        // getNamespace.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("ti", todo.getTaskId());
        xml.attribute("tn", AppUtils.urlEncode(todo.getTaskName()));
        xml.attribute("ta", todo.getTaskAsignee());
        xml.attribute("tai", todo.getTaskAssigneeId());
        xml.attribute("st", todo.getStartTime());
        xml.attribute("et", todo.getEndTime());
        xml.attribute("cn", todo.getCreator());
        xml.attribute("ci", todo.getCreatorJid());
        // Task name and remark are URL-encoded, and the other attributes are written as given.
        xml.attribute("rm", AppUtils.urlEncode(todo.getRemark()));
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "tdm";
    }
    @Override
    public String getNamespace() {
        return "urn:xmpp:tdm";
    }

    public static class Provider extends EmbeddedExtensionProvider {

        /**
         * Receives the element's attributes in attributeMap. content is never read, so any nested
         * elements are ignored, and a missing attribute leaves the matching field null.
         */
        @Override
        public ExtensionElement createReturnExtension(String currentElement, String currentNamespace,
                                                      Map attributeMap, List content) {
            MessageToDo todo = new MessageToDo();
            todo.setTaskId((String)attributeMap.get("ti"));
            todo.setTaskName((String)attributeMap.get("tn"));
            todo.setTaskAsignee((String)attributeMap.get("ta"));
            todo.setTaskAssigneeId((String)attributeMap.get("tai"));
            todo.setStartTime((String)attributeMap.get("st"));
            todo.setEndTime((String)attributeMap.get("et"));
            todo.setCreator((String)attributeMap.get("cn"));
            todo.setCreatorJid((String)attributeMap.get("ci"));
            // A present rm is URL-decoded, and a missing one becomes an empty string rather than
            // null.
            todo.setRemark(attributeMap.containsKey("rm") ? AppUtils.urlDecode((String)attributeMap.get("rm")) : "");
            return new TodoExtension(todo);
        }
    }
}
