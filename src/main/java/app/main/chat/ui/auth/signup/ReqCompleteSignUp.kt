/*
 * Gson request body that completes a sign-up, with every property immutable.
 */
package app.main.chat.ui.auth.signup

import com.google.gson.annotations.SerializedName

/**
 * Three names differ from their JSON keys: name is sent as username, mobileNumber as mobile and
 * employeeCode as empCode, so the wire format follows the annotations.
 */
data class ReqCompleteSignUp(
        @SerializedName("username") val name: String,
        @SerializedName("email") val email: String,
        @SerializedName("organisation") val organisation: String,
        @SerializedName("domain") val domain: String,
        @SerializedName("designation") val designation: String,
        @SerializedName("mobile") val mobileNumber: String,
        @SerializedName("password") val password: String,
        @SerializedName("empCode") val employeeCode: String
)
