/*
 * Login body serialized by Gson with fixed JSON keys, including the snake-case os_name and the
 * capitalized SAMLLogin. The caller fills it through setters with the company URL, device id, the
 * userNameHash and passwordHash strings, an auth token, the keycloakEnabled and oktaEnabled flags
 * and the samlLogin string.
 */
package app.login.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("companyURL")
    private String companyUrl;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("deviceName")
    private String deviceName;

    @SerializedName("os_name")
    private String osName;

    /**
     * Both hashes start as empty strings rather than null, so Gson always sends these keys, even
     * for a login that never sets them. Null fields, by contrast, are omitted by default.
     */
    @SerializedName("userNameHash")
    private String userNameHash = "";

    @SerializedName("passwordHash")
    private String passwordHash = "";

    /**
     * portalType has no setter, so it is always sent as this fixed value.
     */
    @SerializedName("portalType")
    private String portalType = "Employee Portal";

    @SerializedName("version")
    private String version;

    @SerializedName("authToken")
    private String authToken;

    /**
     * Primitive booleans are never null, so both flag keys are always present and are false unless
     * set.
     */
    @SerializedName("keycloakEnabled")
    private boolean keycloakEnabled;

    @SerializedName("oktaEnabled")
    private boolean oktaEnabled;

    @SerializedName("SAMLLogin")
    private String samlLogin;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKeycloakEnabled(boolean keycloakEnabled) {
        this.keycloakEnabled = keycloakEnabled;
    }

    public void setOktaEnabled(boolean oktaEnabled) {
        this.oktaEnabled = oktaEnabled;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public void setSamlLogin(String samlLogin) {
        this.samlLogin = samlLogin;
    }

    public void setUserNameHash(String userNameHash) {
        this.userNameHash = userNameHash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ReqLogin{");
        sb.append("appVersion='").append(appVersion).append('\'');
        sb.append(", companyURL='").append(companyUrl).append('\'');
        sb.append(", deviceId='").append(deviceId).append('\'');
        sb.append(", deviceName='").append(deviceName).append('\'');
        sb.append(", osName='").append(osName).append('\'');
        sb.append(", userNameHash='").append(userNameHash).append('\'');
        sb.append(", passwordHash='").append(passwordHash).append('\'');
        sb.append(", portalType='").append(portalType).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append(", authToken='").append(authToken).append('\'');
        sb.append(", keyCloakEnabled=").append(keycloakEnabled);
        sb.append(", oktaEnabled=").append(oktaEnabled);
        sb.append(", samlLogin='").append(samlLogin).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
