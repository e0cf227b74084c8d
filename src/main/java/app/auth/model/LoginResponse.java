/*
 * Maps the login result: the auth token, user and organisation details, messaging host and port, a
 * nested UserConfig, and lists of roles and extension filters. Gson fills the fields through the
 * implicit no-argument constructor, so initial values survive for absent keys. Getters return the
 * stored fields, except getPort, which parses the loosely typed sPort.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LoginResponse {

    /**
     * This is a Boolean object rather than a boolean, so getNewUser returns null if the JSON sets
     * the key to null. It is false when the key is absent.
     */
    @SerializedName("isNewUser")
    private Boolean isNewUser = false;
    @SerializedName("authToken")
    private String authToken;

    @SerializedName("organisation_Name")
    private String organisationName = "Examplecorp";
    /**
     * Stays -1 when entity_id is absent, while the other ints default to 0.
     */
    @SerializedName("entity_id")
    private int entityId = -1;
    @SerializedName("employeeCode")
    private String employeeCode;

    @SerializedName("email")
    private String email;

    @SerializedName("fileSize")
    private int fileSize;

    @SerializedName("groupSize")
    private int groupSize;

    @SerializedName("grade")
    private String grade;

    @SerializedName("joiningDate")
    private String joiningDate;

    @SerializedName("organizationId")
    private String organizationId;

    @SerializedName("profileImage")
    private String profileImage;

    @SerializedName("profileName")
    private String profileName;

    @SerializedName("roleList")
    private List<String> roleList;

    @SerializedName("userId")
    private String userId;


    @SerializedName("userName")
    private String userName;

    @SerializedName("sHost")
    private String sHost;

    @SerializedName("domain")
    private String domain;

    /**
     * This field is separate from sPort: getPort never reads it, and only toString prints it.
     */
    @SerializedName("port")
    private int port;

    /**
     * Typed Object because the value may arrive as a JSON number or a string; Gson turns a number
     * into a Double and a string into a String.
     */
    @SerializedName("sPort")
    private Object sPort;

    @SerializedName("userConfig")
    private UserConfig userConfig;

    @SerializedName("draravoEnabled")
    private boolean draravoEnabled;


    @SerializedName("extensionFilter")
    private List<String> extensionFilter;


    public String getAuthToken() {
        return authToken;
    }

    public String getDomain() {
        return domain;
    }

    public String getEmail() {
        return email;
    }

    public int getEntityId() {
        return entityId;
    }

    public Boolean getNewUser() {
        return isNewUser;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getProfileName() {
        return profileName;
    }
    public String getHost(){
        return sHost;
    }

    /**
     * Goes through text so that both forms parse: the number 8080 arrives as 8080.0 and becomes
     * 8080, and the string "443" becomes 443. A missing sPort throws NullPointerException on
     * toString, and a value like "abc" fails to parse; both are caught and give 0. Fractions are
     * cut toward zero, so 80.9 gives 80.
     */
    public int getPort() {
        try {
            return (int) Double.parseDouble(sPort.toString());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "ResponseLogin{" +
                "extensionFilter=" + extensionFilter +
                ", draravoEnabled=" + draravoEnabled +
                ", fileSize=" + fileSize +
                ", groupSize=" + groupSize +
                ", port=" + port +
                ", authToken='" + authToken + '\'' +
                ", roleList=" + roleList +
                ", employeeCode='" + employeeCode + '\'' +
                ", organizationId='" + organizationId + '\'' +
                ", joiningDate='" + joiningDate + '\'' +
                ", grade='" + grade + '\'' +
                ", profileName='" + profileName + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", email='" + email + '\'' +
                ", username='" + userName + '\'' +
                ", userId=" + userId +
                ", userConfig=" + userConfig +
                '}';
    }
}
