package app.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the FCM registration call. The user and device type are given when it is built; jid,
 * uuid and token are filled in afterwards.
 */
public class FcmTokenRequest {

    @SerializedName("userName")
    private String userName;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("jid")
    private String jid;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("token")
    private String token;

    public FcmTokenRequest(String userName, String deviceType) {
        this.userName = userName;
        this.deviceType = deviceType;
    }

    public void jid(String jid) {
        this.jid = jid;
    }

    public void uuid(String uuid) {
        this.uuid = uuid;
    }

    public void token(String token) {
        this.token = token;
    }
}
