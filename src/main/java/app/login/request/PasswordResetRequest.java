/*
 * Password reset body where only the company URL is required up front; employee name, otp and new
 * password are added through setters.
 */
package app.login.request;

import com.google.gson.annotations.SerializedName;

public class PasswordResetRequest {

    @SerializedName("companyURL")
    private String companyUrl;

    @SerializedName("employeeName")
    private String employeeName;

    @SerializedName("otp")
    private String otp;

    @SerializedName("newPassword")
    private String newPassword;

    /**
     * Any of the three later fields left unset stays null and is omitted by Gson's default
     * serialization.
     */
    public PasswordResetRequest(String companyUrl) {
        this.companyUrl = companyUrl;

    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
