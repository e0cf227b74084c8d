/*
 * Body carrying the company URL, employee name and an otp value under companyURL, employeeName and
 * otp, all fixed at construction.
 */
package app.login.request;

import com.google.gson.annotations.SerializedName;

public class OtpVerificationRequest {
    @SerializedName("companyURL")
    private String companyUrl;

    @SerializedName("employeeName")
    private String employeeName;

    @SerializedName("otp")
    private String otp;

    public OtpVerificationRequest(String companyUrl, String employeeName, String otp){
        this.companyUrl = companyUrl;
        this.employeeName = employeeName;
        this.otp = otp;
    }
}
