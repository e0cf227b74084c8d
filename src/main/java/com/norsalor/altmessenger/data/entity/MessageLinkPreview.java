/*
 * Holds the text of a link preview (title, description, icon URL, host name) plus an optional
 * database id, and can be passed between Android components as a Parcelable. The parcel
 * constructor and writeToParcel share one layout: a presence byte, then the id if present, then
 * the four strings in a fixed order. A field added to one must be added at the same position in
 * the other. getNewObj copies only the four text fields.
 */
package com.norsalor.altmessenger.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageLinkPreview implements Parcelable {

    /**
     * Left null by the no-argument and four-argument constructors; MessageLinkPreviewDao writes
     * the generated row id here after an insert.
     */
    private Long linkPreviewId;
    private String linkTitle;
    private String linkDesc;
    private String linkIconUrl;
    private String linkHostName;

    // Not written to the parcel.
    public String linkPreviewShownOnUrl;

    /**
     * The id is not copied, so for MessageLinkPreviewDao the result has no key (hasKey is false)
     * and storing it gets a new _id instead of reusing the source's. linkPreviewShownOnUrl is not
     * copied either.
     */
    public static MessageLinkPreview getNewObj(MessageLinkPreview messageLinkPreview) {
        MessageLinkPreview messageLinkPreview1 = new MessageLinkPreview();
        messageLinkPreview1.linkTitle = messageLinkPreview.linkTitle;
        messageLinkPreview1.linkDesc = messageLinkPreview.linkDesc;
        messageLinkPreview1.linkIconUrl = messageLinkPreview.linkIconUrl;
        messageLinkPreview1.linkHostName = messageLinkPreview.linkHostName;
        return messageLinkPreview1;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray lets it create typed arrays
     * of this class.
     */
    public static final Creator<MessageLinkPreview> CREATOR = new Creator<MessageLinkPreview>() {
        @Override
        public MessageLinkPreview createFromParcel(Parcel in) {
            return new MessageLinkPreview(in);
        }

        @Override
        public MessageLinkPreview[] newArray(int size) {
            return new MessageLinkPreview[size];
        }
    };

    public MessageLinkPreview(String linkTitle, String linkDesc, String linkIconUrl, String linkHostName) {
        this.linkTitle = linkTitle;
        this.linkDesc = linkDesc;
        this.linkIconUrl = linkIconUrl;
        this.linkHostName = linkHostName;
    }

    public MessageLinkPreview() {

    }

    public MessageLinkPreview(Parcel in) {
        // Byte 0 marks an absent id and any other value means a long follows, mirroring the flag
        // that writeToParcel writes.
        if (in.readByte() == 0) {
            linkPreviewId = null;
        } else {
            linkPreviewId = in.readLong();
        }
        // Read order must match writeToParcel exactly, because Parcel values carry no names.
        linkTitle = in.readString();
        linkDesc = in.readString();
        linkIconUrl = in.readString();
        linkHostName = in.readString();
    }

    public MessageLinkPreview(Long linkPreviewId, String linkTitle, String linkDesc, String linkIconUrl, String linkHostName) {
        this.linkPreviewId = linkPreviewId;
        this.linkTitle = linkTitle;
        this.linkDesc = linkDesc;
        this.linkIconUrl = linkIconUrl;
        this.linkHostName = linkHostName;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public String getLinkHostName() {
        return linkHostName;
    }

    public String getLinkIconUrl() {
        return linkIconUrl;
    }

    public Long getLinkPreviewId() {
        return linkPreviewId;
    }

    public String getLinkPreviewShownOnUrl() {
        return linkPreviewShownOnUrl;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    public void setLinkHostName(String linkHostName) {
        this.linkHostName = linkHostName;
    }

    public void setLinkIconUrl(String linkIconUrl) {
        this.linkIconUrl = linkIconUrl;
    }

    public void setLinkPreviewId(Long linkPreviewId) {
        this.linkPreviewId = linkPreviewId;
    }

    public void setLinkPreviewShownOnUrl(String linkPreviewShownOnUrl) {
        this.linkPreviewShownOnUrl = linkPreviewShownOnUrl;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    @Override
    public String toString() {
        // linkPreviewShownOnUrl is not included in this output.
        return new StringBuilder("MessageLinkPreview{")
                .append("linkPreviewId=")
                .append(linkPreviewId)
                .append(", linkTitle='")
                .append(linkTitle).append('\'')
                .append(", linkDesc='")
                .append(linkDesc).append('\'')
                .append(", linkIconUrl='")
                .append(linkIconUrl).append('\'')
                .append(", linkHostName='")
                .append(linkHostName).append('\'').append('}')
                .toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no null long, so a flag byte comes first: an id of 7 writes 1 and then 7,
        // while a null id writes only 0.
        if (linkPreviewId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(linkPreviewId);
        }
        dest.writeString(linkTitle);
        dest.writeString(linkDesc);
        dest.writeString(linkIconUrl);
        dest.writeString(linkHostName);
    }
}
