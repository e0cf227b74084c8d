/*
 * Carries a link preview as an empty link_message element with four attributes: title, desc, host
 * and icon_url. The constructor copies from a MessageLinkPreview, turning a null description into
 * "" and keeping the icon URL only when it is non-empty. toMessageLinkPreview converts back and
 * returns null unless both title and host are present. LinkPreviewProvider builds an intermediate
 * MessageLinkPreview from the attributes and passes it through that same constructor, so incoming
 * previews get the same normalisation.
 */
package app.xmpp.extension;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.MessageLinkPreview;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class LinkPreviewExtension implements ExtensionElement {

    /**
     * These defaults only survive where the constructor leaves a field alone. Title and host are
     * always overwritten with whatever the preview returns, null included.
     */
    public String linkTitle = "";
    public String linkDesc = "";
    public String linkHostName = "";
    public String linkIconUrl = "";


    public LinkPreviewExtension(MessageLinkPreview linkPreview) {
        this.linkTitle = linkPreview.getLinkTitle();
        this.linkDesc = linkPreview.getLinkDesc();
        // A null description becomes "", so toMessageLinkPreview and toXML always see a string
        // here.
        if (this.linkDesc == null) {
            this.linkDesc = "";
        }
        this.linkHostName = linkPreview.getLinkHostName();
        // An icon URL that is null or empty leaves the "" default in place.
        if (!TextUtils.isEmpty(linkPreview.getLinkIconUrl())) {
            this.linkIconUrl = linkPreview.getLinkIconUrl();
        }
    }

    public MessageLinkPreview toMessageLinkPreview() {
        // Both title and host are required. For example, a title of "News" with an empty host
        // returns null, and callers such as the parent and direct-reply providers then skip the
        // preview.
        if (TextUtils.isEmpty(linkTitle) || TextUtils.isEmpty(linkHostName)) {
            return null;
        }
        MessageLinkPreview messageLinkPreview = new MessageLinkPreview();
        messageLinkPreview.setLinkTitle(linkTitle);
        messageLinkPreview.setLinkDesc(linkDesc);
        messageLinkPreview.setLinkHostName(linkHostName);
        // An empty icon URL is left unset on the result rather than copied as "".
        if (!TextUtils.isEmpty(linkIconUrl)) {
            messageLinkPreview.setLinkIconUrl(linkIconUrl);
        }
        return messageLinkPreview;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("title", linkTitle);
        xml.attribute("desc", linkDesc);
        xml.attribute("host", linkHostName);
        xml.attribute("icon_url", TextUtils.isEmpty(linkIconUrl) ? "" : linkIconUrl);
        // Closes the element as self-closing; this element never has children.
        xml.closeEmptyElement();
        return xml;
    }
    @Override
    public String getElementName() {
        return "link_message";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:link_message";
    }

    public static class LinkPreviewProvider extends EmbeddedExtensionProvider<LinkPreviewExtension> {

        @Override
        public LinkPreviewExtension createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {

            MessageLinkPreview messageLinkPreview = new MessageLinkPreview();
            messageLinkPreview.setLinkTitle(attributeMap.get("title"));
            String desc = attributeMap.get("desc");
            // An empty or missing desc is not set, and the constructor later turns the resulting
            // null description into "".
            if (!TextUtils.isEmpty(desc)) {
                messageLinkPreview.setLinkDesc(desc);
            }
            messageLinkPreview.setLinkHostName(attributeMap.get("host"));
            String icon_url = attributeMap.get("icon_url");
            if (!TextUtils.isEmpty(icon_url)) {
                messageLinkPreview.setLinkIconUrl(icon_url);
            }
            // Child content is ignored; all data comes from the attributes.
            return new LinkPreviewExtension(messageLinkPreview);
        }
    }

}
