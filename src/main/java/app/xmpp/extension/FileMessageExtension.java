/*
 * Sends a file attachment's metadata as the attributes of an empty file_message element in
 * urn:xmpp:file_message, and FileMessageProvider rebuilds a MessageFile from those attributes.
 * Names, type, extension, URLs and thumbnail are copied straight across, while size, caption and
 * audio duration are read back only when their text passes the checks below.
 */
package app.xmpp.extension;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.FileType;

import app.util.AppUtils;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class FileMessageExtension implements ExtensionElement {
    public MessageFile mFile;

    public FileMessageExtension(MessageFile file) {
        this.mFile = file;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);

        // With no file set, the element goes out with no attributes at all.
        if(this.mFile != null) {
            xml.attribute("file_name", this.mFile.getFileName());

            // original_file_name and thumb_url are always written, falling back to an empty string
            // when the value is null or empty, so a receiver finds both attributes on any file.
            String originalFileName = this.mFile.getOriginalFileName();
            if (!TextUtils.isEmpty(originalFileName)) {
                xml.attribute("original_file_name", originalFileName);
            } else {
                xml.attribute("original_file_name", "");
            }
            // The file type travels as the number from FileType.getVal, which the provider maps
            // back with FileType.getEnum.
            xml.attribute("type", String.valueOf(this.mFile.getFileType().getVal()));
            xml.attribute("extension", this.mFile.getFileExtension());
            xml.attribute("url", this.mFile.getFileUrl());

            String thumbUrl = this.mFile.getFileThumbnailUrl();
            if(!TextUtils.isEmpty(thumbUrl)) {
                xml.attribute("thumb_url", thumbUrl);
            } else {
                xml.attribute("thumb_url", "");
            }
            xml.attribute("size_in_bytes", String.valueOf(this.mFile.getSizeInBytes()));
            xml.attribute("cpt", this.mFile.getCaption());

            // The audio duration is sent only for audio files.
            if (this.mFile.getFileType() == FileType.AUDIO) {
                xml.attribute("time_vid", this.mFile.getAudioDurationFormattedText());
            }
        }

        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "file_message";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:file_message";
    }

    public static class FileMessageProvider extends EmbeddedExtensionProvider {

        @Override
        public ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map attributeMap, List content) {

            MessageFile file = new MessageFile();

            file.setFileName((String) attributeMap.get("file_name"));
            file.setOriginalFileName((String) attributeMap.get("original_file_name"));
            // type must be present and numeric: Integer.parseInt throws on a missing or
            // non-numeric value, so the extension is not built.
            file.setFileType(FileType.getEnum(Integer.parseInt((String) attributeMap.get("type"))));
            file.setFileExtension((String) attributeMap.get("extension"));
            file.setFileUrl((String) attributeMap.get("url"));
            file.setFileThumbnailUrl((String) attributeMap.get("thumb_url"));

            // Size is parsed as a long only when the text is non-blank and all digits, so 2048 is
            // stored while 2 KB or -1 leaves the size unset.
            if(attributeMap.containsKey("size_in_bytes")) {
                String valueStr = (String) attributeMap.get("size_in_bytes");
                if(AppUtils.isNotBlank(valueStr)) {
                    if (TextUtils.isDigitsOnly(valueStr)) {
                        file.setSizeInBytes(Long.parseLong(valueStr));
                    }
                }
            }
            // Caption is read back only when it is a non-empty run of digits, parsed as an int;
            // any other cpt text is dropped.
            if(attributeMap.containsKey("cpt")) {
                String valueStr = (String) attributeMap.get("cpt");
                if(!TextUtils.isEmpty(valueStr)) {
                    if (TextUtils.isDigitsOnly(valueStr)) {
                        file.setCaption(Integer.parseInt(valueStr));
                    }
                }
            }
            // An empty time_vid is ignored, so the duration text is set only when a non-empty one
            // arrives.
            if(attributeMap.containsKey("time_vid")) {
                String valueStr = (String) attributeMap.get("time_vid");
                if(!TextUtils.isEmpty(valueStr)) {
                    file.setAudioDurationFormattedText(valueStr);
                }
            }

            return new FileMessageExtension(file);
        }
    }
}
