/*
 * Carries a profile's text fields between JSON and code through Gson: about-me text, facebook,
 * linkedIn and twitter entries, a status and two counts. Getters and setters let callers read and
 * edit the values, and toString renders them for logging.
 */
package profile.model;

import com.google.gson.annotations.SerializedName;

public class ProfileEditableFields {


    @SerializedName("aboutMe")
    private String aboutMe;

    @SerializedName("facebook")
    private String facebook;

    /**
     * The short JSON key fc binds to fameCount, so the Java name can change without touching the
     * wire format.
     */
    @SerializedName("fc")
    private String fameCount;

    @SerializedName("linkedIn")
    private String linkedIn;

    @SerializedName("status")
    private String status;

    /**
     * JSON key tc binds to taskCount; both counts are kept as strings exactly as received, with no
     * numeric parsing here.
     */
    @SerializedName("tc")
    private String taskCount;

    @SerializedName("twitter")
    private String twitter;

    public String getAboutMe() {
        return aboutMe;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getFameCount() {
        return fameCount;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setFameCount(String fameCount) {
        this.fameCount = fameCount;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    /**
     * Lists all seven fields in a fixed order, starting with facebook, with each value in single
     * quotes; a null field prints as null.
     */
    @Override
    public String toString() {
        StringBuilder append = new StringBuilder("ProfileEditableFields{facebook='");
        append.append(facebook);
        append.append('\'');
        append.append(", twitter='");
        append.append(twitter);
        append.append('\'');
        append.append(", linkedIn='");
        append.append(linkedIn);
        append.append('\'');
        append.append(", status='");
        append.append(status);
        append.append('\'');
        append.append(", aboutMe='");
        append.append(aboutMe);
        append.append('\'');
        append.append(", fameCount='");
        append.append(fameCount);
        append.append('\'');
        append.append(", taskCount='");
        append.append(taskCount);
        append.append('\'');
        append.append('}');
        return append.toString();
    }
}
