/*
 * Carries a contact chosen as a forwarding target, with jid, name, chat type and group type,
 * between Android components as a Parcelable. CREATOR hands the platform the Parcel constructor,
 * which mirrors writeToParcel. Equality and hashing look only at the jid and ignore case, so one
 * jid written in two letter cases counts as one contact in sets and maps.
 */
package app.forward;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.TextHelpers;

import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;

public class ForwardSelectedContact implements Parcelable {
    public static final Creator<ForwardSelectedContact> CREATOR = new Creator() {
        @Override // android.os.Parcelable.Creator
        public ForwardSelectedContact createFromParcel(Parcel parcel) {
            return new ForwardSelectedContact(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ForwardSelectedContact[] newArray(int i) {
            return new ForwardSelectedContact[i];
        }
    };
    public ChatType chatType;
    public GroupType groupType;
    public String jid;
    public String name;

    /**
     * Reads jid, name, chatType and groupType in exactly the order writeToParcel writes them;
     * changing one order without the other puts values into the wrong fields.
     */
    public ForwardSelectedContact(Parcel parcel) {
        this.jid = parcel.readString();
        this.name = parcel.readString();
        this.chatType = (ChatType) parcel.readSerializable();
        this.groupType = (GroupType) parcel.readSerializable();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ForwardSelectedContact)) {
            return false;
        }
        // This object's jid must be non-null, or equals throws.
        return this.jid.equalsIgnoreCase(((ForwardSelectedContact) obj).jid);
    }

    @Override
    public int hashCode() {
        int h = 0;
        // Each character is folded with toUpperCase and then toLowerCase, as equalsIgnoreCase
        // compares, so equal jids hash alike; e.g. "Ab" and "aB" both give 97, then 97*31+98 =
        // 3105, plus 527 = 3632.
        for (int k = 0; k < this.jid.length(); k++) {
            h = h * 31 + Character.toLowerCase(Character.toUpperCase(this.jid.charAt(k)));
        }
        return h + 527;
    }

    @Override
    public String toString() {
        StringBuilder newBuilderFromString = TextHelpers.newBuilderFromString("ForwardSelectedContact{jid='");
        TextHelpers.appendWithChar(newBuilderFromString, this.jid, '\'', ", name='");
        TextHelpers.appendWithChar(newBuilderFromString, this.name, '\'', ", chatType=");
        newBuilderFromString.append(this.chatType);
        newBuilderFromString.append(", groupType=");
        newBuilderFromString.append(this.groupType);
        newBuilderFromString.append('}');
        return newBuilderFromString.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.jid);
        parcel.writeString(this.name);
        parcel.writeSerializable(this.chatType);
        parcel.writeSerializable(this.groupType);
    }
}
