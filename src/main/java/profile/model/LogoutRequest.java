/*
 * Holds five strings that Gson serializes under their SerializedName keys (deviceId, fcmToken,
 * jID, osName, token). Because the JSON names come from the annotations, renaming a Java field
 * leaves the wire format unchanged, while editing a key changes it.
 */
package profile.model;

import com.google.gson.annotations.SerializedName;

public class LogoutRequest {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("fcmToken")
    private String fcmToken;

    @SerializedName("jID")
    private String jID;

    @SerializedName("osName")
    private String osName;

    @SerializedName("token")
    private String token;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setJID(String jID) {
        this.jID = jID;
    }

    /**
     * Prints four fields under the label ReqLogout, in the order deviceId, token, fcmToken, jID;
     * osName is not included.
     */
    @Override
    public String toString() {
        StringBuilder append = new StringBuilder("ReqLogout{deviceId='");
        append.append(deviceId);
        append.append('\'');
        append.append(", token='");
        append.append(token);
        append.append('\'');
        append.append(", fcmToken='");
        append.append(fcmToken);
        append.append('\'');
        append.append(", jID='");
        append.append(jID);
        append.append('\'');
        append.append('}');
        return append.toString();
    }
}
