/*
 * Body that nests the user's email and mobile number, under userEmail and userMobile, inside an
 * input object for Gson.
 */
package app.login.request;

import com.google.gson.annotations.SerializedName;

public class ContactUpdateRequest {

    @SerializedName("input")
    private ContactInput input;

    public ContactUpdateRequest(ContactInput input) {
        this.input = input;
    }

    /**
     * Values are set through setters after construction, and fields still null are left out of the
     * serialized JSON by default.
     */
    public static class ContactInput {

        @SerializedName("deviceID")
        private String deviceId;

        @SerializedName("userEmail")
        private String userEmail;

        @SerializedName("userMobile")
        private String userMobile;

        public void setUserEmail(String userEmail) {
            this.userEmail = userEmail;
        }

        public void setUserMobile(String userMobile) {
            this.userMobile = userMobile;
        }
    }
}
