/*
 * Describes one login server entry from a company domain response: app credentials, client and
 * session ids, redirect and forward URLs, access level and social app type. Only some fields have
 * getters, and getAppId turns the numeric id into text.
 */
package app.auth.model;

import com.google.gson.annotations.SerializedName;

public class LoginServer {

    @SerializedName("appID")
    private int appId;
    @SerializedName("appKey")
    private String appKey;

    @SerializedName("appSecretKey")
    private String appSecretKey;

    @SerializedName("clientID")
    private String clientId;

    @SerializedName("token")
    private String token;

    @SerializedName("sessionID")
    private String sessionId;

    @SerializedName("redirectUrl")
    private String redirectUrl;

    @SerializedName("forwardUrl")
    private String forwardUrl;

    @SerializedName("appName")
    private String appName;

    @SerializedName("accessLevel")
    private String accessLevel;

    @SerializedName("socialAppType")
    private String socialAppType;

    @SerializedName("defaultCSS")
    private String defaultCss;

    public String getAccessLevel() {
        return accessLevel;
    }

    /**
     * Maps 0 to an empty string and any other id to its decimal text. Gson leaves appID at 0 when
     * the key is absent, so a missing id and an explicit 0 both give "", while 42 gives "42".
     */
    public String getAppId() {
        return appId == 0 ? "" : String.valueOf(appId);
    }

    public String getClientId() {
        return clientId;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSocialAppType() {
        return socialAppType;
    }

    /**
     * Prints all twelve fields, including those without getters, with string fields quoted.
     */
    @Override
    public String toString() {
        return "LoginServerList{" +
                "appId=" + appId +
                ", appKey='" + appKey + '\'' +
                ", appSecretKey='" + appSecretKey + '\'' +
                ", clientId='" + clientId + '\'' +
                ", token='" + token + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", forwardUrl='" + forwardUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", accessLevel='" + accessLevel + '\'' +
                ", socialAppType='" + socialAppType + '\'' +
                ", defaultCss='" + defaultCss + '\'' +
                '}';
    }
}
