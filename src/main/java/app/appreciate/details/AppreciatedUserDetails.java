/*
 * Gson-mapped record of one appreciation received: who gave it, when, the message and that
 * person's contact detail, with plain accessors. Its JSON keys are short codes that differ from
 * the field names.
 */
package app.appreciate.details;

import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.google.gson.annotations.SerializedName;

public class AppreciatedUserDetails {
    /**
     * Read from and written to the JSON key "arj"; renaming the field leaves the key alone, but
     * changing the annotation breaks parsing of existing payloads.
     */
    @SerializedName("arj")
    private String appreciatedByJid;
    /**
     * Kept as the raw string from key "t"; nothing here parses it or applies a time zone.
     */
    @SerializedName("t")
    private String timeStamp;
    @SerializedName("rm")
    private String appreciatedMessage;
    @SerializedName("contactDetail")
    private ContactDetail contactDetail;

    public String getAppreciatedByJid() {
        return appreciatedByJid;
    }

    public String getAppreciatedMessage() {
        return appreciatedMessage;
    }

    public ContactDetail getContactDetail() {
        return contactDetail;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setAppreciatedByJid(String appreciatedByJid) {
        this.appreciatedByJid = appreciatedByJid;
    }

    public void setAppreciatedMessage(String appreciatedMessage) {
        this.appreciatedMessage = appreciatedMessage;
    }

    public void setContactDetail(ContactDetail contactDetail) {
        this.contactDetail = contactDetail;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "AppreciatedUserDetails{" +
                "appreciatedByJid='" + appreciatedByJid + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", appreciatedMessage='" + appreciatedMessage + '\'' +
                ", contactDetail=" + contactDetail +
                '}';
    }
}
