/*
 * Request body that Gson serializes as an input object, with each AuthInput field under the JSON
 * key from its annotation, such as deviceId under deviceID.
 */
package app.login.request;

import com.google.gson.annotations.SerializedName;

public class AuthRequest {

    @SerializedName("input")
    private AuthInput input;

    public AuthRequest(AuthInput authInput) {
        this.input = authInput;
    }

    /**
     * Values are filled only through setters; under Gson's default settings, any field left null
     * is dropped from the JSON.
     */
    public static class AuthInput {
        @SerializedName("organizationId")
        private String organizationId;

        @SerializedName("deviceID")
        private String deviceId;

        @SerializedName("userMail")
        private String userMail;

        @SerializedName("mobileNo")
        private String mobileNo;

        @SerializedName("authToken")
        private String authToken;

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setOrganizationId(String organizationId) {
            this.organizationId = organizationId;
        }

        public void setUserMail(String userMail) {
            this.userMail = userMail;
        }
    }
}
