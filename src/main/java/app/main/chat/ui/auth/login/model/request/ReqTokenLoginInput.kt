/*
 * Token-login payload serialised by Gson. portalType defaults to "Employee Portal" and cannot be
 * reassigned, while the other properties are vars and can change after construction.
 */
package app.main.chat.ui.auth.login.model.request

import com.google.gson.annotations.SerializedName

data class ReqTokenLoginInput(
        @SerializedName("portalType") val portalType: String = "Employee Portal",
        @SerializedName("deviceId") var deviceId: String,
        @SerializedName("osName") var osName: String,
        @SerializedName("appVersion") var appVersion: String,
        @SerializedName("companyURL") var companyURL: String,
        @SerializedName("authToken") var authToken: String
)
