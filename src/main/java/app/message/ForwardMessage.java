/*
 * Each constructor fills one payload and sets messageType to match it, leaving the other payloads
 * null. Instances travel between screens as Parcelables: writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package app.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;
import com.norsalor.altmessenger.data.entity.MessageLocation;
import com.norsalor.altmessenger.enums.MessageType;

/**
 * One message to forward, passed to ForwardActivity as the "forward_messages" extra and turned
 * into a new ChatMessage per contact by ForwardMessageTask. Only the part that matches
 * messageType is read: text, messageFile, linkPreview or location. forward is copied to the new
 * message (1 = forwarded).
 */
public class ForwardMessage implements Parcelable {
    /**
     * Android uses this to rebuild single instances and arrays from a Parcel, so the protected
     * Parcel constructor is the read path.
     */
    public static final Creator<ForwardMessage> CREATOR = new Creator<ForwardMessage>() {
        @Override
        public ForwardMessage createFromParcel(Parcel source) {
            return new ForwardMessage(source);
        }

        @Override
        public ForwardMessage[] newArray(int size) {
            return new ForwardMessage[size];
        }
    };

    public String text;
    public MessageType messageType;
    public MessageFile messageFile;
    public MessageLinkPreview linkPreview;
    public MessageLocation location;
    /**
     * No constructor changes it, so it stays 1 unless it is assigned directly or read from a
     * parcel. It is written and read as the last int.
     */
    public int forward = 1;

    public ForwardMessage(String text) {
        this.text = text;
        this.messageType = MessageType.TEXT;
    }

    public ForwardMessage(String text, MessageLinkPreview linkPreview) {
        this.text = text;
        this.linkPreview = linkPreview;
        this.messageType = MessageType.LINK_PREVIEW;
    }

    public ForwardMessage(String text, MessageLocation location) {
        this.text = text;
        this.location = location;
        this.messageType = MessageType.LOCATION;
    }

    /**
     * Unlike the other constructors, this one takes the type from the caller, so a file can be
     * paired with any MessageType.
     */
    public ForwardMessage(String text, MessageFile messageFile, MessageType messageType) {
        this.text = text;
        this.messageFile = messageFile;
        this.messageType = messageType;
    }

    /**
     * Reads must follow writeToParcel exactly: text, the type int, the three parcelables, then
     * forward. Any mismatch shifts every field after it.
     */
    protected ForwardMessage(Parcel in) {
        text = in.readString();
        int type = in.readInt();
        // -1 stands for a null type. Any other value is an ordinal that indexes
        // MessageType.values(), so the ordinal of TEXT maps back to TEXT.
        messageType = type == -1 ? null : MessageType.values()[type];
        messageFile = in.readParcelable(MessageFile.class.getClassLoader());
        linkPreview = in.readParcelable(MessageLinkPreview.class.getClassLoader());
        location = in.readParcelable(MessageLocation.class.getClassLoader());
        forward = in.readInt();
    }

    public String getText() {
        return text;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public MessageFile getMessageFile() {
        return messageFile;
    }

    public MessageLinkPreview getLinkPreview() {
        return linkPreview;
    }

    public MessageLocation getLocation() {
        return location;
    }

    public int getForward() {
        return forward;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(messageType == null ? -1 : messageType.ordinal());
        // Null payloads are still written, so every parcel holds all three slots. A plain text
        // forward writes three nulls here.
        dest.writeParcelable(messageFile, flags);
        dest.writeParcelable(linkPreview, flags);
        dest.writeParcelable(location, flags);
        dest.writeInt(forward);
    }
}
