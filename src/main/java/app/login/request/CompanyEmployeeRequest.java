/*
 * Body sent with companyURL and employeeName keys, both set only at construction because there are
 * no setters.
 */
package app.login.request;

import com.google.gson.annotations.SerializedName;

public class CompanyEmployeeRequest {

    @SerializedName("companyURL")
    private String companyUrl;

    @SerializedName("employeeName")
    private String employeeName;

    public CompanyEmployeeRequest(String companyUrl, String employeeName){
        this.companyUrl = companyUrl;
        this.employeeName = employeeName;
    }
}
