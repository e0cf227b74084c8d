/*
 * Holds one appreciated user record that Gson fills from short JSON keys and that Android can pass
 * between components as a Parcelable. The JID, count and contact detail are private with
 * accessors, while name, image URL and designation are public fields with no serialized name,
 * which callers set directly. Parcelling writes all six values and the constructor reads them back
 * in the same order.
 */
package app.appreciate.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.google.gson.annotations.SerializedName;

public class AppreciatedUser implements Parcelable {

    @SerializedName("aj")
    private String appreciatedJid;
    /**
     * The count stays the string received under key "c"; nothing here converts or validates it.
     */
    @SerializedName("c")
    private String count;
    @SerializedName("contactDetail")
    private ContactDetail contactDetail;

    public String name;

    public String imageUrl;

    public String designation;

    public AppreciatedUser() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: jid, count, name, image URL, designation,
     * then contact detail. Reordering one side without the other shifts every later field.
     */
    public AppreciatedUser(Parcel in) {
        appreciatedJid = in.readString();
        count = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        designation = in.readString();
        contactDetail = in.readParcelable(ContactDetail.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<AppreciatedUser> CREATOR = new Creator<AppreciatedUser>() {
        @Override
        public AppreciatedUser createFromParcel(Parcel in) {
            return new AppreciatedUser(in);
        }

        @Override
        public AppreciatedUser[] newArray(int size) {
            return new AppreciatedUser[size];
        }
    };

    public String getAppreciatedJid() {
        return appreciatedJid;
    }

    public ContactDetail getContactDetail() {
        return contactDetail;
    }

    public String getCount() {
        return count;
    }

    public void setAppreciatedJid(String appreciatedJid) {
        this.appreciatedJid = appreciatedJid;
    }

    public void setContactDetail(ContactDetail contactDetail) {
        this.contactDetail = contactDetail;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "AppreciatedUser{" +
                "appreciatedJid='" + appreciatedJid + '\'' +
                ", count='" + count + '\'' +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", designation='" + designation + '\'' +
                ", contactDetail=" + contactDetail +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appreciatedJid);
        dest.writeString(count);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(designation);
        // ContactDetail must itself be Parcelable; a null contact detail is written as null and
        // read back as null.
        dest.writeParcelable(contactDetail, flags);
    }
}
