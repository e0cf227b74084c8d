/*
 * Carries a latitude and longitude as an empty location_message element with lat and lng
 * attributes, and reads it back. Both directions go through String.valueOf and Double.valueOf, so
 * a double round-trips exactly. For example, 52.52 is written as "52.52" and parsed back as 52.52.
 */
package app.xmpp.extension;

import com.norsalor.altmessenger.data.entity.MessageLocation;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class LocationExtension implements ExtensionElement {

    public double lat = 0;
    public double lng = 0;

    public LocationExtension(MessageLocation messageLocation) {
        this.lat = messageLocation.getLat();
        this.lng = messageLocation.getLng();
    }

    /**
     * Builds a new MessageLocation on every call and never returns null, so callers store it
     * without a check.
     */
    public MessageLocation toMessageLocation() {
        return new MessageLocation(lat, lng);
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("lat", String.valueOf(lat));
        xml.attribute("lng", String.valueOf(lng));
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "location_message";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:location_message";
    }

    public static class LocationProvider extends EmbeddedExtensionProvider<LocationExtension> {

        @Override
        public LocationExtension createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
            // Both attributes are required: Double.valueOf throws when lat or lng is missing or
            // not a number, and the extension is not produced.
            double lat = Double.valueOf(attributeMap.get("lat"));
            double lng = Double.valueOf(attributeMap.get("lng"));
            MessageLocation messageLocation = new MessageLocation(lat, lng);
            return new LocationExtension(messageLocation);
        }
    }

}
