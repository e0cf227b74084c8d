/*
 * A forward or share target that can be put into an Intent or Bundle: a jid, display data, a
 * selection flag and the chat and group type. equals and hashCode use only jid, so contacts with
 * the same jid count as one in lists and sets. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.norsalor.altmessenger.ui.forwardorshare;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.ViewType;

public class ForwardContact implements Parcelable {
    public static final Creator<ForwardContact> CREATOR = new Creator<ForwardContact>() {
        @Override
        public ForwardContact createFromParcel(Parcel source) {
            return new ForwardContact(source);
        }

        @Override
        public ForwardContact[] newArray(int size) {
            return new ForwardContact[size];
        }
    };
    public Type type;
    public String jid;
    public String name;
    public String designation;
    public String imageUrl;
    public String colorCode;
    /**
     * Written to the parcel as a byte and restored from it.
     */
    public boolean selected;
    public ChatType chatType;
    public GroupType groupType;
    /**
     * Defaults to NORMAL; the ViewType constructor is the one that sets another value.
     */
    public ViewType viewType = ViewType.NORMAL;
    public String extraInfo;

    public ForwardContact(Type type, String jid, String name) {
        this.type = type;
        this.jid = jid;
        this.name = name;
    }

    public ForwardContact(Type type, String jid, String name, String designation) {
        this.type = type;
        this.jid = jid;
        this.name = name;
        this.designation = designation;
    }

    /**
     * Sets only the view type; jid, name and the other fields stay null.
     */
    public ForwardContact(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Reads in the same order as writeToParcel. type and viewType are not in the parcel, so a
     * restored copy has type null and viewType NORMAL.
     */
    public ForwardContact(Parcel in) {
        jid = in.readString();
        name = in.readString();
        designation = in.readString();
        imageUrl = in.readString();
        colorCode = in.readString();
        // 1 means selected and 0 means not selected.
        selected = in.readByte() != 0;
        chatType = (ChatType) in.readSerializable();
        groupType = (GroupType) in.readSerializable();
        extraInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        ForwardContact that = (ForwardContact) obj;
        return this.jid.equals(that.jid);
    }

    @Override
    public int hashCode() {
        // With a jid hash of h this gives 31 * 17 + h, which is 527 + h, consistent with equals
        // because it also depends only on jid.
        int result = 17;
        result = 31 * result + jid.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ForwardContact{" +
                "type=" + type +
                ", jid='" + jid + '\'' +
                ", name='" + name + '\'' +
                ", designation='" + designation + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", colorCode='" + colorCode + '\'' +
                ", selected=" + selected +
                ", chatType=" + chatType +
                ", groupType=" + groupType +
                ", viewType=" + viewType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be made in the Parcel constructor as well.
        dest.writeString(this.jid);
        dest.writeString(this.name);
        dest.writeString(this.designation);
        dest.writeString(this.imageUrl);
        dest.writeString(this.colorCode);
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeSerializable(this.chatType);
        dest.writeSerializable(this.groupType);
        dest.writeString(this.extraInfo);
    }

    public enum Type {
        FREQUENT_CHAT, RECENT_CHAT, OTHER_CONTACTS;
    }
}
